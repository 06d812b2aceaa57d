/*
 * Builds the share card in code, with no layout file: a vertical column holding the title, the
 * description and a horizontal row with one button per share entry. The buttons are rebuilt on
 * each setShareInfos call. Each button reads the listener field when it is tapped, so the listener
 * may be set before or after the entries.
 */
package com.didi.onecar.component.share.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

import java.util.List;

/**
 * The share card: its title and description above a row with a button per platform.
 */
public class ShareView implements IShareView {

    private final LinearLayout root;
    private final TextView titleView;
    private final TextView descriptionView;
    private final LinearLayout platformsView;
    private OnShareClickListener listener;

    public ShareView(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        platformsView = new LinearLayout(context);
        platformsView.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(titleView);
        root.addView(descriptionView);
        root.addView(platformsView);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(int description) {
        descriptionView.setText(description);
    }

    @Override
    public void setShareInfos(List<OneKeyShareInfo> infos) {
        // Drops the old buttons, so a repeated call replaces the entries instead of adding to
        // them.
        platformsView.removeAllViews();
        // A null list throws here, and each entry needs a non-null platform because its name
        // becomes the button's label.
        for (final OneKeyShareInfo info : infos) {
            Button button = new Button(root.getContext());
            button.setText(info.platform.platformName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a listener is set, taps are ignored.
                    if (listener != null) {
                        listener.onShareClick(info);
                    }
                }
            });
            // Buttons appear in list order, left to right.
            platformsView.addView(button);
        }
    }

    @Override
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }
}
