/*
 * Drives the back camera and a full-size SurfaceView that shows its preview. The preview needs
 * both an open camera from resume() and a created surface, and these can come in either order.
 * Each path ends in startPreviewIfReady, which starts the preview once both exist. Failures and
 * pause() release the camera through closeCamera; StateListeners and the subclass hook
 * previewStarted hear of each step.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the back camera's preview. resume() opens the camera; the preview starts once the view's
 * surface exists. pause() closes the camera. Listeners hear of each step and of camera errors.
 */
public class CameraPreview extends FrameLayout {

    public interface StateListener {
        /** the preview's size is known */
        void previewSized();

        void previewStarted();

        void previewStopped();

        /** the camera could not be opened or started */
        void cameraError(Exception error);

        void cameraClosed();
    }

    /**
     * Every notification loop runs over a copy, so a listener may add listeners while it is being
     * told.
     */
    private final List<StateListener> stateListeners = new ArrayList<StateListener>();
    private SurfaceView surfaceView;
    private SurfaceHolder surface;
    private Camera camera;
    /**
     * Set only after startPreview succeeds and cleared by closeCamera; it decides whether
     * stopPreview and previewStopped are needed.
     */
    private boolean previewActive;
    private int previewWidth;
    private int previewHeight;

    public CameraPreview(Context context) {
        super(context);
        initialize();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                // When resume already opened the camera, the preview starts here; otherwise resume
                // starts it later.
                startPreviewIfReady();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the holder is dropped; the camera keeps running until pause.
                surface = null;
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void resume() {
        // A second resume while the camera is open does nothing and sends no events.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera, and that case is
            // made an error so it takes the same path as an exception.
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The default preview size is kept, and BarcodeView uses it to read the planes of the
            // frames.
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (Exception e) {
            // Any half-opened camera is released before listeners are told, so camera is null when
            // cameraError runs.
            closeCamera();
            for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
                listener.cameraError(e);
            }
            return;
        }
        for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
            listener.previewSized();
        }
        // When the surface does not exist yet, this returns at once and surfaceCreated starts the
        // preview.
        startPreviewIfReady();
    }

    public void pause() {
        if (camera == null) {
            return;
        }
        // Read before closeCamera clears previewActive, so previewStopped goes out only when a
        // preview was really running; cameraClosed goes out each time.
        boolean wasActive = previewActive;
        closeCamera();
        for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
            if (wasActive) {
                listener.previewStopped();
            }
            listener.cameraClosed();
        }
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    protected Camera getCamera() {
        return camera;
    }

    protected int getPreviewWidth() {
        return previewWidth;
    }

    protected int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Called when the preview runs, for subclasses that read its frames.
     */
    protected void previewStarted() {
    }

    private void startPreviewIfReady() {
        // This guard lets both the surface path and the camera path call here, and a second call
        // cannot start the preview twice.
        if (camera == null || surface == null || previewActive) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
                listener.cameraError(e);
            }
            return;
        }
        // Set before the hook runs, so BarcodeView's listenToFrames sees isPreviewActive as true
        // and installs its frame callback.
        previewActive = true;
        previewStarted();
        for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
            listener.previewStarted();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The frame callback is cleared first, so no frame reaches a subclass after the camera
            // is released.
            camera.setPreviewCallback(null);
            if (previewActive) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewActive = false;
    }
}
