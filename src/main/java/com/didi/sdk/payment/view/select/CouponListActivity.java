/*
 * Shows a paged list of coupons for one payment and returns the tapped coupon to the caller.
 * onCreate reads the pay param and the preselected coupon id from the intent. It binds a
 * CouponListAdapter over the same coupons list that the view callbacks change, then either starts
 * a refresh or rebinds restored state. onRefresh and onLoadMore ask the presenter for a page.
 * replaceCoupons and appendCoupons fill the list and move page forward. A tap marks the coupon as
 * selected and finishes with RESULT_OK, carrying the coupon under EXTRA_SELECTED_COUPON.
 */
package com.didi.sdk.payment.view.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.didi.sdk.fastframe.view.ListActivity;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.CouponInfo;
import com.didi.sdk.payment.presenter.CouponPresenter;
import com.didi.sdk.payment.presenter.ICouponPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListActivity extends ListActivity implements ICouponListView {

    public static final String EXTRA_SELECTED_COUPON_ID = "selectedCouponId";
    public static final String EXTRA_SELECTED_COUPON = "selectedCoupon";

    private ICouponPresenter presenter = null;

    @SavedInstance
    private ArrayList<CouponInfo> coupons = new ArrayList<>();

    @SavedInstance
    private DidiPayData.Param payParam = null;

    @SavedInstance
    private String selectedCouponId = null;

    @SavedInstance
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.one_payment_coupon_mine));

        // Without a pay param the method returns early, so no presenter or adapter is set up and
        // no load starts.
        payParam = (DidiPayData.Param) getIntent().getSerializableExtra("payParam");
        if (payParam == null) {
            return;
        }
        selectedCouponId = getIntent().getStringExtra(EXTRA_SELECTED_COUPON_ID);

        presenter = getPresenter(CouponPresenter.class);

        bindAdapter();

        setmNoData(getString(R.string.one_payment_coupon_no_data));
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A null bundle means a fresh start, so the first page is fetched; otherwise the
            // @SavedInstance fields are assumed restored and only the adapter is rebound over
            // them.
            autoRefresh();
        } else {
            bindAdapter();
        }
    }

    private void bindAdapter() {
        // The adapter keeps this same list object, so later addAll and clear calls show up once
        // notifyDataChanged runs.
        setAdapter(new CouponListAdapter(this, coupons, selectedCouponId));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponListAdapter adapter = (CouponListAdapter) getAdapter();
                // After a refresh, position 0 holds the placeholder with no couponId, so picking
                // it sets the selected id to null and returns that placeholder.
                CouponInfo selectedCoupon = adapter.getCoupon(position);
                adapter.setSelectedCouponId(selectedCoupon.couponId);
                onCouponSelected(selectedCoupon);
            }
        });
    }

    /**
     * Interface overrides
     */
    @Override
    public void appendCoupons(List<CouponInfo> coupons) {
        // page always names the next page to request: a refresh asks for page 1 and leaves page at
        // 2, so the next load-more asks for page 2.
        page++;
        this.coupons.addAll(coupons);
        notifyDataChanged();
    }

    @Override
    public void replaceCoupons(List<CouponInfo> coupons) {
        page++;
        this.coupons.clear();
        // This entry has no couponId, so the adapter draws it as the "no coupon" row; it is
        // re-added at the top on every replace.
        CouponInfo couponNone = new CouponInfo();
        couponNone.name = getString(R.string.one_payment_coupon_deductible);
        this.coupons.add(couponNone);
        this.coupons.addAll(coupons);
        notifyDataChanged();
    }

    @Override
    protected void onRefresh() {
        // A refresh restarts paging and replaces the list, so the counter goes back to 1 before
        // the request.
        page = 1;
        presenter.refreshCoupons(payParam, buildPageParams(page, 10));
    }

    @Override
    protected void onLoadMore() {
        presenter.loadCoupons(payParam, buildPageParams(page, 10));
    }

    /**
     * Packs paging into a JSON object such as {"page":2,"size":10}. Key order can vary because a
     * HashMap is used.
     */
    private String buildPageParams(int page, int size) {
        Map<String, Object> pageParams = new HashMap<>();
        pageParams.put("page", page);
        pageParams.put("size", size);
        return new Gson().toJson(pageParams);
    }

    @Override
    public void onCouponSelected(CouponInfo selectedCoupon) {
        Intent intentData = new Intent();
        intentData.putExtra(EXTRA_SELECTED_COUPON, selectedCoupon);
        setResult(RESULT_OK, intentData);
        finish();
    }

}
