/*
 * Abstract presenter for EstimateListView whose onItemClick EstimateComponent calls with the
 * tapped item's position and business id.
 */
package com.didi.onecar.component.estimate.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.estimate.view.EstimateListView;

public abstract class EstimatePresenter extends IPresenter<EstimateListView> {

    public EstimatePresenter(Context context) {
        super(context);
    }

    public abstract void onItemClick(int position, int businessId);

}
