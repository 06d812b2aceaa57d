/*
 * Runs the payment-method selector on the order form. When an estimate result arrives, it reads
 * the estimate from FormStore and gets its payment methods. If there are none, it uses a bundled
 * default list chosen by locale. It then keeps only supported types and groups them into in-app
 * and in-car sections, each with a header row. The selected methods' tags are written back to
 * FormStore as a comma-joined business type. A loading event makes the selector unclickable, and a
 * refresh makes it clickable again.
 */
package com.garmetro.guarana.component.formpayway.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.util.CollectionUtil;
import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.guaformpayment.pay.PayWayUtil;
import com.didi.onecar.component.guaformpayment.model.IGuaFormPayWayItem;
import com.didi.onecar.component.guaformpayment.presenter.AbsGuaFormPayWayPresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.AssetsUtil;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class CarFormPayWayPresenter extends AbsGuaFormPayWayPresenter {
    public CarFormPayWayPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected boolean onPaymentWayChanged(List<PayWayModel.PayWayItem> payWayItems, boolean isPreOrder) {
        boolean isEmpty = true;
        if (payWayItems == null) {
            if (isPreOrder) {
                doPublish("estimate_payment_change");
            }
            isEmpty = false;
        } else {
            updateSelectedItems(payWayItems);
        }
        return isEmpty;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        subscribeListeners();
        // The initial label comes from mSelectedItems held by the base presenter, before any
        // estimate has been processed here.
        refreshLabel();
    }

    private void refreshLabel() {
        mView.setLabel(mSelectedItems);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeListeners();
    }

    /**
     * Must list the same topics and listeners as unsubscribeListeners so that onRemove leaves
     * nothing subscribed.
     */
    private void subscribeListeners() {
        subscribe("form_show_payments", mValueChangeListener);
        subscribe("estimate_result", mEstimateResultListener);
        subscribe("estimate_is_loading", estimateLoadingListener);
    }

    private void unsubscribeListeners() {
        unsubscribe("form_show_payments", mValueChangeListener);
        unsubscribe("estimate_result", mEstimateResultListener);
        unsubscribe("estimate_is_loading", estimateLoadingListener);
    }

    /**
     * Without a stored estimate the label is cleared and the selector disabled; otherwise it is
     * enabled before the list is built.
     */
    protected void refreshPayWay() {
        EstimateItem result = (EstimateItem) FormStore.getInstance().getParamOrNull(
                "store_key_estimate_item");
        if (result == null) {
            mView.setLabel(null);
            mView.setClickable(false);
        } else {
            mView.setClickable(true);
            PayWayModel payWayModel = new PayWayModel();
            payWayModel.payWayList = result.payWayList;

            // 容错
            if (payWayModel == null || CollectionUtil.isEmpty(payWayModel.payWayList)) {
                payWayModel = new PayWayModel();
                payWayModel.parse(AssetsUtil.getAssetsFile(mContext, getDefaultPaymentsPath()));
                if (CollectionUtil.isEmpty(payWayModel.payWayList)) {
                    mView.setLabel(null);
                    return;
                }
            }

            List<PayWayModel.PayWayItem> beans = new ArrayList<>();
            List<PayWayModel.PayWayItem> inAppItems = new ArrayList<>();
            List<PayWayModel.PayWayItem> inCarItems = new ArrayList<>();
            List<PayWayModel.PayWayItem> selectItems = new ArrayList<>();
            // Items whose tag PayWayUtil does not support are dropped entirely, even if flagged
            // selected. isOffline() == 1 sends an item to the in-car group, and any other value
            // sends it to the in-app group.
            int size = payWayModel.payWayList.size();
            for (int i = 0; i < size; i++) {
                PayWayModel.PayWayItem bean = payWayModel.payWayList.get(i);
                if (PayWayUtil.isSupportedBindType(bean.getTag())) {
                    if (1 == bean.isOffline()) {
                        addPayWayItem(inCarItems, bean);
                    } else {
                        addPayWayItem(inAppItems, bean);
                    }
                    if (1 == bean.isSelected()) {
                        selectItems.add(bean);
                    }
                }
            }
            // Runs even when nothing is selected, in which case an empty business type is stored.
            updateSelectedItems(selectItems);
            try {
                // The in-app section always comes before the in-car section. For example,
                // supported A (online, selected) and B (offline) give [in-app header, A, in-car
                // header, B], with selection [A].
                if (inAppItems.size() > 0) {
                    beans.addAll(inAppItems);
                }
                if (inCarItems.size() > 0) {
                    beans.addAll(inCarItems);
                }
                // Any exception from binding is printed and swallowed, leaving the view as it was.
                bind(result.payEnterpriseInfo, beans, selectItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final static String defaultPaymentsPath = "payments/default_payments";
    private final static String guaranaDefaultPaymentsPath = "payments/guarana_default_payments";

    /**
     * Only the exact locale code "pt-BR" picks the guarana file; every other code, including null,
     * gets the default file.
     */
    private String getDefaultPaymentsPath() {
        if ("pt-BR".equals(MultiLocaleStore.getInstance().getLocaleCode())) {
            return guaranaDefaultPaymentsPath;
        }
        return defaultPaymentsPath;
    }

    /**
     * The first item added to an empty list is preceded by a header row with viewType STATE_NONE.
     * The header copies that item's offline flag and is titled by it, so each group gets exactly
     * one header.
     */
    private void addPayWayItem(List<PayWayModel.PayWayItem> list, PayWayModel.PayWayItem item) {
        if (list.size() == 0) {
            // 添加标题
            PayWayModel.PayWayItem temp = new PayWayModel.PayWayItem();
            temp.isOffline = item.isOffline();
            temp.viewType = IGuaFormPayWayItem.PayWayConstants.STATE_NONE;
            temp.title = item.isOffline() == 1 ? mContext.getString(R.string.gua_form_pay_way_pay_in_car) : mContext.getString(R.string.gua_form_pay_way_pay_in_app);
            list.add(temp);
        }
        list.add(item);
    }

    /**
     * Joins the tags in list order with commas and no trailing comma, so tags "a" and "b" become
     * "a,b". A null list returns without touching FormStore.
     */
    private void updateSelectedItems(List<PayWayModel.PayWayItem> selectItems) {
        if (null == selectItems) return;

        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectItems.size(); ++i) {
                stringBuilder.append(selectItems.get(i).getTag());
                if (i < selectItems.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            FormStore.getInstance().setBusinessType(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A click on the form's payment row arrives as form_show_payments and is handed to the base
     * presenter's onFormPayWayClicked.
     */
    private EventBus2.EventListener2<EventBus2.DefaultEvent> mValueChangeListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onEvent(String event, Object data) {
            onPaymentsEvent(event, (EventBus2.DefaultEvent) data);
        }

        public void onPaymentsEvent(String event, EventBus2.DefaultEvent defaultEvent) {
            if (TextUtils.equals("form_show_payments", event)) {
                onFormPayWayClicked();
            }
        }
    };

    /**
     * The Boolean payload is ignored; every estimate_result event rebuilds the list from what
     * FormStore holds.
     */
    private EventBus2.EventListener2<Boolean> mEstimateResultListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onEvent(String event, Object data) {
            onEstimateResult(event, (Boolean) data);
        }

        public void onEstimateResult(String event, Boolean flag) {
            if (TextUtils.equals("estimate_result", event)) {
                refreshPayWay();
            }
        }
    };

    /**
     * Disables the selector while an estimate loads. It becomes clickable again only when
     * refreshPayWay finds a non-null estimate.
     */
    private EventBus2.EventListener2<EventBus2.DefaultEvent> estimateLoadingListener = new EventBus2.EventListener2() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onEvent(String event, Object data) {
            onEstimateLoading(event, (EventBus2.DefaultEvent) data);
        }

        public void onEstimateLoading(String event, EventBus2.DefaultEvent defaultEvent) {
            if (TextUtils.equals("estimate_is_loading", event)) {
                mView.setClickable(false);
            }
        }
    };
}
