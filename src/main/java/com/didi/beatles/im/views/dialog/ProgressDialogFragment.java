package com.didi.beatles.im.views.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The IM module's loading dialog: a progress bar and a message.
 */
public class ProgressDialogFragment extends DialogFragment {
    private String message;
    private boolean indeterminate;

    public void setContent(String message, boolean indeterminate) {
        this.message = message;
        this.indeterminate = indeterminate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setGravity(Gravity.CENTER_VERTICAL);
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(indeterminate);
        root.addView(progressBar);
        TextView messageView = new TextView(inflater.getContext());
        messageView.setText(message);
        root.addView(messageView);
        return root;
    }
}
