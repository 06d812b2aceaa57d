/*
 * Routes an operation panel's lifecycle events to a delegate presenter chosen by order state.
 * start picks the delegate from the state code and hands it the arguments stored by
 * dispatchArguments. Item clicks, dialog actions, activity results and removal go to the
 * superclass first and then to the delegate, if one exists. The dialog, navigation, host and
 * operation-list overrides only call the superclass. Each delegate is given this presenter when it
 * is constructed.
 */
package com.garmetro.guarana.component.operation.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.FragmentRouter;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.sdk.app.BusinessContext;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.operation.action.CommonTripShareManager;
import com.garmetro.guarana.component.operation.lifecycle.BaseGuaOperationPresenter;
import com.garmetro.guarana.component.operation.lifecycle.GuaCancelServiceOPanelPresenter;
import com.garmetro.guarana.component.operation.lifecycle.GuaEndServiceOPanelPresenter;
import com.garmetro.guarana.component.operation.lifecycle.GuaOnServiceOPanelPresenter;
import com.garmetro.guarana.component.operation.lifecycle.GuaWaitRspOPanelPresenter;
import com.garmetro.guarana.component.operation.presenter.AbsCommonOperationPanelPresenter;

import java.util.List;

public class GuaOperationPanelPresenter extends AbsCommonOperationPanelPresenter {

    /**
     * Null until start sees one of the four listed states; every forwarding method checks for null
     * before delegating.
     */
    private BaseGuaOperationPresenter currentPresenter;
    /**
     * start passes this value to the delegate's onAdd, so the delegate gets null unless
     * dispatchArguments ran before start.
     */
    private Bundle savedArguments = null;
    public GuaOperationPanelPresenter(BusinessContext businessContext) {
        super(businessContext);
        // Boolean.FALSE unboxes to false, so this block never executes; it only names the Hack
        // class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void start(int orderState) {
        // Each listed state builds a new delegate with the same context, view and this presenter.
        // An unlisted state, such as 1000, leaves currentPresenter unchanged, so a delegate from
        // an earlier start call would receive onAdd again.
        switch (orderState) {
            case 1005: // waiting for response
                currentPresenter = new GuaWaitRspOPanelPresenter(mContext, mView, this);
                break;
            case 1010: // on service
                currentPresenter = new GuaOnServiceOPanelPresenter(mContext, mView, this);
                break;
            case 1015: // service ended
                currentPresenter = new GuaEndServiceOPanelPresenter(mContext, mView, this);
                break;
            case 1020: // service cancelled
                currentPresenter = new GuaCancelServiceOPanelPresenter(mContext, mView, this);
                break;
            default:
                break;
        }

        // Skipped when no listed state has been seen, so unknown states add nothing.
        if (currentPresenter!=null) {
            currentPresenter.onAdd(savedArguments);
        }
    }

    @Override
    protected void dispatchArguments(Bundle arguments) {
        super.dispatchArguments(arguments);
        // The superclass handles the arguments first, and they are then kept for the delegate that
        // start creates.
        savedArguments = arguments;
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // The one-key share dialog is dismissed before the delegate is removed, whatever the
        // state.
        CommonTripShareManager.getInstance().disMissOneKeyShareDialog();
        if (currentPresenter != null) {
            currentPresenter.onRemove();
        }
    }

    @Override
    public void onItemClick(PanelItem item, boolean isMore) {
        // The superclass handles the click first; the delegate then sees the same item and the
        // same isMore flag.
        super.onItemClick(item, isMore);
        if (currentPresenter != null) {
            currentPresenter.onItemClick(item, isMore);
        }
    }

    @Override
    protected String getOid() {
        CarOrder order = CarOrderHelper.getOrder();
        // With no current order the id is an empty string rather than null.
        return order == null ? "" : order.oid;
    }

    /**
     * Delegates hold this presenter, so they can call these pass-through methods, which keep the
     * superclass behaviour unchanged.
     */
    @Override
    public void showDialog(DialogInfo2 dialogInfo) {
        super.showDialog(dialogInfo);
    }

    @Override
    public void dismissDialog(int dialogId) {
        super.dismissDialog(dialogId);
    }

    @Override
    public void onDialogAction(int dialogId, int which) {
        super.onDialogAction(dialogId, which);
        if (currentPresenter != null) {
            currentPresenter.onDialogAction(dialogId, which);
        }
    }

    @Override
    public void forward(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        super.forward(fragmentClass, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public Fragment getHost() {
        return super.getHost();
    }

    @Override
    public void goBackRoot() {
        super.goBackRoot();
    }

    @Override
    public void goBack(Bundle bundle) {
        super.goBack(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (currentPresenter != null) {
            currentPresenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void setOperations(List<PanelItem> items) {
        super.setOperations(items);
    }

    /**
     * Public accessor that gives any holder of this presenter, such as a delegate, the router
     * returned by getPageSwitcher.
     */
    public FragmentRouter getPublicPageSwitcher(){
        return getPageSwitcher();
    }
}
