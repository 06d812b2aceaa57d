/*
 * Uploads recorded audio segments to the alarm service on a dedicated background thread. Callers
 * start the thread, then queue file paths with sendUploadFileMessage; the handler takes each
 * message in order and runs uploadFile. uploadFile zips the file, deletes the raw file, collects
 * the order id, token, device id, location and language from OneAlarmManager, and sends everything
 * with alarmupload. A message sent through sendLastUploadFileMessage is uploaded the same way and
 * then stops the thread. Results go to an optional AudioUploadListener: success only when the
 * server returns errno 0, and failure otherwise.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didi.sdk.onealarm.util.FileUtil;
import com.didi.sdk.onealarm.util.Logger;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.IOException;

/**
 * 上传录音文件管理
 */
public class AudioUploader {
    /**
     * The message code that marks the final segment. After that message's file is handled, the
     * upload thread quits.
     */
    private static final int LAST_UPLOAD_WHAT=0x29a;

    /**
     * Both fields are static, so every AudioUploader shares them, and each startThread call
     * replaces them with a new thread and handler.
     */
    private static HandlerThread uploadThread;  //上传录音线程
    private static Handler uploadHandler;  //上传录音handler
    private OneAlarmManager manager;
    private Context context;


    /**
     * 构造函数
     * @param context 上下文
     * @param manager 数据管理
     */
    public AudioUploader(Context context,OneAlarmManager manager) {
        this.manager = manager;
        this.context=context;
    }


    /**
     * 开始上传录音线程
     */
    void startThread(){
        // startThread must run before either send method. Until then uploadHandler is null and
        // sendMessage throws a NullPointerException.
        uploadThread = new HandlerThread("upload audio thread");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler takes messages one at a time on the upload thread, in the order they
                // were sent. A bundle without a "file" key gives a null path, which uploadFile
                // rejects.
                if (msg != null) {
                    Bundle bundle = msg.getData();
                    String filePath = bundle.getString("file");
                    uploadFile(filePath);
                    // The file is handled first, so the last segment is still uploaded before the
                    // thread is stopped.
                    if (msg.what == LAST_UPLOAD_WHAT) {
                        stopThread();
                    }
                }
            }
        };
    }

    /**
     * 关闭上传录音线程
     */
    void stopThread(){
        // Looper.quit drops any messages still queued behind the one being handled, so paths sent
        // after this point are never uploaded.
        uploadThread.quit();
    }


    /**
     * 发送信息，上传录音文件
     * @param path 录音文件地址
     */
    public void sendUploadFileMessage(String path) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("file", path);
        msg.setData(bundle);
        uploadHandler.sendMessage(msg);
    }

    /**
     * 发送信息，上传最后一段录音
     * @param path 录音文件地址
     */
    public void sendLastUploadFileMessage(String path){
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        // With a null path the bundle has no "file" entry, so this message only shuts the thread
        // down.
        if (path != null) {
            bundle.putString("file", path);
        }
        msg.setData(bundle);
        msg.what=LAST_UPLOAD_WHAT;
        uploadHandler.sendMessage(msg);
    }


    /**
     * 上传文件
     * @param path  文件地址
     */
    private void uploadFile(String path) {
        // A null or empty path is logged and skipped. A last-segment message still stops the
        // thread afterwards.
        if (path == null || path.equals("")) {
            Logger.log("upload file error. file is null or empty");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.log("file not found: " + file.getAbsolutePath());
            return;
        }
        // The raw file is deleted only after zipping succeeds. If zipping fails, the unzipped
        // recording stays on disk.
        final File zipFile = FileUtil.zipFile(file);
        if(zipFile == null){
            Logger.log("zip error");
        } else {
            if (zipFile != null) {
                file.delete();
                Logger.log("uploadAudio:" + zipFile.getAbsolutePath());
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final long now=System.currentTimeMillis();
                //send
                float lat = 0;
                float lon = 0;
                GeoPoint loc=manager.getLocation();
                if (loc!=null){
                    lat = (float)loc.getLat();
                    lon = (float)loc.getLon();
                }

                String lang = manager.getLanguage();
                // An empty language is only logged, and the upload still goes ahead with it.
                if (TextUtils.isEmpty(lang)) {
                    Log.e("onealarm", "uploadAudio lang is null");
                }

                // Longitude is passed before latitude, and the fifth argument is null. The
                // timestamp is taken just before the request is built.
                manager.alarmService.alarmupload(manager.getOid(),manager.getToken(), tm.getDeviceId(),
                        now, null, lon, lat, zipFile, lang, new RpcService.Callback<AlarmResponse>() {
                                    @Override
                                    public void onSuccess(AlarmResponse alarmResponse) {
                                        Logger.log("alarmupload onSuccess");
                                        handleUploadResponse(alarmResponse);
                                    }

                                    void handleUploadResponse(AlarmResponse alarmResponse) {
                                        if (alarmResponse != null) {
                                            Logger.log("alarmResponse:" + alarmResponse.errno + "," + alarmResponse.errmsg);
                                        }
                                        // A null response or a non-zero errno counts as failure.
                                        // The zip is deleted only on success, so a failed upload
                                        // leaves it on disk.
                                        if (alarmResponse != null && alarmResponse.errno == 0) {
                                            zipFile.delete();
                                            if (listener != null) {
                                                listener.onUploadSuccess();
                                            }
                                        } else {
                                            notifyUploadFail();
                                        }
                                    }

                                    @Override
                                    public void onFailure(IOException e) {
                                        Logger.log("alarmupload onFail");
                                        notifyUploadFail();
                                        e.printStackTrace();
                                    }

                                    private void notifyUploadFail() {
                                        if (listener != null) {
                                            listener.onUploadFail();
                                        }
                                    }
                                }
                );
            }
        }
    }

    /**
     * This listener is optional and is read when each response arrives, so it must be set before
     * uploads start for their results to be seen.
     */
    private AudioUploadListener listener;

    public void setListener(AudioUploadListener listener) {
        this.listener = listener;
    }

    public interface AudioUploadListener{
        void onUploadSuccess();
        void onUploadFail();
    }
}
