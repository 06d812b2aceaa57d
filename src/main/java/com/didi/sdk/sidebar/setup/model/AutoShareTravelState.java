/*
 * Holds trip auto-share settings: an on/off flag, start and end times as strings, a contact list
 * and a hide-phone flag. It converts them to and from JSON by hand with org.json, using the same
 * keys the @SerializedName annotations give Gson. fromJsonString requires every key, so text
 * written by toJsonString with a null time or a null list does not read back, and null is returned
 * instead.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.emergencycontacter.EmergencyContacter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoShareTravelState implements Serializable {
    @SerializedName("autoshare")
    public boolean mOpen = false;
    @SerializedName("sharetime_start")
    public String mShareTimeStart;
    @SerializedName("sharetime_end")
    public String mShareTimeEnd;
    @SerializedName("default_contacters")
    public List<EmergencyContacter> mDefaultContacter = new ArrayList<EmergencyContacter>();
    @SerializedName("hidephone")
    public boolean hidephone = false;

    public AutoShareTravelState() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class ShareTime {
        public String mStartTime;
        public String mEndTime;

        public ShareTime() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Builds the object field by field, and each contact contributes only its name and phone. If
     * any step throws, the result stays the empty string, so callers get "" rather than an
     * exception.
     */
    public String toJsonString() {
        String result = "";
        try {
            JSONObject root = new JSONObject();
            root.put("autoshare", mOpen);
            // org.json's put with a null value removes the key, so a null start or end time is
            // left out of the output.
            root.put("sharetime_start", mShareTimeStart);
            root.put("sharetime_end", mShareTimeEnd);
            root.put("hidephone", hidephone);
            // A null list drops the "default_contacters" key altogether.
            if (mDefaultContacter != null) {
                JSONArray contacters = new JSONArray();
                // A null element throws NullPointerException here; the catch below turns it into
                // an empty result.
                for (EmergencyContacter contacter : mDefaultContacter) {
                    JSONObject object = new JSONObject();
                    object.put("name", contacter.name);
                    object.put("phone", contacter.phone);
                    contacters.put(object);
                }
                root.put("default_contacters", contacters);
            }
            result = root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for null input or for any parse failure. The getters throw when a key is
     * missing or cannot be coerced. For example,
     * {"autoshare":true,"sharetime_start":"08:00","sharetime_end":"20:00","hidephone":false,"default_contacters":[]}
     * gives an open state with an empty contact list.
     */
    public static AutoShareTravelState fromJsonString(String json) {
        AutoShareTravelState state = null;
        if (json != null) {
            state  = new AutoShareTravelState();
            try {
                JSONObject root = new JSONObject(json);
                state.mOpen = root.getBoolean("autoshare");
                state.mShareTimeStart = root.getString("sharetime_start");
                state.mShareTimeEnd = root.getString("sharetime_end");
                state.mDefaultContacter = new ArrayList<EmergencyContacter>();
                state.hidephone = root.getBoolean("hidephone");
                JSONArray contactersArray = root.getJSONArray("default_contacters");
                int size = contactersArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = contactersArray.getJSONObject(i);
                    EmergencyContacter contacter = new EmergencyContacter();
                    contacter.name = obj.getString("name");
                    contacter.phone = obj.getString("phone");
                    state.mDefaultContacter.add(contacter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Discards the partly filled object, so callers see either a complete state or
                // null.
                state = null;
            }
        }
        return state;
    }

}
