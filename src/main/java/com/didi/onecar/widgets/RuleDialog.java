package com.didi.onecar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

/**
 * Dialog that shows the page at the given url in a WebView, with a button that closes it.
 */
public class RuleDialog extends Dialog {

    private String url;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onekeyx_rule_layout);
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.onekeyx_rule_webview);
        findViewById(R.id.onekeyx_rule_dismiss).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The url is loaded in onCreate, which runs on the first show() and not when the dialog is
        // constructed.
        webView.loadUrl(url);
    }

    public RuleDialog(Context context, String url) {
        // Uses the CommonDialog theme.
        super(context, R.style.CommonDialog);
        this.url = url;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
