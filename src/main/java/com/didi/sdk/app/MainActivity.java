/*
 * Runs the home screen. It builds one BusinessContext per tab from the config's tab list, shows
 * the selected business's fragment in a container over the map, and stacks pages a business opens
 * over the home. Config updates arrive through onTabUiUpdate and rebuild the tab list. Tab clicks,
 * links and the all-business page all go through selectBusiness, which asks BusinessSwitcherImpl,
 * then either shows the fragment or keeps the index until mapCallBack reports the map ready.
 * Contexts get their map, views and broadcast receivers in initBusinessContext, which also waits
 * for the map. The back stack depth decides, through updateHomePage, whether the home takes
 * business switches.
 */
package com.didi.sdk.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.CityResult;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISidebarComponent;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.home.HomeTopFragment;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.reminder.GpsStatusChangeListener;
import com.didi.sdk.home.reminder.GpsStatusReceiver;
import com.didi.sdk.home.reminder.UnOpenReminderView;
import com.didi.sdk.home.reminder.WifiStateReceiver;
import com.didi.sdk.home.reminder.WifiStatusChangeListener;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.map.MapFragment;
import com.didi.sdk.misconfig.store.IUpdateMainTabListener;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.shake.ShakeFragmentDialog;
import com.didi.sdk.shake.ShakeHelper;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.jsbridge.functions.FuncSelectBiz;
import com.didi.sdk.webview.jsbridge.functions.FuncSelectCity;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home: the map, the title and business tabs (HomeTopFragment), the side bar drawer and the
 * current business's fragment over the map. Each tab is a business with its own BusinessContext;
 * its fragment is the Fragment provider whose alias is the business id, or the "extended" one.
 * Pages a business opens with transition() stack over the home until popped.
 */
public class MainActivity extends FragmentActivity implements INavigation, HomeController,
        IUpdateMainTabListener, HomeTopFragment.IOnSelectedListener, ShakeHelper.IShakeListener {

    /**
     * Request codes matched in onActivityResult, for the all-business page and for the city
     * picker.
     */
    static final int REQUEST_ALL_BUSINESS = 2;
    static final int REQUEST_SELECT_CITY = 4;
    /**
     * Alias of the Fragment provider used for any business id that has no provider under its own
     * alias.
     */
    private static final String EXTENDED_ALIAS = "extended";

    private DrawerLayout drawerLayout;
    private HomeTopFragment homeTopFragment;
    private HomeNavDrawerFragment drawerFragment;
    private MapFragment mapFragment;
    private UnOpenReminderView reminderView;
    private ViewGroup businessContainer;
    private FragmentSwitchPagerAdapter businessAdapter;

    /**
     * One context per business id ever seen in the tabs, in order of first appearance. Entries
     * stay when a tab leaves the config, so a tab that comes back reuses its context.
     */
    private final Map<String, BusinessContext> businessContexts = new LinkedHashMap<String, BusinessContext>();
    /**
     * Ids of the current tabs, in tab order. An index here is both the tab index and the adapter
     * position.
     */
    private final List<String> businessIds = new ArrayList<String>();
    /**
     * Fragment provider class per provider alias, filled once in loadFragmentClasses.
     */
    private final Map<String, Class<?>> fragmentClasses = new LinkedHashMap<String, Class<?>>();
    private final List<ActivityDelegate> activityDelegates = new ArrayList<ActivityDelegate>();
    /**
     * Every loaded receiver with the alias from its provider annotation, or "framework" when it
     * has none.
     */
    private final Map<DidiBroadcastReceiver, String> receiverAliases = new LinkedHashMap<DidiBroadcastReceiver, String>();
    /**
     * Receivers handed to each initialised context. Whether this map is empty tells
     * initBusinessContext if any context was initialised before, and onDestroy unregisters
     * everything it holds.
     */
    private final Map<BusinessContext, List<DidiBroadcastReceiver>> registeredReceivers =
            new LinkedHashMap<BusinessContext, List<DidiBroadcastReceiver>>();
    private TabInfo tabInfo;
    /**
     * Tab index whose fragment is shown, or -1 for none. It is reset to -1 whenever the tab list
     * is rebuilt.
     */
    private int shownIndex = -1;
    /**
     * Tab selected before the map was ready, shown later by mapCallBack, or -1 for none. Only the
     * latest such selection is kept.
     */
    private int pendingIndex = -1;
    /**
     * Until this is set, no context is initialised and no business fragment is shown.
     */
    private boolean mapReady;
    private boolean naviBarVisible = true;

    private MainReceiver mainReceiver;
    private GpsStatusReceiver gpsStatusReceiver;
    private WifiStateReceiver wifiStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AbsSideBar sideBar = null;
        ISidebarComponent sidebarComponent = ComponentLoadUtil.getComponent(ISidebarComponent.class);
        if (sidebarComponent != null) {
            sideBar = sidebarComponent.createNewSideBar();
            // The drawer hands itself to the side bar as it is created from the layout.
            HomeNavDrawerFragment.setSidebar(sideBar);
        }
        // The side bar is set before super.onCreate, which may recreate a saved drawer fragment,
        // and before the layout inflates it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        businessContainer = (ViewGroup) findViewById(R.id.business_container);
        reminderView = (UnOpenReminderView) findViewById(R.id.home_reminder);
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeTopFragment = (HomeTopFragment) fragmentManager.findFragmentById(R.id.home_top);
        drawerFragment = (HomeNavDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map_fragment);

        // The drawer stays locked closed until mapCallBack unlocks it.
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
        drawerFragment.lockDrawerToClose();
        drawerFragment.setNoticeListener(new HomeNavDrawerFragment.NoticeListener() {
            @Override
            public void onNoticeChange(boolean show) {
                homeTopFragment.setNotice(show);
            }
        });
        homeTopFragment.setTitleBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerFragment.show();
            }
        });
        homeTopFragment.setNavBarOnSelectedListener(this);
        // The tab bar and the map are told when the current business context changes.
        BusinessContextManager.getInstance().addListener(homeTopFragment);
        BusinessContextManager.getInstance().addListener(mapFragment);
        // The adapter is driven by hand in showBusiness rather than by a pager. Item ids are
        // business ids, so a fragment's tag stays tied to its business when the tab order changes.
        businessAdapter = new FragmentSwitchPagerAdapter(fragmentManager) {
            @Override
            protected Fragment getItem(int position) {
                return createBusinessFragment(businessIds.get(position));
            }

            @Override
            public String getItemId(int position) {
                return businessIds.get(position);
            }

            @Override
            public int getCount() {
                return businessIds.size();
            }

            @Override
            protected boolean isItemRemovable(ViewGroup container, int position, Object object) {
                // A business left keeps its fragment (detached) for when the user comes back.
                return false;
            }
        };
        MapSwitcher.getInstance().init(this);
        // Fragment classes and receiver aliases must be loaded before the map is ready, because
        // createBusinessFragment and initBusinessContext read them.
        loadFragmentClasses();
        registerReceivers();
        for (ActivityDelegate delegate : ServiceLoader.load(ActivityDelegate.class)) {
            activityDelegates.add(delegate);
            // The same delegate instances are kept so they also get onResume and onDestroy.
            delegate.onCreate(this);
        }
        mapFragment.startInitMap();
        // Listening starts last. A config delivered from now on is posted to the UI thread before
        // it touches the views set up above.
        HomeTabStore.getInstance().registerTabUpdateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A passenger who left during a one-key alarm is taken back to it.
        OneAlarmInit.checkInAlarm(this);
        for (ActivityDelegate delegate : activityDelegates) {
            delegate.onResume(this);
        }
        // A shake opens the shake menu while the home shows, with the settings' switch on.
        if (SideBarConfigeSpManager.getInstance(this).getBoolean(SideBarConfiger.ShakeSwitch)) {
            ShakeHelper.getIntance(this).start();
        }
        // The listener is added on every resume and removed in onPause, so a shake opens the menu
        // only while the home is resumed.
        ShakeHelper.getIntance(this).registerListener(this);
    }

    @Override
    protected void onPause() {
        ShakeHelper.getIntance(this).unRegisterListener(this);
        super.onPause();
    }

    @Override
    public void onShake() {
        ShakeFragmentDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        HomeTabStore.getInstance().unRegisterTabUpdateListener(this);
        BusinessContextManager.getInstance().removeListener(homeTopFragment);
        BusinessContextManager.getInstance().removeListener(mapFragment);
        // Each receiver is unregistered through the same manager it was registered with: its own,
        // the activity's context, or its business's receiver manager.
        mainReceiver.unregisterSelf();
        unregisterReceiver(gpsStatusReceiver);
        unregisterReceiver(wifiStateReceiver);
        for (Map.Entry<BusinessContext, List<DidiBroadcastReceiver>> entry : registeredReceivers.entrySet()) {
            for (DidiBroadcastReceiver receiver : entry.getValue()) {
                entry.getKey().getReceiverManager().unregisterReceiver(receiver);
            }
        }
        for (ActivityDelegate delegate : activityDelegates) {
            delegate.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops one stacked page, and leaves the activity only
        // when there is neither.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.close();
        } else if (isLeavedHome()) {
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The map is ready: every business gets it, then the selected business shows.
     */
    public void mapCallBack(MapFragment fragment) {
        // Once this is set, contexts created by a later config are initialised at once in
        // updateBusinesses.
        mapReady = true;
        for (BusinessContext context : businessContexts.values()) {
            // Contexts created while the map loaded are initialised now, in order of first
            // appearance, so the first of them also takes the framework receivers.
            initBusinessContext(context);
        }
        drawerFragment.unlockDrawer();
        // A tab chosen while the map loaded is shown now. Without one, nothing shows until the
        // next selection.
        if (pendingIndex >= 0) {
            showBusiness(pendingIndex);
        }
    }

    /**
     * New tabs from the config (any thread): the tab bar shows them and the home keeps a business
     * per tab, showing the current one or else the tab the config selects.
     */
    @Override
    public void onTabUiUpdate(final TabInfo mainTabInfo, final int requestCode) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A config that arrives after the activity began finishing, or a null one, is
                // dropped.
                if (!isFinishing() && mainTabInfo != null) {
                    updateBusinesses(mainTabInfo);
                }
            }
        });
    }

    private void updateBusinesses(TabInfo info) {
        tabInfo = info;
        homeTopFragment.update(info);
        // The shown business is kept by id, because its index may differ in the new list.
        String current = shownIndex >= 0 ? businessIds.get(shownIndex) : null;
        businessIds.clear();
        for (TabInfo.TabItemInfo item : info.getFirstTabItemsInfo()) {
            String id = item.getId();
            businessIds.add(id);
            // A new id gets a fresh context. It is initialised at once only if the map is ready,
            // and otherwise in mapCallBack. An existing id keeps its context.
            if (!businessContexts.containsKey(id)) {
                BusinessContext context = new BusinessContext();
                context.setSelectIdString(id);
                context.setSelectIdInt(item.getBusinessIdInt());
                context.setBusinessInfo(new BusinessInfo(id, item.getBusinessIdInt()));
                businessContexts.put(id, context);
                if (mapReady) {
                    initBusinessContext(context);
                }
            }
            // The open status is refreshed on every update, also for businesses that already had a
            // context.
            businessContexts.get(id).getBusinessInfo().putInt(BusinessInfo.KEY_OPEN_STATUS, item.getOpenStatus());
        }
        // Every context gets the same array of all contexts, including those whose tabs have left
        // the list.
        BusinessContext[] all = businessContexts.values().toArray(new BusinessContext[businessContexts.size()]);
        for (BusinessContext context : all) {
            context.setAllBizContexts(all);
        }
        businessAdapter.notifyDataSetChanged();
        // Clearing shownIndex keeps selectBusiness below from skipping the index as already shown,
        // and from asking a switcher to leave the old business.
        shownIndex = -1;
        int index = current != null ? businessIds.indexOf(current) : -1;
        if (index < 0) {
            // When the old business is not in the new list, the config's default index is clamped
            // into range. With 4 tabs, a default of 6 gives 3 and a default of -1 gives 0.
            index = Math.max(0, Math.min(info.mDefaultFirstIndex, businessIds.size() - 1));
        }
        // An empty list selects nothing, but the pending-switch check below still runs.
        if (!businessIds.isEmpty()) {
            homeTopFragment.switchFirstTabItem(index);
            selectBusiness(index);
        }
        // A switch broadcast sent before the home existed is applied once the tabs are known.
        // takePendingSwitch clears it, so it applies once.
        Intent pendingSwitch = BroadcastSender.getInstance(this).takePendingSwitch();
        if (pendingSwitch != null) {
            switchBusiness(pendingSwitch);
        }
    }

    private void initBusinessContext(BusinessContext context) {
        context.initDelegates(this, this, mapFragment.getMap(), mapFragment.getMapView(),
                mapFragment.getMapFlowView(), homeTopFragment, reminderView,
                mapFragment.getLocationProvider());
        // A business gets the receivers named after it; the "framework" ones go with the first.
        List<DidiBroadcastReceiver> receivers = new ArrayList<DidiBroadcastReceiver>();
        for (Map.Entry<DidiBroadcastReceiver, String> entry : receiverAliases.entrySet()) {
            if (entry.getValue().equals(context.getSelectIdString())
                    || (registeredReceivers.isEmpty() && "framework".equals(entry.getValue()))) {
                receivers.add(entry.getKey());
            }
        }
        for (DidiBroadcastReceiver receiver : receivers) {
            // The fully qualified name reads the app's own annotation, since the imported
            // IntentFilter is Android's. A receiver class without the annotation gets a null
            // filter and is not registered.
            IntentFilter filter = toIntentFilter(receiver.getClass().getAnnotation(com.didi.sdk.app.IntentFilter.class));
            if (filter != null) {
                context.getReceiverManager().registerReceiver(receiver, filter);
            }
        }
        // The list is stored even when empty. That makes registeredReceivers non-empty, so later
        // contexts skip the framework receivers.
        registeredReceivers.put(context, receivers);
    }

    @Override
    public void onFirstSelected(int tabIndex) {
        selectBusiness(tabIndex);
    }

    @Override
    public void onSecondSelected(int tabIndex, int subTabIndex) {
        // A sub tab selects the business of its main tab.
        selectBusiness(tabIndex);
    }

    /**
     * Leaves the current business for the one at index, when its BusinessSwitcher allows it.
     */
    private void selectBusiness(int index) {
        // Indexes out of range, and the index already shown, are ignored.
        if (index < 0 || index >= businessIds.size() || index == shownIndex) {
            return;
        }
        String from = shownIndex >= 0 ? businessIds.get(shownIndex) : null;
        String to = businessIds.get(index);
        // The first selection has no business to leave. Later ones go through
        // BusinessSwitcherImpl, and a false answer leaves the shown business and shownIndex
        // unchanged.
        if (from != null && !BusinessSwitcherImpl.getInstance().switchBusiness(from, to)) {
            return;
        }
        // The choice is saved even while the map is not ready and the business only pends.
        HomeTabStore.getInstance().saveSelectTab(to);
        if (mapReady) {
            showBusiness(index);
        } else {
            pendingIndex = index;
        }
    }

    private void showBusiness(int index) {
        pendingIndex = -1;
        BusinessContext previous = BusinessContextManager.getInstance().getCurBusinessContext();
        BusinessContext next = businessContexts.get(businessIds.get(index));
        // The previous context comes from BusinessContextManager rather than from shownIndex, so
        // it is still deactivated after a tab rebuild reset shownIndex.
        if (previous != null) {
            previous.setActive(false);
        }
        next.setActive(true);
        BusinessContextManager.getInstance().setCurBusinessContext(next);
        // The adapter calls follow the PagerAdapter order: startUpdate, destroyItem,
        // instantiateItem, setPrimaryItem, finishUpdate.
        businessAdapter.startUpdate(businessContainer);
        if (shownIndex >= 0 && shownIndex < businessIds.size()) {
            // The shown fragment is found by the tag built from the container id and the business
            // id.
            Fragment shown = getSupportFragmentManager().findFragmentByTag(
                    FragmentSwitchPagerAdapter.makeFragmentTag(businessContainer.getId(), businessIds.get(shownIndex)));
            if (shown != null) {
                businessAdapter.destroyItem(businessContainer, shownIndex, shown);
            }
        }
        Object fragment = businessAdapter.instantiateItem(businessContainer, index);
        businessAdapter.setPrimaryItem(businessContainer, index, fragment);
        businessAdapter.finishUpdate(businessContainer);
        shownIndex = index;
    }

    private Fragment createBusinessFragment(String businessId) {
        // A business with its own provider uses it, any other uses the "extended" provider, and
        // with neither an empty Fragment is shown.
        Class<?> fragmentClass = fragmentClasses.containsKey(businessId)
                ? fragmentClasses.get(businessId) : fragmentClasses.get(EXTENDED_ALIAS);
        Bundle args = new Bundle();
        args.putString(BusinessInfo.BUNDLE_KEY_BUSINESS_ID, businessId);
        // The args list the ids of every current tab without its own provider, as string ids and
        // int ids in matching order. With tabs a, b and c where only a has a provider, they hold b
        // and c.
        ArrayList<String> extendedIds = new ArrayList<String>();
        ArrayList<Integer> extendedIntIds = new ArrayList<Integer>();
        for (TabInfo.TabItemInfo item : tabInfo.getFirstTabItemsInfo()) {
            if (!fragmentClasses.containsKey(item.getId())) {
                extendedIds.add(item.getId());
                extendedIntIds.add(item.getBusinessIdInt());
            }
        }
        args.putStringArrayList("extend_id_string", extendedIds);
        args.putIntegerArrayList("extend_id_int", extendedIntIds);
        Fragment fragment = fragmentClass != null
                ? Fragment.instantiate(this, fragmentClass.getName(), args) : new Fragment();
        // A fragment that is an IComponent is handed its business's context before it is attached.
        if (fragment instanceof IComponent) {
            ((IComponent) fragment).setBusinessContext(businessContexts.get(businessId));
        }
        return fragment;
    }

    private void loadFragmentClasses() {
        // Each loaded provider instance serves only for its class and alias, and the real page is
        // built later with Fragment.instantiate. A later provider with the same alias replaces the
        // earlier class.
        for (Fragment provider : ServiceLoader.load(Fragment.class)) {
            ServiceProvider annotation = provider.getClass().getAnnotation(ServiceProvider.class);
            if (annotation != null) {
                fragmentClasses.put(annotation.alias(), provider.getClass());
            }
        }
    }

    /**
     * Converts the app's annotation into Android's filter, returning null for a null annotation. A
     * negative port adds the authority without a port.
     */
    static IntentFilter toIntentFilter(com.didi.sdk.app.IntentFilter annotation) {
        if (annotation == null) {
            return null;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : annotation.actions()) {
            filter.addAction(action);
        }
        for (String category : annotation.categories()) {
            filter.addCategory(category);
        }
        for (String scheme : annotation.dataSchemes()) {
            filter.addDataScheme(scheme);
        }
        for (DataAuthority authority : annotation.dataAuthorities()) {
            filter.addDataAuthority(authority.value(), authority.port() < 0 ? null : String.valueOf(authority.port()));
        }
        for (DataPatternMatcherPart path : annotation.dataPaths()) {
            filter.addDataPath(path.value(), path.flag());
        }
        return filter;
    }

    private void registerReceivers() {
        for (DidiBroadcastReceiver receiver : ServiceLoader.load(DidiBroadcastReceiver.class)) {
            ServiceProvider annotation = receiver.getClass().getAnnotation(ServiceProvider.class);
            receiverAliases.put(receiver, annotation != null ? annotation.alias() : "framework");
        }
        // MainReceiver registers itself. The GPS and Wi-Fi receivers are registered on the
        // activity's context, and any change they report refreshes the not-open reminder.
        mainReceiver = new MainReceiver(this);
        mainReceiver.registerSelf();
        gpsStatusReceiver = new GpsStatusReceiver();
        gpsStatusReceiver.setGpsStatusChangeListener(new GpsStatusChangeListener() {
            @Override
            public void onChanged(boolean enabled) {
                reminderView.refreshUnOpenReminder(null);
            }
        });
        registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        wifiStateReceiver = new WifiStateReceiver();
        wifiStateReceiver.setWifiStatusChangeListener(new WifiStatusChangeListener() {
            @Override
            public void onChanged(int state) {
                reminderView.refreshUnOpenReminder(null);
            }
        });
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    /**
     * A link's switch (OneTravel://&lt;business&gt;/entrance): selects that business's tab.
     */
    void switchBusiness(Intent intent) {
        Uri uri = intent.getData();
        int index = uri == null ? -1 : businessIds.indexOf(uri.getHost());
        if (index >= 0) {
            homeTopFragment.switchFirstTabItem(index);
            selectBusiness(index);
        }
    }

    public boolean isLeavedHome() {
        // Any entry on the fragment back stack means a business page is stacked over the home.
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * The tab bar hides while a business leads the user through a step of its own; the home then
     * takes no business switches.
     */
    public void setNaviBarVisibility(boolean visible) {
        naviBarVisible = visible;
        updateHomePage();
    }

    private void updateHomePage() {
        // Business switches are enabled only while the tab bar shows and no page is stacked. The
        // drawer is told about the stack and is closed while a page is stacked.
        BusinessContextManager.getInstance().setHomePageEnabled(naviBarVisible && !isLeavedHome());
        drawerFragment.setIsLeaveHome(isLeavedHome());
        if (isLeavedHome()) {
            drawerFragment.close();
        }
    }

    /**
     * Lets the user pick a city where the business runs; the result comes back to
     * onActivityResult.
     */
    public void selectCity(int businessIdInt, boolean withFlags, int requestCode) {
        CityParam param = new CityParam();
        // The business's int id goes to the city picker as its product id.
        param.productId = businessIdInt;
        DidiAddressApiFactory.createDidiAddress(this).selectCity(this, param, requestCode, withFlags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city moves the home there, using the city table's centre, and reloads the
        // config.
        if (requestCode == REQUEST_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            CityResult result = (CityResult) data.getSerializableExtra(CityResult.EXTRA_CITY_RESULE);
            if (result != null && result.city != null) {
                handleCityChange(this, result.city.cityId, result.city.name, null, true);
            }
        } else if (requestCode == REQUEST_ALL_BUSINESS && data != null) {
            // The tab bar's page of all businesses picks one by its link or by its id.
            String link = data.getStringExtra(FuncSelectBiz.BIZ_TRAVEL);
            switchBusiness(new Intent().setData(Uri.parse(link != null ? link
                    : "OneTravel://" + data.getStringExtra(FuncSelectCity.BIZ_STR_ID) + "/entrance")));
        }
    }

    /**
     * Moves the home to a city: the departure becomes the city's centre (given, or from the city
     * table), the map goes there and, when asked, the city's config is fetched.
     */
    public void handleCityChange(Context context, int cityId, String cityName, LatLng center, boolean refreshConfig) {
        // Without a given centre, the city must be in the local city table; otherwise nothing
        // changes at all.
        if (center == null) {
            CityDetail detail = CityDetailDbUtil.query(context, cityId);
            if (detail == null) {
                return;
            }
            center = new LatLng(detail.getLat(), detail.getLng());
        }
        Address address = new Address();
        address.setCityId(cityId);
        address.setCityName(cityName);
        address.setLatitude(center.latitude);
        address.setLongitude(center.longitude);
        // The departure is set even when the map is not there yet; the camera moves only when a
        // map exists.
        ExpressShareStore.getInstance().setFromAddress(address);
        if (mapFragment.getMap() != null) {
            mapFragment.getMap().moveCamera(CameraUpdateFactory.newLatLng(center));
        }
        // The title shows the city only when a name is known.
        if (cityName != null) {
            City city = new City();
            city.cityId = cityId;
            city.name = cityName;
            homeTopFragment.setTitleBarCity(city, true);
        }
        if (refreshConfig) {
            // The config is requested for the new centre and the city id.
            MisConfigStore.getInstance().getMisConfigFromNet(center.latitude, center.longitude, cityId, true);
        }
    }

    public void setTabRedDot(String businessId, int visibility) {
        homeTopFragment.setTabRedDotVisibility(businessId, visibility);
    }

    public void setTrafficEnabled(boolean enabled) {
        mapFragment.setTrafficEnabled(enabled);
    }

    /**
     * Offers to show the app in the phone's language.
     */
    public void showSwitchLocaleDialog() {
        Locale locale = Locale.getDefault();
        // The phone's locale is written as language-country, for example en-US. When it already
        // equals the stored code, no dialog shows.
        final String code = locale.getLanguage() + "-" + locale.getCountry();
        if (code.equals(MultiLocaleStore.getInstance().getLocaleCode())) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setMessage(getString(R.string.switch_locale_msg, locale.getDisplayName(locale)));
        builder.setPositiveButton(R.string.fine, new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                dialog.dismiss();
                MultiLocaleStore.getInstance().getLocaleHelper().switchLocale(getApplicationContext(), code);
            }
        });
        builder.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                dialog.dismiss();
            }
        });
        showDialog(builder.create());
    }

    @Override
    public void switchMap(String mapType) {
        if (mapFragment.getMap() != null && mapType != null) {
            // Vendor names match the map type ignoring case. With no map, no type, or a type that
            // matches no vendor, nothing changes.
            for (MapVendor vendor : MapVendor.values()) {
                if (vendor.name().equalsIgnoreCase(mapType)) {
                    mapFragment.getMap().switchMapVendor(vendor);
                }
            }
        }
    }

    /**
     * Opens the page the intent names: a fragment class stacks over the home with the business's
     * context, in the place of the page before it (which leaves until it is popped back), anything
     * else starts as an activity.
     */
    @Override
    public void transition(BusinessContext businessContext, Intent intent) {
        // With no component, a class name that cannot be loaded, or a class that is not a
        // Fragment, the intent starts an activity instead.
        ComponentName component = intent.getComponent();
        Class<?> target = null;
        if (component != null) {
            try {
                target = Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                target = null;
            }
        }
        if (target == null || !Fragment.class.isAssignableFrom(target)) {
            startActivity(intent);
            return;
        }
        // The intent's extras become the page's args, or an empty bundle when there are none.
        Bundle args = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Fragment page = Fragment.instantiate(this, target.getName(), args);
        if (page instanceof IComponent) {
            ((IComponent) page).setBusinessContext(businessContext);
        }
        // Replacing the page container keeps one stacked page in view, and the back stack entry is
        // named after the page's class.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.page_container, page)
                .addToBackStack(target.getName())
                .commitAllowingStateLoss();
        // The transaction runs at once so that updateHomePage already counts this page.
        getSupportFragmentManager().executePendingTransactions();
        updateHomePage();
    }

    @Override
    public void popBackStack() {
        popBackStack(1);
    }

    @Override
    public void popBackStack(int count) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int entries = fragmentManager.getBackStackEntryCount();
        // The entry at entries minus count is popped together with everything above it. With 3
        // entries, count 1 pops entry 2 only, and count 5 clamps to entry 0, so all three go. A
        // count of zero or less, or an empty stack, pops nothing, but the home is still refreshed.
        if (count > 0 && entries > 0) {
            // at once: a page between is not brought back on the way
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(Math.max(entries - count, 0)).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        updateHomePage();
    }

    @Override
    public void showDialog(DialogFragment dialog) {
        // The dialog is added as a fragment tagged with its class name, and not while the activity
        // is finishing.
        if (dialog != null && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(dialog, dialog.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void dismissDialog(DialogFragment dialog) {
        // Only a dialog that is already added is dismissed; null or unadded ones are ignored.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
