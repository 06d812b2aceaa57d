/*
 * Handles a tap on a notification by reading the push_title, push_content, push_data and
 * push_redirectjsonobject extras from the launching intent. The push_data JSON is flattened into a
 * map, which is reported as a click event; its p_id, when present, is uploaded to the server. The
 * redirect JSON then decides the outcome. No redirect data or a linkType of 0 shows a text dialog
 * through a broadcast, and any other linkType is handed to NotificationProcessor.
 */
package com.didi.sdk.push.getui.handle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.push.getui.GetuiUtil;
import com.didi.sdk.push.getui.NotificationProcessor;
import com.didi.sdk.push.getui.model.CommonRedirectModel;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushRedirectImp implements GPushRedirect {

    private GPushRedirectImp() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static GPushRedirectImp getInstance() {
        return SingletonHolder.getInstance(GPushRedirectImp.class);
    }

    @Override
    public void redirect(Intent intent, Activity activity) {
        HashMap<String, Object> objectMap;
        if (intent != null && intent.getExtras() != null) {
            String title = intent.getExtras().getString("push_title");
            String content = intent.getExtras().getString("push_content");
            String data = intent.getExtras().getString("push_data");

            // objectMap stays null when push_data is empty, is not valid JSON, or has a key that
            // fails to read; the click event is still tracked in each of these cases.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(data);
                    objectMap = GetuiUtil.getMapFromJson(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    objectMap = null;
                }
            } else {
                objectMap = null;
            }

            //上报通知栏点击动作
            OmegaSDK.trackEvent("tone_p_x_push_message_ck", "", objectMap);
            // p_id is cast to String, so its value in push_data is expected to be a JSON string.
            // activity must be non-null whenever p_id is non-empty.
            String p_id = objectMap != null ? (String) objectMap.get("p_id") : null;
            if (!TextUtils.isEmpty(p_id)) {
                UploadPushId.uploadBackToServer(activity.getApplicationContext(), 4, p_id, null);
            }

           /*
            此处认为content为空的push是无效的,直接不做处理
*/
            if (!TextUtil.isEmpty(content)) {
                String pushRedirectModel = intent.getExtras().getString("push_redirectjsonobject");
                if (!TextUtil.isEmpty(pushRedirectModel)) {
                    try {
                        // A malformed redirect JSON is only printed, so the user sees neither a
                        // dialog nor a redirect for that push.
                        JSONObject jsonObject = new JSONObject(pushRedirectModel);
                        CommonRedirectModel commonRedirectModel = new CommonRedirectModel(jsonObject);
                        if (commonRedirectModel.linkType == 0) {
                            showPushMessageDialog(title, content, activity);
                        } else {
                            NotificationProcessor.getInstance().processNotification(activity, commonRedirectModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showPushMessageDialog(title, content, activity);
                }

            }
        }
    }

    /**
     * 处理文本信息
     *
     * @param title
     * @param content
     * @param context
     */
    @SuppressWarnings("ConstantConditions")
    public static void showPushMessageDialog(String title, String content, Activity context) {
        // Only broadcasts the title and content under the SHOWING_DIALOG action; whatever listens
        // for that action shows the dialog, and a null title or content is passed along as is.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        Intent intent = new Intent();
        intent.setAction("com.garmetro.action.SHOWING_DIALOG");
        intent.putExtras(bundle);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }
}
