/*
 * Builds its layout in code rather than inflating one: a vertical column of title, order record
 * text, confirm button and "not me" button. The presenter may hand over the order record before
 * the view exists, so the record is kept in a field and shown once onCreateView runs. The dialog
 * and title-bar calls of IConfirmFareView do nothing here; only toasts and the title reach the
 * screen.
 */
package com.garmetro.guarana.ui.activity.confirmfare;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.base.ToastHandler;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.widgets.orderrecord.OrderRecordInfo;
import com.garmetro.guarana.R;

/**
 * The fare confirmation screen inside ConfirmFareActivity: the order record, a confirm button and a
 * "not me" button. Confirming finishes the activity with RESULT_OK, "not me" with
 * RESULT_NOT_ME.
 */
public class ConfirmFareFragment extends Fragment implements IConfirmFareView {

    /**
     * RESULT_FIRST_USER (1) is the first code free for app use, so the caller can tell this apart
     * from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_NOT_ME = Activity.RESULT_FIRST_USER;

    private View rootView;
    private TextView titleView;
    private TextView recordView;
    private OrderRecordInfo orderRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setText(R.string.gua_fragment_second_confirm_title);
        layout.addView(titleView);
        recordView = new TextView(inflater.getContext());
        layout.addView(recordView);
        Button confirm = new Button(inflater.getContext());
        confirm.setText(R.string.gua_confirm_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithConfirmResult();
            }
        });
        layout.addView(confirm);
        Button notMe = new Button(inflater.getContext());
        notMe.setText(R.string.gua_close);
        notMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithNotMeResult();
            }
        });
        layout.addView(notMe);
        rootView = layout;
        // A record that arrived before the view existed is shown now.
        if (orderRecord != null) {
            showOrderRecord(orderRecord);
        }
        return layout;
    }

    @Override
    public void showOrderRecord(OrderRecordInfo orderRecord) {
        this.orderRecord = orderRecord;
        // Before onCreateView, recordView is null; the record is still stored so that onCreateView
        // can show it later.
        if (recordView != null && orderRecord != null) {
            recordView.setText(orderRecord.toString());
        }
    }

    @Override
    public void finishWithConfirmResult() {
        finishWith(Activity.RESULT_OK);
    }

    @Override
    public void finishWithNotMeResult() {
        finishWith(RESULT_NOT_ME);
    }

    /**
     * Sets the result and finishes the hosting activity in one step. With no activity (the
     * fragment is detached) the click does nothing and no result is set.
     */
    private void finishWith(int result) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(result);
            activity.finish();
        }
    }

    /**
     * Returns the layout made in onCreateView, or null before that has run.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /** This screen shows no dialogs of its own. */
    @Override
    public void showDialog(DialogInfo2 dialogInfo) {
    }

    @Override
    public void dismissDialog(int dialogType) {
    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    /**
     * Toasts are shown only while the fragment is attached; otherwise they are dropped.
     */
    @Override
    public void showToast(ToastHandler.ToastInfo toast) {
        if (getActivity() != null) {
            ToastHandler.show(getActivity(), toast);
        }
    }

    @Override
    public void onDialogClicked(int dialogType, int clickedButton) {
    }

    @Override
    public void setBackVisible(boolean visible) {
    }

    /**
     * Replaces the resource title set in onCreateView. A title given before the view exists is not
     * kept, unlike the order record.
     */
    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
