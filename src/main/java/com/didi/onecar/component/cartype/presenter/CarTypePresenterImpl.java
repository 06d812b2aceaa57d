/*
 * Keeps the car-type row in step with the form. On add and on every business-change event, it
 * lists the current business's sub-menu tabs, marks the one whose id matches the stored car type,
 * and pushes the list and label to the view. A tap opens the wheel at the current index. A
 * confirmed pick updates the label, writes the tab's id into FormStore and publishes
 * event_car_type_change. Estimate events enable the row, and loading events disable it.
 */
package com.didi.onecar.component.cartype.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class CarTypePresenterImpl extends CarTypePresenter {

    /**
     * Index passed to the wheel as its preselected row; reset to 0 by each refresh.
     */
    private int selectedIndex = 0;

    /**
     * Null when no tab matches the stored car type; the label then falls back to the generic
     * car-type string.
     */
    private SecondTabInfo selectedTab;

    /**
     * Null entries from the sub-menu range are never added.
     */
    private List<SecondTabInfo> tabs = new ArrayList<>();

    private BusinessContext businessContext;

    public CarTypePresenterImpl(BusinessContext businessContext) {
        super(businessContext.getContext());
        this.businessContext = businessContext;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Refreshing before subscribing gives the view its data even if no business event arrives.
        refreshTabs();

        subscribe("event_change_business_mis", businessListener);
        subscribe("event_change_business_tab", businessListener);
        subscribe("event_change_business_home", businessListener);

        subscribe("estimate_result", estimateListener);
        subscribe("estimate_is_loading", loadingListener);
    }

    private void refreshTabs() {
        selectedIndex = 0;
        selectedTab = null;
        tabs.clear();

        // This may write the default car type into FormStore if none is stored yet.
        String carType = CarTypeConfigHelper.getCarTypeName(FormStore.getInstance().bizCode);
        FirstTabInfo firstTabInfo = BusinessHelper.findFirstTabInfo(FormStore.getInstance().bizCode);
        if (firstTabInfo != null && firstTabInfo.getSubmenuRange() != null && firstTabInfo.getSubmenuRange().length > 0) {
            for (int i = 0; i < firstTabInfo.getSubmenuRange().length; i++) {
                SecondTabInfo tab = firstTabInfo.getSubmenuRange()[i];
                if (tab == null) {
                    continue;
                }
                // Tab ids are compared as strings, for example a stored "7" matches a tab with id
                // 7.
                if (carType.equals("" + tab.getSubMenuNumId())) {
                    selectedIndex = i;
                    selectedTab = tab;
                }

                tabs.add(tab);
            }
        }

        // The view ignores an empty list and keeps any earlier wheel data.
        mView.showCarTypes(tabs);
        mView.setMessage(selectedTab != null ? selectedTab.getName() : businessContext.getContext().getString(R.string.gua_form_car_type));
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        // Unsubscribes the same listener instances registered in onAdd so they stop receiving
        // events.
        unsubscribe("event_change_business_mis", businessListener);
        unsubscribe("event_change_business_tab", businessListener);
        unsubscribe("event_change_business_home", businessListener);

        unsubscribe("estimate_result", estimateListener);
        unsubscribe("estimate_is_loading", loadingListener);
    }

    @Override
    public void onViewClick(View view) {
        mView.showWheelDialog(selectedIndex);
    }

    @Override
    public void onTypeSelected(int index) {
        // Out-of-range indexes, including any pick when tabs is empty, are dropped with no state
        // change.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        selectedTab = tabs.get(selectedIndex);
        mView.setMessage(selectedTab != null ? selectedTab.getName() : businessContext.getContext().getString(R.string.gua_form_car_type));
        if (selectedTab != null) {
            // Storing under the current business key makes the next refresh and getCarTypeName
            // return this tab.
            FormStore.getInstance().putExtraValue(BusinessHelper.getBusinessKey(FormStore.getInstance().bizCode), selectedTab.getSubMenuNumId() + "");

            // Published only when a real tab is chosen.
            doPublish("event_car_type_change");
        }
    }

    private EventBus2.EventListener2<BusinessContext> businessListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String key, BusinessContext data) {
            onBusinessChanged(key, data);
        }

        public void onBusinessChanged(String key, BusinessContext data) {
            // The new context replaces the old one so the fallback label string is read from it.
            businessContext = data;
            refreshTabs();
        }
    };
    private EventBus2.EventListener2<Boolean> estimateListener = new EventBus2.EventListener2<Boolean>() {
        @Override
        public void onEvent(String key, Boolean data) {
            onEstimateResult(key, data);
        }

        public void onEstimateResult(String key, Boolean data) {
            if (TextUtils.equals("estimate_result", key)) {

                EstimateModel estimateModel = (EstimateModel) FormStore.getInstance().getParamOrNull("store_key_estimate_model");
                // The row is enabled if the event's flag is true or a stored estimate has a fee
                // list, so false with fees present still enables it.
                boolean hasFeeList = estimateModel != null && estimateModel.feeList != null;
                mView.setEnabledState(data || hasFeeList);
            }
        }
    };
    private EventBus2.EventListener2<EventBus2.LoadingState> loadingListener = new EventBus2.EventListener2<EventBus2.LoadingState>() {
        @Override
        public void onEvent(String key, EventBus2.LoadingState data) {
            onLoadingChanged(key, data);
        }


        public void onLoadingChanged(String key, EventBus2.LoadingState data) {
            if (TextUtils.equals("estimate_is_loading", key)) {
                // Any loading event disables the row until the next estimate_result re-evaluates
                // it.
                mView.setEnabledState(false);
            }
        }
    };
}
