/*
 * Stand-in for China Merchants Bank's secure-keyboard helper (cmb.pb.util; a bank payment
 * device service, not rebuilt): the bank's pages call its keyboard through special URLs; the
 * stand-in has no keyboard, so it takes no URL (HandleUrlCall answers false and the WebView loads
 * the URL itself).
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
