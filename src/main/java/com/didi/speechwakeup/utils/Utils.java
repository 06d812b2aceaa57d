/*
 * Copies files bundled in the app's assets into app-specific storage. It prefers the external
 * files directory and falls back to internal storage. Both public copy methods pick a destination
 * through getRecordDir and stream each asset through copyAssetFile. copyAssetFile always closes
 * its streams through closeQuietly.
 */
package com.didi.speechwakeup.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * A null argument is ignored, and a failing close is printed, not thrown. This means closing
     * in a finally block never replaces the copy's own exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void AssetsFileToData(Context context, String dataFilePath) {
        AssetManager assetManager = context.getAssets();
        try {
            // The names returned are the entries directly under dataFilePath. Failures are caught
            // per file, so one bad entry does not stop the rest.
            String[] files = assetManager.list(dataFilePath);
            for (String file : files) {
                // This takes the parent of the dataFilePath subdirectory because copyAssetFile
                // appends dataFilePath again. For "wakeup", the parent is ".../files", so each
                // copy lands in ".../files/wakeup/name".
                String destPath = Utils.getRecordDir(context, dataFilePath).getParentFile().getAbsolutePath();
                try {
                    copyAssetFile(context, dataFilePath + File.separator + file, destPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String AssetsFileToString(Context context, String assetsFile) {
        // Copies into the storage root and returns the copy's full path, or "" if the copy failed.
        String destPath = Utils.getRecordDir(context, null).getAbsolutePath();
        try {
            copyAssetFile(context, assetsFile, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return destPath + File.separator + assetsFile;
    }


    /**
     * 将assets中的文件拷贝至指定目录中
     *
     * @param context    上下文
     * @param assetsFile assets中的文件名称
     * @param destPath   需要将asset中的文件拷贝至何处
     * @throws IOException 抛出异常信息
     */
    private static void copyAssetFile(Context context, String assetsFile, String destPath) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsFile);
            // The target mirrors the asset's relative path under destPath. mkdir creates only one
            // missing directory level.
            File file = new File(destPath + File.separator + assetsFile);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps non-IO exceptions, so callers only ever handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * 获取录音保存路径
     * @param context 上下文
     * @param directory 子目录名称，可为空
     * @return 保存目录
     */
    public static File getRecordDir(Context context, String directory) {
        File dir = null;
        try {
            // Both a null result and a thrown error lead to the internal-storage fallback below.
            dir = context.getExternalFilesDir(directory);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (dir == null) {
            // An empty or null directory uses the internal files directory itself. Otherwise the
            // subdirectory is created with mkdirs.
            if (TextUtils.isEmpty(directory)) {
                dir = context.getFilesDir();
            } else {
                dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + directory);
                dir.mkdirs();
            }
        }
        return dir;
    }
}
