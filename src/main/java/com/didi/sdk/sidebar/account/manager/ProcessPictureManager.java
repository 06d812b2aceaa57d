package com.didi.sdk.sidebar.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.didi.commoninterfacelib.permission.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a new avatar picture: from the camera or the gallery, then cropped square. The host (an
 * activity or a fragment) hands its results back: request 1005 (gallery) to
 * processPhotoFromGallery, 1006 (camera) to processPhotoFromCamera, 1007 (crop) to
 * processCropPhoto; the callback then gets the cropped file. Without a crop screen on the device
 * the picture is cropped here.
 */
public class ProcessPictureManager {
    public static final int REQUEST_GALLERY = 1005;
    public static final int REQUEST_CAMERA = 1006;
    public static final int REQUEST_CROP = 1007;
    /** side of the cropped avatar in pixels */
    private static final int AVATAR_SIZE = 300;

    private final Activity activity;
    private final Fragment fragment;
    private OnFinishPictureCallBack callBack;
    /** the camera's picture */
    private String avatarOriginFile;
    /** the cropped avatar */
    private String cropFile;

    public ProcessPictureManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ProcessPictureManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setOnFinishPictureCallBack(OnFinishPictureCallBack callBack) {
        this.callBack = callBack;
    }

    public String getAvatarOriginFile() {
        return avatarOriginFile;
    }

    public void setAvatarOriginFile(String avatarOriginFile) {
        this.avatarOriginFile = avatarOriginFile;
    }

    public String getCropFile() {
        return cropFile;
    }

    public void setCropFile(String cropFile) {
        this.cropFile = cropFile;
    }

    /**
     * Opens the camera to take the picture into a new file; nothing happens without a camera.
     */
    public void takePhotoByCamera() {
        Context context = context();
        if (context == null) {
            return;
        }
        File file = newFile(context, "avatar_origin_");
        // the camera writes through this app's file provider (MediaStore takes no path of ours)
        Intent intent = IntentUtil.getCameraIntent(context, "");
        if (intent != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".avatar", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            avatarOriginFile = file.getAbsolutePath();
            start(intent, REQUEST_CAMERA);
        }
    }

    public void selectPhotoFromGallery() {
        Context context = context();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(intent, REQUEST_GALLERY);
        }
    }

    public void processPhotoFromGallery(Intent data) {
        if (data != null && data.getData() != null) {
            crop(data.getData());
        }
    }

    public void processPhotoFromCamera() {
        if (avatarOriginFile != null && new File(avatarOriginFile).exists()) {
            crop(Uri.fromFile(new File(avatarOriginFile)));
        }
    }

    /**
     * The crop screen answered: the callback gets the cropped file (null when there is none).
     */
    public void processCropPhoto() {
        File file = cropFile == null ? null : new File(cropFile);
        if (callBack != null) {
            callBack.onCropFinish(file != null && file.exists() && file.length() > 0 ? file : null);
        }
    }

    /**
     * Deletes the picture files once they are no longer needed (after the upload).
     */
    public void deleteFile() {
        delete(avatarOriginFile);
        delete(cropFile);
    }

    private void crop(Uri source) {
        Context context = context();
        if (context == null) {
            return;
        }
        File output = newFile(context, "avatar_crop_");
        cropFile = output.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(intent, REQUEST_CROP);
        } else {
            cropHere(context, source, output);
            processCropPhoto();
        }
    }

    /**
     * Crops the middle square of the picture and scales it to the avatar's size.
     */
    private static void cropHere(Context context, Uri source, File output) {
        Bitmap picture = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(source);
            try {
                picture = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (picture == null) {
                return;
            }
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                    (picture.getHeight() - side) / 2, side, side);
            Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
            OutputStream out = new FileOutputStream(output);
            try {
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException | SecurityException e) {
            output.delete();
        }
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private static File newFile(Context context, String prefix) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Told when the cropped avatar is ready.
     */
    public interface OnFinishPictureCallBack {
        void onCropFinish(File resultFile);
    }
}
