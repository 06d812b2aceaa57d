/*
 * Shows a lucky-money dialog built from the hongbao.properties asset, but only for Chinese
 * locales. The app channel must also match the file's channel, and the stored preference flag must
 * still be true. Either dialog button clears that flag, so the dialog appears at most once after a
 * choice is made. Confirming opens LocShareWebViewActivity with a WebViewModel built from the
 * file.
 */
package com.didi.sdk.business.luckymoney;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class LuckyMoneyDialogUtil {

	public static void showCustomLuckyMoneyDialog(Context context) {
		// Skipped entirely for non-Chinese locales, before the asset is even opened.
		if (MultiLocaleStore.getInstance().hideForNotChinese()) {
			return;
		}
		Properties pro = new Properties();
		try {
			InputStream is = context.getAssets().open("hongbao.properties");
			if (is != null) {
				pro.load(is);
				String channel = pro.getProperty("custom_hongbao_channel");
				if (!TextUtil.isEmpty(channel)) {
					// Both conditions must hold: matching channel and the stored flag still true
					// (it defaults to true).
					if (SystemUtil.getChannelId().equals(channel) && LuckyMoneyChannelPrefrence.isHuaWeiShowDialog(context)) {
                        showHongbaoDialog(context, pro);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void showHongbaoDialog(Context context, Properties pro) {
		try {
			String title = pro.getProperty("custom_hongbao_title", "");
			// Re-decodes the ISO-8859-1 text that Properties.load produced as UTF-8; missing keys
			// fall back to "", which stays "".
			title = new String(title.getBytes("ISO-8859-1"), "UTF-8");
			String content = pro.getProperty("custom_hongbao_content", "");
			content = new String(content.getBytes("ISO-8859-1"), "UTF-8");
			String confirm = pro.getProperty("custom_hongbao_confirm", "");
			confirm = new String(confirm.getBytes("ISO-8859-1"), "UTF-8");
			String cancel = pro.getProperty("custom_hongbao_cancel", "");
			cancel = new String(cancel.getBytes("ISO-8859-1"), "UTF-8");
			// The hongbao_red value becomes the web page title in the listener, not a dialog
			// label.
			String red = pro.getProperty("hongbao_red", "");
			red = new String(red.getBytes("ISO-8859-1"), "UTF-8");
			String url = pro.getProperty("custom_hongbao_url", "");
            url = new String(url.getBytes("ISO-8859-1"), "UTF-8");
			DialogHelper helper = new DialogHelper(context);
			helper.setTitleContent(title, content);
			helper.setIconType(CommonDialog.IconType.HONGBAO);
			helper.setButtonType(CommonDialog.ButtonType.TWO);
			helper.setSubmitBtnText(confirm);
			helper.setCancelBtnText(cancel);
			// Buttons get the decoded confirm and cancel text, and the listener gets the red title
			// and the url.
			helper.setListener(createListener(context, red ,url));
			helper.show();
		} catch (UnsupportedEncodingException e) {
			// A decode failure stops before the dialog is built, so nothing is shown.
			e.printStackTrace();
		}
	}

	/**
	 * The title parameter receives the hongbao_red value; it becomes the WebViewModel title.
	 */
	private static DialogHelper.DialogHelperListener createListener(final Context context , final String title , final String url) {
		return new DialogHelper.DialogHelperListener() {
			@Override
			public void submit() {
                // Cleared first, so the dialog is not offered again even if starting the activity
                // fails.
                LuckyMoneyChannelPrefrence.putHuaWeiShowDialog(context, false);
				WebViewModel model = new WebViewModel();
				model.title = title;
				model.url = url;
				Intent intent = new Intent(context, LocShareWebViewActivity.class);
				// Passed under the "web_view_model" key, which the WebActivity base reads to load
				// the page.
				intent.putExtra("web_view_model", model);
				context.startActivity(intent);
			}

			@Override
			public void cancel() {
                // Cancelling also clears the flag, so either choice hides the dialog from then on.
                LuckyMoneyChannelPrefrence.putHuaWeiShowDialog(context, false);
			}
		};
	}
}
