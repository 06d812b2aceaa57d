/*
 * Builds a bottom sheet entirely in code. onCreateView lays out one tappable row per string in the
 * arguments' item array, then a Cancel row, and onStart pins the dialog window to the bottom at
 * full width. The callback is either set directly or taken from the host in onAttach. An item row
 * closes the sheet before reporting its index and text, so the callback runs while the sheet is
 * already being dismissed.
 */
package com.didi.sdk.view.actionsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * A sheet of actions at the bottom of the screen: one row per text of the argument
 * ActionSheet.KEY_LIST_ITEM_ARRAY, then Cancel. A row tells the callback and closes the sheet;
 * Cancel, Back or a touch outside only close it.
 */
public class ActionSheetNew extends DialogFragment {
    private ActionSheet.ActionSheetCallback callback;

    public void setActionSheetCallback(ActionSheet.ActionSheetCallback callback) {
        this.callback = callback;
    }

    /** Without a callback set on it, the sheet hands the choice to a host that takes it. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A callback set before attaching wins over the host. The host is used only when it
        // implements the callback interface.
        if (callback == null && context instanceof ActionSheet.ActionSheetCallback) {
            callback = (ActionSheet.ActionSheetCallback) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested on the new dialog before the fragment gives it content, as a window requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits until the dialog is showing. A fragment that has no dialog is left as it
        // is.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout sheet = new LinearLayout(inflater.getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(getResources().getColor(R.color.core_dialog_background));
        // Missing arguments or a missing array give a sheet with only the Cancel row.
        String[] items = getArguments() == null ? null : getArguments().getStringArray(ActionSheet.KEY_LIST_ITEM_ARRAY);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Copied into final locals so each row's listener keeps its own index and text.
                final int index = i;
                final String item = items[i];
                sheet.addView(row(inflater, item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        if (callback != null) {
                            callback.onItemSelected(index, item);
                        }
                    }
                }));
            }
        }
        // Cancel is always the last row, and it reports nothing to the callback.
        sheet.addView(row(inflater, getString(R.string.core_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }));
        return sheet;
    }

    private TextView row(LayoutInflater inflater, String text, View.OnClickListener listener) {
        TextView row = new TextView(inflater.getContext());
        // 16 dp of padding on every side. At density 3.0 this is 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setTextColor(getResources().getColor(R.color.core_dialog_text));
        row.setOnClickListener(listener);
        return row;
    }

    /**
     * Dismissing with state loss allowed means a tap after the host saved its state does not
     * throw. A sheet that is no longer added is skipped.
     */
    private void close() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
