/*
 * A DialogFragment whose untitled dialog window sits at the bottom at full width, holding a view
 * built in code: an optional title over a ListView of the given adapter. The setters only store
 * values, so they take effect only if called before the view is created. A row click dismisses
 * first and then forwards the click. The dismiss listener hears every dismissal, whether from a
 * row click or otherwise.
 */
package com.didi.sdk.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A popup at the bottom of the screen: a title and a list to choose one row from. A click on a
 * row closes it and tells the item listener.
 */
public class BottomSingleChoicePopup extends DialogFragment {

    /**
     * Called after the fragment's own dismiss handling.
     */
    public interface IOnDismissListener {
        void onDismiss();
    }

    private String title;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private IOnDismissListener dismissListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(IOnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title must be removed before the dialog's content is set; the visible title
        // is the text view built below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is used without a dialog, so the window is checked
        // before use.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied in onStart, once the window exists, to stretch it across the screen and fit
            // its height to the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(inflater.getContext());
        // 16 dp in pixels.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        // A null title hides the row, but an empty string keeps an empty padded row.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing with state loss allowed avoids an exception when the click arrives
                // after the activity has saved its state; the listener still gets the parent, row
                // and position.
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(list);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs first, then the listener is called on each dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
