/*
 * A web screen that reports a business or city selection back to the activity that started it. On
 * creation it turns off web caching and scroll bars and registers two script bridge functions,
 * switchCity and switchMenuByUrl, each handled by an object that is given this activity. The two
 * click listeners instead hand back a fixed travel URI under the extra biz_travel, with
 * SELECT_BIZ_RESULT as the result code.
 */
package com.didi.sdk.home.navibar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.functions.FuncSelectBiz;
import com.didi.sdk.webview.jsbridge.functions.FuncSelectCity;

public class AllBusinessActivity extends WebActivity {

    /**
     * These are passed to setResult as result codes, not request codes. The values 1 and 2 differ
     * from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller's onActivityResult can tell the
     * kind of selection from resultCode.
     */
    public final static int SELECT_BIZ_RESULT = 1;
    public final static int SELECT_CITY_RESULT = 2;

    public AllBusinessActivity() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Button button = new Button(this);
        button.setText("premium-type=3");
        button.setOnClickListener(new View.OnClickListener() {
            {
                // 热修复插桩占位，不会执行
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The caller reads the chosen route from the biz_travel extra; finish() right
                // after setResult delivers it.
                data.putExtra("biz_travel",  "OneTravel://premium/flight?type=3");
                setResult(SELECT_BIZ_RESULT, data);
                finish();
            }
        });

        Button button1 = new Button(this);
        button1.setText("premium-type-4");
        button1.setOnClickListener(new View.OnClickListener() {
            {
                // 热修复插桩占位，不会执行
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("biz_travel",  "OneTravel://premium/flight?type=4");
                setResult(SELECT_BIZ_RESULT, data);
                finish();
            }
        });

        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getWebView().setHorizontalScrollBarEnabled(false);
        getWebView().setVerticalScrollBarEnabled(false);
        // These names must match the names the page's script calls, and each handler gets this
        // activity so it can return a result.
        getFusionBridge().addFunction("switchCity",new FuncSelectCity(this));
        getFusionBridge().addFunction("switchMenuByUrl",new FuncSelectBiz(this));
    }

    @Override
    public void finish() {
        super.finish();
    }
}
