/*
 * Shows a three-button app-rating prompt as a DialogFragment and keeps a counter in the "gua_pax"
 * shared preferences that decides when the prompt is due. Callers check
 * EvaluateDialogTimes.shouldShowDialog and advance the counter with incrementShowCount. The
 * negative and positive buttons park the counter at Integer.MAX_VALUE so the prompt is not due
 * again, while the neutral button only closes it. Views are inflated in onCreateView;
 * onViewCreated binds them, styles the window and attaches listeners; onStart sizes the window and
 * logs a show event.
 */
package com.didi.onecar.component.evaluate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.didichuxing.omega.sdk.Omega;
import com.garmetro.guarana.R;

/**
 * "应用评分" 对话框
 */
public class PlayStoreEvaluateDialog extends DialogFragment {

    private View rootView;
    private View negativeButton;
    private View neutralButton;
    private View positiveButton;

    /**
     * Reads and writes one int, "showEvaluateDialogTimes"; a missing key counts as 1, so the first
     * check on a fresh install is due.
     */
    public static class EvaluateDialogTimes {
        private Context appContext;

        public EvaluateDialogTimes(Context context) {
            // Holding the application context means this helper does not keep an activity alive.
            this.appContext = context.getApplicationContext();
        }

        // 第 1 次和第 6 次时弹出
        public boolean shouldShowDialog() {
            SharedPreferences prefs = appContext.getSharedPreferences("gua_pax", Context.MODE_PRIVATE);
            int times = prefs.getInt("showEvaluateDialogTimes", 1);
            return times == 1 || times == 6;
        }

        public void disableDialog() {
            // Integer.MAX_VALUE works as a sentinel: shouldShowDialog never matches it and
            // incrementShowCount leaves it unchanged.
            appContext.getSharedPreferences("gua_pax", Context.MODE_PRIVATE).edit().putInt("showEvaluateDialogTimes", Integer.MAX_VALUE).apply();
        }

        public void incrementShowCount() {
            SharedPreferences prefs = appContext.getSharedPreferences("gua_pax", Context.MODE_PRIVATE);
            int times = prefs.getInt("showEvaluateDialogTimes", 1);
            // Skipping the sentinel keeps a disabled counter from wrapping to Integer.MIN_VALUE;
            // counting 1 → 2 … 5 → 6 makes the prompt due again at 6.
            if (times != Integer.MAX_VALUE) {
                prefs.edit().putInt("showEvaluateDialogTimes", times + 1).apply();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gua_play_store_evaluate_dialog_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews fills the button fields that bindClickListeners dereferences.
        bindViews();
        // requestWindowFeature must run before the dialog's content view is set, which
        // DialogFragment does after this callback.
        setupWindow();
        bindClickListeners();
    }

    private void bindViews() {
        negativeButton = rootView.findViewById(R.id.gua_play_store_evaluate_dialog_negative_btn);
        neutralButton = rootView.findViewById(R.id.gua_play_store_evaluate_dialog_neutral_btn);
        positiveButton = rootView.findViewById(R.id.gua_play_store_evaluate_dialog_positive_btn);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is shown by super.onStart, so sizing comes after it; a 1080 px wide
        // screen gives (int)(1080 × 0.83) = 896 px with wrapped height.
        resizeByRatio(.83f);
        Omega.trackEvent("dialog1_sw");
    }

    private void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void bindClickListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EvaluateDialogTimes(getContext()).disableDialog();
                Omega.trackEvent("dialog1_cancel_ck");
                // dismissAllowingStateLoss lets a click close the dialog even after the host's
                // state was saved.
                dismissAllowingStateLoss();
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is left as is, so whether the prompt returns depends on the caller
                // advancing it.
                Omega.trackEvent("dialog1_next_ck");
                dismissAllowingStateLoss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EvaluateDialogTimes(getContext()).disableDialog();
                openPlayStore(getActivity().getPackageName());
                Omega.trackEvent("dialog1_yes_ck");
                dismissAllowingStateLoss();
            }
        });
    }

    protected void openPlayStore(String appName) {
        try {
            if (!TextUtils.isEmpty(appName)) {
                String gpName = "market://details?id=";
                Uri uri = Uri.parse(gpName + appName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean resizeByRatio(float ratio) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return setDialogLayout((int) (dm.widthPixels * ratio),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false without resizing when the fragment has no dialog.
     */
    protected boolean setDialogLayout(int width, int height) {
        boolean isResized = false;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
            isResized = true;
        }
        return isResized;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Flushing pending transactions makes isAdded see an add still queued by an earlier
            // call, so quick repeated calls add the fragment only once; errors here are ignored.
            manager.executePendingTransactions();
        } catch (Exception e) {
        }
        try {
            if (this.isAdded()) {
                return;
            }
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss avoids the exception thrown when committing after
            // onSaveInstanceState.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            if (this.isAdded()) {
                return -1;
            }
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
