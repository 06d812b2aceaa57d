package com.didi.onecar.component.service.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.dialog.LoadingDialogInfo;
import com.didi.onecar.component.service.RequestServiceAction;
import com.didi.onecar.component.service.model.CancelOrderResult;
import com.didi.onecar.component.service.model.ServiceActionResult;

/**
 * An order service that takes requests: while on its page it listens for each
 * {@link RequestServiceAction}'s request event; a request a subclass does not intercept goes to
 * its handler (send or cancel the order), and the handler's result goes out under the action's
 * response event.
 */
public abstract class AbsServicePresenter extends ServicePresenter {

    /**
     * The id of the progress dialog a request shows.
     */
    protected static final int DIALOG_ID_PROGRESS = 1000;

    private final EventBus2.EventListener2<Object> requestListener = new EventBus2.EventListener2<Object>() {
        @Override
        public void onEvent(String event, Object data) {
            for (RequestServiceAction action : RequestServiceAction.values()) {
                if (action.requestEvent().equals(event)) {
                    dispatchRequestAction(action, data);
                }
            }
        }
    };

    public AbsServicePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle arguments) {
        super.onAdd(arguments);
        for (RequestServiceAction action : RequestServiceAction.values()) {
            subscribe(action.requestEvent(), requestListener);
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        for (RequestServiceAction action : RequestServiceAction.values()) {
            unsubscribe(action.requestEvent(), requestListener);
        }
    }

    /**
     * Hands the request to its handler unless {@link #interceptRequestAction} took it.
     */
    protected void dispatchRequestAction(RequestServiceAction action, Object param) {
        if (mRemoved || interceptRequestAction(action, param)) {
            return;
        }
        switch (action) {
            case SendOrder:
                onSendOrderRequestAction(param);
                break;
            case CancelOrder:
                onCancelOrderRequestAction(param);
                break;
            default:
                break;
        }
    }

    /**
     * True when the subclass handled the request itself (and its handler must not run).
     */
    protected boolean interceptRequestAction(RequestServiceAction action, Object param) {
        return false;
    }

    protected void onSendOrderRequestAction(Object param) {
    }

    protected void onCancelOrderRequestAction(Object param) {
    }

    /**
     * Tells the action's listeners its result; a cancel's listeners get it as a
     * {@link CancelOrderResult}.
     */
    protected void dispatchActionResponseEvent(RequestServiceAction action, Object result) {
        Object data = result;
        if (action == RequestServiceAction.CancelOrder && result instanceof ServiceActionResult) {
            ServiceActionResult actionResult = (ServiceActionResult) result;
            data = new CancelOrderResult(actionResult.getResultCode(), actionResult.getResponse());
        }
        doPublish(action.responseEvent(), data);
    }

    protected void showProgressDialog(String message) {
        LoadingDialogInfo info = new LoadingDialogInfo(DIALOG_ID_PROGRESS);
        info.setContent(message);
        info.setCancelable(false);
        showDialog(info);
    }

    protected void dismissProgressDialog() {
        dismissDialog(DIALOG_ID_PROGRESS);
    }
}
