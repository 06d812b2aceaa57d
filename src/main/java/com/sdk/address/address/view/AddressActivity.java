/*
 * Runs an address-picking screen. Text typed in the search box is searched after a pause, or at
 * once on the search key, and the presenter is asked for recommendations when the query is empty
 * and for suggestions otherwise. Picking a row hands the place back to the caller. A header row
 * shows saved home and company places: tapping one returns it, or, if it is unset, opens a nested
 * picker whose result is stored here. City mode shows a CityFragment whose choice rewrites the
 * target city and reloads the list. Fields marked @SavedInstance keep the last results so a
 * restored screen can redraw without a request, and a logout broadcast is passed to the presenter.
 */
package com.sdk.address.address.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.presenter.IAddressPresenter;
import com.sdk.address.address.widget.AddressHeaderView;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.address.widget.EditTextErasable;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.fastframe.SavedInstance;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.CityUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements IAddressView {
    /**
     * Request codes for the nested home and company pickers; onActivityResult matches returned
     * results on them.
     */
    public static final int REQUEST_HOME_ADDRESS = 10;
    public static final int REQUEST_COMPANY_ADDRESS = 11;
    /**
     * Message code for the delayed search; postSearchDelayed removes pending messages with this
     * code before queuing a new one.
     */
    private final int searchMessageWhat = 12;

    private AddressHeaderView headerView = null;
    private ViewGroup contentLayout = null;
    private TouchListView listView = null;
    private AddressAdapter adapter = null;
    private ViewGroup commonAddressLayout = null;
    private CommonAddressView commonAddressView = null;
    private TextView sugTipsView;
    private ViewGroup progressLayout = null;
    private EmptyView emptyView = null;
    private ViewGroup cityListLayout = null;
    private CityFragment cityFragment = null;
    @SavedInstance private DidiAddressTheme theme = null;
    @SavedInstance private AddressParam addressParam = null;
    /**
     * Last shown list, with trackParameter below, used by the redraw path of refreshAddressList
     * when the screen is restored rather than freshly started.
     */
    @SavedInstance private ArrayList<RpcRecSugPoi> poiList = null;
    /**
     * Written only by updateHomeAddress and updateCompanyAddress, which also push the value to the
     * header row.
     */
    @SavedInstance private RpcCommonPoi homeAddress = null;
    @SavedInstance private RpcCommonPoi companyAddress = null;
    @SavedInstance private RpcRecSug.TrackParameterForChild trackParameter;
    private IAddressPresenter presenter = null;
    private Handler mainHandler;
    private BroadcastReceiver logoutReceiver;
    /**
     * While true, hideCityContent leaves the city list visible, so showing progress, results or
     * errors does not close city search.
     */
    private boolean inCityMode = false;

    private AddressAdapter.OnItemSelectedListener itemSelectedListener = new AddressAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(RpcRecSugPoi poi, RpcRecSug.TrackParameterForChild trackParam, int position,
                                    int subPosition) {
            LogUtils.d("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d", poi, position, subPosition);
            AddressTrack.trackAddressClick(addressParam, poi.base_info, headerView.getSearchAddressEditText(),
                    String.valueOf(position), String.valueOf(subPosition), trackParam);
            // Home and company pickers save the choice through the presenter instead of returning
            // at once; every other type returns the place as result type 1.
            if (addressParam.addressType == AddressParam.ADDRESS_TYPE_HOME || addressParam.addressType == AddressParam.ADDRESS_TYPE_COMPANY) {
                presenter.setCommonAddress(addressParam, poi);
            } else {
                // Copies the search id into the returned place itself, so it travels with the
                // result.
                poi.base_info.searchId = trackParam.search_id;
                setResultBack(1, poi);
            }
        }
    };

    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable counts as an empty query, which ends in a recommendation request.
            String query = "";
            if (s != null) {
                query = s.toString();
            }
            // Each edit restarts the wait, so only the text present after a pause is searched.
            postSearchDelayed(query);
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (headerView != null) {
                    // The search key sends the current text at once with changeMode true instead
                    // of waiting for the delay.
                    refreshAddressList(true, headerView.getSearchAddressEditText(), true);
                    headerView.hideSearchAddressEditInputWindow();
                }
            }
            // Returning false leaves the platform's default handling of the action in place.
            return false;
        }
    };

    private TextWatcher cityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // City text only filters the fragment locally; no presenter request is made.
            String query = s.toString();
            AddressTrack.trackQueryCity(addressParam, headerView.getSearchAddressEditText(), query);
            // isAdded guards against filtering before showCityContent has committed the fragment.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(query);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_address);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            // When current and target are the same object, target becomes a clone, so
            // setCurrentCity's later edits to targetAddress leave currentAddress unchanged.
            if (addressParam != null && addressParam.currentAddress != null
                    && addressParam.currentAddress == addressParam.targetAddress) {
                addressParam.targetAddress = addressParam.currentAddress.clone();
            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        // Without a param nothing can be shown; super.finish is called so this class's finish
        // override and its exit animation are skipped.
        if (addressParam == null) {
            super.finish();
            return;
        }

        // The presenter is built with this activity for both constructor arguments.
        presenter = new AddressPresenter(this, this);
        headerView = (AddressHeaderView) findViewById(R.id.header_view_title);
        // The query is set before the address watcher is added, so it schedules no delayed search;
        // loadContentView makes the first request instead.
        headerView.setSearchAddressEditText(addressParam.query);
        headerView.setSearchAddressEditHint(addressParam.getAddressTypeDescribe(this));
        headerView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                AddressTrack.trackAddressClear(addressParam);
            }
        });
        // The header shows a city only when a target address exists.
        if (addressParam.targetAddress != null) {
            headerView.setCity(CityUtil.getDisplayCityName(this, addressParam.targetAddress.city_name));
        }
        headerView.setSelectCityEnable(addressParam.canSelectCity);
        headerView.addSearchAddressTextWatcher(addressTextWatcher);
        headerView.setOnSearchAddressEditActionListener(editorActionListener);
        headerView.addSearchCityTextWatcher(cityTextWatcher);
        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCancelClick(addressParam, headerView.getSearchAddressEditText());
                finish();
            }
        });
        // inCityMode is set before showing or hiding because hideCityContent reads it.
        headerView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {
            @Override
            public void onSearchAddress() {
                inCityMode = false;
                hideCityContent();
            }

            @Override
            public void onSearchCity() {
                inCityMode = true;
                showCityContent();
            }
        });
        headerView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(addressParam, headerView.getSearchAddressEditText());
            }
        });
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }
        listView = (TouchListView) findViewById(R.id.list_content);
        // The list header holds the home/company row and the tips text; it is inflated against the
        // list without being attached and is added by addHeaderView below.
        ViewGroup listHeader = (ViewGroup) LayoutInflater.from(this).
                inflate(R.layout.poi_one_address_address_list_header_view, listView, false);
        commonAddressLayout = (ViewGroup) listHeader.findViewById(R.id.layout_common_address_header);
        sugTipsView = (TextView) listHeader.findViewById(R.id.sug_tips);
        commonAddressView = (CommonAddressView) listHeader.findViewById(R.id.common_address_header);
        commonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is treated as logged out, so the tap goes to login.
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    toLogin();
                } else {
                    RpcCommonPoi commonPoi = commonAddressView.getHomeAddress();
                    // An unset home opens a nested picker answered in onActivityResult under
                    // REQUEST_HOME_ADDRESS; a set one is returned at once as result type 2.
                    if (commonPoi == null) {
                        // Cloned so that setting ADDRESS_TYPE_HOME leaves this screen's own
                        // addressType unchanged.
                        AddressParam sp = addressParam.clone();
                        sp.addressType = AddressParam.ADDRESS_TYPE_HOME;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).
                                    selectAddress(AddressActivity.this, sp, REQUEST_HOME_ADDRESS, false);
                        } catch (AddressException e) {
                            // If the nested picker cannot be started, the error is only printed
                            // and the screen stays as it is.
                            e.printStackTrace();
                        }
                    } else {
                        if (commonPoi != null) {
                            AddressTrack.trackHomeClick(addressParam, commonPoi);
                        }
                        setResultBack(2, AddressConvertUtil.commonToRecSug(commonPoi));
                    }
                }
            }
        });
        // Same flow as home, with REQUEST_COMPANY_ADDRESS, a company-type clone and result type 3.
        commonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    toLogin();
                } else {
                    RpcCommonPoi commonPoi = commonAddressView.getCompanyAddress();
                    if (commonPoi == null) {
                        AddressParam sp = addressParam.clone();
                        sp.addressType = AddressParam.ADDRESS_TYPE_COMPANY;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).
                                    selectAddress(AddressActivity.this, sp, REQUEST_COMPANY_ADDRESS, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (commonPoi != null) {
                            AddressTrack.trackCompanyClick(addressParam, commonPoi);
                        }
                        setResultBack(3, AddressConvertUtil.commonToRecSug(commonPoi));
                    }
                }
            }
        });
        // The home/company row starts hidden; it appears only after
        // setCommonAddressViewShow(true).
        setCommonAddressViewShow(false);
        listView.addHeaderView(listHeader);
        // This first adapter is replaced by a new one on every updateContentView.
        adapter = new AddressAdapter();
        adapter.setOnItemSelectedListener(itemSelectedListener);
        listView.setAdapter(adapter);
        progressLayout = (ViewGroup) findViewById(R.id.layout_progress);
        emptyView = (EmptyView) findViewById(R.id.empty_view_error);
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always goes to the network with the current text and changeMode false.
                refreshAddressList(true, headerView.getSearchAddressEditText(), false);
            }
        });
        emptyView.setSelectAddressListener(new EmptyView.OnSelectAddressListener() {
            @Override
            public void onSelect(Object poi) {
                // The empty view hands back an Object, which is cast to RpcRecSugPoi and returned
                // as result type 1.
                setResultBack(1, (RpcRecSugPoi) poi);
            }
        });
        cityListLayout = (ViewGroup) findViewById(R.id.layout_city_list);
        // The fragment is configured here but is attached only when showCityContent commits it.
        cityFragment = new CityFragment();
        cityFragment.setProductId(addressParam.productid);
        cityFragment.setFirstClassCity(addressParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        if (addressParam.currentAddress != null) {
            // The fragment starts on the city of the current location, not the target city.
            cityFragment.setCity(addressParam.currentAddress.getCity());
        }

        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                AddressTrack.trackSelectCity(addressParam, city, headerView.getSearchAddressEditText(), headerView.getSearchCityEditText());
                // A null choice only moves focus back to the address box; a real city becomes the
                // target city and the list is fetched again over the network.
                if (city != null) {
                    setCurrentCity(city);
                    refreshAddressList(true, headerView.getSearchAddressEditText(), false);
                }
                headerView.searchAddressEditRequestFocus();
            }
        });
        // Bound to the main looper, so the delayed search runs on the UI thread.
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case searchMessageWhat:
                        String query = (String) msg.obj;
                        // Delayed searches always use changeMode false, unlike the search-key
                        // path.
                        refreshAddressList(true, query, false);
                        break;
                }
            }
        };
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if ("sdk_address_logout_broadcast_action".equals(intent.getAction())) {
                        // The receiver removes itself on the first logout broadcast and clears the
                        // field, so onDestroy does not unregister it a second time.
                        LocalBroadcastManager.getInstance(AddressActivity.this).unregisterReceiver(this);
                        logoutReceiver = null;
                        presenter.onLogout(addressParam);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
                new IntentFilter("sdk_address_logout_broadcast_action"));
        // Runs last because refreshAddressList needs the presenter, adapter and views set up
        // above.
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // Without saved state this fetches from the network using the initial query; with saved
        // state it redraws from the saved fields. The query is used once and then cleared.
        this.refreshAddressList(savedInstanceState == null, addressParam.query, false);
        addressParam.query = null;
    }

    @Override
    public void onDestroy() {
        // Unregisters only when the receiver has not already removed itself on logout.
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * enableNet chooses between a presenter request and a redraw from saved fields. Example: "
     * cafe " trims to "cafe" and asks for suggestions, while "   " trims to empty and asks for
     * recommendations.
     */
    private void refreshAddressList(boolean enableNet, String address, boolean changeMode) {
        if (enableNet) {
            if (address != null) {
                address = address.trim();
            }
            if (TextUtils.isEmpty(address)) {
                presenter.getRecommendPoiList(addressParam);
            } else {
                presenter.getSuggestPoiList(addressParam, address, changeMode);
            }
        } else {
            // The redraw path also passes home and company through their update methods, which
            // store the same values back.
            updateContentView(this.trackParameter, this.poiList);
            updateHomeAddress(this.homeAddress);
            updateCompanyAddress(this.companyAddress);
        }
    }

    @Override
    public void updateContentView(RpcRecSug.TrackParameterForChild trackParam,
                                  final ArrayList<RpcRecSugPoi> list) {
        this.showContentView();
        // A fresh adapter is built and attached for each result set, so rows from earlier results
        // are dropped.
        adapter = new AddressAdapter();
        adapter.setOnItemSelectedListener(itemSelectedListener);
        listView.setAdapter(adapter);
        adapter.updateAddress(list, trackParam);
        //跨城且可选城市时，首次切换到城市搜索
        if (addressParam != null && (addressParam.addressType == AddressParam.ADDRESS_TYPE_START || addressParam.addressType == AddressParam.ADDRESS_TYPE_END)) {
            // isCrossCity is cleared at once, so later result updates do not force city mode
            // again.
            if (addressParam.isCrossCity && addressParam.canSelectCity) {
                addressParam.isCrossCity = false;
                headerView.setSearchCity();
            }
        }
    }

    @Override
    public void showHasCommonAddressButError() {
        // The empty view is shown on top; the list and progress views keep their visibility.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentView() {
        // hideCityContent here leaves the city list up while inCityMode is true.
        progressLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hideCityContent();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        if (addressParam != null) {
            // hideHomeCompany overrides any request to show the row; with a null param, isShow is
            // used as passed.
            isShow = isShow && !addressParam.hideHomeCompany;
        }
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSugTips(String sug) {
        if (sugTipsView != null) {
            // Null or empty text hides the tips row.
            if (!TextUtils.isEmpty(sug)) {
                sugTipsView.setText(sug);
                sugTipsView.setVisibility(View.VISIBLE);
            } else {
                sugTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateHomeAddress(RpcCommonPoi commonPoi) {
        // Stored before the view update so a recreated screen can restore it through the redraw
        // path.
        this.homeAddress = commonPoi;
        if (commonAddressView != null) {
            commonAddressView.setHome(commonPoi);
        }
    }

    @Override
    public void updateCompanyAddress(RpcCommonPoi commonPoi) {
        this.companyAddress = commonPoi;
        if (commonAddressView != null) {
            commonAddressView.setCompany(commonPoi);
        }
    }

    @Override
    public void showCityContent() {
        cityListLayout.setVisibility(View.VISIBLE);
        // Home and company pickers get a product id of -1, hot cities gathered and no city list;
        // other types use the param's product and its own city list.
        if (addressParam != null && (addressParam.addressType == AddressParam.ADDRESS_TYPE_HOME || addressParam.addressType == AddressParam.ADDRESS_TYPE_COMPANY)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(addressParam.productid);
            cityFragment.setGatherHotCity(false);
            // An empty param city list leaves the fragment's current cities as they are.
            if (!CollectionUtil.isEmpty(addressParam.getCities())) {
                cityFragment.setCities(addressParam.getCities());
            }
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Skips the commit once the fragment manager is destroyed; commitAllowingStateLoss still
        // commits after the state has been saved.
        if (fragmentManager.isDestroyed() || cityFragment == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(
                R.id.layout_city_list, cityFragment).commitAllowingStateLoss();
    }

    @Override
    public void hideCityContent() {
        // Only outside city mode; in city mode the list stays visible.
        if (!inCityMode) {
            cityListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView(String msg) {
        // Errors hide the list and progress, show the message in the empty view, and show it again
        // as a toast.
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(msg);
        showToastError(msg);
    }

    @Override
    public void showNoSearchView() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        emptyView.setVisibility(View.VISIBLE);
        // A fixed change-keyword text is shown, with no toast.
        emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
    }

    @Override
    public void showProgressView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setResultBack(int requestCode, RpcRecSugPoi poi) {
        presenter.uploadPoi(addressParam, poi);
        Intent intent = new Intent();
        AddressResult result = new AddressResult();
        result.type = requestCode;
        result.address = poi;
        intent.putExtra("ExtraAddressResult", result);
        setResult(RESULT_OK, intent);
        // The same code, type and place also go out as a local broadcast, but only when a
        // managerCallback is set.
        if (addressParam != null && addressParam.managerCallback != null) {
            Intent broadcast = new Intent();
            broadcast.setAction("sdk_address_address_selected_action");
            broadcast.putExtra("code", RESULT_OK);
            broadcast.putExtra("type", requestCode);
            broadcast.putExtra("addr", poi);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
        finish();
    }

    @Override
    public void toLogin() {
        // Login is only possible through managerCallback; without it, nothing happens. The
        // coordinates are parsed from currentAddress's text fields; without a current address or
        // with empty ones, 0 is passed.
        if (addressParam != null && addressParam.managerCallback != null) {
            boolean located = addressParam.currentAddress != null
                    && !TextUtils.isEmpty(addressParam.currentAddress.lat)
                    && !TextUtils.isEmpty(addressParam.currentAddress.lng);
            addressParam.managerCallback.toLogin(this,
                    located ? Double.parseDouble(addressParam.currentAddress.lat) : 0,
                    located ? Double.parseDouble(addressParam.currentAddress.lng) : 0,
                    getPackageName());
        }
    }

    @Override
    public void setCurrentCity(RpcCity city) {
        // A city writes its id as text into both the param and the target address, creating the
        // target if needed; for example, cityId 4 becomes "4", and lat and lng are stored as
        // strings.
        if (city != null) {
            if (addressParam.targetAddress == null) {
                addressParam.targetAddress = new RpcPoiBaseInfo();
            }
            addressParam.city_id = "" + city.cityId;
            addressParam.targetAddress.city_name = CityUtil.getDisplayCityName(this, city.name);
            addressParam.targetAddress.city_id = "" + city.cityId;
            addressParam.targetAddress.lat = String.valueOf(city.lat);
            addressParam.targetAddress.lng = String.valueOf(city.lng);
        }
        // The header is refreshed in every case, using the target's display name.
        headerView.setCity(addressParam.targetAddress.city_name);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (REQUEST_COMPANY_ADDRESS == requestCode) {
                // The nested picker's place is converted to a common place, renamed to the
                // localized company or home label, and stored through the update method, so the
                // row shows it without a new request.
                RpcCommonPoi commonPoi = AddressConvertUtil.recsugToCommon(result.address);
                commonPoi.name = getString(R.string.poi_one_address_company);
                updateCompanyAddress(commonPoi);
            } else if (REQUEST_HOME_ADDRESS == requestCode) {
                RpcCommonPoi commonPoi = AddressConvertUtil.recsugToCommon(result.address);
                commonPoi.name = getString(R.string.poi_one_address_home);
                updateHomeAddress(commonPoi);
            }
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then the transition is set: 0 gives no animation for the screen
        // below, and this screen slides out at the bottom.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }

    // 输入停顿 500ms 后再发起搜索
    private void postSearchDelayed(String query) {
        // Example: typing a, b and c within 500 ms leaves only the message carrying "abc", which
        // then runs refreshAddressList(true, "abc", false).
        mainHandler.removeMessages(searchMessageWhat);
        // Message.obtain takes a message from the platform's pool instead of allocating a new one.
        Message statusMsg = Message.obtain();
        statusMsg.obj = query;
        statusMsg.what = searchMessageWhat;
        mainHandler.sendMessageDelayed(statusMsg, 500);
    }
}
