/*
 * Static helpers used by the key report: deciding the user's side from a FixInfo, checking
 * activities and permissions, sending analytics events, and managing the report's picture, audio
 * and image files. Every file helper goes through reportDir, so screenshots, camera pictures and
 * gallery copies land in one cache folder, and cleanCache deletes a report's files and clears
 * their paths. Image writing shares one JPEG writer at quality 80; the content queries share one
 * cursor helper that returns null on any failure.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the key report: the user's side, permissions, the report's files.
 */
public class CommonUtil {
    private static final String TAG = LogUtils.TAG;
    private static final String REPORT_DIR = "keyreport";
    /** longest side of a gallery image sent with a report (px) */
    private static final int GALLERY_IMAGE_MAX_SIDE = 1280;

    /** true when the activity can't show anything (null, finishing or destroyed) */
    public static boolean invalidActivity(Activity activity) {
        // Any of the three conditions makes callers give up: showReportDialog returns false and
        // the screenshot service returns null.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDriverClient(FixInfo fixInfo) {
        // A null FixInfo, or any user type other than the driver constant, counts as not a driver.
        return fixInfo != null && Constant.USER_TYPE_DRIVER.equals(fixInfo.getUsertype());
    }

    /** the user type of the report, passenger unless the client says driver */
    public static String getUserType(FixInfo fixInfo) {
        return isDriverClient(fixInfo) ? Constant.USER_TYPE_DRIVER : Constant.USER_TYPE_PASSENGER;
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void trackEvent(String eventId, String userType, String productId) {
        // Each event carries the same two attributes, the user type and the product id;
        // showReportDialog passes getUserType and getProductid here.
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("usertype", userType);
        attrs.put("productid", productId);
        OmegaSDK.trackEvent(eventId, attrs);
    }

    /** the folder of the report's files in the app's cache */
    public static File reportDir(Context context) {
        File dir = new File(context.getCacheDir(), REPORT_DIR);
        // mkdirs is tried only when the folder is missing; a failure is logged but the File is
        // still returned, so a later write into it fails and the image writers give null.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "no report folder %s", dir);
        }
        return dir;
    }

    /** a new file for the camera's picture */
    public static File createTakePictureFile(Context context) {
        return new File(reportDir(context), "picture_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The screenshot scaled down by sampleSize (a JPEG next to it), null when it can't be read.
     */
    public static File getCompressScreenShotFile(String path, int sampleSize) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size below 1 is raised to 1 (full size); e.g. 2 keeps every second pixel each
        // way, so a 1080x2340 screenshot decodes to 540x1170.
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The output sits beside the source, e.g. screenshot_5.png gives
        // compressed_screenshot_5.png.jpg.
        File out = new File(new File(path).getParentFile(), "compressed_" + new File(path).getName() + ".jpg");
        return writeJpeg(bitmap, out, 80) ? out : null;
    }

    /** the gallery image sent with a report (already compressed), null when there is none */
    public static File getCompressGalleryImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * Writes a gallery image (scaled to at most 1280 px a side) into the report folder under its
     * name; returns the file's path, null when it could not be written.
     */
    public static String galleryImageBitmapToFile(Context context, String fileNameWithExtension, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > GALLERY_IMAGE_MAX_SIDE) {
            // Both sides are scaled by the same factor so the aspect ratio stays: a 4000x3000
            // image gets scale 0.32 and becomes 1280x960; images at or under 1280 px keep their
            // size.
            float scale = GALLERY_IMAGE_MAX_SIDE / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        String name = TextUtils.isEmpty(fileNameWithExtension) ? "gallery.jpg" : fileNameWithExtension;
        // The gallery_ prefix keeps these copies apart from screenshots and camera pictures;
        // writing the same name twice overwrites the earlier copy.
        File out = new File(reportDir(context), "gallery_" + name);
        return writeJpeg(bitmap, out, 80) ? out.getAbsolutePath() : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, File out, int quality) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            LogUtils.e(TAG, e, "write image %s", out);
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // closed already
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** deletes the report's screenshot, audio and image, and forgets them */
    public static void cleanCache(ReportItem item) {
        if (item == null || item.extraInfo == null) {
            return;
        }
        deleteFile(item.extraInfo.mScreenShotImagePath);
        deleteFile(item.extraInfo.mRecordAudioPath);
        deleteFile(item.extraInfo.mGalleryImagePath);
        // The paths are cleared even when a delete failed, so the report no longer points at those
        // files.
        item.extraInfo.mScreenShotImagePath = null;
        item.extraInfo.mRecordAudioPath = null;
        item.extraInfo.mGalleryImagePath = null;
    }

    public static String getMimeType(Context context, Uri uri) {
        // content: URIs ask their provider for the type; any other URI falls back to the extension
        // in its text, e.g. a .JPG name is lowered to jpg and gives image/jpeg.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getNameFromContentUri(Uri uri, ContentResolver resolver) {
        return queryColumn(uri, resolver, OpenableColumns.DISPLAY_NAME);
    }

    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        return queryColumn(uri, resolver, MediaStore.MediaColumns.DATA);
    }

    private static String queryColumn(Uri uri, ContentResolver resolver, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            // Only the first row is read; a column the provider lacks (index -1) gives null
            // instead of an exception.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
            return null;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e, "query %s of %s", column, uri);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
