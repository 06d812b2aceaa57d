/*
 * Lets the user choose a gallery image or take a photo, then downsamples the image and passes the
 * bitmap to ImageCompressCallback. handleImageChoose shows a BottomListMenu, and its choice starts
 * a camera or content-picker activity. The host activity must forward onActivityResult to
 * handleActivityResult. The image is decoded with a sample size taken from the targetWidth ×
 * targetHeight pixel budget, handed to the callback, then written to a file on a background thread
 * whose path ends up in compressImagePath. The camera's output file (tokenPictureUri) is deleted
 * after decoding or when the capture is cancelled.
 */
package com.didi.sdk.keyreport.media.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.InvalidParameterException;

public class ImageHelper {

    /**
     * Request codes that handleActivityResult switches on; any other code is ignored.
     */
    public final static int REQ_ALBUM_ACTIVITY = 100;
    public final static int REQ_CAMERA_ACTIVITY = 101;

    private static final String IMAGE_MIME_TYPE = "image/*";

    /**
     * compress quality from 0~100(highest is 100)
     */
    private int compressQuality;
    /**
     * target width after image compress
     */
    private int targetWidth;
    
    /**
     * targetHeight and targetWidth both start at 0 until setImageSize sets them; their product is
     * the pixel budget used for decoding.
     */
    private int targetHeight;

    /**
     * the image path after compress
     */
    private String compressImagePath;

    private Activity activity;
    private BottomListMenu bottomMenu;
    /**
     * File URI the camera writes into. takePicture sets it and deleteTokenFile clears it. The
     * public setter and getter let the host read or restore it.
     */
    private Uri tokenPictureUri;

    private ImageCompressCallback callback;

    /**
     * Only the activity is checked; the callback may be null, and every use of it is null-checked.
     */
    public ImageHelper(Activity activity,ImageCompressCallback callback) {
        if (activity == null) {
            throw new InvalidParameterException("the param should not be null");
        }

        this.activity = activity;
        this.callback = callback;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_ALBUM_ACTIVITY:
                handleSelectPicResult(requestCode, resultCode, data);
                break;
            case REQ_CAMERA_ACTIVITY:
                handleTakePicResult(requestCode, resultCode, data);
                break;
            default:
        }
    }

    public ImageHelper setTokenPictureUri(Uri uri) {
        this.tokenPictureUri = uri;
        return this;
    }

    public Uri getTokenPictureUri() {
        return tokenPictureUri;
    }

    /**
     * Any invalid argument leaves all three previous values in place without reporting an error.
     * Quality must be 1 to 100. Example: setImageSize(800, 600, 80) gives a budget of 480000
     * pixels.
     */
    public ImageHelper setImageSize(int width, int height, int quality) {
        if (width <= 0 || height <= 0 || quality <= 0 || quality > 100) {
            return this;
        }
        this.targetHeight = height;
        this.targetWidth = width;
        this.compressQuality = quality;
        return this;
    }

    public void handleImageChoose() {
        showMenu();
    }

    private void showMenu() {
        // The menu is built once and reused on later calls.
        if (bottomMenu == null) {
            View anchorView = activity.findViewById(android.R.id.content);
            String[] itemArray = activity.getResources().getStringArray(R.array.avatar_menu);
            bottomMenu = new BottomListMenu(activity, anchorView, itemArray);
            bottomMenu.setListMenuListener(new BottomListMenu.ListMenuListener() {

                @Override
                public void onItemSelected(int position) {
                    if (position == 0) {
                        takePicture(activity);
                    } else if (position == 1) {
                        pickFromGallery();
                    }

                }
            });
        }
        bottomMenu.show();
    }

    /**
     * Storage permission is checked before camera permission, so the camera permission is asked
     * for only once storage is granted. Codes 1024 (camera) and 1025 (storage) are not handled
     * here, so the user must choose again after granting.
     */
    private void takePicture(Activity fragment) {

        if (CommonUtil.selfPermissionGranted(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CommonUtil.selfPermissionGranted(fragment, Manifest.permission.CAMERA)) {
                // The output file is created before the camera app is looked up, and it is deleted
                // again when no app can take the picture.
                tokenPictureUri = Uri.fromFile(CommonUtil.createTakePictureFile(activity));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    if (tokenPictureUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tokenPictureUri);
                        activity.startActivityForResult(intent, REQ_CAMERA_ACTIVITY);
                    }
                } else {
                    deleteTokenFile();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(fragment,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(fragment, new String[] {

                        Manifest.permission.CAMERA }, 1024);
            } else {

                Toast.makeText(fragment, "相机权限未开通", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(fragment, new String[] {
                        Manifest.permission.CAMERA }, 1024);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(fragment,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(fragment, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1025);
        } else {
            Toast.makeText(fragment, "写文件权限未开通", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(fragment, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1025);
        }

    }

    /**
     * GET_CONTENT with the openable category returns a URI that can be opened as a stream. If no
     * app matches, nothing happens.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(IMAGE_MIME_TYPE);// 选择图片
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQ_ALBUM_ACTIVITY);
        }
    }

    /**
     * On cancel, or when there is no output URI, the file the camera did not fill is deleted.
     */
    protected void handleTakePicResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (tokenPictureUri != null) {
                compressImage(tokenPictureUri);
            } else {
                deleteTokenFile();
            }
        } else {
            deleteTokenFile();
        }
    }

    /**
     * The MIME type is checked so that a non-image chosen from the picker is logged and skipped.
     */
    protected void handleSelectPicResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            if(uri != null){
                String mime = CommonUtil.getMimeType(activity, uri);
                if(mime != null && mime.startsWith("image/")){
                    compressImage(uri);
                }else{
                    LogUtils.e("ReportJoey", "No Choosing a image uri:%s", uri);
                }
            }

        }
    }

    /**
     * Tells the callback null, deletes the saved file and the camera file, and always returns
     * true.
     */
    public boolean cleanCompressImage(){
        if(callback != null){
            callback.onImageCompressFinish(null);
        }
        CommonUtil.deleteFile(compressImagePath);
        compressImagePath = null;
        deleteTokenFile();
        return true;
    }

    public String getCompressImagePath() {
        return compressImagePath;
    }

    /**
     * compress and include resize the image
     * 
     * @param uri
     *            image uri to resize
     */
    private void compressImage(final Uri uri) {
        Bitmap bitmap = decodeSampledBitmap(uri);
        if(callback != null){
            callback.onImageCompressFinish(bitmap);
        }
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            saveCompressedImage(uri, bitmap);
        }else if(ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1026);
        }else{
            Toast.makeText(activity, "写文件权限未开通", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1026);
        }

    }

    /**
     * Runs on a new thread, so getCompressImagePath can return null or an older path until it
     * finishes. The name comes from a content URI's display name, or else from the last path
     * segment. An empty name means nothing is saved.
     */
    private void saveCompressedImage(final Uri uri, final Bitmap bitmap){
        if (uri != null && bitmap != null && !bitmap.isRecycled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String fileName = uri.getPath();
                    String fileNameWithExtension = "";
                    if ("content".equals(uri.getScheme())) {
                        fileNameWithExtension = CommonUtil.getNameFromContentUri(uri, activity.getContentResolver());
                    } else {
                        fileNameWithExtension = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                    }
                    if (TextUtils.isEmpty(fileNameWithExtension)) {
                        LogUtils.e("ReportJoey", "fileNameWithExtension empty!");
                        return;
                    }
                    String compressFilePath = CommonUtil.galleryImageBitmapToFile(activity, fileNameWithExtension, bitmap);
                    LogUtils.d("ReportJoey", "Compress Image, compressFilePath:%s", compressFilePath);
                    compressImagePath = compressFilePath;
                }
            }).start();
        }
    }

    /**
     * decode the image to Bitmap according the size of image
     * 
     * @param uri
     *            image uri to decode
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, options);

            if (options.outHeight > 0 && options.outWidth > 0) {
                // Example: a 4000×3000 image with a 480000 budget gives
                // ceil(sqrt(12000000/480000)) = 5, which is rounded up to 8, so the bitmap decodes
                // at about 500×375.
                options.inSampleSize = calculateInSampleSize(options, -1, targetHeight * targetWidth);
            } else if(uri != null){
                String filePath = uri.getPath();
                if ("content".equals(uri.getScheme())) {
                    filePath = CommonUtil.getFilePathFromContentUri(uri, activity.getContentResolver());
                }

                if (TextUtils.isEmpty(filePath)) {
                    LogUtils.e("ReportJoey", "resizeImageIfNecessary null bitmap.");
                    return bitmap;
                }

                // When the dimensions are unknown, the file size is used instead: one step per 200
                // KB. A 3 MB file gives 3145728/204800 = 15. BitmapFactory treats any value below
                // 1 as 1.
                options.inSampleSize = (int) (new File(filePath).length() / 200 / 1024);
            }

            // decode the image
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, options);

        } catch (Exception e) {
            recycleBitmap(bitmap);
            bitmap = null;
            LogUtils.e("ReportJoey", e, "resizeImageIfNecessary.");
        } finally {
            deleteTokenFile();
        }

        return bitmap;
    }

    /**
     * Return a image with base64 encoded string
     */
    private String bitmapToBase64(Bitmap sourceBitmap) {
        String compressImage = "";
        if(sourceBitmap != null){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream);
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            compressImage = encodeByBase64(bitmapBytes);
        }

        return compressImage;
    }

    /**
     * NO_WRAP keeps the output on one line. Null or empty input, or an encoding exception, gives
     * an empty string.
     */
    public String encodeByBase64(byte[] bytes) {
        String base64Encoded = "";
        if(bytes != null && bytes.length > 0){
            try {
                base64Encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
                // ignore it.
            }
        }
        return base64Encoded;
    }
    /**
     * recycle inBitmap
     */
    private void recycleBitmap(Bitmap inBitmap) {
        if (null != inBitmap && !inBitmap.isRecycled()) {
            inBitmap.recycle();
        }
    }
    
    /**
     * Clearing the URI after the delete makes later calls do nothing.
     */
    private void deleteTokenFile(){
        if(tokenPictureUri != null){
            deleteFile(new File(tokenPictureUri.getPath()));
            tokenPictureUri = null;
        }
    }
    
    private void deleteFile(File file){
        if(file != null){
            file.delete();
        }
    }
    
    /**
     * Values up to 8 round up to a power of two, and larger values round up to a multiple of 8.
     * Examples: 3 becomes 4, 5 becomes 8, 13 becomes 16, 17 becomes 24.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        
        return roundedSize;
    }

    /**
     * A value of -1 means that constraint is unused. lowerBound is the smallest scale that fits
     * the pixel budget, and upperBound is the largest that keeps the shorter side at
     * minSideLength, or 128. Here minSideLength is always -1, so the result is lowerBound, even
     * when it is above 128.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(
                Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
    
    /**
     * onImageCompressFinish receives the decoded bitmap or null; cleanCompressImage also calls it
     * with null to clear the preview.
     */
    public interface ImageCompressCallback{
        int RESULT_CODE_ERROR = 0x00000001;
        void onImageCompressFinish(Bitmap bitmap);
        void onImageCompressError(int errorCode);
    }
}
