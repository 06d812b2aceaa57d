/*
 * Opens WebActivity for a WebViewModel, first turning off isPostBaseParams on the caller's own
 * object.
 */
package com.didi.unifiedPay.util;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class H5Util {
	public static void gotoWeb(Context context, WebViewModel model) {
	    model.isPostBaseParams = false;
		final Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("web_view_model", model);
		// NEW_TASK lets a non-Activity context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
