/*
 * Wraps one zxing Result decoded from a camera frame and passes its text, format and points
 * through.
 */
package com.didi.zxing.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * A barcode decoded from one camera frame.
 */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    public ResultPoint[] getResultPoints() {
        return result.getResultPoints();
    }

    @Override
    public String toString() {
        // Gives the decoded text alone, the same as getText.
        return result.getText();
    }
}
