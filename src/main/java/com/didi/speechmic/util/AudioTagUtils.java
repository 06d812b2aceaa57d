/*
 * Decides whether a chunk of 16-bit audio is too flat by turning the raw bytes into shorts with
 * byteToShortArray and counting the samples above a threshold.
 */
package com.didi.speechmic.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioTagUtils {
    public static final String ANDROID_AUDIO_PEAK_PARAM_SHARE_TOGGLE = "Android_audio_peak_param_share_toggle";
    public static final String maxPeakValue = "maxPeakValue";
    public static final String maxPeakNum = "maxPeakNum";

    /**
     * 返回分片的波形是否波动过小
     *
     * @param shortPeaks   音频波形
     * @param byteAllCount 音频长度
     * @param peakValue    音频波形峰值
     * @param peakNum      大于波形峰值的点数
     * @return 0：否, 1：是, -1: 错误
     */
    public static int getSmallSpeech(byte[] shortPeaks, int byteAllCount, int peakValue, int peakNum) {
        int result = 0;
        short[] peakShortArr = shortPeaks != null ? byteToShortArray(shortPeaks) : null;
        // Null input, a negative byte count or an odd byte count gives -1. Otherwise only the
        // first byteAllCount / 2 samples are examined, even if the array is longer.
        if (shortPeaks == null || byteAllCount < 0 || byteAllCount % 2 != 0) {
            result = -1;
        } else {
            // A zero length returns 0 (not flat). Example: with peakValue 1000 and peakNum 5,
            // samples [1200, 300, 1500] give count 2, which is below 5, so the result is 1.
            if (byteAllCount != 0) {
                int count = 0;
                for (int j = 0; j < byteAllCount / 2; j++) {
                    if (peakShortArr[j] > peakValue) {
                        count++;
                    }
                }
                if (count < peakNum) {
                    result = 1;
                }
            }
        }
        return result;
    }

    public static short[] byteToShortArray(byte[] peaks) {
        ByteBuffer tempBuff = ByteBuffer.allocate(peaks.length);
        // Native order means that on a little-endian device the bytes {0x10, 0x00} become the
        // short 16.
        tempBuff.order(ByteOrder.nativeOrder());
        tempBuff.put(peaks);
        ((Buffer) tempBuff).clear();
        // clear() above rewinds the position to 0 so the short view starts at the first byte. An
        // odd trailing byte is dropped by the halving.
        short[] ss = new short[peaks.length / 2];
        tempBuff.asShortBuffer().get(ss);
        return ss;
    }

}
