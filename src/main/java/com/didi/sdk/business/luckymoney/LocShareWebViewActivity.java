/*
 * Web page activity with a share button on the right of the title bar that opens the share view.
 * In onCreate it reads share text from the hongbao.properties asset into shareModel, but only when
 * that file's channel matches this build's channel. Otherwise the share view gets the model with
 * fields left as constructed.
 */
package com.didi.sdk.business.luckymoney;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.component.share.ShareView;
import com.didi.sdk.util.ShareUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocShareWebViewActivity extends WebActivity {

    /**
     * Built in the constructor so it is never null; loadShareConfig fills it in later.
     */
    private ShareView.ShareModel shareModel;

    public LocShareWebViewActivity() {
        super();
        shareModel = new ShareView.ShareModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the button is wired, so a tap always finds the model already filled or
        // skipped.
        loadShareConfig();
        getWebTitleBar().getRightImage().setVisibility(View.GONE);
        getWebTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getWebTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    private void loadShareConfig() {
        Properties pro = new Properties();
        try {
            // A missing asset throws IOException, which is caught below, so the activity still
            // opens without custom share data.
            InputStream is = getAssets().open("hongbao.properties");
            if (is != null) {
                pro.load(is);
                String channel = pro.getProperty("custom_hongbao_channel");
                if (!TextUtil.isEmpty(channel)) {
                    // With a blank or missing channel key, or a different channel, nothing is
                    // copied into the model.
                    if (SystemUtil.getChannelId().equals(channel)) {
                        String title = pro.getProperty("custom_hongbao_share_title", "");
                        // Properties.load reads bytes as ISO-8859-1, so turning the text back into
                        // those bytes and decoding as UTF-8 gives back UTF-8 text from the file;
                        // the same is done for content and url.
                        title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
                        String content = pro.getProperty("custom_hongbao_share_content", "");
                        content = new String(content.getBytes("ISO-8859-1"), "UTF-8");
                        String url = pro.getProperty("custom_hongbao_url", "");
                        url = new String(url.getBytes("ISO-8859-1"), "UTF-8");
                        shareModel.title = title;
                        shareModel.content = content;
                        shareModel.url = url;
                        // The share image always comes from a bundled drawable, never from the
                        // properties file.
                        shareModel.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hongbao_share);
                    }
                }
            }
        } catch (IOException e) {
            // Failures are only logged; the model keeps whatever fields were set before the error.
            e.printStackTrace();
        }
    }

    private void showShare() {
        ShareUtil.showShareView(this, shareModel);
    }
}
