/*
 * Measures the total and available bytes of external storage through StatFs and returns them as
 * {total, available}. Both entries stay 0 when storage is not mounted or when any step throws,
 * because every Throwable is swallowed and the array is returned as is.
 */
package com.didichuxing.omega.sdk.common.collector;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.didi.hotpatch.Hack;

import java.io.File;

public class StorageCollector {

    public StorageCollector() {
        // never runs; keeps a reference to the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {
            }
        }
    }

    public static long[] getExternalStorage() {
        long[] mStorage = new long[2];
        try {
            mStorage[0] = 0;
            mStorage[1] = 0;
            boolean isSdCardExist = Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState());// 判断sd卡是否存在
            if (isSdCardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = 0;
                long blockCount = 0;
                long availCount = 0;
                // The long-returning StatFs getters exist from API 18, and older levels fall back
                // to the int getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {//判断是否Android4.3以上版本
                    blockSize = sf.getBlockSizeLong();// 获取block的SIZE
                    blockCount = sf.getBlockCountLong();// 获取BLOCK数量
                    availCount = sf.getAvailableBlocksLong();// 可使用的Block的数量
                } else {
                    // The int results are widened into long locals, so the later products are
                    // computed in long arithmetic.
                    blockSize = sf.getBlockSize();// 获取block的SIZE
                    blockCount = sf.getBlockCount();// 获取BLOCK数量
                    availCount = sf.getAvailableBlocks();// 可使用的Block的数量
                }
                // Capacity is block size times block count; for example, 4096-byte blocks ×
                // 1,000,000 blocks gives 4,096,000,000 bytes.
                mStorage[0] = blockSize * blockCount;// 外部存储总存储容量
                mStorage[1] = blockSize * availCount;// 外部存储可用容量
            }
        } catch (Throwable t) {
        }
        return mStorage;
    }
}
