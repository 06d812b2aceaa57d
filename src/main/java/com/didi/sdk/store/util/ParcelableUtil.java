/*
 * Turns a Parcelable into a pooled Parcel's raw bytes and rebuilds one from such bytes through its
 * Creator; each call obtains its own Parcel and recycles it in finally, even when writing or
 * reading throws.
 */
package com.didi.sdk.store.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable to bytes and back (for the store's disk cache).
 */
public final class ParcelableUtil {
    private ParcelableUtil() {
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** null for null or empty bytes. */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // the Creator starts reading.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
