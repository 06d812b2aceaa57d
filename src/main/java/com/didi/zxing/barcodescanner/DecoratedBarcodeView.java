/*
 * A FrameLayout that inflates the scanner layout and keeps its three children: the decoding
 * BarcodeView, the ViewfinderView over it and a status TextView. Callers reach the camera through
 * resume, pause and decodeContinuous, which forward to the BarcodeView. decodeContinuous also
 * feeds each frame's candidate points to the viewfinder before passing them on, so the overlay
 * shows what the decoder saw.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.zxing.R;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * The scanner screen's view: the camera preview that decodes (BarcodeView), the viewfinder over
 * it and a status line, from the layout zxing_default_barcode_scanner.
 */
public class DecoratedBarcodeView extends FrameLayout {
    private BarcodeView barcodeView;
    private ViewfinderView viewFinder;
    private TextView statusView;

    public DecoratedBarcodeView(Context context) {
        super(context);
        initialize();
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * All three constructors call this, so the children exist before any getter or forwarder is
     * used; the casts throw if the layout's ids name other view types.
     */
    private void initialize() {
        inflate(getContext(), R.layout.zxing_default_barcode_scanner, this);
        barcodeView = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        viewFinder = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        statusView = (TextView) findViewById(R.id.zxing_status_view);
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public ViewfinderView getViewFinder() {
        return viewFinder;
    }

    public void setStatusText(CharSequence text) {
        // statusView is null when the inflated layout has no view with that id, and the text is
        // then dropped.
        if (statusView != null) {
            statusView.setText(text);
        }
    }

    /**
     * Decodes until stopped; the points of frames that decode nothing show in the viewfinder.
     */
    public void decodeContinuous(final BarcodeCallback callback) {
        // Wraps the caller's callback: results pass straight through, while candidate points first
        // go to the viewfinder, which replaces its earlier points with them, and then to the
        // callback.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                callback.barcodeResult(result);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                viewFinder.addPossibleResultPoints(resultPoints);
                callback.possibleResultPoints(resultPoints);
            }
        });
    }

    public void resume() {
        barcodeView.resume();
    }

    public void pause() {
        barcodeView.pause();
    }
}
