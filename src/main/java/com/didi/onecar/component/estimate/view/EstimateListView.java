/*
 * Contract for a set of estimate items built from setBusinessList and then addressed by position
 * to show a price, a reload prompt, loading or the description, with taps reported as index and
 * business id through ItemClickListener.
 */
package com.didi.onecar.component.estimate.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.sdk.home.model.BusinessInfo;

import java.util.List;

public interface EstimateListView extends ViewProvider {

    public void setBusinessList(List<BusinessInfo> businessInfoList);

    public void showPrice(int index, String priceStr, double dynamicRate);

    public void showReload(int index);

    public void refreshItem(int index);

    public void startLoading(int skipIndex);

    public void setSelectedItem(int index);

    void resetItem(int index);

    public void setInfoText(String text);

    public void setItemClickListener(ItemClickListener listener);

    public interface ItemClickListener {

        void onItemClick(int index, int bizId);
    }

}
