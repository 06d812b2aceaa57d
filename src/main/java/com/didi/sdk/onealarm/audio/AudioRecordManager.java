/*
 * Records microphone audio into AMR-NB files in one directory, each file named by the current
 * millisecond time. startAudioRecord creates a MediaRecorder and begins the first file.
 * pauseAudioRecord stops and resets the recorder but keeps it, so resumeAudioRecord can set it up
 * again and start a new file. stopAudioRecord pauses, then releases the recorder and sets it to
 * null. Because the recorder only exists between start and stop, startAudioRecord must come before
 * any other call, and every public method is synchronized on the instance so these steps cannot
 * interleave.
 */
package com.didi.sdk.onealarm.audio;

import android.media.MediaRecorder;

import com.didi.sdk.onealarm.util.Logger;

import java.io.File;

/**
 * 录音管理类
 */
public class AudioRecordManager {

    private MediaRecorder recorder;
    private String directoryPath;
    private String fileName;
    /**
     * The most recent file set up by resumeAudioRecord, assigned before prepare, so it is set even
     * when preparing or starting then fails.
     */
    private File outputFile;

    public File getFile() {
        return outputFile;
    }

    /**
     * 构造函数，需要传目录
     * @param directoryPath 保存文件的目录
     */
    public AudioRecordManager(String directoryPath) {
        this.directoryPath = directoryPath;
        ensureDirectory();
    }

    /**
     * 确保目录存在
     */
    private void ensureDirectory() {
        File directory = new File(directoryPath);
        if(!directory.exists()) {
            // The result of mkdirs is not checked; a failure only shows up in the log message
            // below or later when the recorder fails.
            directory.mkdirs();
        }
        if(!directory.isDirectory()) {
            Logger.log("file path is not a directory");
        }
    }

    /**
     * 启动录音
     */
    public synchronized void startAudioRecord() {
        recorder = new MediaRecorder();
        // A fresh recorder is in its initial state, which the setup sequence in resumeAudioRecord
        // requires.
        resumeAudioRecord();
    }

    /**
     * 停止录音，同时释放资源
     * @return 录音文件的路径
     */
    public synchronized String stopAudioRecord() {
        String path =  pauseAudioRecord();
        try {
            recorder.release();
        } catch(Exception e) {
            e.printStackTrace();
        }
        recorder = null;
        return path;
    }

    /**
     * 恢复录音，每次写入新的录音文件
     */
    public synchronized void resumeAudioRecord() {
        try {
            ensureDirectory();

            // Each resume gets its own file, so one session leaves one file per segment in the
            // directory.
            fileName = System.currentTimeMillis() + ".amr";
            // MediaRecorder needs this order: the audio source first, then the output format, then
            // the encoder; the bit rate is in bits per second.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioEncodingBitRate(65536);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            outputFile = new File(directoryPath, fileName);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Logger.log("录音错误"+what+" "+extra);
                }
            });

            try {
                recorder.prepare();
            } catch (Exception e) {
                Logger.log("录音准备失败");
                // When prepare fails the method returns without starting, and fileName still names
                // the unwritten file.
                return;
            }

            try {
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("录音启动失败");
            }


        } catch (Exception e) {
            Logger.log("未知错误");
            e.printStackTrace();
        }

    }

    /**
     * 暂停录音
     * @return 录音文件的路径，未录音时为null
     */
    public synchronized String pauseAudioRecord() {
        try {
            // stop throws if nothing is recording; the exception is ignored so that reset still
            // runs.
            recorder.stop();
        } catch(Exception e) {
        }
        try {
            // reset returns the recorder to its idle state, which lets resumeAudioRecord configure
            // it again.
            recorder.reset();
        } catch (Exception e) {
        }
        // The path comes from the last fileName, so it is null only if no segment was ever set up.
        return fileName == null ? null : new File(directoryPath, fileName).getAbsolutePath();
    }

}
