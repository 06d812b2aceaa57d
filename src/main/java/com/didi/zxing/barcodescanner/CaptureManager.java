/*
 * Ties the scanner view's camera to the activity lifecycle and to the runtime camera permission.
 * onResume opens the camera only once the permission is held; otherwise it asks once and returns.
 * The activity must forward onRequestPermissionsResult, which opens the camera on a grant or shows
 * a dialog that finishes the activity on a refusal. The destroyed flag, set by onDestroy and never
 * cleared, blocks any later resume or dialog.
 */
package com.didi.zxing.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.didi.zxing.R;

/**
 * Runs the scanner for its activity: asks for the camera permission, opens and closes the camera
 * with the activity's resume and pause, and hands the decoded barcodes to the callback. Without
 * the permission it tells the user and closes the activity.
 */
public class CaptureManager {
    /**
     * The request code matched in onRequestPermissionsResult; results for other codes are ignored.
     */
    static final int CAMERA_PERMISSION_REQUEST = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private boolean destroyed;
    /**
     * Keeps repeated onResume calls from stacking permission requests while one is pending;
     * cleared when the result arrives.
     */
    private boolean askedPermission;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        barcodeView.decodeContinuous(callback);
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        barcodeView.getBarcodeView().addStateListener(listener);
    }

    public void onResume() {
        if (destroyed) {
            return;
        }
        // Before API 23 (M) permissions are granted at install, so the check only runs on M and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!askedPermission) {
                askedPermission = true;
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
            return;
        }
        barcodeView.resume();
    }

    /**
     * Closes the camera now, without waiting for it.
     */
    public void onPauseWhioutWait() {
        barcodeView.pause();
    }

    public void onDestroy() {
        destroyed = true;
        barcodeView.pause();
    }

    /**
     * Only grantResults[0] is read because only the camera permission is requested; an empty array
     * counts as a refusal.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        // Cleared so the next onResume may ask again.
        askedPermission = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!destroyed) {
                barcodeView.resume();
            }
        } else {
            showCameraRefused();
        }
    }

    private void showCameraRefused() {
        // No dialog is shown for an activity that is already finishing or a manager already
        // destroyed.
        if (activity.isFinishing() || destroyed) {
            return;
        }
        // Both the OK button and cancelling the dialog finish the activity, so the scanner is not
        // left open without a camera.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.zxing_app_name)
                .setMessage(R.string.zxing_msg_camera_framework_bug)
                .setPositiveButton(R.string.zxing_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }
}
