/*
 * Registers CarContentProvider under its authority with Robolectric and runs
 * MisOperationDBHelper's insert, query and delete through it. item builds banners that share one
 * scene and sid and differ only in activity id and language. The try/finally clears the table so
 * no rows outlive the test.
 */
package com.garmetro.guarana.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarContentProviderTest {

    private static MisBannerItemModel item(String activityId, String language) {
        MisBannerItemModel model = new MisBannerItemModel();
        model.senceId = "home";
        model.sid = "banner";
        model.activityId = activityId;
        model.language = language;
        return model;
    }

    @Test
    public void storesAndAnswersMisBannersOfTheCurrentLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CarContentProvider.class, CarContentProvider.getAuthority(context));
        String locale = MultiLocaleStore.getInstance().getLocaleCode();
        try {
            // All three rows are inserted, but the query returns only the two whose language
            // equals the current locale code, with a1 first. a3 is left out because its language
            // has "-other" appended.
            assertEquals(3, MisOperationDBHelper.insertData(context,
                    Arrays.asList(item("a1", locale), item("a2", locale), item("a3", locale + "-other"))));
            List<MisBannerItemModel> rows = MisOperationDBHelper.getAllMisBannerIdAndVersion(context);
            assertEquals(2, rows.size());
            assertEquals("a1", rows.get(0).activityId);

            // Deleting a1 leaves only a2 for the current language, so the count drops from 2 to 1.
            MisOperationDBHelper.deleteData(context, Arrays.asList(item("a1", locale)));
            assertEquals(1, MisOperationDBHelper.getAllMisBannerIdAndVersion(context).size());

            // a path the provider does not serve has no table
            assertNull(context.getContentResolver().query(
                    Uri.parse("content://" + CarContentProvider.getAuthority(context) + "/other"), null, null, null, null));
        } finally {
            MisOperationDBHelper.clearData(context);
        }
    }
}
