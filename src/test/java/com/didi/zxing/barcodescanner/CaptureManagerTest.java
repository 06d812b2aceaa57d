/*
 * Tests the barcode capture manager under Robolectric, with a permission grant or denial, a
 * resumed manager, surface callbacks fired by hand and frames pushed through the shadow camera's
 * preview callback. Decode results and preview states are written into plain string lists. waitFor
 * polls those lists, sleeping real time and idling the main looper between checks, because the
 * callbacks do not arrive within the call that pushes a frame. The first test checks one full
 * open, decode and close cycle and its exact state order. The second follows a denied camera
 * permission to a finished activity. cameraShowsQr lets other screens' tests put a QR code in
 * front of their own scanner view.
 */
package com.didi.zxing.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureManagerTest {

    @Test
    public void decodesTheQrCodeInACameraFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);
        CaptureManager manager = new CaptureManager(activity, view);
        final List<String> texts = new ArrayList<>();
        final List<String> states = new ArrayList<>();
        // possibleResultPoints writes "nothing" into the same list the state listener fills, so
        // the final assertion also checks where that report falls among the preview states.
        manager.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                texts.add(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                states.add("nothing");
            }
        });
        manager.addStateListener(new RecordingListener(states));

        // The preview is only asserted active after the surface exists, so a resumed manager alone
        // is not expected to start it.
        manager.onResume();
        BarcodeView barcodeView = view.getBarcodeView();
        createSurface(barcodeView);
        assertTrue(barcodeView.isPreviewActive());

        Camera camera = barcodeView.getCamera();
        // An all-zero NV21 frame has width*height luma bytes plus half as many chroma bytes,
        // 460800 bytes for 640x480. It carries no code, so waiting for "nothing" shows that the
        // decoder received a frame.
        shadowOf(camera).invokePreviewCallback(new byte[barcodeView.getPreviewWidth() * barcodeView.getPreviewHeight() * 3 / 2]);
        waitFor(states, "nothing");
        shadowOf(camera).invokePreviewCallback(frameWithQr("ride 42", barcodeView.getPreviewWidth(), barcodeView.getPreviewHeight()));
        waitFor(texts, "ride 42");

        manager.onPauseWhioutWait();
        assertFalse(barcodeView.isPreviewActive());
        // The exact list needs "sized" and "started" before any frame, one possible-points report
        // from the blank frame, then "stopped" and "closed" from the pause. An "error", or a
        // second report, fails the test.
        assertEquals("[sized, started, nothing, stopped, closed]", states.toString());
    }

    @Test
    public void refusedCameraClosesTheScannerAfterTellingTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        CaptureManager manager = new CaptureManager(activity, view);

        manager.onResume();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(view.getBarcodeView().isPreviewActive());

        manager.onRequestPermissionsResult(CaptureManager.CAMERA_PERMISSION_REQUEST,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // button1 is the dialog's positive button; the main looper is idled afterwards so that
        // work posted by the click runs before isFinishing is checked.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The scanner's camera opens (its surface is made, as the window makes it) and shows a QR code
     * of the text: for screens that scan.
     */
    public static void cameraShowsQr(BarcodeView barcodeView, String text) throws Exception {
        createSurface(barcodeView);
        shadowOf(barcodeView.getCamera()).invokePreviewCallback(
                frameWithQr(text, barcodeView.getPreviewWidth(), barcodeView.getPreviewHeight()));
    }

    private static void createSurface(BarcodeView barcodeView) {
        // The SurfaceView is taken to be the barcode view's first child; the cast fails otherwise.
        SurfaceView surfaceView = (SurfaceView) barcodeView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow
                .extract(surfaceView)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that registers or removes callbacks inside
        // surfaceCreated does not break the loop over the holder's list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * An NV21 frame whose luminance shows a QR code of text, black on white.
     */
    private static byte[] frameWithQr(String text, int width, int height) throws Exception {
        // The code is 40 pixels smaller than the shorter side and centred. For 640x480, side is
        // 440, left is 100 and top is 20.
        int side = Math.min(width, height) - 40;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // Only the luma plane is filled, with 235 (limited-range white); the chroma bytes after
        // width*height stay zero.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 235);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // A dark module writes 16 (limited-range black) at row top+y and column left+x
                    // of the row-major luma plane.
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        return frame;
    }

    private static void waitFor(List<String> seen, String expected) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of sleep, before the assertion below
        // reports what was seen.
        for (int i = 0; i < 500 && !seen.contains(expected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(seen + " lacks " + expected, seen.contains(expected));
    }

    private static class RecordingListener implements CameraPreview.StateListener {
        private final List<String> states;

        RecordingListener(List<String> states) {
            this.states = states;
        }

        @Override
        public void previewSized() {
            states.add("sized");
        }

        @Override
        public void previewStarted() {
            states.add("started");
        }

        @Override
        public void previewStopped() {
            states.add("stopped");
        }

        @Override
        public void cameraError(Exception error) {
            states.add("error");
        }

        @Override
        public void cameraClosed() {
            states.add("closed");
        }
    }
}
