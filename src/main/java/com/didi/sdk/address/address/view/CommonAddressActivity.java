/*
 * Shows a screen with two fixed slots, home and company, for the user's saved addresses, and lets
 * the user set or delete them. onCreate reads the AddressParam and theme from the launching
 * intent, builds a presenter and wires click listeners. It then either asks the presenter for the
 * list or redraws from the list kept in saved state. The presenter answers through
 * updateCommonAddress and showEmptyView. Tapping a slot opens address selection and the result
 * comes back through onActivityResult, while the toolbar menu switches both slots in and out of
 * delete mode.
 */
package com.didi.sdk.address.address.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.presenter.CommonAddressPresenter;
import com.didi.sdk.address.address.presenter.ICommonAddressPresenter;
import com.didi.sdk.address.address.widget.CommonAddressItemView;
import com.didi.sdk.address.widget.EmptyView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;

import java.util.ArrayList;

public class CommonAddressActivity extends BaseActivity implements ICommonAddressView {
    /**
     * Each request code tells which slot's selection returned; onActivityResult handles both in
     * the same way.
     */
    private static final int REQUEST_CODE_HOME = 101;
    private static final int REQUEST_CODE_COMPANY = 102;

    private ViewGroup contentLayout = null;
    private EmptyView emptyView = null;
    private CommonAddressItemView homeItemView = null;
    private CommonAddressItemView companyItemView = null;

    private ICommonAddressPresenter presenter = null;

    @SavedInstance
    private DidiAddressTheme theme = null;
    @SavedInstance
    private AddressParam addressParam = null;
    @SavedInstance
    private ArrayList<CommonAddress> commonAddresses = null;

    public CommonAddressActivity() {
        // The body never runs because Boolean.FALSE unboxes to false, so only a reference to
        // Hack.class remains; the same block recurs in each listener below.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // base view.
        setContentView(R.layout.one_address_activity_common_address);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.one_address_setting));

        Intent intent = getIntent();
        if (intent != null) {
            // The extra keys must match the ones used by whoever started this activity; a missing
            // extra leaves the field null.
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            theme = (DidiAddressTheme) intent
                    .getSerializableExtra("extraTheme");
        }

        // new presenter
        presenter = new CommonAddressPresenter(getApplicationContext(), this);

        // init view.
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        // Without a theme the layout keeps the background from the layout file.
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }
        emptyView = (EmptyView) findViewById(R.id.empty_view_error);
        // The empty view starts in its empty state, and showEmptyView later only toggles its
        // visibility; a click on it retries the fetch.
        emptyView.showEmpty();
        emptyView.getErrorViewLayoutParams().setMargins(0, 0, 0, 0);
        emptyView.getErrorViewLayoutParams().gravity = Gravity.CENTER;
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                presenter.getCommonAdderss(addressParam);
            }
        });
        homeItemView = (CommonAddressItemView) findViewById(R.id.commonaddress_home);
        // Both slots start not expandable and outside delete mode until updateCommonAddress finds
        // a saved address for them.
        homeItemView.setExpandable(false);
        homeItemView.setDeleteState(false);
        homeItemView.setDragClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // A tap has three outcomes: an expanded slot closes, a slot in delete mode expands
                // to reveal its delete action, and otherwise address selection opens.
                if (homeItemView.isExpanded()) {
                    homeItemView.close();
                } else if (homeItemView.getDeleteState()) {
                    homeItemView.expand();
                } else {
                    AddressParam newAddressParam = addressParam.clone();
                    // addressType 3 is set on the clone passed to selectAddress, and
                    // REQUEST_CODE_HOME routes the result back to onActivityResult; an
                    // AddressException is only printed and the screen stays unchanged.
                    newAddressParam.addressType = 3;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this)
                                .selectAddress(CommonAddressActivity.this, newAddressParam, REQUEST_CODE_HOME);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        homeItemView.setDeleteClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // The home param string tells the presenter which saved entry to remove.
                presenter.deleteCommonAdderss(addressParam, getString(R.string.one_address_home_param));
            }
        });

        companyItemView = (CommonAddressItemView) findViewById(R.id.commonaddress_company);
        companyItemView.setExpandable(false);
        companyItemView.setDeleteState(false);
        companyItemView.setDragClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                if (companyItemView.isExpanded()) {
                    companyItemView.close();
                } else if (companyItemView.getDeleteState()) {
                    companyItemView.expand();
                } else {
                    AddressParam newAddressParam = addressParam.clone();
                    // Same as the home slot, but with addressType 4 and REQUEST_CODE_COMPANY.
                    newAddressParam.addressType = 4;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this)
                                .selectAddress(CommonAddressActivity.this, newAddressParam, REQUEST_CODE_COMPANY);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        companyItemView.setDeleteClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                presenter.deleteCommonAdderss(addressParam, getString(R.string.one_address_company_param));
            }
        });

        // load data.
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A null bundle means first creation, so the list is fetched; after recreation the
        // restored commonAddresses is redrawn without a request.
        if (savedInstanceState == null) {
            // savedInstanceState为空时，表示是首次创建，需要请求数据。
            presenter.getCommonAdderss(addressParam);
        } else {
            updateCommonAddress(commonAddresses);
        }
    }

    @Override
    public void updateCommonAddress(ArrayList<CommonAddress> commonAddresses) {

        // Clearing the menu first means it comes back only if a matching saved address is found
        // below.
        setSingleMenu(null, null);

        this.commonAddresses = commonAddresses;

        // Both slots are reset to a placeholder prompt before the list is applied, so a slot with
        // no matching entry shows the prompt to set it.
        CommonAddress common = new CommonAddress();
        common.name = getString(R.string.one_address_home);
        common.displayName = getString(R.string.one_address_set_home);
        homeItemView.setCommonAddress(common);
        homeItemView.setExpandable(false);
        homeItemView.setDeleteState(false);

        common = new CommonAddress();
        common.name = getString(R.string.one_address_company);
        common.displayName = getString(R.string.one_address_set_company);
        companyItemView.setCommonAddress(common);
        companyItemView.setExpandable(false);
        companyItemView.setDeleteState(false);

        if (!CollectionUtil.isEmpty(commonAddresses)) {

            boolean isSetMenu = false;

            for (CommonAddress address : commonAddresses) {
                // An entry counts only with a non-null poiid and a name equal to the param string
                // or the display name set below; if several match, the last one wins.
                if (address != null && address.poiid != null
                        && (getString(R.string.one_address_home_param).equals(address.name)
                        || getString(R.string.one_address_home).equals(address.name))) {
                    // Renaming the entry to the display name keeps it matching the second test
                    // when the stored list is redrawn after recreation.
                    address.name = getString(R.string.one_address_home);
                    homeItemView.setCommonAddress(address);
                    homeItemView.setExpandable(true);

                    // This delete label is always replaced after the loop, because isSetMenu is
                    // then true and the menu is set to the edit label.
                    setSingleMenu(getString(R.string.one_address_delete), deleteModeListener);
                    isSetMenu = true;
                } else if (address != null && address.poiid != null
                        && (getString(R.string.one_address_company_param).equals(address.name)
                        || getString(R.string.one_address_company).equals(address.name))) {
                    address.name = getString(R.string.one_address_company);
                    companyItemView.setCommonAddress(address);
                    companyItemView.setExpandable(true);

                    setSingleMenu(getString(R.string.one_address_delete), deleteModeListener);
                    isSetMenu = true;
                }
            }

            if (isSetMenu) {
                // Example: a list holding only a home entry ends with an edit menu bound to
                // deleteModeListener, and the company slot keeps its placeholder.
                setSingleMenu(getString(R.string.one_address_edit), deleteModeListener); // 默认是编辑状态
            }
        }
    }

    /**
     * Enters delete mode and rebinds the menu to a cancel label with editModeListener, so the two
     * listeners hand the menu back and forth. Delete mode is set on both slots, including
     * placeholder slots. editModeListener is read only when the click happens, so it is already
     * initialised even though it is declared below.
     */
    private View.OnClickListener deleteModeListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.one_address_cancel), editModeListener);
            homeItemView.setDeleteState(true);
            companyItemView.setDeleteState(true);
        }
    };

    /**
     * Leaves delete mode on both slots and restores the edit label bound to deleteModeListener.
     */
    private View.OnClickListener editModeListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.one_address_edit), deleteModeListener);
            homeItemView.setDeleteState(false);
            companyItemView.setDeleteState(false);
        }
    };

    @Override
    public void showEmptyView(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen below; this screen leaves with the right-out
        // animation.
        overridePendingTransition(0, R.anim.one_address_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data or without RESULT_OK, such as a cancelled selection, leave the
        // screen unchanged.
        if (data == null) {
            return;
        }

        if (RESULT_OK != resultCode) {
            return;
        }

        // Only the two selection requests reload the list, from the presenter's cache, and the new
        // list arrives through updateCommonAddress.
        if (REQUEST_CODE_COMPANY == requestCode || REQUEST_CODE_HOME == requestCode) {
            // 回来时提前获取数据
            presenter.getCommonAdderssCache(addressParam);
        }
    }
}
