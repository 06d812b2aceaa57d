package com.didi.onecar.base.dialog;

import android.os.Handler;
import android.os.Looper;

import com.didi.onecar.base.DialogPage;

import java.util.concurrent.CountDownLatch;

/**
 * The controller class for dealing with dialogs.
 */
public abstract class DialogController {
    /**
     * Handler on the main looper. Dialog work runs on the main thread, either directly or posted
     * through this handler.
     */
    protected Handler handler;

    protected Dialog2 currentDialog;

    protected DialogPage listener;

    public DialogController(DialogPage listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Show or update the dialog defined by the info on the main thread,
     * waiting for it when called from another thread.
     * 
     * @param info the dialog info.
     * @return true if the dialog is shown, false otherwise.
     */
    public final boolean showDialog(final DialogInfo2 info) {
        if (info == null) {
            return false;
        }

        if (isMainThread()) {
            return showOrUpdate(info);
        }

        // From another thread, the work is posted to the main thread and the caller blocks until
        // it is done. The latch is counted down in finally, so the caller is released even if
        // showOrUpdate throws; the result then stays false.
        final ValueHolder<Boolean> result = new ValueHolder<Boolean>(
                false);
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.setValue(
                            showOrUpdate(info));
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            // If the main thread is itself waiting on the calling thread, the posted work never
            // runs and this blocks forever.
            latch.await();
            return result.getValue();
        } catch (InterruptedException e) {
        }
        // Reached only on interrupt. The posted show may still run after false has been returned.
        return false;
    }

    /**
     * Update the current dialog if it has the same id, otherwise replace it.
     * 
     * @param info the dialog info.
     * @return true if the dialog is shown, false otherwise.
     */
    private boolean showOrUpdate(DialogInfo2 info) {
        boolean shown = false;

        // If the showing dialog has the same id, it is updated in place and the same instance is
        // kept.
        if (currentDialog != null && currentDialog.isShowing()
                && info.getDialogId() == currentDialog.getId()) {
            currentDialog.update(info);
            shown = true;
        } else {
            // Any other showing dialog is dismissed first, so at most one dialog is current.
            dismissCurrent();
            Dialog2 dialog = createDialog(info);
            // A null from createDialog leaves no current dialog, and the method returns false.
            if (dialog != null) {
                currentDialog = dialog;
                shown = true;
                currentDialog.show();
            }
        }
        return shown;
    }
    
    protected abstract Dialog2 createDialog(DialogInfo2 info);
    
    
    /**
     * Dismiss dialog.
     */
    public final void dismissCurrent() {
        if (isMainThread()) {
            dismissCurrentNow();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissCurrentNow();
                }
            });
        }
    }

    /**
     * Cancel current dialog if cancelable.
     * 
     * @return true if a dialog was showing, false otherwise.
     */
    public final boolean cancelCurrent() {
        if (isMainThread()) {
            return cancelCurrentNow();
        } else {
            final ValueHolder<Boolean> result = new ValueHolder<Boolean>(
                    false);
            final CountDownLatch latch = new CountDownLatch(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        result.setValue(cancelCurrentNow());
                    } finally {
                        latch.countDown();
                    }
                }
            });
            try {
                latch.await();

                return result.getValue();
            } catch (InterruptedException e) {
            }
            return false;
        }
    }

    /**
     * Returns true whenever a dialog is showing, even one that is not cancelable and stays on
     * screen.
     */
    private boolean cancelCurrentNow() {
        boolean canceled = false;
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog.cancelable()) {
                dismissCurrentNow();
            }
            canceled = true;
        }
        return canceled;
    }

    /**
     * Goes through dismissDialogById so that currentDialog is cleared in one place only.
     */
    private void dismissCurrentNow() {
        if (currentDialog != null && currentDialog.isShowing()) {
            dismissDialogById(currentDialog.getId());
        }
    }

    /**
     * Dismiss dialog in case it was shown.
     * 
     * @param dialogId the id of the dialog.
     */
    public final void dismissDialogById(final int dialogId) {
        // Off the main thread the dismissal is posted without waiting, so this returns before the
        // dialog is gone.
        if (isMainThread()) {
            dismissById(dialogId);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissById(dialogId);
                }
            });
        }
    }

    /**
     * Dismiss the dialog defined by the id.
     * 
     * @param dialogId the dialog id.
     */
    private void dismissById(int dialogId) {
        Dialog2 dialog = currentDialog;
        // Only the showing dialog with this exact id is dismissed; other ids are ignored.
        // currentDialog is already null when dismiss runs.
        if (dialog != null && dialog.isShowing()
                && dialog.getId() == dialogId) {
            currentDialog = null;
            dialog.dismiss();
        }
    }

    /**
     * Check if there is a dialog showing.
     * 
     * @return true if there is a dialog showing on front, false otherwise.
     */
    public boolean isDialogShowing() {
        // Reads currentDialog on the calling thread without switching to the main thread.
        return currentDialog != null && currentDialog.isShowing();
    }

    /**
     * Check if current is main thread.
     * @return true if on main thread, false otherwise.
     */
    protected boolean isMainThread() {
        // myLooper is null on a thread without a looper, and such a thread counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
