/*
 * Registers the IM module's resources and its entrance configs. Per-business configs are cached by
 * business id in a lazily created singleton, so each is registered at most once until clearConfigs
 * empties the cache. Each config supplies quick reply messages read from an Apollo experiment
 * parameter, falling back to a bundled string array.
 */
package com.didi.onecar.util;

import android.content.Context;

import com.didi.beatles.im.access.IMEngine;
import com.didi.onecar.component.imentrance.IMEntranceConfig;
import com.didi.sdk.util.ResourcesHelper;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.garmetro.guarana.IMCustomUI;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IMHelper {
    /**
     * Business ids already registered; the values are the configs passed to
     * IMEntranceConfig.register.
     */
    private Map<Integer, IMEntranceConfig> imConfigs;
    private static IMHelper instance;

    private IMHelper() {
        imConfigs = new HashMap<>();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static IMHelper getInstance() {
        if (instance == null) {
            synchronized (IMHelper.class) {
                if (instance == null) {
                    instance = new IMHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 注册资源
     */
    public void registerResources(Context context) {
        IMCustomUI.getInstance(context.getApplicationContext()).registerIMRes();
        IMEngine.getInstance(context).registerIMResource("im_notification_icon_id",
                R.drawable.gua_oc_theme_ic_notification);
    }


    /**
     * 注册IM到掌车的参数，比如业务线类型
     */
    public void registerConfig(Context context, int businessId) {
        // A repeated businessId is skipped; after clearConfigs the same id registers again.
        if (!imConfigs.containsKey(businessId)) {
            IMEntranceConfig imConfig = new IMEntranceConfig(businessId, 4065);
            imConfig.setFloatQuickButtonShown(RemoteConfig.getConfigValue(
                "FastCar_IM_Config_v5",
                "pushQuickReply",
                    0,
                    1));
            imConfig.setQuickMessageListener(new IMEntranceConfig.QuickMessageListener() {
                @Override
                public ArrayList<String> loadQuickMessages(String e) {
                    // The toggle name embeds the business id. Example: businessId 260 gives
                    // "Product_260_IM_Config_v5_en".
                    IToggle mToggle = Apollo.getToggle("Product_"
                            + businessId + "_IM_Config_v5_en");
                    Logger2.log("imtag", "IM getQuickMessage  mToggle " + mToggle + " allow " + mToggle.allow());
                    if (mToggle.allow()) {
                        // Expects a JSON array of strings. The empty default makes new JSONArray
                        // throw, so the code falls through to the bundled list.
                        String messageString = mToggle.getExperiment().getParam("quickReplyList", "");
                        try {
                            JSONArray jsonArray = new JSONArray(messageString);
                            ArrayList<String> quickMessageStringList = new ArrayList<>();
                            // An empty array also falls through to the bundled list instead of
                            // returning nothing.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optString turns non-string entries into their text form.
                                    quickMessageStringList.add(i, jsonArray.optString(i));
                                }
                                return quickMessageStringList;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Fallback used when the toggle is off, the parameter is not valid JSON, or
                    // the array is empty.
                    String[] messages = ResourcesHelper.getStringArray(context,
                            R.array.oc_im_quick_reply_labels);
                    ArrayList<String> quickMessageStringList = new ArrayList<>();
                    Collections.addAll(quickMessageStringList, messages);
                    return quickMessageStringList;
                }
            });
            IMEntranceConfig.register(context, imConfig);
            imConfigs.put(businessId, imConfig);
        }
    }

    /**
     * 注册im入口
     */
    public void registerEntrance(Context context) {
        // Not cached in imConfigs, so every call registers a new entrance config.
        IMEntranceConfig imConfig = new IMEntranceConfig(259, 4067);
        IMEntranceConfig.register(context, imConfig);
    }

    /**
     * 清空配置
     */
    public void clearConfigs() {
        if (imConfigs != null) {
            imConfigs.clear();
        }
    }
}
