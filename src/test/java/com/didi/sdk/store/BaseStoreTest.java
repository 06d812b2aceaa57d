/*
 * Checks which writes of BaseStore reach the disk by reading through a new store object with the
 * same name, which can only see what was saved. The PayStore test shows that only the
 * context-taking setter persists and that reset clears both memory and disk. The other test shows
 * that a value keeps its type in memory but comes back from disk as bytes.
 */
package com.didi.sdk.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.didi.sdk.pay.store.PayStore;
import com.didi.sdk.store.util.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseStoreTest {

    /** A store of the same name made anew: it reads only what reached the disk. */
    private static BaseStore reopened(String name) {
        return new BaseStore(name) {
        };
    }

    @Test
    public void payStoreSavesTheOpenIdToDiskAndResetClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The context overload is the one that saves; the next call changes only the in-memory
        // value, so the reopened store must still read "open-id-1".
        PayStore.getInstance().setWxPayOpenId(context, "open-id-1");
        PayStore.getInstance().setWxPayOpenId("memory-only");

        // "framework-PayStore" is the name under which PayStore saves its data, as this read from
        // a fresh store shows.
        Object stored = reopened("framework-PayStore").getInner(context, PayStore.KEY_WX_PAY_OPEN_ID);
        assertArrayEquals("open-id-1".getBytes(), (byte[]) stored);

        // After reset, neither a fresh store nor PayStore itself finds the key.
        PayStore.getInstance().reset();
        assertNull(reopened("framework-PayStore").getInner(context, PayStore.KEY_WX_PAY_OPEN_ID));
        assertNull(PayStore.getInstance().getInner(context, PayStore.KEY_WX_PAY_OPEN_ID));
    }

    @Test
    public void valuesKeepTheirKindInMemoryAndComeBackAsBytesFromDisk() {
        Context context = RuntimeEnvironment.getApplication();
        BaseStore store = reopened("test-store");
        store.putAndSave(context, "time", 1234567890123L);
        // The same store returns the Long it was given, not bytes.
        assertEquals(1234567890123L, store.getInner(context, "time"));

        Object fromDisk = reopened("test-store").getInner(context, "time");
        // From disk the value is a byte array; ByteUtils.bytesToLong turns the eight bytes back
        // into 1234567890123.
        assertEquals(1234567890123L, ByteUtils.bytesToLong((byte[]) fromDisk));

        // Stores are apart by name, and a key never saved loads as an entry without data.
        assertNull(reopened("other-store").getInner(context, "time"));
        // load returns an entry object even for a key never saved; only its data is null.
        assertNull(store.load(context, "never-saved").data);
    }
}
