/*
 * Builds an ACTION_IMAGE_CAPTURE intent, optionally pointing its EXTRA_OUTPUT at a given file
 * path. Returns null when there is no context or no activity can handle the capture.
 */
package com.didi.commoninterfacelib.permission;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class IntentUtil {
    public static Intent getCameraIntent(Context context, File file) {
        // A null file becomes an empty path, so the intent is built without EXTRA_OUTPUT.
        String filePath = file == null ? "" : file.getAbsolutePath();

        return getCameraIntent(context, filePath);
    }

    public static Intent getCameraIntent(Context context, String filePath) {

        if (context == null) {
            return null;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }

        if(!TextUtils.isEmpty(filePath)) {
            // Below Android N the raw file URI is passed. From N on, the path is inserted into the
            // external images MediaStore table through the DATA column, and the returned content
            // URI is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            } else  {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, filePath);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , contentValues);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }

        return cameraIntent;
    }
}
