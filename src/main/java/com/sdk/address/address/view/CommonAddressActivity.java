/*
 * Shows the user's two saved common addresses, home and company, each in its own item view, and
 * lets the user replace or delete them. On creation it reads the address parameters and theme from
 * the launching Intent and builds the presenter. It then wires both item views and either asks the
 * presenter for the list or, when recreated with a saved state, redraws from the kept commonPois
 * list. updateCommonAddress resets both rows to placeholders and fills in whichever entries match.
 * Tapping a plain row opens address selection for that type, and a successful result triggers a
 * cached reload through the presenter; a toolbar menu toggles both rows in and out of delete mode.
 */
package com.sdk.address.address.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.CommonAddressPresenter;
import com.sdk.address.address.presenter.ICommonAddressPresenter;
import com.sdk.address.address.widget.CommonAddressItemView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.fastframe.SavedInstance;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;
import java.util.Iterator;

public class CommonAddressActivity extends BaseActivity implements ICommonAddressView {
    /**
     * Request codes for the home and company pickers. The click listeners pass the same values as
     * the literals 101 and 102, and onActivityResult accepts either.
     */
    private static final int REQUEST_HOME_ADDRESS    = 101;
    private static final int REQUEST_COMPANY_ADDRESS = 102;
    private ViewGroup              contentLayout;
    private CommonAddressItemView  homeItemView;
    private CommonAddressItemView  companyItemView;
    private ICommonAddressPresenter presenter;
    
    @SavedInstance private DidiAddressTheme theme;
    @SavedInstance private AddressParam addressParam;
    @SavedInstance private ArrayList<RpcCommonPoi> commonPois;
    
    public CommonAddressActivity() {
        contentLayout = null;
        homeItemView = null;
        companyItemView = null;
        presenter = null;
        theme = null;
        addressParam = null;
        commonPois = null;
    }
    
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.poi_one_address_activity_common_address);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_setting));
        Intent intent = getIntent();
        if (intent != null) {
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        presenter = new CommonAddressPresenter(this, this);
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        // Without a theme the layout keeps its own background.
        if (theme != null)
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        homeItemView = (CommonAddressItemView) findViewById(R.id.commonaddress_home);
        homeItemView.setExpandable(false);
        homeItemView.setDeleteState(false);
        // A row click is a three-way switch: an expanded row closes, a row in delete state
        // expands, and otherwise the picker for the home type opens under request code 101.
        homeItemView.setDragClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (homeItemView.isExpanded())
                    homeItemView.close();
                else if (homeItemView.getDeleteState()) {
                    homeItemView.expand();
                } else {
                    // addressType is set on the clone, not on addressParam: home here, company
                    // below.
                    AddressParam homeParam = addressParam.clone();
                    homeParam.addressType = AddressParam.ADDRESS_TYPE_HOME;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this).selectAddress(
                                CommonAddressActivity.this, homeParam, 101);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        );
        homeItemView.setDeleteClickListener(new android.view.View.OnClickListener() {

            // Deletion names the entry by the home param string, the same key updateCommonAddress
            // matches for the home row.
            public void onClick(View view) {
                presenter.deleteCommonAdderss(addressParam, getString(R.string.poi_one_address_home_param));
            }
        }
        );
        companyItemView = (CommonAddressItemView) findViewById(R.id.commonaddress_company);
        companyItemView.setExpandable(false);
        companyItemView.setDeleteState(false);
        // Same switch as the home row, but the clone is tagged as company and the picker uses
        // request code 102.
        companyItemView.setDragClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (companyItemView.isExpanded())
                    companyItemView.close();
                else if (companyItemView.getDeleteState()) {
                    companyItemView.expand();
                } else {
                    AddressParam companyParam = addressParam.clone();
                    companyParam.addressType = AddressParam.ADDRESS_TYPE_COMPANY;
                    try {
                        DidiAddressApiFactory.createDidiAddress(CommonAddressActivity.this).selectAddress(
                                CommonAddressActivity.this, companyParam, 102);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        );
        companyItemView.setDeleteClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                presenter.deleteCommonAdderss(addressParam, getString(R.string.poi_one_address_company_param));
            }
        }
        );
        loadContentView(bundle);
    }

    /**
     * A null bundle means a fresh start, so the list is fetched through the presenter. Otherwise
     * the rows are rebuilt from commonPois without a fetch.
     */
    public void loadContentView(Bundle bundle) {
        if (bundle == null)
            presenter.getCommonAdderss(addressParam);
        else
            updateCommonAddress(commonPois);
    }
    
    public void updateCommonAddress(ArrayList<RpcCommonPoi> pois) {
        // Clearing the menu first means the Delete action comes back only if at least one entry
        // below matches. Both rows are also reset, so a row whose entry is gone reverts to its
        // set-home or set-company placeholder.
        setSingleMenu(null, null);
        commonPois = pois;
        RpcCommonPoi homePlaceholder = new RpcCommonPoi();
        homePlaceholder.name = getString(R.string.poi_one_address_home);
        homePlaceholder.displayName = getString(R.string.poi_one_address_set_home);
        homeItemView.setCommonAddress(homePlaceholder);
        homeItemView.setExpandable(false);
        homeItemView.setDeleteState(false);
        RpcCommonPoi companyPlaceholder = new RpcCommonPoi();
        companyPlaceholder.name = getString(R.string.poi_one_address_company);
        companyPlaceholder.displayName = getString(R.string.poi_one_address_set_company);
        companyItemView.setCommonAddress(companyPlaceholder);
        companyItemView.setExpandable(false);
        companyItemView.setDeleteState(false);
        // Matching uses the "param" strings as keys, or the display labels for entries already
        // relabelled before a redraw. A matched entry's name is then overwritten in place with its
        // display label before it is shown. Entries that are null or match neither are skipped.
        if (!CollectionUtil.isEmpty(pois)) {
            Iterator iterator = pois.iterator();
            // If two entries match the same row, the later one is shown. Example: a list holding
            // only a company-param entry leaves home on its placeholder, makes the company row
            // expandable and restores the Delete menu.
            do {
                if (!iterator.hasNext())
                    break;
                RpcCommonPoi poi = (RpcCommonPoi) iterator.next();
                if (poi != null && (getString(R.string.poi_one_address_home_param).equals(poi.name)
                        || getString(R.string.poi_one_address_home).equals(poi.name))) {
                    poi.name = getString(R.string.poi_one_address_home);
                    homeItemView.setCommonAddress(poi);
                    homeItemView.setExpandable(true);
                    setSingleMenu(getString(R.string.poi_one_address_delete), finishMenuListener);
                } else if (poi != null && (getString(R.string.poi_one_address_company_param).equals(poi.name)
                        || getString(R.string.poi_one_address_company).equals(poi.name))) {
                    poi.name = getString(R.string.poi_one_address_company);
                    companyItemView.setCommonAddress(poi);
                    companyItemView.setExpandable(true);
                    setSingleMenu(getString(R.string.poi_one_address_delete), finishMenuListener);
                }
            } while (true);
        }
    }

    /**
     * An enter animation of 0 means none, so only the right-out exit animation plays.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Cancelled picks, results without data and other request codes
        // cause no reload.
        if (intent != null && -1 == resultCode && (102 == requestCode || 101 == requestCode))
            presenter.getCommonAdderssCache(addressParam);
    }
    
    /**
     * Bound to the Delete menu label. It switches the label to Finish, hands the menu to
     * deleteMenuListener and puts both rows in delete state, so a row click then expands the row
     * instead of opening the picker.
     */
    private android.view.View.OnClickListener finishMenuListener = new android.view.View.OnClickListener() {

        public void onClick(View view) {
            setSingleMenu(getString(R.string.poi_one_address_finish), deleteMenuListener);
            homeItemView.setDeleteState(true);
            companyItemView.setDeleteState(true);
        }
    };

    /**
     * Bound to the Finish label, it reverses finishMenuListener: the label returns to Delete and
     * both rows leave delete state.
     */
    private android.view.View.OnClickListener deleteMenuListener = new android.view.View.OnClickListener() {

        public void onClick(View view) {
            setSingleMenu(getString(R.string.poi_one_address_delete), finishMenuListener);
            homeItemView.setDeleteState(false);
            companyItemView.setDeleteState(false);
        }
    };
}
