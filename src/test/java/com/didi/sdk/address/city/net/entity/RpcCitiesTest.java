/*
 * Parses a fixed city list with Gson and checks how RpcCities.getCities filters and labels it. The
 * list has a type-1 group with Rio, an "A" group with Aracaju offering product 260, and an "R"
 * group with Rio again. The assertions show that the type-1 group becomes the hot group, included
 * when the third argument is true and given the starred label when the fourth is true. Product
 * filtering keeps cities that list the product and cities that list none. An RpcCities with no
 * groups gives null.
 */
package com.didi.sdk.address.city.net.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.entity.City;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RpcCitiesTest {

    private static final String LIST = "{\"version\":3,\"groups\":["
            + "{\"type\":1,\"cities\":[{\"cityid\":2,\"name\":\"Rio de Janeiro\",\"tags\":\"rio,rj\"}]},"
            + "{\"name\":\"A\",\"cities\":[{\"cityid\":9,\"name\":\"Aracaju\",\"tags\":\"aracaju\",\"products\":[260]}]},"
            + "{\"name\":\"R\",\"cities\":[{\"cityid\":2,\"name\":\"Rio de Janeiro\",\"tags\":\"rio,rj\"}]}]}";

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheCitiesOfTheProductAndTheHotGroupOnlyWhenGathered() {
        RpcCities cities = new Gson().fromJson(LIST, RpcCities.class);

        // Traced: hot Rio, then Aracaju, which lists 260, then Rio from "R", which lists no
        // products and is kept.
        ArrayList<City> all = cities.getCities(context, 260, true, false);
        assertEquals(3, all.size());
        assertEquals(context.getString(R.string.one_address_search_hot_group_name_without_star), all.get(0).group);
        assertEquals("Aracaju", all.get(1).name);
        assertEquals("A", all.get(1).group);

        // With 300, Aracaju drops out because it lists only 260, and the hot group is left out, so
        // only Rio under "R" remains.
        ArrayList<City> otherProduct = cities.getCities(context, 300, false, true);
        assertEquals(1, otherProduct.size());
        assertEquals("Rio de Janeiro", otherProduct.get(0).name);
        assertEquals("R", otherProduct.get(0).group);

        ArrayList<City> starred = cities.getCities(context, -1, true, true);
        assertEquals(context.getString(R.string.one_address_search_hot_group_name), starred.get(0).group);
        // contains finds "ara" in Aracaju's entry, while "rj", one of Rio's tags, is not found
        // there.
        assertTrue(starred.get(1).contains("ara"));
        assertTrue(!starred.get(1).contains("rj"));

        // A default RpcCities, with nothing parsed into it, returns null rather than an empty
        // list.
        assertNull(new RpcCities().getCities(context, -1, true, true));
    }
}
