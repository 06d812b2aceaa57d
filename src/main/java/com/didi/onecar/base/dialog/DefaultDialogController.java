/*
 * Turns each DialogInfo2 handed over by DialogController into a concrete dialog, choosing the
 * builder by the info's runtime type. Every builder gets the BusinessContext kept here and a
 * result listener that reports the clicked result to the DialogPage held by the base class, under
 * the info's dialog id. Most of these listeners first clear currentDialog, so the controller stops
 * treating that dialog as current. Info types with no branch go to the overridable showOrUpdate
 * hook.
 */
package com.didi.onecar.base.dialog;

import com.didi.onecar.base.DialogPage;
import com.didi.sdk.app.BusinessContext;

/**
 * Default controller for dealing with dialogs.
 */
public class DefaultDialogController extends DialogController {
    /**
     * Handed to each builder below, which use it to create and show their dialogs.
     */
    private BusinessContext context;

    public DefaultDialogController(BusinessContext context, DialogPage page) {
        super(page);
        this.context = context;
    }

    /**
     * Called by DialogController on the main thread after the current dialog has been dismissed. A
     * null return makes showDialog report false and leaves currentDialog unset. The instanceof
     * chain is checked in order, so an info extending one of these types goes to the first branch
     * that matches.
     */
    @Override
    protected final Dialog2 createDialog(
            final DialogInfo2 info) {
        if (info instanceof AlertDialogInfo) {
            return createOptionDialog(
                    (AlertDialogInfo) info);
        } else if (info instanceof LoadingDialogInfo) {
            return createLoadingDialog(
                    (LoadingDialogInfo) info);
        } else if (info instanceof ToastDialogInfo) {
            return createToastDialog(
                    (ToastDialogInfo) info);
        } else if (info instanceof ImageDialogInfo) {
            return createImageDialog(
                    (ImageDialogInfo) info);
        } else if (info instanceof GuideDialogInfo) {
            return createGuideDialog(
                    (GuideDialogInfo) info);
        }
        // Any info type that matches no branch above falls through to the subclass hook, which
        // returns null unless overridden.
        return showOrUpdate(info);
    }

    private Dialog2 createImageDialog(ImageDialogInfo info) {
        ImageDialog.Builder builder = new ImageDialog.Builder(context);
        builder.setInfo(info);
        builder.setListener(new Dialog2.DialogResultListener() {
            
            @Override
            public void onResult(int result) {
                // Only forwards the result, so currentDialog keeps pointing at this dialog; the
                // image dialog's button sends RESULT_ACTION.
                listener.onDialogClicked(info.dialogId, result);
            }
        });
        return builder.build();
    }

    private Dialog2 createOptionDialog(AlertDialogInfo info) {
        AlertDialogWrapper.AlertDialogBuilder builder = new AlertDialogWrapper.AlertDialogBuilder(context);
        builder.setListener(new Dialog2.DialogResultListener() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void onResult(int result) {
                // Cleared before the page is told. A showDialog call made from onDialogClicked
                // then builds a new dialog instead of updating this one, and dismissCurrent finds
                // nothing to dismiss.
                currentDialog = null;
                listener.onDialogClicked(info.dialogId, result);
            }
        });
        builder.setParams(info);
        return builder.build();
    }

    private Dialog2 createToastDialog(ToastDialogInfo info) {
        ToastDialogWrapper.ToastDialogBuilder builder = new ToastDialogWrapper.ToastDialogBuilder(context);
        builder.setInfo(info);
        builder.setListener(new Dialog2.DialogResultListener() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void onResult(int result) {
                // Toast results only clear the current dialog; the page is not notified.
                currentDialog = null;
            }
        });
        return builder.build();
    }

    private Dialog2 createLoadingDialog(LoadingDialogInfo info) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setListener(new Dialog2.DialogResultListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onResult(int result) {
                currentDialog = null;
                listener.onDialogClicked(info.dialogId, result);
            }
        });
        builder.setInfo(info);
        return builder.build();
    }

    private Dialog2 createGuideDialog(GuideDialogInfo info) {
        GuideDialog.Builder builder = new GuideDialog.Builder(context);
        builder.setListener(new Dialog2.DialogResultListener() {

            @Override
            public void onResult(int result) {
                currentDialog = null;
                listener.onDialogClicked(info.dialogId, result);
            }
        });
        builder.setInfo(info);
        return builder.build();
    }

    /**
     * Create a dialog for an info type not handled by this controller.
     * 
     * @param info the dialog info.
     * @return the created dialog, or null by default.
     */
    protected Dialog2 showOrUpdate(DialogInfo2 info) {
        return null;
    }

}
