/*
 * Shows a rules or help page in a web view, taking the page address from the "url" intent extra.
 * onCreate sets result code 2 first, then closes at once if the address is empty. Otherwise it
 * appends the last known latitude and longitude as query parameters and loads the page.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.map.Location;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebActivity;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * 签约说明webview
 * 入口参数：网页的url
 */
public class SignIntroActivity extends WebActivity {

    private BaseWebView webView;

    public SignIntroActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_intro);
        // Set before the url check, so the caller receives result code 2 whether the page loads or
        // the screen closes at once.
        setResult(2);
        String url = getIntent().getStringExtra("url");
        // An empty extra ends the screen before the web view is looked up, so no page is loaded.
        if (TextUtil.isEmpty(url)) {
            finish();
            return;
        }
        initWebView();
        // 拼地理位置
        url = appendLocation(url);
        // 加载URL
        webView.loadUrl(url);
    }


    @NonNull
    private String appendLocation(String url) {
        DIDILocation location = Location.getLastKnownLocation(this);
        StringBuilder stringBuilder = new StringBuilder(url);
        // Without a last known location both coordinates are sent as "0", so lat and lon are
        // always present in the address.
        String latitude = "0";
        String longitude = "0";
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        // 位置信息
        stringBuilder.append("?lat=");
        stringBuilder.append(latitude);
        stringBuilder.append("&lon=");
        stringBuilder.append(longitude);

        return stringBuilder.toString();
    }

    private void initWebView() {
        webView = (BaseWebView) findViewById(R.id.web_view);
        // A color value of 0 makes the web view's background fully transparent.
        webView.setBackgroundColor(0);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
