/*
 * Forwards the IView calls to its own ViewHelper, using the host activity returned by
 * getActivity() as the context. Toasts from a detached fragment are dropped because ViewHelper
 * ignores a null context, and dialogs and the progress dialog are only opened while isAdded() is
 * true. Content and empty states are both done through the visibility of getView(): the empty
 * state sets it GONE. The progress dialog is closed in onDestroyView, so it does not outlive the
 * fragment's view.
 */
package com.didi.sdk.fastframe.view;

import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.login.view.CommonDialog;

/**
 * Base of the MVP fragments: saves and restores the @SavedInstance fields (InstanceStateFragment)
 * and does the IView work. The content view is the fragment's view: the empty state hides it.
 */
public abstract class BaseFragment extends InstanceStateFragment implements IView {
    /**
     * Holds this fragment's progress dialog and alert dialog, so a new one replaces the previous
     * one.
     */
    private final ViewHelper helper = new ViewHelper();

    @Override
    public void showToast(String toast) {
        // getActivity() is null once the fragment is detached, and ViewHelper.toast then shows
        // nothing.
        helper.toast(getActivity(), toast, false, 0);
    }

    @Override
    public void showToastComplete(String toast) {
        helper.toast(getActivity(), toast, false, 1);
    }

    @Override
    public void showToastComplete(String toast, boolean longTime) {
        helper.toast(getActivity(), toast, longTime, 1);
    }

    @Override
    public void showToastInfo(String toast) {
        helper.toast(getActivity(), toast, false, 0);
    }

    @Override
    public void showToastInfo(String toast, boolean longTime) {
        helper.toast(getActivity(), toast, longTime, 0);
    }

    @Override
    public void showToastError(String toast) {
        helper.toast(getActivity(), toast, false, 2);
    }

    @Override
    public void showToastError(String toast, boolean longTime) {
        helper.toast(getActivity(), toast, longTime, 2);
    }

    @Override
    public void showDialog(String title, String message, String submitText, String cancelText,
                           CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener listener) {
        // Skipped when the fragment is not attached, where getActivity() could be null.
        if (isAdded()) {
            helper.showDialog(getActivity(), title, message, submitText, cancelText, buttonType, listener);
        }
    }

    @Override
    public void showProgressDialog(String content, boolean cancelable) {
        if (isAdded()) {
            // getFragmentManager is the manager this fragment belongs to, so the progress dialog
            // is added alongside it.
            helper.showProgress(getFragmentManager(), content, cancelable);
        }
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        // Checked before getString, because reading resources from a detached fragment throws
        // IllegalStateException.
        if (isAdded()) {
            showProgressDialog(getString(R.string.core_dialog_loading), cancelable);
        }
    }

    @Override
    public void dismissProgressDialog() {
        helper.dismissProgress();
    }

    @Override
    public void showContentView() {
        // No separate empty view exists here, so null is passed; before onCreateView or after the
        // view is destroyed, getView() is null and nothing changes.
        ViewHelper.showContent(getView(), null, true);
    }

    @Override
    public boolean inContentView() {
        View content = getView();
        // A fragment without a view counts as not showing content.
        return content != null && content.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showEmptyView() {
        ViewHelper.showContent(getView(), null, false);
    }

    @Override
    public void onDestroyView() {
        // Closed before the superclass tears down the view.
        helper.dismissProgress();
        super.onDestroyView();
    }
}
