/*
 * Exposes speech recording and voice playback to the H5 page through a KefuSpeechSdk, which is
 * created with this module as its callback. The page starts and stops recording with startRecord
 * and endRecord. The SDK reports recognition through voiceLocalFinish and upload completion
 * through voiceUploadFinish, and both push a message into the page by calling JAVA_CALL_JS_FN_NAME
 * on the bridge. A screen-bright wake lock is held from a startRecord with data until endRecord,
 * stopVoice or the next startRecord. The flags uploadFinished, recordAllowed and voiceState track
 * the current recording and playback.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.didi.hotpatch.Hack;
import com.didi.kefu.AsrSpeechCallBack;
import com.didi.kefu.KefuSpeechSdk;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.DevModeUtil;
import com.didi.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordModule extends BaseHybridModule implements AsrSpeechCallBack {
    /**
     * Page-side function that receives each message pushed by the SDK callbacks; the handlerName
     * field tells the two kinds apart.
     */
    public static final String JAVA_CALL_JS_FN_NAME = "window.didi.bridge._callback";
    private Activity activity;
    private KefuSpeechSdk speechSdk;
    private WebViewJavascriptBridge jsBridge;

    /**
     * Cleared when a recording starts and set again in voiceUploadFinish.
     */
    private boolean uploadFinished = true;
    private boolean recordAllowed = true;
    private String recordId = "";
    private long recordStartTime = 0;
    //voice
    private int voiceState = 0;//0 空闲状态 1 表示在播放语音状态
    /**
     * Guards only voiceState, which playVoice sets to 1 and releaseVoiceResources resets to 0.
     */
    private Object stateLock = new Object();

    // Keep the screen on while recording
    PowerManager.WakeLock wakeLock = null;

    public RecordModule(HybridableContainer container) {
        super(container);
        this.activity = container.getActivity();
        speechSdk = new KefuSpeechSdk(this, activity);
        this.jsBridge = container.getWebView().getJavascriptBridge();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void getPartialResults(String nBestString) {
        //实时的语音转写结果
    }

    @Override
    public void voiceUploadFinish(JSONObject json) {
        //语音上传后台，并且返回处理后的json
        JSONObject jsonObject = new JSONObject();
        try {
            // The SDK result is stored as a string rather than a nested object, so the page must
            // parse data again; {"word":"hi"} arrives as the string value of data.
            jsonObject.put("data", json.toString());
            jsonObject.put("handlerName", "voiceUploadFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload is marked done before the page is notified, so the next startRecord does not
        // treat it as pending.
        uploadFinished = true;
        Logger.t("speech_asr").d("upload finish：" + jsonObject.toString());
        jsBridge.executeCallJS("javascript:" + JAVA_CALL_JS_FN_NAME + "(" + jsonObject.toString() + ")");
    }

    @Override
    public void voiceLocalFinish(JSONObject json) {
        //语音转换结束，此时只有语音识别结果
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", json.toString());
            jsonObject.put("handlerName", "voiceLocalFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the upload callback, this leaves uploadFinished unchanged.
        Logger.t("speech_asr").d("local finish：" + jsonObject.toString());
        jsBridge.executeCallJS("javascript:" + JAVA_CALL_JS_FN_NAME + "(" + jsonObject.toString() + ")");
    }

    @JsInterface(value = "startRecord")
    public void startRecord(JSONObject data, CallbackFunction function) {
        //开始录音
        releaseVoiceResources();
        // When a previous upload is still pending, a synthetic result with err_num 5 and an empty
        // word is sent through voiceUploadFinish, which sets uploadFinished true just before the
        // new recording clears it again.
        if (uploadFinished == false && recordAllowed == true) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", recordId);
                jsonObject.put("word", "");
                jsonObject.put("err_num", "5");
                jsonObject.put("err_info", activity.getString(R.string.jsbridge_cancel_last_operation));
                //当前语音转文字结果
                voiceUploadFinish(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        uploadFinished = false;
        recordAllowed = false;
        recordId = "";
        // Reset to 0 by endRecord.
        recordStartTime = System.currentTimeMillis();
        // With null data the state above is still reset, but no wake lock, recording or reply
        // follows.
        if (data != null) {
            // Keep the screen on now
            if (wakeLock == null) {
                activity.getApplicationContext();
                // A lock is created only when none is held; releaseVoiceResources above has
                // already released any earlier one, and ON_AFTER_RELEASE keeps the screen lit
                // briefly once it is released.
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
                wakeLock.acquire();
            }

            JSONObject jsonObject = null;
            try {
                // Works on a re-parsed copy, so the url override below does not change the
                // caller's object.
                jsonObject = new JSONObject(data.toString());
                DevModeUtil.DevEnvironment devEnvironment = DevModeUtil.getDevEnvironment(activity.getApplicationContext());
                // Outside the DEBUG environment url is blanked, so only DEBUG builds honour a url
                // supplied by the page.
                if (devEnvironment != DevModeUtil.DevEnvironment.DEBUG) {
                    //非DEBUG环境清空url，防止外层H5修改
                    jsonObject.put("url", "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (speechSdk != null) {

                speechSdk.startViewRecord(jsonObject);
            }
            Logger.t("speech_asr").d("startRecord event");
            JSONObject response = new JSONObject();
            function.onCallBack(response);
        }
    }

    @JsInterface(value = "endRecord")
    public void endRecord(JSONObject data, CallbackFunction function) {
        //停止录音
        recordStartTime = 0;
        if (speechSdk != null) {
            // Recording stops before the wake lock is dropped.
            speechSdk.stopViewRecord();
        }
        if (wakeLock != null) {
            // And release here
            wakeLock.release();
            wakeLock = null;
        }
        Logger.t("speech_asr").d("stopRecord event");
        // The empty reply only acknowledges the stop; any recognition or upload result reaches the
        // page through voiceLocalFinish and voiceUploadFinish.
        JSONObject response = new JSONObject();
        function.onCallBack(response);
    }

    @JsInterface(value = "playVoice")
    public void playVoice(JSONObject data, CallbackFunction function) {
        if (speechSdk != null) {
            speechSdk.palyVoice(data);
        }
        synchronized (stateLock) {

            // Set after the SDK call returns; stopVoice or the next startRecord resets it.
            voiceState = 1;
        }
        JSONObject response = new JSONObject();
        function.onCallBack(response);
    }

    @JsInterface(value = "stopVoice")
    public void stopVoice(JSONObject data, CallbackFunction function) {
        releaseVoiceResources();
        JSONObject response = new JSONObject();
        function.onCallBack(response);
    }

    /**
     * Shared by startRecord and stopVoice: drops any held wake lock, stops playback and returns
     * voiceState to idle, skipping each step when there is nothing to release.
     */
    private void releaseVoiceResources() {
        if (wakeLock != null) {
            // And release here
            wakeLock.release();
            wakeLock = null;
        }
        if (speechSdk != null) {
            speechSdk.stopPlayVoice();
        }
        synchronized (stateLock) {
            if (voiceState != 0) {
                voiceState = 0;
            }
        }
    }
}
