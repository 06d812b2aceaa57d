/*
 * Drives the list page for picking an enterprise company, cost center or project, with the kind
 * chosen by the TYPE int in the constructor's Bundle. When the page is added, onAdd shows a
 * loading dialog and requests the matching list, sending the company and cost center ids for the
 * dependent lists. The response listener stores the list, marks the entry whose id matches the
 * current choice in info, and passes both to the view. Tapping an entry writes it into info for
 * that type, asks the host activity to refresh the enterprise form, and goes back.
 */
package com.didi.onecar.component.guapayenterprise.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.guapayenterprise.view.PayEnterpriseSelectDisplay;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;
import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.R;
import com.garmetro.guarana.net.CarRequest;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSelectPresenter extends PresenterGroup<PayEnterpriseSelectDisplay>
        implements PayEnterpriseSelectDisplay.ItemClickListener, PayEnterpriseSelectDisplay.RetryClickListener {


    private String selectedId = "0";
    /**
     * This is the entry highlighted as already chosen. It is taken from the latest list by id
     * match.
     */
    private PayEnterpriseSelectModel.PayEnterpriseSelectItem selectedItem;

    /**
     * It starts empty and is replaced by each successful response. onItemClick indexes into it, so
     * clicks assume the view shows this same list.
     */
    private List<PayEnterpriseSelectModel.PayEnterpriseSelectItem> items = new ArrayList<>();

    private PayEnterpriseInfo info;

    /**
     * 进入选择页面的类型：公司，成本中心， 项目
     */
    private int payType;

    public EnterpriseSelectPresenter(Context context, Bundle bundle) {
        super(context, bundle);
        if (bundle != null) {
            // getInt gives 0 when the key is absent, and payType also stays 0 with a null Bundle,
            // so the company list is the default.
            payType = bundle.getInt(EnterprisePayPresenter.TYPE);
        }
    }

    public void bindView(PayEnterpriseSelectDisplay view, PayEnterpriseInfo info) {
        mView = view;
        mView.setOnItemClick(this);
        mView.setOnRetryClickedListener(this);
        this.info = info;
    }

    private PayEnterpriseSelectModel selectModel;

    @Override
    public void onItemClick(View view, int index) {
        PayEnterpriseSelectModel.PayEnterpriseSelectItem payEnterpriseSelectItem = items.get(index);
        // setItemByType stores the choice in the slot that payType names.
        info.setItemByType(payType, payEnterpriseSelectItem);
        if (getActivity3() instanceof GuaFormPayWayActivity) {
            ((GuaFormPayWayActivity) getActivity3()).refreshEnterpriseFragment();
        }
        onBackPressed(null);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // The request starts before the title is set. Both rely on bindView having set mView
        // first.
        requestList();
        updateTitle();
    }

    private void requestList() {
        // The dialog is dismissed in the listener's onFinish.
        mView.showDialog(null);
        switch (payType) {
            case 0: // 公司
                CarRequest.getPayEnterpriseCompanyList(mContext, listener);
                break;
            case 1: // 成本中心
                // A cost center list needs a chosen company id, so without one no request is sent.
                if (info == null || info.getCompanyItem() == null) return;
                CarRequest.getPayEnterpriseCostCenterList(mContext, info.getMemberId(), info.getCompanyItem().getId(), listener);
                break;
            case 2: // 项目
                if (info == null || info.getCompanyItem() == null || info.getCostCenterItem() == null) return;
                CarRequest.getPayEnterpriseProjectList(mContext, info.getMemberId(), info.getCompanyItem().getId(), info.getCostCenterItem().getId(), listener);
                break;
        }
    }

    private void updateTitle() {
        switch (payType) {
            case 0:
                mView.setTitle(mContext.getString(R.string.gua_pay_enterprise_select_titlebar_company));
                break;
            case 1:
                mView.setTitle(mContext.getString(R.string.gua_pay_enterprise_select_titlebar_cost_center));
                break;
            case 2:
                mView.setTitle(mContext.getString(R.string.gua_pay_enterprise_select_titlebar_project));
                break;
        }
    }

    public FragmentActivity getActivity3() {
        return getHost().getActivity();
    }

    private ResponseListener<PayEnterpriseSelectModel> listener = new ResponseListener<PayEnterpriseSelectModel>() {
        @Override
        public void onSuccess(PayEnterpriseSelectModel object) {
            super.onSuccess(object);
            selectModel = object;
            // getList may return null or an empty list, and that shows tip 1 instead of items.
            items = selectModel.getList();
            if (items != null && items.size() > 0) {
                for (PayEnterpriseSelectModel.PayEnterpriseSelectItem item : items) {
                    if (info.getItemByType(payType) != null) {
                        // Each entry is compared by id with the stored choice. If several share
                        // that id, the last one wins.
                        if (item.getId().equals(info.getItemByType(payType).getId())) {
                            selectedItem = item;
                        }
                    }
                }
                showItems();
                mView.hideTip();
            } else {
                mView.showTip(1);
            }
        }

        @Override
        public void onError(PayEnterpriseSelectModel object) {
            super.onError(object);
            // Error and failure both show tip 0. The retry callback can then request the list
            // again.
            mView.showTip(0);
        }

        @Override
        public void onFail(PayEnterpriseSelectModel object) {
            super.onFail(object);
            mView.showTip(0);
        }

        @Override
        public void onFinish(PayEnterpriseSelectModel object) {
            // onFinish dismisses the loading dialog opened by requestList.
            mView.dismissDialog(0);
            super.onFinish(object);
        }


    };


    public void showItems() {
        mView.setItems(items);
        // The list is set before the selection, so the selected item can be found among the shown
        // entries.
        mView.setSelectedItem(selectedItem);
    }


    @Override
    protected boolean onBackPressed(IPresenter.BackType type) {
        getHost().getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onRetryClicked() {
        // Retry repeats the request for the same payType with the current info.
        requestList();
    }
}
