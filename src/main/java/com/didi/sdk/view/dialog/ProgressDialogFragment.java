/*
 * A "please wait" dialog fragment whose message, spinner drawable and outside-touch rule can be
 * set before or after it is shown. Each setter stores its value in a field and also applies it to
 * the live view or dialog when one exists. onCreateDialog and onCreateView read those fields back.
 * onDestroyView drops the view references, so setters called afterwards only store their value.
 */
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * A "please wait" dialog: a spinner and a message. setContent sets the message and whether Back
 * cancels it; setOutsideTouchable whether a touch outside does.
 */
public class ProgressDialogFragment extends DialogFragment {
    private CharSequence content;
    private boolean outsideTouchable;
    private TextView contentView;
    private ProgressBar progressBar;
    private int indeterminateDrawable;

    public void setContent(String content, boolean cancelable) {
        this.content = content;
        // Stored on the fragment, which applies it to the dialog it creates or already shows.
        setCancelable(cancelable);
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /** The spinning drawable shown beside the message. */
    public void setIndeterminateDrawable(int drawableRes) {
        indeterminateDrawable = drawableRes;
        // Zero keeps the spinner drawable from the layout.
        if (progressBar != null && drawableRes != 0) {
            progressBar.setIndeterminateDrawable(progressBar.getContext().getResources().getDrawable(drawableRes));
        }
    }

    public void setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(touchable);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies a value set before the dialog existed.
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.core_progress_dialog, container, false);
        contentView = (TextView) root.findViewById(R.id.core_progress_message);
        // A null message falls back to the loading text. An empty message is shown empty.
        contentView.setText(content != null ? content : inflater.getContext().getText(R.string.core_dialog_loading));
        progressBar = (ProgressBar) root.findViewById(R.id.core_progress_bar);
        // Applies the stored drawable now that the progress bar exists.
        setIndeterminateDrawable(indeterminateDrawable);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that setters called while there is no view do not touch a discarded one.
        contentView = null;
        progressBar = null;
        super.onDestroyView();
    }
}
