/*
 * Presents the form's pay-way entry and keeps its chosen pay ways. bind stores the available ways,
 * the selection and the enterprise info, then shows or hides the entry. A click opens
 * GuaFormPayWayActivity with those values as Bundle extras, or starts login with the current
 * coordinates when there is no login or token. onActivityResult closes the loop: a successful
 * login re-runs onPaymentWayChanged on the current selection, and a pay-way result goes through
 * updateSelectedItems. Both result paths publish the re-estimate event, and subclasses decide
 * through onPaymentWayChanged whether the label is refreshed after a new pick.
 */
package com.didi.onecar.component.guaformpayment.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.guaformpayment.view.PayWayView;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;
import com.didi.travel.psnger.model.response.PayWayModel;

import java.io.Serializable;
import java.util.List;

public abstract class AbsGuaFormPayWayPresenter extends IPresenter<PayWayView> implements PayWayView.FormPayWayClickListener,
        Serializable {
    public static final String FORM_PAY_WAY_CHANGE_EVENT = "form_pay_way_change_event";
    /**
     * These two codes tell the login result from the pay-way page result in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 2;
    private static final int PAY_WAY_REQUEST_CODE = 3;

    /**
     * mItems, mSelectedItems and mPayEnterpriseInfo are only set together, by bind with a
     * non-empty list, and become the extras sent to the pay-way page.
     */
    List<PayWayModel.PayWayItem> mItems;

    public List<PayWayModel.PayWayItem> mSelectedItems;

    private PayEnterpriseInfo mPayEnterpriseInfo;

    public AbsGuaFormPayWayPresenter(Context context) {
        super(context);
    }

    /**
     * Binds with no preselected ways, so the label is set from a null selection.
     */
    protected void bind(PayEnterpriseInfo payEnterpriseInfo, List<PayWayModel.PayWayItem> items) {
        bind(payEnterpriseInfo, items, null);
    }

    /**
     * selectedItems may be null. With pay ways the entry shows and the fields are stored; with none
     * the entry hides, and the previous state and label are kept.
     */
    protected void bind(PayEnterpriseInfo payEnterpriseInfo, List<PayWayModel.PayWayItem> items, List<PayWayModel.PayWayItem> selectedItems) {
        if (CollectionUtil.isEmpty(items)) {
            mView.hide();
        } else {
            mView.show();
            EventTracker.trackEvent("requireDlg_paym_ck");
            mSelectedItems = selectedItems;
            mPayEnterpriseInfo = payEnterpriseInfo;
            mItems = items;
            refreshLabel();
        }
    }


    @Override
    public void onFormPayWayClicked() {
        // Needs both a login state and a non-empty token; otherwise the login path runs.
        if (LoginFacade.isLoginNow() && !TextUtils.isEmpty(LoginFacade.getToken())) {
            Bundle bundle = new Bundle();
            if (mItems != null) {
                // The list is cast to Serializable, so the List passed to bind must implement it
                // or the cast throws ClassCastException.
                bundle.putSerializable("items", (Serializable) mItems);
            }
            if (mPayEnterpriseInfo != null) {
                bundle.putSerializable("pay_enterprise_info", mPayEnterpriseInfo);
            }
            if (mSelectedItems != null) {
                bundle.putSerializable("select_items", (Serializable) mSelectedItems);
            }

            final Intent intent = new Intent(mContext, GuaFormPayWayActivity.class);
            intent.putExtras(bundle);
            // A failure to start the page is caught and printed, and the selection stays as it
            // was.
            try {
                startActivityForResult(intent, PAY_WAY_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final Bundle bundle = new Bundle();
            // The coordinates are handed to login as strings under key_lat and key_lng.
            String lat = String.valueOf(LocationHelper2.getInstance().getLatitude(mContext));
            String lng = String.valueOf(LocationHelper2.getInstance().getLongitude(mContext));
            bundle.putString("key_lat", lat);
            bundle.putString("key_lng", lng);
            LoginFacade.go2LoginActivityForResult(getHost(), requestCodeForHost(LOGIN_REQUEST_CODE), mContext.getPackageName(), bundle);
        }
    }

    private void updateSelectedItems(List<PayWayModel.PayWayItem> newSelectedItems) {
        boolean shouldRefresh = true;
        // Compares references, not contents: tracking, onPaymentWayChanged and the re-estimate
        // event run only when the new list is a different object. When it is the same object,
        // shouldRefresh stays true and the label is still refreshed.
        if (mSelectedItems != newSelectedItems) {
            EventTracker.trackEvent("requireDlg_paym_edit");
            shouldRefresh = onPaymentWayChanged(newSelectedItems, false);
            doPublish("event_login_success_re_estimate");
        }
        // Stored after onPaymentWayChanged, so the subclass still sees the old selection in
        // mSelectedItems while the new one arrives as its argument.
        mSelectedItems = newSelectedItems;
        if (shouldRefresh) {
            refreshLabel();
        }
    }

    /**
     * Called with fromLogin true after login and false after a new pick; the return value is used
     * only on the pick path, where false skips the label refresh.
     */
    protected abstract boolean onPaymentWayChanged(List<PayWayModel.PayWayItem> newSelectedItems, boolean fromLogin);

    private void refreshLabel() {
        mView.setLabel(mSelectedItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other login result is ignored.
        if (LOGIN_REQUEST_CODE == requestCode && -1 == resultCode) {
            onPaymentWayChanged(mSelectedItems, true);
            doPublish("event_login_success_re_estimate");
        } else if (PAY_WAY_REQUEST_CODE == requestCode && data != null) {
            final List<PayWayModel.PayWayItem> newItems =
                    (List<PayWayModel.PayWayItem>) data.getSerializableExtra("result");
            updateSelectedItems(newItems);

        }
    }
}
