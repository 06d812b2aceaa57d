/*
 * Shows a barcode scanner screen and hands the first decoded text to a callback that arrives
 * serialized in the launching Intent. onCreate inflates the layout, finds the views, and builds
 * the CaptureManager with continuous decoding and a camera state listener. It then reads the
 * callback stored under SER_CALL_BACK_KEY. The activity lifecycle methods forward to the
 * CaptureManager. Preview start removes the loading view and turns on the viewfinder animation,
 * and preview stop turns it off. A camera error schedules a resume two seconds later, and a decode
 * pauses capture before the text is shown in a toast and passed to the callback.
 */
package com.didi.sdk.developermode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.devmodeinterface.IScanResultCallback;
import com.didi.sdk.developermode.dialog.DevModeChooseDebugToolDialog;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.google.zxing.ResultPoint;

import java.util.List;

public class DevModeQrCodeActivity extends FragmentActivity {
    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    /**
     * Bound to the looper of the thread that constructs the activity; used only to delay the
     * camera retry.
     */
    private Handler handler = new Handler();
    private CaptureManager captureManager;
    private View loadingView;
    public static final String SER_CALL_BACK_KEY = "ser_call_back_key";

    /**
     * Stays null when the Intent carries no such extra, in which case handleResult only shows the
     * toast.
     */
    private DevModeChooseDebugToolDialog.ImplScanResultCallback scanCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        // initViews must run before initScanner, because the CaptureManager is built from
        // barcodeView and the state listener uses viewfinderView.
        initViews();
        initScanner();
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a DevModeChooseDebugToolDialog.ImplScanResultCallback; any other
            // Serializable type makes this cast throw ClassCastException.
            scanCallback = (DevModeChooseDebugToolDialog.ImplScanResultCallback) intent.getSerializableExtra(SER_CALL_BACK_KEY);
        }
    }

    private void initViews() {
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.bv_scanner_container);
        loadingView = findViewById(R.id.zxing_rl_surface_loading);
        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        // The animation stays off until previewStarted reports a running preview.
        viewfinderView.setAnimeFlag(false);
    }

    private void initScanner() {
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Capture is paused before the result is handled and restarts only through a later
                // onResume call, such as when the activity comes back to the foreground.
                captureManager.onPauseWhioutWait();
                handleResult(result);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        captureManager.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {

            }

            @Override
            public void previewStarted() {
                // Only the first call has an effect, because hideScannerLoading nulls the view
                // once it has been removed.
                hideScannerLoading();
                viewfinderView.setAnimeFlag(true);
            }

            @Override
            public void previewStopped() {
                viewfinderView.setAnimeFlag(false);
            }

            @Override
            public void cameraError(final Exception error) {
                // retry the camera after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureManager.onResume();
                    }
                }, 2000);
                error.printStackTrace();
            }

            @Override
            public void cameraClosed() {

            }
        });
    }

    public void hideScannerLoading() {
        // Removes the view from its parent at most once and drops the reference, so repeated
        // preview starts are harmless.
        if (null != loadingView && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
    }

    private void handleResult(BarcodeResult result) {
        String text = result.getText();
        // The raw decoded text is always shown, whether or not a callback is present.
        Toast.makeText(this, "text: " + text, Toast.LENGTH_LONG).show();
        if (scanCallback != null) {
            IScanResultCallback callBack = scanCallback.getCallBack();
            if (callBack != null) {
                // The callback receives this activity along with the text.
                callBack.onResult(this, text);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity is resumed, which also restarts capture after a decode
        // paused it.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPauseWhioutWait();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Capture is paused before the manager is destroyed.
        captureManager.onPauseWhioutWait();
        captureManager.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every permission result goes to the CaptureManager unfiltered, and the super
        // implementation is not called.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
