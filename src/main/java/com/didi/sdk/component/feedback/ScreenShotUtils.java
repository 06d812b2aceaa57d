/*
 * Static, stateless helpers for the screenshot feedback feature: image decoding and encoding,
 * screen metrics, overlay window settings, a locale check and saving to external storage. Saving
 * runs as a chain: saveImage asks createScreenShotDir for a folder, and that asks getSDPath for
 * the storage root. A null at any step makes saveImage return null rather than fail.
 */
package com.didi.sdk.component.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtils {

    /**
     * Decodes in two passes. The first uses inJustDecodeBounds to read the size without loading
     * pixels, and the second decodes with a sample size averaged from both axis ratios. Example: a
     * 1080x1920 file with target 270x480 gives (4+4)/2 = 4, a quarter-size bitmap. If any size is
     * 0, the factor stays 1. An image smaller than the target yields 0 by integer division, which
     * the decoder treats like 1.
     */
    public static Bitmap resizeImage(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        if (originalWidth != 0 && originalHeight != 0 && width != 0 && height != 0) {
            options.inSampleSize = (originalWidth / width + originalHeight / height) / 2;
        }

        // This must be cleared, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.0 gives Math.round(20.5) = 21.
        return Math.round(dpVal * scale + 0.5f);
    }

    /**
     * Parameters for an overlay window that never takes key focus and may extend beyond the screen
     * edges; size, gravity and position are left at their defaults.
     */
    public static WindowManager.LayoutParams getBaseWindowLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // KITKAT is API 19 and N_MR1 is API 25, so API 20 to 24 use the toast window type, and
        // older or newer releases use the system alert type.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return layoutParams;
    }

    /**
     * Encodes as JPEG at quality 40. NO_WRAP keeps the Base64 output on one line without line
     * breaks. A null bitmap throws.
     */
    public static String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG,40,bos);
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static boolean isForeignLan() {
        String code = MultiLocaleStore.getInstance().getLocaleCode();
        // any non-empty locale other than zh-CN counts as foreign
        return !TextUtils.isEmpty(code) && !code.equals("zh-CN") ;
    }

    /**
     * Appended to the external storage root; createScreenShotDir makes the folder on demand.
     */
    private static final String SCREENSHOT_DIR_PATH = "/didi/screenshot";

    /**
     * Returns the full path of the written PNG. It returns null when the bitmap is null, the name
     * is empty, or storage is not mounted. A file with the same name is overwritten, and I/O
     * errors propagate to the caller.
     */
    public static String saveImage(Bitmap bitmap, final String imageName)throws Exception{
        String saveImagePath = null;

        if (bitmap != null && !TextUtil.isEmpty(imageName)) {
            String imageDirPath = createScreenShotDir();
            if (!TextUtil.isEmpty(imageDirPath)) {
                File imageFile = new File(imageDirPath, imageName);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                if (outputStream != null) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
                // Built from the same folder and name as imageFile, so it names the file just
                // written.
                saveImagePath = imageDirPath + File.separator + imageName;
            }
        }
        return saveImagePath;

    }

    /**
     * Returns the folder path whether or not mkdirs succeeded; mkdirs also creates any missing
     * parent folders.
     */
    private static String createScreenShotDir() {
        String imageDirPath = null;
        String sdPath = getSDPath();

        if (!TextUtil.isEmpty(sdPath)) {
            String dir = sdPath + SCREENSHOT_DIR_PATH;
            if (!TextUtil.isEmpty(dir)) {
                File imageDir = new File(dir);
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                imageDirPath = dir;
            }
        }
        return imageDirPath;
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only mounts and every other state give null.
     */
    public static String getSDPath() {
        //判断sd卡是否存在  
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : null;
    }
}
