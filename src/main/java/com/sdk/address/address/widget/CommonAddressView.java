/*
 * Shows two tappable rows, home and company, and remembers the place last given to each. Each
 * setter stores the place and renders its text through show, which uses a hint string resource
 * when the place is null. The constructor sets both to null so the rows start with their hints.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * The home and company shortcuts over the place list: each shows the saved address, or asks to
 * set one when there is none.
 */
public class CommonAddressView extends LinearLayout {

    private View homeLayout;
    private TextView homeContent;
    private View companyLayout;
    private TextView companyContent;

    /**
     * These hold the last places passed to setHome and setCompany; null means the row shows its
     * hint.
     */
    private RpcCommonPoi homeAddress;
    private RpcCommonPoi companyAddress;

    public CommonAddressView(Context context) {
        this(context, null);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_view_common_address, this);
        homeLayout = findViewById(R.id.layout_home);
        homeContent = (TextView) findViewById(R.id.text_home_content);
        companyLayout = findViewById(R.id.layout_company);
        companyContent = (TextView) findViewById(R.id.text_company_content);
        setHome(null);
        setCompany(null);
    }

    /**
     * The click goes on the whole home row layout, not only on its text.
     */
    public void setHomeClickListener(OnClickListener listener) {
        homeLayout.setOnClickListener(listener);
    }

    public void setCompanyClickListener(OnClickListener listener) {
        companyLayout.setOnClickListener(listener);
    }

    public void setHome(RpcCommonPoi poi) {
        homeAddress = poi;
        show(poi, homeContent, R.string.poi_one_address_set_home);
    }

    public void setCompany(RpcCommonPoi poi) {
        companyAddress = poi;
        show(poi, companyContent, R.string.poi_one_address_set_company);
    }

    public RpcCommonPoi getHomeAddress() {
        return homeAddress;
    }

    public RpcCommonPoi getCompanyAddress() {
        return companyAddress;
    }

    /**
     * setHint is a string resource id, which setText resolves; a place shows its displayName, or
     * its address when displayName is empty.
     */
    private void show(RpcCommonPoi poi, TextView content, int setHint) {
        if (poi == null) {
            content.setText(setHint);
        } else {
            content.setText(TextUtils.isEmpty(poi.displayName) ? poi.address : poi.displayName);
        }
    }
}
