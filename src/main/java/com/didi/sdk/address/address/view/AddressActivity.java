/*
 * Hosts a screen where the user types a query or picks a city and chooses an address, which goes
 * back to the caller as an AddressResult extra with RESULT_OK. onCreate reads the AddressParam and
 * theme from the launching Intent. It then wires the header's search and city inputs, the list
 * with its home/company header, the empty view and a CityFragment, and makes the first request.
 * Typing is debounced through a Handler into requestAddresses, which asks the AddressPresenter for
 * recommendations and common addresses (empty query) or autocomplete results. The presenter
 * answers through the IAddressView methods here, which switch visibility among the progress area,
 * list, empty view and city list. Loaded addresses and the home and company entries are kept in
 * fields so a rebuilt activity can redraw them without a new request.
 */
package com.didi.sdk.address.address.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressResult;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.presenter.AddressPresenter;
import com.didi.sdk.address.address.presenter.IAddressPresenter;
import com.didi.sdk.address.address.track.AddressTrack;
import com.didi.sdk.address.address.widget.AddressHeaderView;
import com.didi.sdk.address.address.widget.CommonAddressView;
import com.didi.sdk.address.address.widget.EditTextErasable;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.view.CityFragment;
import com.didi.sdk.address.util.CityUtil;
import com.didi.sdk.address.widget.EmptyView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.log.Logger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;

/**
 * 列表地址选择器
 */
public class AddressActivity extends BaseActivity implements IAddressView {

    /** 选择家庭地址 */
    public static final int REQUEST_HOME_ADDRESS = 10;
    /** 选择公司地址 */
    public static final int REQUEST_COMPANY_ADDRESS = REQUEST_HOME_ADDRESS + 1;

    /**
     * Debounce delay in milliseconds, used when the remote toggle is off, missing or fails to
     * load.
     */
    private static final long DEFAULT_LATENCY = 500;

    /** 输入地址界面头部视图 */
    private AddressHeaderView headerView    = null;
    /**内容显示区域*/
    private ViewGroup contentLayout         = null;
    /**地址列表显示区域*/
    private ListView listView               = null;

    /**
     * Footer added below the list only while a non-empty query is shown; its image is swapped or
     * hidden by updatePoweredByLogo.
     */
    private View poweredByView;
    private ImageView poweredByImg;

    /**列表适配器*/
    private AddressAdapter adapter          = null;
    /**常用地址展示区域*/
    private ViewGroup commonAddressLayout   = null;
    /**常用地址*/
    private CommonAddressView commonAddressView= null;
    /**数据加载区域*/
    private ViewGroup progressLayout        = null;
    /**空白页*/
    private EmptyView emptyView             = null;
    /**城市列表*/
    private ViewGroup cityListLayout        = null;
    /**城市列表页面*/
    private CityFragment cityFragment       = null;

    /**主题*/
    @SavedInstance
    private DidiAddressTheme theme          = null;

    /** 地址搜索的参数 */
    @SavedInstance
    private AddressParam addressParam          = null;

    /** 已加载的地址列表 */
    @SavedInstance
    private ArrayList<Address> addresses       = null;

    /** 已加载的家庭地址 */
    @SavedInstance
    private CommonAddress homeAddress       = null;

    /** 已加载的公司地址*/
    @SavedInstance
    private CommonAddress companyAddress    = null;

    /**
     * Created in onCreate after addressParam is known; it loads data and calls back into the
     * IAddressView methods of this activity.
     */
    private IAddressPresenter presenter     = null;

    /**
     * 是否处于城市搜索模式
     */
    private boolean cityModeActive          = false;

    /**
     * 上一次搜索关键字
     */
    private String lastSearchText;

    /**
     * 上次搜索时间， 用于延迟搜索
     */
    private long lastSearchTime;

    /**
     * 搜索延迟，可由apollo实验配置
     */
    private long searchLatency = DEFAULT_LATENCY;

    /**
     *  列表地址的选择事件
     */
    private AddressAdapter.OnItemSelectedListener itemSelectedListener = new AddressAdapter.OnItemSelectedListener() {
        // Three outcomes. An address with isCompletePoi 0 is sent to the presenter for geocoding
        // first. Address types 3 and 4 (home and company, as set on the cloned params in the
        // header clicks) are saved as common addresses. Any other address is returned at once with
        // result code 1.
        @Override
        public void onItemSelected(final Address address, int adapterPosition, int positionInSection) {
            //track
            AddressTrack.trackAddressClick(addressParam, address, headerView.getSearchAddressEditText(),
                    String.valueOf(adapterPosition), String.valueOf(positionInSection));

            if (address.isCompletePoi == 0) {
                presenter.getGeocodeResult(addressParam, address, headerView.getSearchAddressEditText(), adapterPosition);
            } else if (addressParam.addressType == 3
                    || addressParam.addressType == 4) {
                presenter.setCommonAddress(addressParam, address);
            } else {
                setResultBack(1, address);
            }
        }
    };

    /**
     *  文本监听，主要会触发查询操作，延迟执行搜索动作
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        // Records the trimmed text as it was before the edit, so afterTextChanged can tell an edit
        // from an empty field to whitespace apart from clearing a real query.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastSearchText = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Example: the field holds "ab" and the user deletes it. lastSearchText is "ab", so a
        // search with "" is still scheduled, and requestAddresses then reloads recommendations.
        // Typing a space into an empty field schedules nothing.
        @Override
        public void afterTextChanged(Editable s) {
            String searchStr = s == null ? "" : s.toString();

            if (TextUtils.isEmpty(lastSearchText) && TextUtils.isEmpty(searchStr.trim())) {
                //之前关键字和输入字符都为空的时候不进行搜索
                return;
            }

            delaySearch(searchStr);
        }
    };

    /**
     * Holds the most recently posted search, so a quicker keystroke or onDestroy can cancel it.
     */
    private Runnable searchRunnable      = null;
    /**
     * Created on the thread that builds the activity, so delayed searches run on that thread's
     * looper.
     */
    private Handler searchHandler        = new Handler();

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // The search key skips the debounce and passes forceRefresh true to the autocomplete
        // request. Returning false leaves the default editor handling in place.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //点击软键盘搜索键时立即搜索
            if (actionId == EditorInfo.IME_ACTION_SEARCH && headerView != null) {
                requestAddresses(true, headerView.getSearchAddressEditText(), true);
                headerView.hideSearchAddressEditInputWindow();
            }
            return false;
        }

    };

    private TextWatcher cityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // City typing only filters the fragment's list and never reaches the presenter; it is
        // ignored until the fragment has been attached by showCityContent.
        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString();

            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(query);
            }
        }
    };


    /**
     * Setup order matters. addressParam must be read before any listener or view uses it, and
     * listView must be looked up before adapters and header or footer views are attached.
     * loadContentView comes last so the first results land in fully wired views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_address_activity_address);

        setToolbarVisibility(View.GONE);

        Intent data = getIntent();
        if (null != data) {
            addressParam = (AddressParam) data.getSerializableExtra("ExtraAddressParam");
            // currentAddress 等于 targetAddress，则保存一份原始的 targetAddress，因为后面 setCurrentCity 时会改变 targetAddress 的 cityName
            if (addressParam != null && addressParam.currentAddress == addressParam.targetAddress) {
                addressParam.targetAddress = addressParam.currentAddress.clone();
            }
            theme = (DidiAddressTheme)data.getSerializableExtra("extraTheme");
        }

        if (null == addressParam) {
            // Calls the base finish directly, so the bottom-out animation added by this class's
            // finish override is not applied on this early exit.
            super.finish();
            Logger.t("mAddressParam is null , finish the activity and return");
            return;
        }

        // Uses the application context, so the presenter does not hold this activity as its
        // Context.
        presenter = new AddressPresenter(getApplicationContext(), this);

        headerView = (AddressHeaderView) findViewById(R.id.header_view_title);

        // 设置输入框的文本和提示文本
        headerView.setSearchAddressEditText(addressParam.queryMessage);
        headerView.setSearchAddressEditHint(addressParam.getAddressTypeDescribe(this));

        headerView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
            }
        });

        // The header's city label starts from targetAddress; with no target it stays unset until
        // setCurrentCity runs.
        if (addressParam.targetAddress != null) {
            headerView.setCity(CityUtil.getDisplayCityName(AddressActivity.this, addressParam.targetAddress.cityName));
        }

        headerView.setSelectCityEnable(addressParam.canSelectCity);
        headerView.addSearchAddressTextWatcher(searchTextWatcher);
        headerView.setOnSearchAddressEditActionListener(editorActionListener);
        headerView.addSearchCityTextWatcher(cityTextWatcher);
        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressTrack.trackCancelClick(addressParam, headerView.getSearchAddressEditText());

                finish();
            }
        });
        // The mode flag is set before showing or hiding the city list, because hideCityContent
        // returns early while cityModeActive is true.
        headerView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {
            @Override
            public void onSearchAddress() {
                cityModeActive = false;

                hideCityContent();
            }

            @Override
            public void onSearchCity() {
                cityModeActive = true;

                showCityContent();
            }
        });
        headerView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The theme is optional; without it the layout's own background stays.
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (null != theme) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        poweredByView = LayoutInflater.from(AddressActivity.this).
                                       inflate(R.layout.one_address_address_power_by_google_view, listView, false);
        poweredByImg = (ImageView) poweredByView.findViewById(R.id.powered_by_img);
        listView = (ListView) findViewById(R.id.list_content);

        ViewGroup listHeaderView = (ViewGroup) LayoutInflater.from(this).
                inflate(R.layout.one_address_address_list_header_view, listView, false);
        commonAddressLayout = (ViewGroup) listHeaderView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressView) listHeaderView.findViewById(R.id.common_address_header);

        //用户点击家动作（包括家庭地址、添加家庭地址）先判断登录，未登录走登录页面。
        // 已登录且选择家庭地址之后关闭本页面，返回家庭地址结果及跳转信息；
        // 已登录且点击添加家庭地址，进入添加家庭地址页面
        commonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login page opens only when the caller passed no token and the login facade
                // reports no session; either one alone is enough to continue.
                if (TextUtils.isEmpty(addressParam.token) && !LoginFacade.isLoginNow()) {
                    toLogin();
                } else {
                    // An existing home entry is returned with result code 2. Otherwise another
                    // selector is opened on a copy of the params with addressType 3, so the type
                    // of this screen's own addressParam is left unchanged.
                    if (commonAddressView.hasHomeAddress()) {
                        //有家庭地址直接返回地址。
                    	CommonAddress homeAddress = commonAddressView.getHomeAddress();

                        if (null != homeAddress) {
                            AddressTrack.trackHomeClick(addressParam, homeAddress.displayName);
                        }

                        // The same selection flow is started from this activity with
                        // REQUEST_HOME_ADDRESS. Its result arrives in onActivityResult and only
                        // updates the home entry, without closing this screen.
                        setResultBack(2, new Address(homeAddress));
                    } else {
                        //无家庭地址进入添加家庭地址的页面
                        AddressParam homeParam = addressParam.clone();
                        homeParam.addressType = 3;

                        try {
                            // If the factory throws, the stack trace is printed and nothing else
                            // happens, so the tap has no visible effect.
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).selectAddress(AddressActivity.this,
                                    homeParam, REQUEST_HOME_ADDRESS, false);
                        } catch (AddressException addressException) {
                            addressException.printStackTrace();
                        }
                    }
                }
            }
        });

        commonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(addressParam.token) && !LoginFacade.isLoginNow()) {
                    toLogin();
                } else {
                    // Mirrors the home branch: result code 3 for an existing company entry, or a
                    // nested selector with addressType 4 and REQUEST_COMPANY_ADDRESS.
                    if (commonAddressView.hasCompanyAddress()) {
                        //有公司地址直接返回地址。
                        CommonAddress companyAddress = commonAddressView.getCompanyAddress();

                        if (null != companyAddress) {
                            AddressTrack.trackCompanyClick(addressParam, companyAddress.displayName);
                        }

                        setResultBack(3, new Address(commonAddressView.getCompanyAddress()));
                    } else {
                        //无公司地址进入添加公司地址的页面
                        AddressParam companyParam = addressParam.clone();
                        companyParam.addressType = 4;
                        try {
                            DidiAddressApiFactory.createDidiAddress(AddressActivity.this).selectAddress(AddressActivity.this,
                                    companyParam, REQUEST_COMPANY_ADDRESS, false);
                        } catch (AddressException addressException) {
                            addressException.printStackTrace();
                        }
                    }
                }
            }
        });
        // The home/company header starts hidden; setCommonAddressViewShow(true) is called from the
        // error and no-result views, and may also be called by the presenter.
        setCommonAddressViewShow(false);

        // The header is added before setAdapter, which matters for a plain ListView on older
        // platform versions.
        listView.addHeaderView(listHeaderView);

        adapter = new AddressAdapter();
        adapter.setOnItemSelectedListener(itemSelectedListener);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    //隐藏键盘
                    AddressActivity.this.headerView.hideSearchAddressEditInputWindow();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        progressLayout = (ViewGroup) findViewById(R.id.layout_progress);
        emptyView = (EmptyView) findViewById(R.id.empty_view_error);
        // 设置空白点击事件
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries a fresh request with the current header text,
                // without forcing a refresh.
                requestAddresses(true, headerView.getSearchAddressEditText(), false);
            }
        });
        emptyView.setSelectAddressListener(new EmptyView.OnSelectAddressListener() {
            @Override
            public void onSelect(Address address) {
                // Addresses offered by the empty view are returned like list picks, with result
                // code 1.
                setResultBack(1, address);
            }
        });

        //city list layout
        cityListLayout = (ViewGroup) findViewById(R.id.layout_city_list);
        // The fragment is configured here but attached only in showCityContent, which replaces the
        // contents of the city list container.
        cityFragment = new CityFragment();

        cityFragment.setProductId(addressParam.productid);
        // showAllCity is passed as the first-class-city flag; showCityContent later sets product
        // id, hot-city gathering and city list again for each mode.
        cityFragment.setFirstClassCity(addressParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        if (addressParam.currentAddress != null) {
            cityFragment.setCity(addressParam.currentAddress.getCity());
        }
        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                // A null city skips the new search, but the search box still gets focus back.
                if (city != null) {
                    setCurrentCity(city);
                    requestAddresses(true, headerView.getSearchAddressEditText(), false);
                }
                //选择完城市后将焦点放在搜索框
                headerView.searchAddressEditRequestFocus();
            }
        });

        loadLatencyConfig();

        //load addresses
        loadContentView(savedInstanceState);
    }

    /**
     * Reads the latency parameter from an Apollo experiment toggle. Any exception keeps
     * searchLatency at DEFAULT_LATENCY, so a config failure only changes the debounce timing.
     */
    private void loadLatencyConfig() {
        try {
            IToggle toggle =  Apollo.getToggle("guarana_sug_latency");
            if (toggle != null && toggle.allow()) {
                searchLatency = toggle.getExperiment().getParam("latency", DEFAULT_LATENCY);
            }
        } catch (Exception e) {
            //ignore exceptions
        }
    }

    /**
     * With no saved state the request is fresh. After recreation the non-fresh branch redraws the
     * stored addresses, home and company entries instead of querying again.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
        requestAddresses(null == savedInstanceState, addressParam.queryMessage, false);

        //避免重建界面时，关键字保持原样
        addressParam.queryMessage = null;
    }

    /**
     * fresh false skips the presenter entirely and redraws the stored fields. With fresh true, a
     * null or whitespace-only query becomes a request for recommended POIs plus common addresses;
     * anything else is an autocomplete request. Example: "  mall " is trimmed to "mall" and sent
     * to getAutoCompleteList, and forceRefresh is only used on that path.
     */
    private void requestAddresses(boolean fresh, String queryMsg, boolean forceRefresh) {
        if (fresh) {
            if (null != queryMsg) {
                queryMsg = queryMsg.trim();
            }

            if (TextUtils.isEmpty(queryMsg)) {
                if (addressParam.isGetPoi()) {
                    presenter.getRecommendPoiList(addressParam);
                    presenter.getCommonAddress(addressParam);
                } else {
                    presenter.getRecommendPoiList(addressParam);
                    presenter.getCommonAddress(addressParam);
                }
            } else {
                presenter.getAutoCompleteList(addressParam, queryMsg, forceRefresh);
            }

            // Called after the presenter request is issued, with the trimmed query, so the footer
            // matches the kind of list being requested.
            updateFooterView(queryMsg);

        } else {
            updateContentView(addresses);
            updateHomeAddress(homeAddress);
            updateCompanyAddress(companyAddress);
        }
    }

    /**
     * Removing first keeps the footer from being added twice across searches; it is re-added as a
     * non-selectable view only for a non-empty query.
     */
    private void updateFooterView(String queryString) {
        listView.removeFooterView(poweredByView);

        if (!TextUtils.isEmpty(queryString)) {
            listView.addFooterView(poweredByView, null, false);
        }
    }

    /**
     * A new adapter is built and set for each result set, so the list is replaced rather than
     * merged and the listener has to be attached again.
     */
    @Override
    public void updateContentView(ArrayList<Address> newAddresses) {
        showContentView();
        adapter = new AddressAdapter();
        adapter.setOnItemSelectedListener(itemSelectedListener);
        listView.setAdapter(adapter);
        adapter.updateAddress(newAddresses);
        // 跨城且可选城市时，在得到查询结果后，自动切换到城市搜索
        if (addressParam != null
                && (addressParam.addressType == 1 || addressParam.addressType == 2)
                && addressParam.isCrossCity && addressParam.canSelectCity) {
            // Clearing isCrossCity makes the automatic switch to city search happen only once, for
            // the first result of a cross-city start or end-point search that allows city choice.
            addressParam.isCrossCity = false;
            headerView.setSearchCity();
        }
    }

    /**
     * Updates both the footer image and a second powered-by image in the layout. A resource id of
     * zero or less hides both instead.
     */
    @Override
    public void updatePoweredByLogo(int iconRes) {
        if (iconRes > 0) {
            poweredByImg.setImageResource(iconRes);

            ImageView imgView = (ImageView) findViewById(R.id.powered_by_view)
                    .findViewById(R.id.powered_by_img);

            imgView.setImageResource(iconRes);
        } else {
            poweredByImg.setVisibility(View.GONE);

            findViewById(R.id.powered_by_view)
                    .findViewById(R.id.powered_by_img).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the empty view's parent container, which must be a RelativeLayout in the layout or
     * the cast fails.
     */
    private void setEmptyViewVisibility(int visibility) {
        RelativeLayout emptyViewLayout = (RelativeLayout) emptyView.getParent();

        emptyViewLayout.setVisibility(visibility);
    }

    @Override
    public void showContentView() {
        progressLayout.setVisibility(View.GONE);
        setEmptyViewVisibility(View.GONE);
        hideCityContent();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateHomeAddress(CommonAddress address) {
        // The entry is stored as well as shown, so a rebuilt activity can redraw it through
        // requestAddresses.
        this.homeAddress = address;
        commonAddressView.setHome(address);
    }

    @Override
    public void updateCompanyAddress(CommonAddress address) {
        this.companyAddress = address;
        commonAddressView.setCompany(address);
    }

    @Override
    public void showCityContent() {
        cityListLayout.setVisibility(View.VISIBLE);
        // Home and company searches use a shared city list: product id -1, hot cities gathered and
        // no preset cities. Other searches use the caller's product id, and a caller city list is
        // applied only when it is non-empty.
        if (addressParam != null && (addressParam.addressType == 3
                || addressParam.addressType == 4)) {
            // 家庭或者公司，城市列表使用统一的城市列表
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(addressParam.productid);
            cityFragment.setGatherHotCity(false);

            if (!CollectionUtil.isEmpty(addressParam.getCities())) {
                cityFragment.setCities(addressParam.getCities());
            }
        }
        FragmentManager fragmentManger = getSupportFragmentManager();

        // commitAllowingStateLoss lets the replace go through even after state has been saved; the
        // transaction is skipped once the manager is destroyed.
        if (!fragmentManger.isDestroyed() && cityFragment != null) {
            fragmentManger.beginTransaction().replace(R.id.layout_city_list, cityFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void hideCityContent() {
        // While the user is in city mode, the result callbacks that call this method leave the
        // city list on screen; only onSearchAddress clears the flag first and really hides it.
        if (cityModeActive) {
            return;
        }
        cityListLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView(String message, boolean showTips) {
        progressLayout.setVisibility(View.GONE);
        hideCityContent();
        setEmptyViewVisibility(View.VISIBLE);
        emptyView.showEmpty();
        if (!showTips) {
            //隐藏ListView区域并提示错误
            listView.setVisibility(View.GONE);

            showToastError(message);
        } else {
            //引导添加地址或者提示搜索
            listView.setVisibility(View.VISIBLE);
            adapter.updateAddress(new ArrayList<Address>());
            setCommonAddressViewShow(true);
            listView.bringToFront();
        }
    }

    @Override
    public void showNoSearchView(boolean showTips) {
        progressLayout.setVisibility(View.GONE);
        hideCityContent();
        setEmptyViewVisibility(View.VISIBLE);
        emptyView.showNoSearch();

        if (!showTips) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.updateAddress(new ArrayList<Address>());
            setCommonAddressViewShow(true);
            listView.bringToFront();
        }
    }

    @Override
    public void showStartErrorView(final ArrayList<Address> addresses) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        setEmptyViewVisibility(View.VISIBLE);
        emptyView.setStartItems(addresses, addressParam.currentAddress);
    }

    @Override
    public void showEndErrorView(ArrayList<Address> addresses) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        setEmptyViewVisibility(View.VISIBLE);
        emptyView.setEndItems(addresses);
    }

    @Override
    public void showProgressView() {
        setEmptyViewVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityContent();
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The result code tells the caller where the address came from: 1 list or empty-view pick, 2
     * home, 3 company. A missing city name is copied from targetAddress before recordClickPoi, so
     * the recorded click carries the filled city. displayName is overwritten with a non-empty
     * fullName before the result is put into the Intent.
     */
    @Override
    public void setResultBack(int resultCode, Address address) {

        if (address != null && TextUtils.isEmpty(address.cityName) && addressParam.targetAddress != null) {
            //返回数据之前补齐地址缺省的城市值
            address.cityName = addressParam.targetAddress.cityName;
        }

        presenter.recordClickPoi(addressParam, address);

        Intent data = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = resultCode;
        addressResult.address = address;

        if (address != null && !TextUtils.isEmpty(address.fullName)) {
            //展示fullName，所以将fullName赋值给displayName。
            address.displayName = address.fullName;
        }
        data.putExtra("ExtraAddressResult", addressResult);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Coordinates are passed as strings under key_lat and key_lng only when a current address
     * exists.
     */
    @Override
    public void toLogin() {
        Bundle bundle = new Bundle();
        if(addressParam.currentAddress != null) {
            bundle.putString("key_lat", String.valueOf(addressParam.currentAddress.latitude));
            bundle.putString("key_lng", String.valueOf(addressParam.currentAddress.longitude));
        }
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                // The listener removes itself on success and on failure, so repeated taps while
                // logged out do not leave listeners behind. On success the new token, uid and
                // phone are copied into the params before the data is requested again.
                LoginFacade.removeLoginListener(this);
                if(null != addressParam){
                  addressParam.token = LoginFacade.getToken();
                    addressParam.uid = LoginFacade.getUid();
                    addressParam.phoneNumber = LoginFacade.getPhone();
                }
                requestAddresses(true, headerView.getSearchAddressEditText(), false);
            }

            @Override
            public void onFail() {
                LoginFacade.removeLoginListener(this);
            }
        });
        LoginFacade.go2LoginActivity(AddressActivity.this, getPackageName(), bundle);
    }

    @Override
    public void setCurrentCity(City city) {
        if (city != null) {
            if (addressParam.targetAddress == null) {
                addressParam.targetAddress = new Address();
            }
            addressParam.targetAddress.cityName = CityUtil.getDisplayCityName(AddressActivity.this, city.name);
            addressParam.targetAddress.cityId = city.cityId;
            //如果当前选择城市和原始城市一致,设置targetAddress的经纬度为currentAddress
            if (addressParam.targetAddress.isSameCity(addressParam.currentAddress)) {
                addressParam.targetAddress.setLatitude(addressParam.currentAddress.getLatitude());
                addressParam.targetAddress.setLongitude(addressParam.currentAddress.getLongitude());
            }
        }
        headerView.setCity(addressParam.targetAddress.cityName);
    }

    /**
     * Handles only the nested home and company selectors started from the header. The chosen
     * address is wrapped as a CommonAddress with the localized home or company name, and this
     * screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data && RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult)data.getSerializableExtra("ExtraAddressResult");

            if (REQUEST_COMPANY_ADDRESS == requestCode) {
                CommonAddress ca = new CommonAddress(addressResult.address);
                ca.name = getString(R.string.one_address_company);
                updateCompanyAddress(ca);
            } else if (REQUEST_HOME_ADDRESS == requestCode) {
                CommonAddress ca = new CommonAddress(addressResult.address);
                ca.name = getString(R.string.one_address_home);
                updateHomeAddress(ca);
            }
        }
    }

    /**
     * Every finish through this class, including those from setResultBack and the cancel button,
     * plays the bottom-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.one_address_bottom_out);
    }

    /**
     * Example with searchLatency 500: keys at t=0 and t=300 ms. The second call is within 500 ms,
     * so the first runnable is removed and only a search for the newer text runs at t=800. With
     * keys at t=0 and t=700, the first search has had its full delay, so nothing is cancelled and
     * both run.
     */
    private void delaySearch(final String searchText) {
        //如果两次输入时间相差不超过searchLatency,则取消上一次尚未执行的搜索
        //本次搜索总是延迟searchLatency后执行,以便等待用户输入
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastSearchTime) <= searchLatency) {
            if (searchRunnable != null) {
                searchHandler.removeCallbacks(searchRunnable);
            }
        }

        searchRunnable = new Runnable() {
            @Override
            public void run() {
                requestAddresses(true, searchText, false);
            }
        };
        searchHandler.postDelayed(searchRunnable, searchLatency);
        // The time is recorded after posting, so the next keystroke is measured from this one, not
        // from the last search that ran.
        lastSearchTime = currentTime;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a search still waiting in the handler, so requestAddresses does not run against
        // views of a destroyed activity.
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
    }

}
