/*
 * Process-wide singleton that runs the alarm's recording and upload cycle and its server calls. A
 * single successful init builds the RPC service, recorder, uploader, one-second RecordTimer and
 * main-thread handler. Each timer tick goes through RecordTickListener to an optional external
 * listener and then to startUpload. startUpload cuts the current recording into a segment and
 * queues it for upload whenever more than UPLOAD_INTERVAL has passed since the last one. Host data
 * (token, location, order ids, language) comes from the OneAlarmContext and falls back to null, 0
 * or "" without one. alarmState records whether an alarm is active, and stopRecordAndUpload resets
 * it while stopping the recorder, uploader thread and timer.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onealarm.audio.AudioRecordManager;
import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.net.AlarmService;
import com.didi.sdk.onealarm.util.Logger;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.Map;

/**
 * onealarm 管理
 */
public class OneAlarmManager {

    /**
     * 录音间隔时间
     */
    public static final int UPLOAD_INTERVAL=30*1000;

    /**
     * 初始状态
     */
    public static final int ALARM_STATE_DEFAULT=0;
    /**
     * alarm状态
     */
    public static final int ALARM_STATE_INALARM=1;
    /**
     * 取消alarm状态
     */
    public static final int ALARM_STATE_CANCELALARM=2;


    /**
     * The private constructor means getInstance is the only way to create this object, so there is
     * one manager per process.
     */
    private static OneAlarmManager instance;

    /**
     *  录音时长计时工具类
     *  每秒回调一次，回调时检查是否需要上传
     */
    public RecordTimer recordTimer;

    /**
     * 录音工具类
     */
    public AudioRecordManager recordManager;

    /**
     * 录音秒调用类
     */
    private RecordTickListener recordTimerListener=new RecordTickListener();

    /**
     * 录音上传逻辑
     */
    public AudioUploader audioUploader;


    /**
     * 请求服务相关
     */
    public AlarmService alarmService;


    private Context appContext;
    private RpcServiceFactory rpcServiceFactory;

    /**
     * This flag is set by the three-argument init even when initialization has already happened.
     */
    private boolean hasSimulation;
    private OneAlarmContext alarmContext;

    private String phoneNum;
    private int nfSmallResId = -1;
    private int nfLargeResId = -1;

    /**
     * 是否已经初始化
     */
    private boolean initialized;

    /**
     * alarm状态,初始状态0，alarm状态1，取消alarm状态2
     */
    private int alarmState;

    /**
     * 上次上传录音时间
     */
    private long lastUploadTime;

    /**
     * 生命周期回调
     */
    private AlarmLifecycleCallbacks lifecycleCallback;

    /**
     * 紧急联系人回调
     */
    private IEmergencyContactDelegate emergencyDelegate;

    /**
     * 录音秒调用的后续callback
     */
    private RecordTimer.TickListener timerListener;

    private OneAlarmManager () {
    }

    /**
     * Synchronized, so two threads calling for the first time still get the same instance.
     */
    public static synchronized OneAlarmManager getInstance() {
        if(instance == null) {
            instance = new OneAlarmManager ();
        }
        return instance;
    }

    public void setTimerListener(RecordTimer.TickListener timerListener) {
        this.timerListener = timerListener;
    }

    public int getNfSmallResId() {
        return nfSmallResId;
    }

    public void setNfSmallResId(int nfSmallResId) {
        this.nfSmallResId = nfSmallResId;
    }

    /**
     * 初始化
     * @param ctx -
     * @param oneAlarmContext -
     * @param hasSimulation -
     */
    public synchronized void init(Context ctx, OneAlarmContext oneAlarmContext, boolean hasSimulation) {
        init(ctx, oneAlarmContext);
        this.hasSimulation = hasSimulation;
    }

    /**
     * 初始化
     * @param ctx -
     * @param oneAlarmContext -
     */
    public synchronized void init(Context ctx, OneAlarmContext oneAlarmContext) {
        // A null context throws before anything is set up. Other exceptions thrown during setup
        // are caught below, leaving initialized false so a later init call can try again.
        if(oneAlarmContext == null) {
            throw new RuntimeException ("oneAlarmContext can not be null");
        }
        try{
            // Repeated calls after a successful init change nothing here, so the first context and
            // OneAlarmContext passed in stay in use.
            if(!initialized) {
                appContext = ctx.getApplicationContext();
                alarmContext = oneAlarmContext;
                rpcServiceFactory = new RpcServiceFactory(ctx);
                Logger.setDebug(alarmContext.isTestEnv());
                // isTestEnv chooses between the test and production base URLs for AlarmService,
                // and also turns Logger debug output on or off.
                String url=alarmContext.isTestEnv()? "https://common.rdtest.didichuxing.com/rd":"https://common.diditaxi.com.cn";
                alarmService=rpcServiceFactory.newRpcService(AlarmService.class, url);
                // getAudioFilePath reads from alarmContext, so alarmContext has to be assigned
                // first.
                recordManager=new AudioRecordManager(getAudioFilePath());
                audioUploader = new AudioUploader(ctx, this);
                recordTimer = new RecordTimer();

                // Uploads are later posted to this handler so they run on the main thread.
                mainHandler=new Handler(Looper.getMainLooper());

                // The timer's tick listener is set here, so ticks reach startUpload only after
                // init.
                recordTimer.setRecordTimerListener(recordTimerListener);

                initialized = true;
            }
        }catch (Exception e){
              e.printStackTrace();
        }
    }

    /**
     * 初始化
     * @param ctx -
     * @param hasSimulation -
     * @param args -
     * @param oneAlarmContext -
     */
    public synchronized void init(Context ctx, boolean hasSimulation, Map<String, Object> args, OneAlarmContext oneAlarmContext) {
        // The values in args are applied before delegating to init, so they take effect even on an
        // already-initialized manager. Values that are missing keep the -1 icon defaults.
        if(args != null) {
            getInstance().setPhoneNum((String) args.get("phoneNum"));
            Integer smallRes = (Integer) args.get("notification_icon_small");
            if (smallRes != null) {
                nfSmallResId = smallRes;
            }
            Integer largeRes = (Integer) args.get("notification_icon_large");
            if (largeRes != null) {
                nfLargeResId = largeRes;
            }

        }
        init(ctx, oneAlarmContext, hasSimulation);
    }

    public int getNfLargeResId() {
        return this.nfLargeResId;
    }

    public void setHasSimulation(boolean hasSimulation) {
        this.hasSimulation = hasSimulation;
    }

    public void setEmergencyDelegate(IEmergencyContactDelegate delegate){
        this.emergencyDelegate = delegate;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setAlarmState(int state){
        alarmState=state;
    }

    public int getAlarmState(){
        return alarmState;
    }

    public void setLastUploadTime(long time){
        lastUploadTime=time;
    }

    /**
     * token相关信息获取
     */

    public String getSign(){return null;}
    /**
     * Each host getter returns null when no OneAlarmContext has been set, which is the case before
     * init.
     */
    public String getToken(){
        return alarmContext!=null?alarmContext.getToken():null;
    }
    public GeoPoint getLocation(){
        return alarmContext!=null?alarmContext.getLocation():null;
    }
    public String getAudioFilePath(){
        return alarmContext!=null?alarmContext.getAudioFilePath():null;
    }

    public String getDaijiaToken(){
        return alarmContext!=null?alarmContext.getDaijiaToken():null;
    }
    public String getDaijiaPid(){
        return alarmContext!=null?alarmContext.getDaijiaPid():null;
    }
    /**
     * Returns 0 when there is no context or no param.
     */
    public int getProductId(){
        int ret=0;
        if (alarmContext!=null) {
            OneAlarmContext.OneAlarmParam param=alarmContext.getParam();
            if (param!=null){
                ret=param.productId;
            }
        }
        return ret;
    }

    /**
     * This getter returns "" rather than null without a context, so callers' isEmpty checks catch
     * both cases.
     */
    public String getLanguage() {
        return alarmContext != null ? alarmContext.getLanguage() : "";
    }
    /**
     * The order ids are joined with commas and the trailing comma is removed. For example,
     * ["a","b"] builds "a,b," and returns "a,b". A null or empty list returns null.
     */
    public String getOid(){
        String ret=null;
        if(alarmContext !=null){
            OneAlarmContext.OneAlarmParam param=alarmContext.getParam();
            if(param !=null && param.oids !=null && param.oids.size()>0){
                String oids="";

                for(String item:param.oids){
                    oids+=item+",";
                }
                ret=oids.substring(0,oids.length()-1);
            }
        }
        return ret;
    }

    /**
     * 设置生命周期的回调
     * @param c -生命周期回调
     */
    public void setCallback(AlarmLifecycleCallbacks c){
        this.lifecycleCallback=c;
    }
    public void notifyAlarmStart() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call onAlarmStart");
            lifecycleCallback.onAlarmStart();
        }
    }
    public void notifyAlarmStop() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call onAlarmStop");
            lifecycleCallback.onAlarmStop();
        }
    }
    public void notifyRecordStart() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call onRecordStart");
            lifecycleCallback.onRecordStart();
        }
    }
    public void notifyRecordStop() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call onRecordStop");
            lifecycleCallback.onRecordStop();
        }
    }

    public void notifyPageIn() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call notifyPageIn");
            lifecycleCallback.onPageIn();
        }
    }
    public void notifyPageOut() {
        if(lifecycleCallback != null) {
            Log.d("onealarm", "call notifyPageOut");
            lifecycleCallback.onPageOut();
        }
    }

    /**
     * 生命周期的回调
     */
    public interface AlarmLifecycleCallbacks{
        void onAlarmStart(); void onAlarmStop();
        void onRecordStart(); void onRecordStop();
        void onPageOut(); void onPageIn();
    }

    /**
     * 是否已经初始化
     * @return 是否已经初始化
     */
    public boolean isInited() {
        return initialized;
    }


    /**
     * 检查是否处于alarm中，是则打开恢复界面
     */
    public void checkInAlarm() {
         /*
             检查是否存在token
         */
        String token = getToken();
        // Without a token no request is sent. An empty language is only logged.
        if (token == null) {
            Log.w("onealarm", "checkInAlarm token is null");
            return;
        }
        //lang
        String lang = getLanguage();
        if(TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "checkInAlarm lang is null");
        }

        // alarmService is created by init, so this call needs a successful init first.
        alarmService.isAlarming(getToken(), getSign(), lang, new RpcService.Callback<AlarmResponse>() {
                    @Override
                    public void onSuccess(AlarmResponse alarmResponse) {
                        handleAlarmingResponse(alarmResponse);
                    }

                    void handleAlarmingResponse(AlarmResponse resp) {
                        // Only errno 0 with alarming == 1 opens the restore screen. Other errno
                        // values, a null response and network failures are all just logged.
                        if (resp != null && resp.errno == 0){
                            if(resp.alarming == 1) {
                                Intent intent=new Intent(appContext, RestoreAlarmActivity.class);
                                // The activity is started from the application context rather than
                                // an activity, which is why FLAG_ACTIVITY_NEW_TASK is required.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The hint is forwarded only when it is non-empty, and
                                // RestoreAlarmActivity passes it on to AlarmActivity in the same
                                // way.
                                if (resp.hint != null && !resp.hint.equals("")) {
                                    intent.putExtra(RestoreAlarmActivity.EXTRA_HINT, resp.hint);
                                    Logger.log("OneAlarmManager hint:" + resp.hint);
                                }
                                appContext.startActivity(intent);
                            } else {
                                Log.i("onealarm", "not in alarm");
                            }
                        }
                        else{
                            logAlarmCheckFailure();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logAlarmCheckFailure();

                    }
                    private void logAlarmCheckFailure(){
                        Log.w("onealarm", "request isAlarming fail");
                    }
                }
        );
    }

    public void stopRecordAndUpload() {
        // In the default state there is nothing to stop, so the call does nothing. Stopping the
        // uploader thread drops any segments that are still queued.
        if (alarmState!=ALARM_STATE_DEFAULT){
            recordManager.stopAudioRecord();
            audioUploader.stopThread();
            recordTimer.stopTimer();
            setAlarmState(ALARM_STATE_DEFAULT);
            notifyRecordStop();
        }
    }

    /**
     * 关闭alarm
     */
    void cancelAlarm(){
        //lang
        String lang = getLanguage();
        if(TextUtils.isEmpty(lang)) {
            Log.e("onealarm", "cancelAlarm lang is null");
        }

        // cancelAlarm is called from RestoreAlarmActivity's cancel button. The state goes back to
        // default only when errno is 0. On failure alarmState stays as it was.
        alarmService.cancelAlarm(getOid(),getToken(),getSign(),lang, new RpcService.Callback<AlarmResponse>() {
                    @Override
                    public void onSuccess(AlarmResponse alarmResponse) {
                        handleCancelResponse(alarmResponse);
                    }

                    void handleCancelResponse(AlarmResponse alarmResponse){
                        Logger.log("cancelAlarm onSuccess");
                        if (alarmResponse != null && alarmResponse.errno == 0) {
                            setAlarmState(ALARM_STATE_DEFAULT);
                        } else {
                            logCancelFailure();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Logger.log("cancelAlarm onFailure");
                        e.printStackTrace();
                        logCancelFailure();
                    }
                    private void logCancelFailure(){
                        Log.w("onealarm", "cancelAlarmFail");
                    }
                }
        );
    }

    /**
     * 登录逻辑
     */
    public void login() {
        //check if in alarming
        checkInAlarm();
    }

    /**
     * 退出时，若处于alarm中则停止录音
     */
    public void logout() {
        if (alarmState!=ALARM_STATE_DEFAULT){
            stopRecordAndUpload();
        }
    }

    /**
     * 是否存在紧急联系人
     * @return 是否存在紧急联系人
     */
    public boolean hasEmergencyContact() {
        boolean has = false;
        // Without a delegate there are no emergency contacts, so this returns false.
        if(emergencyDelegate == null) {
            return has;
        }
        return emergencyDelegate.hasEmergencyContact();
    }

    /**
     * 上传紧急联系人
     * @param data 紧急联系人信息
     */
    public void uploadEmergencyContact(Intent data) {
        if(emergencyDelegate != null) {
            emergencyDelegate.uploadEmergencyContact(data);
        }
    }

    /**
     * 获取紧急联系人
     * @return 紧急联系人
     */
    public String getEmergencyContact() {
        if(emergencyDelegate == null) {
            return null;
        }
        return emergencyDelegate.getEmergencyContact();
    }

    public boolean isHasSimulation() {
        return hasSimulation;
    }


    private Handler mainHandler;

    /**
     * Without a delegate this returns an empty string rather than null.
     */
    public String getEmcName(Intent data){
        if(emergencyDelegate == null) {
            return "";
        }
        return emergencyDelegate.getEmcNmae(data);
    }

    /**
     * 是否应该上传当前段录音
     * 根据上次录音结束的时间，与当前时间对比，满足条件，开始上传这一段音频
     *
     */
     public void startUpload(){
        // The time is captured on the timer thread, but the check, the pause and resume, and the
        // lastUploadTime update all run on the main thread. Because lastUploadTime starts at 0,
        // the first tick uploads straight away. After that, for example, a tick at 30,001 ms past
        // the last upload cuts a segment, while one at exactly 30,000 ms does not.
        final long now=System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (now - lastUploadTime > UPLOAD_INTERVAL) {
                    // The recorder is paused to close the current file, its path is queued for the
                    // upload thread, and recording resumes at once, so the gap in recording is
                    // kept to these three calls.
                    String filepath = recordManager.pauseAudioRecord();
                    audioUploader.sendUploadFileMessage(filepath);
                    recordManager.resumeAudioRecord();
                    lastUploadTime = now;
                }
            }
        });
    }

    /**
     * 语言是否不是zh-CN
     * @return
     * 不是zh-CN时，返回true
     * 是zh-CN时，返回false
     */
    public boolean hideForNotChinese() {
        // A null or empty language also counts as not Chinese, so this returns true in that case.
        String lang=getLanguage();
        return !"zh-CN".equals(lang);
    }

    /**
     * 录音时间计时回调
     */
    class RecordTickListener implements RecordTimer.TickListener {
        /**
         * This runs on the Timer's background thread. The external listener is called first, and
         * then the upload check is posted to the main thread.
         */
        @Override
        public void onTick() {
            if(timerListener != null) {
                timerListener.onTick();
            }
            startUpload();
        }
    }
}
