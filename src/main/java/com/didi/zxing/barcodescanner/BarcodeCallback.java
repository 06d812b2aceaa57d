package com.didi.zxing.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Told on the main thread of each barcode decoded from the camera, and of the points a frame
 * that decoded nothing still showed.
 */
public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
