/*
 * Checks that PreferenceStore persists across instances. Bytes and an int written through one
 * instance named "trip" are read back by a second instance with the same name. A store created
 * without a name does not see "count", and a removal through one instance is seen by the other.
 */
package com.didi.onecar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void savesAndReadsBackThroughItsOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore(context, "trip");
        byte[] longValue = new byte[200];
        for (int i = 0; i < longValue.length; i++) {
            // The cast wraps values past 127, so i = 128 becomes -128 and the 200 bytes include
            // negative values.
            longValue[i] = (byte) i;
        }
        store.putBytes("blob", longValue);
        store.putInt("count", 3);

        PreferenceStore again = new PreferenceStore(context, "trip");
        assertArrayEquals(longValue, again.getBytes("blob"));
        assertEquals(3, again.getInt("count", 0));
        // The default 0 comes back because this store is not the "trip" one.
        assertEquals(0, new PreferenceStore(context).getInt("count", 0));

        again.remove("blob");
        assertNull(store.getBytes("blob"));
    }
}
