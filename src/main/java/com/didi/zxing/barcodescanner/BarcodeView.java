/*
 * Adds barcode decoding to CameraPreview. A decode call sets the mode and callback, and the
 * camera's preview callback is installed once the preview runs. Each accepted frame goes to a
 * single background thread; the result comes back through the main-thread Handler and goes to the
 * callback. decodeMode and decoding are shared between the camera's callback thread, the decoder
 * thread and the main thread.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A camera preview that decodes barcodes from its frames with zxing, one frame at a time on a
 * background thread; frames that come while one is decoded are skipped. Results go to the
 * callback on the main thread: once (decodeSingle) or until stopDecoding (decodeContinuous).
 */
public class BarcodeView extends CameraPreview {
    private enum DecodeMode {
        NONE, SINGLE, CONTINUOUS
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * NONE means frames are ignored and late results are dropped; it is volatile because the
     * decoder and camera callback threads read it.
     */
    private volatile DecodeMode decodeMode = DecodeMode.NONE;
    /**
     * True from the moment a frame is handed to the decoder until its decode ends, so at most one
     * frame is in work and others are dropped rather than queued.
     */
    private volatile boolean decoding;
    private BarcodeCallback callback;

    public BarcodeView(Context context) {
        super(context);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
        decodeMode = DecodeMode.SINGLE;
        // If the preview is not running yet, this does nothing, and previewStarted installs the
        // frame callback later.
        listenToFrames();
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
        decodeMode = DecodeMode.CONTINUOUS;
        listenToFrames();
    }

    public void stopDecoding() {
        decodeMode = DecodeMode.NONE;
        callback = null;
        Camera camera = getCamera();
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
    }

    /**
     * Runs on each start of the preview, including after pause and resume, because closing the
     * camera dropped the previous frame callback.
     */
    @Override
    protected void previewStarted() {
        listenToFrames();
    }

    private void listenToFrames() {
        Camera camera = getCamera();
        if (camera == null || decodeMode == DecodeMode.NONE || !isPreviewActive()) {
            return;
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frame(data);
            }
        });
    }

    private void frame(final byte[] data) {
        if (decodeMode == DecodeMode.NONE || decoding || data == null) {
            return;
        }
        final int width = getPreviewWidth();
        final int height = getPreviewHeight();
        // The luminance plane of an NV21 frame is the first width*height bytes. A 640x480 preview
        // needs at least 307200 bytes, and shorter buffers are skipped.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final List<ResultPoint> points = new ArrayList<ResultPoint>();
                final Result result = decode(data, width, height, points);
                // Cleared before the result is posted, so the next frame may be decoded while this
                // delivery still waits on the main thread.
                decoding = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, points);
                    }
                });
            }
        });
    }

    private void deliver(Result result, List<ResultPoint> points) {
        // Read once into a local, so stopDecoding inside the callback cannot null it midway.
        BarcodeCallback current = callback;
        // A result that arrives after stopDecoding, or after a switch to NONE, is thrown away.
        if (current == null || decodeMode == DecodeMode.NONE) {
            return;
        }
        if (result != null) {
            if (decodeMode == DecodeMode.SINGLE) {
                // Decoding stops before the callback runs, so SINGLE yields one result. A callback
                // that calls decodeSingle again from barcodeResult starts a fresh round.
                stopDecoding();
            }
            current.barcodeResult(new BarcodeResult(result));
        } else {
            current.possibleResultPoints(points);
        }
    }

    /**
     * Decodes the luminance plane of an NV21 frame; null when it holds no barcode.
     */
    static Result decode(byte[] frame, int width, int height, final List<ResultPoint> points) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Points zxing reports while searching are gathered into the caller's list, which deliver
        // hands on when no barcode is found.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                points.add(point);
            }
        });
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // The crop is the whole frame, from 0,0 at full width and height, and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset in every case, found or not.
            reader.reset();
        }
    }
}
