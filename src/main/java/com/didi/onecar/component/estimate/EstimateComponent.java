/*
 * Builds an EstimateListViewImpl from the business context's Context in onCreateView, and in bind
 * routes each item tap, with its index and business id, to EstimatePresenter.onItemClick.
 */
package com.didi.onecar.component.estimate;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.estimate.presenter.EstimatePresenter;
import com.didi.onecar.component.estimate.view.EstimateListView;
import com.didi.onecar.component.estimate.view.EstimateListViewImpl;

public abstract class EstimateComponent extends BaseComponent<EstimateListView, EstimatePresenter> {

    @Override
    protected void bind(ComponentArgs args, EstimateListView view, final EstimatePresenter presenter) {
        // If the view or the presenter is missing, no click listener is set, so item taps reach
        // nothing.
        if (view == null || presenter == null) {
            return;
        }

        view.setItemClickListener(new EstimateListView.ItemClickListener() {
            @Override
            public void onItemClick(int index, int businessId) {
                presenter.onItemClick(index, businessId);
            }
        });
    }

    @Override
    protected EstimateListView onCreateView(ComponentArgs args, ViewGroup container) {
        return new EstimateListViewImpl(args.businessContext.getContext(), container);
    }
}
