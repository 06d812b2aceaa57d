package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Which channels a share may go to: each channel's switch, 1 on.
 */
public class ScarShareChannel extends BaseObject {

    /** The channels a share can go to. */
    public static final String[] CHANNELS = {"facebook", "twitter", "whatsapp", "messenger", "line", "email",
            "sms"};

    private final Map<String, Boolean> switches = new HashMap<String, Boolean>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        switches.clear();
        if (obj == null) {
            return;
        }
        for (String channel : CHANNELS) {
            switches.put(channel, obj.optInt(channel) == 1);
        }
    }

    public boolean getSwitch(String channel) {
        Boolean on = switches.get(channel);
        return on != null && on;
    }
}
