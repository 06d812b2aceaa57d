/*
 * Follows the QR scanner from the debug tool dialog to its result. The dialog's QR item starts
 * DevModeQrCodeActivity for result with request code 10066, and the test builds the scanner from
 * that very intent. A QR frame fed to the preview makes the scanner toast "text: " plus the
 * address, set result code 10066 with the address under "picked_url", and finish.
 */
package com.didi.sdk.developermode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.developermode.dialog.DevModeChooseDebugToolDialog;
import com.didi.zxing.barcodescanner.BarcodeView;
import com.didi.zxing.barcodescanner.CaptureManagerTest;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevModeQrCodeActivityTest {

    @Test
    public void theScannedUrlGoesBackToTheScreenThatAskedForIt() throws Exception {
        // A bare Activity hosts the dialog, so the activity the dialog starts is recorded on it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DevModeChooseDebugToolDialog tools = DevModeChooseDebugToolDialog.newInstance();
        tools.show(page.getFragmentManager(), "tools");
        // Idling lets the dialog create its view before its item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tools.getView().findViewById(R.id.tv_show_qr_activity).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10066, asked.requestCode);

        // Built from the recorded intent, so the scanner gets exactly what the dialog sent.
        DevModeQrCodeActivity scanner = Robolectric.buildActivity(DevModeQrCodeActivity.class, asked.intent).setup().get();
        // the camera shows a QR code of a page's address (no camera here: Robolectric's gives the frame)
        BarcodeView preview = ((DecoratedBarcodeView) scanner.findViewById(R.id.bv_scanner_container)).getBarcodeView();
        CaptureManagerTest.cameraShowsQr(preview, "https://h5.test.example/page?id=7");

        // The result comes after the frame is handled, so await polls isFinishing instead of
        // checking once.
        assertTrue(AppTestSupport.await(scanner::isFinishing));
        assertEquals("text: https://h5.test.example/page?id=7", ShadowToast.getTextOfLatestToast());
        // The result code equals the request code 10066, not RESULT_OK, and the caller has to
        // match on that.
        assertEquals(10066, shadowOf(scanner).getResultCode());
        assertEquals("https://h5.test.example/page?id=7", shadowOf(scanner).getResultIntent().getStringExtra("picked_url"));
    }
}
