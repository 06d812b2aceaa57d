/*
 * A page that shows and dismisses dialogs and toasts, reports dialog button clicks, and sets its
 * back button and title. An integer dialog type ties a dismiss request or a button click back to
 * its dialog, and isDialogShowing reports whether a dialog is currently up.
 */
package com.didi.onecar.base;

import com.didi.onecar.base.dialog.DialogInfo2;

public interface DialogPage extends ViewProvider {

    /**
     * 显示Dialog
     */
    void showDialog(DialogInfo2 dialogInfo);

    /**
     * 关闭对话框
     */
    void dismissDialog(int dialogType);

    boolean isDialogShowing();

    /**
     * 显示Toast
     */
    void showToast(ToastHandler.ToastInfo toast);

    /**
     * 对话框按钮点击
     */
    void onDialogClicked(int dialogType, int clickedButton);

    /**
     * 在对应界面有无返回按钮
     *
     * @param visible 是否可见
     */
    void setBackVisible(boolean visible);

    /**
     * 设置对应界面的标题
     */
    void setTitle(String title);
}
