/*
 * Builds an ACTION_SEND intent from a ShareModel and starts it through a chooser titled with the
 * model's title; a null activity or model, or an activity that is finishing, shows nothing.
 */
package com.didi.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.component.share.ShareView;

import java.io.File;

/**
 * Opens the system's share sheet for a ShareModel: an image (type 1) or a text with its link.
 */
public final class ShareUtil {
    private ShareUtil() {
    }

    public static void showShareView(Activity activity, ShareView.ShareModel model) {
        if (activity == null || model == null || activity.isFinishing()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // Type 1 without an image path falls through to the text share.
        if (model.type == 1 && !TextUtils.isEmpty(model.imagePath)) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(model.imagePath)));
        } else {
            send.setType("text/plain");
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(model.content)) {
                text.append(model.content);
            }
            if (!TextUtils.isEmpty(model.url)) {
                // The space goes only between content and link when both are present: content
                // "Ride" and url "u" give "Ride u", while an empty content gives just "u".
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(model.url);
            }
            send.putExtra(Intent.EXTRA_SUBJECT, model.title);
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        activity.startActivity(Intent.createChooser(send, model.title));
    }
}
