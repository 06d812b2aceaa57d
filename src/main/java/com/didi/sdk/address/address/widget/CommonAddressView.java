/*
 * Shows two shortcut rows, home and company, each with a fixed title and a content line, and
 * remembers the CommonAddress given for each. setHome and setCompany store the address, then draw
 * it through the shared show(). show() writes the display name, or the raw address when that name
 * is empty, or a prompt to set one when the address is null. The has and get methods read back the
 * stored addresses, so null means none set. The constructor passes null to both setters, so a new
 * view shows both prompts.
 */
package com.didi.sdk.address.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.CommonAddress;

/**
 * The home and company shortcuts over the address list: each shows the saved address, or asks
 * to set one when there is none.
 */
public class CommonAddressView extends LinearLayout {

    private View homeLayout;
    private TextView homeTitle;
    private TextView homeContent;
    private View companyLayout;
    private TextView companyTitle;
    private TextView companyContent;

    private CommonAddress homeAddress;
    private CommonAddress companyAddress;

    public CommonAddressView(Context context) {
        this(context, null);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The rows of the inflated layout stack top to bottom inside this LinearLayout.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.one_address_view_common_address, this);
        homeLayout = findViewById(R.id.layout_home);
        homeTitle = (TextView) findViewById(R.id.text_home_title);
        homeContent = (TextView) findViewById(R.id.text_home_content);
        companyLayout = findViewById(R.id.layout_company);
        companyTitle = (TextView) findViewById(R.id.text_company_title);
        companyContent = (TextView) findViewById(R.id.text_company_content);
        setHome(null);
        setCompany(null);
    }

    public void setHomeClickListener(OnClickListener listener) {
        // The listener fires for a tap anywhere on the home row and receives that row view.
        homeLayout.setOnClickListener(listener);
    }

    public void setCompanyClickListener(OnClickListener listener) {
        companyLayout.setOnClickListener(listener);
    }

    public void setHome(CommonAddress address) {
        homeAddress = address;
        show(address, homeTitle, homeContent, R.string.one_address_home, R.string.one_address_set_home);
    }

    public void setCompany(CommonAddress address) {
        companyAddress = address;
        show(address, companyTitle, companyContent, R.string.one_address_company, R.string.one_address_set_company);
    }

    public boolean hasHomeAddress() {
        // Any non-null address counts, even one whose name and address are both empty.
        return homeAddress != null;
    }

    public boolean hasCompanyAddress() {
        return companyAddress != null;
    }

    public CommonAddress getHomeAddress() {
        return homeAddress;
    }

    public CommonAddress getCompanyAddress() {
        return companyAddress;
    }

    /**
     * name and setHint are string resource ids; the title is always reset to name, whether or not
     * an address is set.
     */
    private void show(CommonAddress address, TextView title, TextView content, int name, int setHint) {
        title.setText(name);
        if (address == null) {
            content.setText(setHint);
        } else {
            // With display name "" and address "X" the row shows X; an address with both empty
            // shows an empty line, not the prompt.
            content.setText(TextUtils.isEmpty(address.getDisplayName()) ? address.getAddress() : address.getDisplayName());
        }
    }
}
