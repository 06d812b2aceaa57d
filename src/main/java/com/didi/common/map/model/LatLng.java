/*
 * Immutable latitude/longitude pair used as the coordinate type across the model classes, with
 * value equality and Android Parcel support. writeToParcel and CREATOR must agree on order:
 * latitude is written and read first, longitude second.
 */
package com.didi.common.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度坐标，不可变
 */
public final class LatLng implements Parcelable {

    /** 纬度 */
    public final double latitude;

    /** 经度 */
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Bit patterns are compared instead of using ==, so NaN equals NaN and 0.0 differs from
        // -0.0, as with Double.equals, which keeps equals consistent with hashCode.
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        // Each 64-bit pattern is folded to 32 bits the way Double.hashCode does, then combined as
        // 31 * lat + lng; overflow simply wraps.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readDouble becomes the
            // latitude, matching the order in writeToParcel.
            return new LatLng(source.readDouble(), source.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
