/*
 * Holds one contact's name and phone, mapped to the JSON keys "name" and "phone". Two objects are
 * equal only when this one has a non-null name and phone and both match the other's.
 */
package com.didi.sdk.emergencycontacter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmergencyContacter implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmergencyContacter) {
            if(name != null && phone != null) {
                return name.equals(((EmergencyContacter)obj).name) && phone.equals(((EmergencyContacter)obj).phone);
            }
        }
        return false;
    }
}
