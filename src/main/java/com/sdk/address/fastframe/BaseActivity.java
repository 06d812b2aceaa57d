/*
 * Builds a shared frame for each page: onCreate installs a layout holding the title bar, a content
 * area and an empty view. The overridden setContentView then puts the subclass's layout inside
 * that content area instead of replacing the frame. showContentView and showEmptyView switch
 * between the two areas, and inContentView reports which one is visible. The progress dialog is a
 * single fragment tracked in a field: each show first dismisses the previous one, and onDestroy
 * dismisses whatever is left.
 */
package com.sdk.address.fastframe;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;

/**
 * Base of the address pages: a title bar (back, title, one menu text), the page's content and an
 * empty view shown instead of it; toasts, a dialog and the progress dialog for the presenters.
 */
public abstract class BaseActivity extends InstanceStateActivity implements IView {

    private static final String PROGRESS_TAG = "address_progress";

    private ViewGroup titleLayout;
    private TextView titleText;
    private TextView menuView;
    private FrameLayout contentLayout;
    private TextView emptyView;
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called on super so the frame becomes the window content; the override below
        // would put it inside contentLayout, which is still null here. Subclasses must therefore
        // call setContentView only after super.onCreate.
        super.setContentView(R.layout.core_fastframe_activity);
        titleLayout = (ViewGroup) findViewById(R.id.fastframe_title_layout);
        titleText = (TextView) findViewById(R.id.fastframe_title_text);
        menuView = (TextView) findViewById(R.id.fastframe_title_menu);
        contentLayout = (FrameLayout) findViewById(R.id.fastframe_content);
        emptyView = (TextView) findViewById(R.id.fastframe_empty);
        ImageView backView = (ImageView) findViewById(R.id.fastframe_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows the current activity title; later changes arrive through onTitleChanged.
        titleText.setText(getTitle());
    }

    /** The page's own layout goes into the content area. */
    @Override
    public void setContentView(int layoutResID) {
        // Replaces whatever page layout was inflated before; the frame itself stays.
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    public void setToolbarVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title change can arrive before onCreate has bound titleText, so the view is updated
        // only once it exists.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** The one menu text on the right; null text hides it. */
    public void setSingleMenu(String text, View.OnClickListener listener) {
        menuView.setText(text);
        menuView.setOnClickListener(listener);
        // The listener is set even when the text is null and the menu is hidden.
        menuView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showToast(String toast) {
        ToastHelper.showShortInfo(this, toast);
    }

    @Override
    public void showToastComplete(String toast) {
        ToastHelper.showShortCompleted(this, toast);
    }

    @Override
    public void showToastComplete(String toast, boolean longTime) {
        if (longTime) {
            ToastHelper.showLongCompleted(this, toast);
        } else {
            ToastHelper.showShortCompleted(this, toast);
        }
    }

    @Override
    public void showToastInfo(String toast) {
        ToastHelper.showShortInfo(this, toast);
    }

    @Override
    public void showToastInfo(String toast, boolean longTime) {
        if (longTime) {
            ToastHelper.showLongInfo(this, toast);
        } else {
            ToastHelper.showShortInfo(this, toast);
        }
    }

    @Override
    public void showToastError(String toast) {
        ToastHelper.showShortError(this, toast);
    }

    @Override
    public void showToastError(String toast, boolean longTime) {
        if (longTime) {
            ToastHelper.showLongError(this, toast);
        } else {
            ToastHelper.showShortError(this, toast);
        }
    }

    @Override
    public void showDialog(String title, String message, String positiveText, String negativeText) {
        // No dialog is shown for a finishing page, whose window is going away.
        if (isFinishing()) {
            return;
        }
        // Neither button has a listener, so either one only closes the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, null).setNegativeButton(negativeText, null).show();
    }

    @Override
    public void showProgressDialog(String content, boolean cancellable) {
        // Dismissing first keeps at most one progress dialog tracked and shown.
        dismissProgressDialog();
        FragmentManager manager = getSupportFragmentManager();
        // Showing a fragment after the state is saved would throw, so the call is dropped and
        // progressDialog stays null.
        if (isFinishing() || manager.isStateSaved()) {
            return;
        }
        progressDialog = new ProgressDialogFragment();
        progressDialog.setContent(content, cancellable);
        progressDialog.show(manager, PROGRESS_TAG);
    }

    @Override
    public void showProgressDialog(boolean cancellable) {
        showProgressDialog(getString(R.string.poi_one_address_fastframe_waiting), cancellable);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // Allowing state loss lets the dismissal run even after the instance state was saved,
            // as in onDestroy.
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }

    @Override
    public void showContentView() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean inContentView() {
        // True while the page's content, not the empty view, is visible.
        return contentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
