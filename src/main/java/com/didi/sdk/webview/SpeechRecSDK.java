/*
 * Connects voice recording and playback between a WebActivity page and KefuSpeechSdk. The
 * constructor registers startRecord, endRecord, playVoice and stopVoice on the activity's
 * FusionBridgeModule, and these pass page requests on to the speech SDK. Results come back through
 * the AsrSpeechCallBack methods, which wrap the payload and call window.didi.bridge._callback in
 * the page. Shared fields track whether an upload is pending, when recording began, whether
 * playback is running, and a screen wake lock held while recording. If the window loses focus
 * during a recording, the recording is cancelled and an error is reported to the page.
 */
package com.didi.sdk.webview;

import android.content.Context;
import android.os.PowerManager;

import com.didi.hotpatch.Hack;
import com.didi.kefu.AsrSpeechCallBack;
import com.didi.kefu.KefuSpeechSdk;
import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.DevModeUtil;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 为需要使用语音的WebView提供语音相关功能
 * 注意：SpeechRecSDK及其内部类均不提供界面输出方法，相关输出由上层方法处理
 *
 *
 */
public class SpeechRecSDK implements AsrSpeechCallBack {
    /**
     * JavaScript function that receives every result; the JSON it gets carries a handlerName that
     * tells the page which event it is.
     */
    public static final String JAVA_CALL_JS_FN_NAME = "window.didi.bridge._callback";
    WebActivity webActivity = null;
    FusionBridgeModule fusionBridge = null;
    private KefuSpeechSdk speechSdk;
    /**
     * False from startRecord until voiceUploadFinish reports a result; with recordCancelable it
     * decides whether startRecord first tells the page that the earlier operation was cancelled.
     */
    private boolean voiceUploadFinished = true;
    private boolean recordCancelable = true;
    /**
     * Id sent in that cancellation message; startRecord resets it to empty.
     */
    private String voiceId = "";
    /**
     * Millisecond time of the last startRecord, or 0 after endRecord; a nonzero value makes
     * onWindowFocusChanged treat a recording as in progress.
     */
    private long recordStartTime = 0L;
    private int voicePlaying = 0;
    /**
     * Guards voicePlaying, which playVoice sets to 1 and stopPlayVoice clears.
     */
    private Object playLock = new Object();
    /**
     * Screen-bright lock held from startRecord until endRecord, stopPlayVoice or close releases
     * it; null when not held.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * 构造方法，创建SpeechRecSDK实例
     *
     * @param context 上下文对象
     */
    public SpeechRecSDK(WebActivity context) {
        webActivity = context;
        // The bridge must be fetched before registerBridgeFunctions runs; if it is null, no page
        // functions are registered.
        fusionBridge = webActivity.getFusionBridge();
        speechSdk = new KefuSpeechSdk(this, context);
        voiceUploadFinished = true;
        recordCancelable = true;
        voiceId = "";
        registerBridgeFunctions();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void registerBridgeFunctions() {
        if(null != fusionBridge) {
            fusionBridge.addFunction("startRecord", new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject data) {
                    // stopPlayVoice also releases any held wake lock and sets it to null, so the
                    // check below then takes a fresh lock.
                    stopPlayVoice();    //开启录音前，先停止播放
                    // An earlier recording whose upload has not reported yet is closed out on the
                    // page with err_num 5, sent through voiceUploadFinish, which also marks that
                    // upload finished.
                    if (!voiceUploadFinished && recordCancelable) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("id", voiceId);
                            object.put("word", "");
                            object.put("err_num", "5");
                            object.put("err_info", webActivity.getResources().getString(R.string.jsbridge_cancel_last_operation));
                            voiceUploadFinish(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Starts a new session: upload pending, not cancelable, id cleared, and start
                    // time stamped for the focus check.
                    voiceUploadFinished = false;
                    recordCancelable = false;
                    voiceId = "";
                    recordStartTime = System.currentTimeMillis();

                    // With null data nothing is recorded and no wake lock is taken, although the
                    // session state above is already set.
                    if (null != data) {
                        if (wakeLock == null) {
                            PowerManager pm = (PowerManager) webActivity.getSystemService(Context.POWER_SERVICE);
                            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
                            wakeLock.acquire();
                        }
                        JSONObject dataNew = null;

                        // 非调试环境下将url置为""
                        try {
                            // Parsing a string copy leaves the caller's object untouched when url
                            // is overwritten; if parsing throws, dataNew stays null and null is
                            // passed to startViewRecord.
                            dataNew = new JSONObject(data.toString());
                            if (DevModeUtil.getDevEnvironment(webActivity.getApplicationContext()) != DevModeUtil.DevEnvironment.DEBUG) {
                                dataNew.put("url", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (null != speechSdk) {
                            speechSdk.startViewRecord(dataNew);
                        }
                    }
                    return null;
                }
            });

            fusionBridge.addFunction("endRecord", new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject data) {
                    // Clearing the start time keeps a later focus loss from cancelling a recording
                    // that has already ended.
                    recordStartTime = 0;
                    if (null != speechSdk) {
                        speechSdk.stopViewRecord();
                    }
                    if (wakeLock != null) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    return null;
                }
            });

            fusionBridge.addFunction("playVoice", new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject data) {
                    if (null != speechSdk)
                        speechSdk.palyVoice(data);

                    // Playback is marked as running only after the request reaches the SDK; the
                    // write is made under playLock to match the clear in stopPlayVoice.
                    synchronized (playLock) {
                        voicePlaying = 1;
                    }
                    return null;
                }
            });

            fusionBridge.addFunction("stopVoice", new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject data) {
                    stopPlayVoice();
                    return null;
                }
            });
        }
    }

    /**
     * Releases the wake lock, stops SDK playback and clears voicePlaying; stopVoice calls it, and
     * so does each startRecord, so starting a recording also ends playback and drops the screen
     * lock.
     */
    public void stopPlayVoice() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }

        if (null != speechSdk) {
            speechSdk.stopPlayVoice();
        }

        synchronized (playLock) {
            if (voicePlaying != 0) {
                voicePlaying = 0;
            }
        }
    }

    @Override
    public void voiceUploadFinish(JSONObject data) {
        // Sends the result as text under data, with handlerName voiceUploadFinish; for example
        // data {"err_num":"5"} reaches the page as a JSON string whose data field is the text
        // {"err_num":"5"}.
        JSONObject json = new JSONObject();
        try {
            json.put("data", data.toString());
            json.put("handlerName", "voiceUploadFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the page call so that a following startRecord no longer sees a pending
        // upload.
        voiceUploadFinished = true;
        fusionBridge.callH5Method(JAVA_CALL_JS_FN_NAME, json.toString());
    }

    @Override
    public void voiceLocalFinish(JSONObject data) {
        // Uses the same envelope as voiceUploadFinish with handlerName voiceLocalFinish, but
        // leaves the upload flag unchanged.
        JSONObject json = new JSONObject();
        try {
            json.put("data", data.toString());
            json.put("handlerName", "voiceLocalFinish");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fusionBridge.callH5Method(JAVA_CALL_JS_FN_NAME, json.toString());
    }

    @Override
    public void getPartialResults(String data) {
    }

    /**
     * 取消当前语音识别
     */
    public void cancel() {
        if (null != speechSdk) {
            speechSdk.cancel();
        }
    }

    /**
     * 销毁
     */
    public void close() {
        // Destroys the speech SDK and releases the wake lock; recordStartTime is left as it is.
        if (null != speechSdk) {
            speechSdk.destroy();
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void onWindowFocusChanged(boolean isFocus) {
        // Acts only on a focus loss after startRecord and before endRecord: recognition is
        // cancelled and the page gets voiceLocalFinish with err_num 5, empty id and time, and the
        // localized error text. recordStartTime is not cleared here, so another focus loss before
        // endRecord repeats this.
        if (!isFocus && 0 != recordStartTime) {
            cancel();
            try {
                JSONObject object = new JSONObject();
                object.put("id", "");
                object.put("time", "");
                object.put("err_num", "5");
                object.put("err_info", webActivity.getResources().getString(R.string.jsbridge_speech_wrong_str));
                voiceLocalFinish(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
