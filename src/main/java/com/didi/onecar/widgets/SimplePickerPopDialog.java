/*
 * Shows a dialog with a title, a Wheel of string items and confirm and cancel buttons, and reports
 * the choice through PickerListener. newInstance writes items, title and listener straight into
 * fields; onCreateView inflates the layout and initViews binds the wheel, buttons and callbacks.
 * setSelectedIndex works before or after the view exists, since the index is kept in a field and
 * applied in initViews. Both buttons dismiss the dialog first and then call the listener.
 */
package com.didi.onecar.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.didi.sdk.view.wheel.Wheel;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * 简单的列表选择弹窗
 */
public class SimplePickerPopDialog extends DialogFragment {

    private List<String> items;
    private PickerListener listener;
    private ReadyListener readyListener;
    private String title;
    private TextView yesButton, cancelButton;
    private TextView titleView;
    private Wheel wheel;
    /**
     * Kept so an index set before the view exists can be applied in initViews; 0 unless set.
     */
    private int selectedIndex;
    /**
     * False by default, so back presses are swallowed without closing the picker until
     * setDismissOnBackPress(true).
     */
    private boolean dismissOnBackPress;

    /**
     * 对话框监听器
     */
    public interface PickerListener {
        /**
         * 点击确认时的回调方法
         *
         * @param selectedIndex 当前选中的位置
         */
        void onConfirm(int selectedIndex);

        void onSelectionChanged(int selectedIndex);

        /**
         * 当点击取消时的回调方法
         */
        void onCancel();
    }

    /**
     * The dialog forwards live wheel movement only when the supplied listener also implements this
     * interface.
     */
    public interface ItemChangeListener extends PickerListener {
        void onItemChanged(View wheel, int position);
    }

    /**
     * Called after the wheel has been set up, on a later turn of the wheel's message queue.
     */
    public interface ReadyListener {
        void onReady(View wheel);
    }

    public static SimplePickerPopDialog newInstance(List<String> items, PickerListener listener) {
        // Uses an empty title.
        return newInstance(items, "", listener);
    }

    public static SimplePickerPopDialog newInstance(List<String> items, String title, PickerListener listener) {
        SimplePickerPopDialog dialog = new SimplePickerPopDialog();
        dialog.items = items;
        dialog.listener = listener;
        dialog.title = title;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only when the fragment owns a dialog; otherwise this returns null and
        // nothing is shown.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = inflater.inflate(R.layout.oc_dialog_simple_picker_pop, null);
            TextView cancelTV = (TextView) view.findViewById(R.id.cancel);
            cancelTV.setTextColor(this.getResources().getColor(R.color.oc_color_999999));
            initViews(view);
            bindKeyListener();
            return view;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PopDialog);
        // Items and listener are not saved, so a picker rebuilt from saved state is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public Wheel getWheel() {
        return wheel;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        if (wheel != null) {
            wheel.setSelectedIndex(selectedIndex);
        }
    }

    private void initViews(View view) {
        yesButton = (TextView) view.findViewById(R.id.yes);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        titleView = (TextView) view.findViewById(R.id.title);
        wheel = (Wheel) view.findViewById(R.id.simple_picker);
        yesButton.setOnClickListener(yesClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        wheel.setData(items);
        wheel.setOnItemSelectedListener(new Wheel.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                if (null != listener && listener instanceof ItemChangeListener) {
                    ((ItemChangeListener)listener).onItemChanged(wheel, position);
                }
            }
        });

        titleView.setText(title);
        // Applies an index stored earlier through setSelectedIndex.
        wheel.setSelectedIndex(selectedIndex);

        // Posting defers onReady until after this setup, so the callback sees a wheel that already
        // has its data and selection.
        wheel.post(new Runnable() {
            @Override
            public void run() {
                if (readyListener != null) {
                    readyListener.onReady(wheel);
                }
            }
        });
    }

    private void bindKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes every back-key event so the dialog's own back handling never runs; it
                // closes only when dismissOnBackPress is set. Other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dismissOnBackPress) {
                        SimplePickerPopDialog.this.dismiss();
                    }
                    return true;
                }
                return false; //默认返回 false
            }
        });
    }

    /**
     *取消按钮的点击事件
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            SimplePickerPopDialog.this.dismiss();
            if (null != listener) {
                listener.onCancel();
            }
        }
    };

    private View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SimplePickerPopDialog.this.dismiss();
            if (null != listener) {
                // Reads the index from the wheel rather than selectedIndex, so it reflects where
                // the user last scrolled.
                listener.onConfirm(wheel.getSelectedIndex());
            }
        }
    };

    public void setDismissOnBackPress(boolean val) {
        dismissOnBackPress = val;
    }

    public void setReadyListener(ReadyListener listener) {
        // Read when the runnable posted in initViews runs, so it must be set before then for
        // onReady to fire.
        this.readyListener = listener;
    }
}
