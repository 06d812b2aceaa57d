/*
 * Builds the report dialog configuration. getDialogInfo asks the remote toggle service for the
 * driver or passenger experiment and parses its report_config JSON with parseDialogInfo. When
 * parsing fails or yields no menu items, it falls back to a bundled asset JSON. parseDialogInfo
 * reads the titles and tips, then fills the item list through addMenuItems, first from the
 * product's list or the default list, then from the city's forced list. With no experiment, the
 * local file is used only for one package name or inside a day-of-year window; otherwise the
 * result is null.
 */
package com.didi.sdk.keyreport.tools;

import static com.didi.sdk.keyreport.tools.LogUtils.TAG;

import android.app.Activity;
import android.content.res.AssetManager;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apollo util.
 */
public class ApolloUtil {

    /**
     * Toggle keys; the driver key is chosen when CommonUtil reports a driver client.
     */
    private static final String KEY_ONEKEY = "onekey_report";
    private static final String KEY_ONEKEY_DRIVER = "onekey_report_driver";

    /**
     * @return null for 一键上报 disabled or empty.
     */
    public static IExperiment getOneKeyApolloExperiment(boolean isDriver) {
        String key = isDriver ? KEY_ONEKEY_DRIVER : KEY_ONEKEY;
        IToggle toggle = Apollo.getToggle(key);
        // A missing toggle, or one that does not allow the feature, gives null, which
        // getDialogInfo treats as no remote config.
        if (toggle != null && toggle.allow()) {
            return toggle.getExperiment();
        }
        return null;
    }

    /**
     * 从配置中心读取 report_config 构建弹窗配置，解析失败或没有菜单项时加载本地配置。
     */
    public static DialogInfo getDialogInfo(Activity activity,FixInfo fixInfo,RealTimeInfo
            realTimeInfo) {
        DialogInfo dialogInfo = null;

        String packageName = activity.getPackageName();


        boolean isDriver = CommonUtil.isDriverClient(fixInfo);
        IExperiment experiment = ApolloUtil.getOneKeyApolloExperiment(isDriver);

        // Day of year comes from the device calendar, so the window below follows the device's
        // date and default time zone.
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        if (experiment != null) {
            // A missing report_config gives an empty string, which the JSONObject constructor
            // rejects with JSONException, so the catch loads the local file instead.
            String configString = experiment.getParam("report_config", "");
            try {
                dialogInfo = parseDialogInfo(configString,fixInfo,realTimeInfo);
                // A config that parses but names no known menu ids is also replaced by the local
                // file; the local result may itself be null.
                if (hasNoItems(dialogInfo)) {
                    dialogInfo = loadLocalDialogInfo(activity,fixInfo,realTimeInfo);
                }
            } catch (JSONException e) {

                dialogInfo = loadLocalDialogInfo(activity,fixInfo,realTimeInfo);
            }
        } else {
            if ("com.didi.sdk.onekey_report".equals(packageName)) {
                //包名为 com.didi.sdk.onekey_report 时，加载本地配置
                dialogInfo = loadLocalDialogInfo(activity,fixInfo,realTimeInfo);
            } else {
                //一年中的第107至109天内，加载本地配置
                if (dayOfYear >= 107 && dayOfYear < 110) {
                    dialogInfo = loadLocalDialogInfo(activity,fixInfo,realTimeInfo);
                }
            }
        }
        // Null means no dialog. That happens with no experiment outside the two local-file cases,
        // or when the local file fails to load or parse.
        return dialogInfo;
    }


    /**
     * Any missing required key throws JSONException, so a partial DialogInfo is never returned.
     * The required keys are the titles, tips and detail fields, menu_items_db,
     * business_id_menu_items and force_menu_cities, plus default_menu_items when the product has
     * no list.
     */
    private static DialogInfo parseDialogInfo(String configString,FixInfo
            fixInfo,RealTimeInfo realTimeInfo) throws
            JSONException {
        String productId =fixInfo.getProductid();
        String forceCity =fixInfo.getForcecityid();

        boolean isDriver = CommonUtil.isDriverClient(fixInfo);

        DialogInfo dialogInfo = new DialogInfo();
        JSONObject object = new JSONObject(configString);
        dialogInfo.report_dialog_title = object.getString("report_dialog_title");
        dialogInfo.report_success_tips = object.getString("report_success_tips");
        dialogInfo.report_failed_tips = object.getString("report_failed_tips");

        JSONObject more_object = object.getJSONObject("report_more");
        JSONObject detail_object = more_object.getJSONObject("detail");
        dialogInfo.moreInfo.detail.title = detail_object.getString("title");
        dialogInfo.moreInfo.detail.tips = detail_object.getString("tips");
        dialogInfo.moreInfo.detail.description = detail_object.getString("description");
        dialogInfo.moreInfo.detail.button_desc = detail_object.getString("button_desc");

        JSONObject menu_obj = object.getJSONObject("menu_items_db");
        JSONObject bID_obj = object.getJSONObject("business_id_menu_items");
        // build list of businessid
        if (bID_obj.has(productId)) {
            //产品线有配置项
            JSONArray menu_items = bID_obj.getJSONArray(productId);
            addMenuItems(menu_items, dialogInfo, menu_obj, isDriver);
        } else {
            //产品线没有配置项，则走默认配置
            JSONArray menu_items = object.getJSONArray("default_menu_items");
            addMenuItems(menu_items, dialogInfo, menu_obj, isDriver);
        }

        JSONObject cID_obj = object.getJSONObject("force_menu_cities");
        // append items forced for the city
        if (cID_obj.has(forceCity)) {
            JSONArray menu_items = cID_obj.getJSONArray(forceCity);
            addMenuItems(menu_items, dialogInfo, menu_obj, isDriver);
        }
        return dialogInfo;
    }

    /**
     * Menu ids that are not strings are skipped, as are ids with no entry in menu_obj. Each
     * accepted entry must supply all seven string fields, or JSONException aborts the whole parse.
     */
    private static void addMenuItems(JSONArray menu_items, DialogInfo
            dialogInfo, JSONObject menu_obj,
                                     boolean isDriver) throws JSONException {
        JSONArray menu_items_array = menu_items;
        if (menu_items_array == null) return;
        for (int i = 0; i < menu_items_array.length(); i++) {
            if (!(menu_items_array.get(i) instanceof String)) continue;
            String id = (String) menu_items_array.get(i);
            ItemShowInfo showInfo = new ItemShowInfo();
            if (menu_obj.has(id) && !dialogInfo.itemShowInfos
                    .contains(showInfo)) {
                JSONObject object = menu_obj.getJSONObject(id);
                // The fallback icon resource depends only on the client type, not on the config's
                // event_icon.
                showInfo.mDefaultIconResId = isDriver ? R.drawable
                        .report_item_default_icon_driver :
                        R.drawable.report_item_default_icon_passenger;
                showInfo.event_icon = object.getString("event_icon");
                showInfo.screen_shot_type = object.getString
                        ("screen_shot_type");
                showInfo.detail_type = object.getString("detail_type");
                showInfo.event_id = object.getString("event_id");
                showInfo.event_title = object.getString("event_title");
                showInfo.jump_url = object.getString("jump_url");
                showInfo.hint_text = object.getString("hint_text");
                dialogInfo.itemShowInfos.add(showInfo);
            }
        }
    }

    /**
     * Treats a null list the same as an empty one.
     */
    private static boolean hasNoItems(DialogInfo dialogInfo) {
        return dialogInfo.itemShowInfos == null || dialogInfo
                .itemShowInfos.isEmpty();
    }

    /**
     * Reads the bundled driver or passenger JSON from assets and parses it with the same rules as
     * the remote config. IO and JSON errors are logged and give null.
     */
    private static DialogInfo loadLocalDialogInfo(Activity activity,FixInfo
            fixInfo,RealTimeInfo realTimeInfo) {
        DialogInfo dialogInfo = null;
        AssetManager assetManager = activity.getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open(CommonUtil.isDriverClient(fixInfo)
                    ? "default_popup_item_config_driver.json" :
                    "default_popup_item_config_passenger.json");
            String json = readStream(inputStream);
            dialogInfo = parseDialogInfo(json, fixInfo,realTimeInfo);
            LogUtils.w(TAG, "tryGetLocalConfig with dialog..");
        } catch (IOException e) {
            LogUtils.w(TAG, e, "tryGetLocalConfig with IOException.");
        } catch (JSONException e) {
            LogUtils.w(TAG, e, "tryGetLocalConfig JSONException.");
        } finally {
            // Closes the stream in finally even after a parse failure; close errors are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignored.
                }
            }
        }

        return dialogInfo;
    }



    /**
     * Convert InputStream data into String.
     *
     * @param inputStream source data.
     * @return the string
     * @throws IOException
     */
    private static String readStream(InputStream inputStream) throws IOException {
        InputStreamReader isReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isReader);
        StringBuilder sb = new StringBuilder();
        String str;
        try {
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            // The finally block still closes the readers before the error reaches the caller.
            throw e;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isReader != null) {
                    isReader.close();
                }
            } catch (IOException e) {
                //ignored.
            }
        }
        return sb.toString();
    }
}
