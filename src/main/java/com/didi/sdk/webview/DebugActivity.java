/*
 * Debug screen that takes a URL typed by the user and opens it in WebActivity. The title bar's
 * back action finishes the activity. The button reads the text field and shows a toast when it is
 * empty; otherwise it wraps the URL in a WebViewModel and passes it as an Intent extra.
 */
package com.didi.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

public class DebugActivity extends Activity {

    public DebugActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must supply web_title_bar, et_url and btn, which are looked up below; a
        // missing id returns null and fails when it is first used.
        setContentView(R.layout.a_debug);

        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.web_title_bar);
        titleBar.setTitle("WebView Debug");
        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Declared final so the click listener can read the field's current text when the button
        // is pressed.
        final EditText editText = (EditText) findViewById(R.id.et_url);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                String url = editText.getText().toString();
                // When TextUtil.isEmpty reports the text as empty, only a toast is shown and no
                // WebActivity starts.
                if (TextUtil.isEmpty(url)) {
                    Toast.makeText(DebugActivity.this, "url is null", Toast.LENGTH_SHORT).show();
                } else {
                    WebViewModel model = new WebViewModel();
                    model.url = url;
                    Intent intent = new Intent(DebugActivity.this, WebActivity.class);
                    // WebActivity gets the model under the key web_view_model; putExtra accepts
                    // the model only as a Serializable or Parcelable.
                    intent.putExtra("web_view_model", model);
                    startActivity(intent);
                }
            }
        });
    }
}
