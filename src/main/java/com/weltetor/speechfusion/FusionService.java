/*
 * Singleton that links wake-word detection to speech recognition: startFusion starts SpeechWakeUp,
 * wakeUpSuccess then starts VoiceRecognitionClient with parameters from the listener's
 * configCallBack, and recognition statuses and errors are passed on to that listener. The state
 * field gates starting, since startFusion refuses unless it is idle, and reset returns it to idle
 * after finish, error or cancel. While the service waits for the wake word, a ringing or answered
 * phone call cancels listening and marks it interrupted, and the end of the call starts it again.
 * A speech end that comes too soon after the wake word restarts recognition once instead of being
 * reported, and the autoRestart flag starts a new session after finish or some errors. initFusion
 * must run before any start, since it creates both engines.
 */
package com.weltetor.speechfusion;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.didi.speech.asr.AsrLogger;
import com.didi.speech.asr.VoiceClientStatusChangeListener;
import com.didi.speech.asr.VoiceRecognitionClient;
import com.didi.speechmic.MicrophoneInputStream;
import com.didi.speechwakeup.SpeechWakeUp;
import com.didi.speechwakeup.SpeechWakeupListener;
import com.didi.speechwakeup.WakeUpConfig;
import com.didi.speechwakeup.mic.EventStreamMic;
import com.didi.speechwakeup.utils.Utils;

import java.io.IOException;

public class FusionService implements VoiceClientStatusChangeListener, SpeechWakeupListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 2;
    private static final int STATE_INTERRUPTED = 3;
    private static final int STATE_WOKEN = 4;

    private VoiceRecognitionClient recognitionClient;
    private SpeechWakeUp speechWakeUp;
    /**
     * Volatile so that a write made in one thread is seen in others, as it is read and written
     * both from the wake-up, recognition and call-state callbacks and from the public methods.
     */
    private volatile int state = STATE_IDLE;

    private FusionServiceListener listener;
    private TelephonyManager telephonyManager;
    private Context context;
    private boolean initialized = false;
    private long audioBytesCount = -1;//语音数据的时长初始值是-1；
    /**
     * Set when a too-short utterance triggers the restart in the speech-end case, so that this
     * restart happens at most once per wake-up; wakeUpSuccess and reset clear it.
     */
    private boolean fallbackDone = false;
    /**
     * Kept from the two-argument startFusion and read after a finish and after errors to decide
     * whether to start listening again.
     */
    private boolean autoRestart = false;

    private FusionService() {
    }

    //使用HOLDER对单例模式进行优化
    private static class InstanceHolder {
        private static FusionService instance = new FusionService();
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            case VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING:
                MicrophoneInputStream.signUsingCount(1);
                // After a fallback restart, the repeated CLIENT_STATUS_START_RECORDING status is
                // not passed on.
                if (!fallbackDone) {
                    listener.onFusionStatusChange(status, obj);
                }
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_SPEECH_START:
                listener.onFusionStatusChange(status, obj);
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_AUDIO_DATA:
                byte[] buffer = (byte[]) obj;
                // Adds up the bytes received since wakeUpSuccess set the counter to 0; the
                // speech-end case uses this total.
                audioBytesCount += buffer.length;
                listener.onFusionStatusChange(status, obj);
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_SPEECH_END:
                AsrLogger.logD("time-=====" + ((audioBytesCount - EventStreamMic.wakeUpLong) / 32));
                // The bytes beyond EventStreamMic.wakeUpLong, divided by 32 in integer math, are
                // compared with 1200: for example 40000 extra bytes give 1250, so the end is
                // reported and the counter cleared, while 32000 give 1000 and, the first time
                // only, recognition restarts with VAD on and the end is not reported.
                if (!fallbackDone && ((audioBytesCount - EventStreamMic.wakeUpLong) / 32) <= 1200) {
                    fallbackDone = true;
                    MicrophoneInputStream.signUsingCount(2);
                    startRecognition(false);
                } else {
                    audioBytesCount = 0;
                    MicrophoneInputStream.signUsingCount(1);
                    listener.onFusionStatusChange(status, obj);
                }
                break;
            case VoiceRecognitionClient.CLIENT_STATUS_FINISH:
                // reset must come first, because startFusion returns -1 without starting unless
                // state is idle; the listener hears of the finish only after any restart.
                reset();
                if (autoRestart) {
                    startFusion(listener);
                }
                listener.onFusionStatusChange(status, obj);
                break;
            default:
                listener.onFusionStatusChange(status, obj);
                break;
        }
    }

    @Override
    public void onError(int type, int errorType, Object obj) {
        AsrLogger.logE("errorType==" + errorType + "---obi==" + obj.toString());
        reset();
        listener.onError(type, errorType, obj);
        // Only error types 2, 3 and 4 restart listening, and only after the listener has already
        // been told of the error.
        if (autoRestart) {
            switch (type) {
                case 2:
                case 3:
                case 4:
                    if (listener != null) {
                        startFusion(listener);
                    }
                    break;
            }
        }
    }

    @Override
    public void wakeUpSuccess(String keyWord) {
        // The woken state makes cancelFusion and pauseForCall stop rather than cancel the wake-up,
        // and keeps a phone call from pausing this session.
        state = STATE_WOKEN;
        audioBytesCount = 0;//一旦被唤醒,就将语音数据的时长变为0;
        fallbackDone = false;
        try {
            MicrophoneInputStream inputStream = new MicrophoneInputStream(16000);
            boolean isSmallAudio;
            if (listener == null) {
                isSmallAudio = false;
            } else {
                // Pid 41000 asks for the small-audio check. A missing config or pid defaults to
                // 40001, which does not ask for it.
                Intent config = listener.configCallBack();
                isSmallAudio = config != null && config.getIntExtra("pid", 40001) == 41000;
            }
            // A true result from the stream's check starts recognition with VAD off; a false
            // result, or an IOException while opening or checking the 16000 microphone stream,
            // starts it with VAD on.
            boolean isWX = inputStream.isSmallAudio(isSmallAudio);
            if (isWX) {
                //关闭vad
                AsrLogger.logD("vad  params is closed");
                startRecognition(true);
            } else {
                startRecognition(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            startRecognition(false);
        }
    }

    /**
     * Needs a listener already set; it fills the config Intent with sound_start and sound_end of
     * -1 and vad_is_on of 0 or 1, and a null config is passed to startRecognition unchanged.
     */
    private void startRecognition(boolean isWX) {
        recognitionClient.setListener(this);
        Intent params = listener.configCallBack();
        if (params != null) {
            params.putExtra("sound_start", -1);

            params.putExtra("sound_end", -1);
            if (isWX) {
                params.putExtra("vad_is_on", 0);
            } else {
                params.putExtra("vad_is_on", 1);
            }
        }
        recognitionClient.startRecognition(params, this);
    }

    @Override
    public void wakeUpfailed(int errorNumber) {
        // The error type is the error number divided by 1000 in integer math, for example 3105
        // gives type 3; state returns to idle so a later startFusion can run.
        listener.onError(errorNumber/1000, errorNumber, "");
        state = STATE_IDLE;
    }

    public static FusionService getInstance(Context context) {
        // Each call replaces the stored context with the application context and fetches the
        // TelephonyManager again.
        InstanceHolder.instance.context = context.getApplicationContext();
        InstanceHolder.instance.telephonyManager = (TelephonyManager) InstanceHolder.instance.context.getSystemService(Context.TELEPHONY_SERVICE);
        return InstanceHolder.instance;
    }

    /**
     * 准备工作:初始化唤醒识别和文本识别
     */
    public void initFusion() {
        //初始化唤醒
        speechWakeUp = SpeechWakeUp.newInstance(context, null);
        // The wake-up engine takes its data from the keyword.conf asset read as a string.
        WakeUpConfig config = new WakeUpConfig();
        config.setDataPath(Utils.AssetsFileToString(context, "keyword.conf"));
        speechWakeUp.init(config);
        //初始化识别
        recognitionClient = VoiceRecognitionClient.getInstance(context);
        initialized = true;
    }

    /**
     * 开始
     */
    public int startFusion(FusionServiceListener listener, boolean autoRestart) {
        // The flag stays as set for later sessions until another call of this overload changes it.
        this.autoRestart = autoRestart;
        return startFusion(listener);
    }

    /**
     * 开始
     *
     * @param listener 回调接口
     * @return 启动结果:成功还是失败
     */
    public int startFusion(FusionServiceListener listener) {
        // A start while listening, woken or paused for a call returns -1 and changes nothing, not
        // even the stored listener.
        if (state != STATE_IDLE) {
            AsrLogger.logD("wakeUp is starting");
            return -1;//isworking
        }
        // Call-state events are watched only while a session runs; reset stops watching them.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        this.listener = listener;
        WakeUpConfig wakeUpConfig = new WakeUpConfig();
        wakeUpConfig.setMicUse(true);//唤醒开始
        speechWakeUp.startWakeUp(this, wakeUpConfig);
        state = STATE_STARTED;//意味着唤醒已经打开
        return 0;
    }

    public void stopFusion() {
        //被唤醒后stopWakeUp
        speechWakeUp.stopWakeUp();
        recognitionClient.stopRecognition();
    }

    public void cancelFusion() {
        // Once woken the wake-up is stopped, otherwise it is cancelled; recognition is then
        // cancelled and reset puts the state back to idle.
        if (state == STATE_WOKEN) {
            speechWakeUp.stopWakeUp();
        } else {
            speechWakeUp.cancleWakeUp();
        }
        recognitionClient.cancelRecognition();
        reset();
    }

    private void reset() {
        fallbackDone = false;
        state = STATE_IDLE;
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Unlike reset this keeps the call-state listener registered and sets the interrupted state,
     * so the idle call event that follows can start a fresh session.
     */
    private void pauseForCall() {
        if (state == STATE_WOKEN) {
            speechWakeUp.stopWakeUp();
        } else {
            speechWakeUp.cancleWakeUp();
        }
        recognitionClient.cancelRecognition();
        audioBytesCount = 0;
        state = STATE_INTERRUPTED;
    }

    /**
     * @return 是否已经初始化
     */
    public boolean isInit() {
        return initialized;
    }

    public void uninitFusion() {
        // Cancelling and uninitialising the wake-up happen only after initFusion; reset and
        // clearing the flag run in every case.
        if (initialized) {
            cancelFusion();
            speechWakeUp.uninit();
        }
        reset();
        initialized = false;
    }

    public interface FusionServiceListener {
        void onFusionStatusChange(int status, Object obj);

        void onError(int type, int status, Object obj);

        /**
         * Supplies the recognition parameter Intent, which wakeUpSuccess also reads for the pid
         * extra; it may return null.
         */
        Intent configCallBack();
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // A ringing or answered call pauses only a session still waiting for the wake
                // word; a woken session is left running.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (FusionService.this.state == STATE_STARTED) {
                        pauseForCall();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (FusionService.this.state == STATE_STARTED) {
                        pauseForCall();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    AsrLogger.logE("call is idie");
                    // State is set to idle first because startFusion refuses any other state; the
                    // listener saved by the last start is reused.
                    if (listener != null && FusionService.this.state == STATE_INTERRUPTED) {
                        FusionService.this.state = STATE_IDLE;
                        FusionService.this.startFusion(listener);
                    }
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    };

}
