/*
 * Runs the home screen's top area: a business tab bar and a title bar whose menu button, city
 * label, order notice and message entry it drives. Lifecycle calls wire it up in turn: onCreate
 * joins the event bus and the local navi-bar broadcasts, onCreateView builds the views,
 * onViewCreated adds a one-shot location listener and order-notify registration, and onDestroy
 * removes them. The first usable location fills the city and starts the pop-up service. Other
 * screens swap the title bar through the delegate methods, while defaultTitleBar,
 * noticeVisibility, currentCity and addressUpdateMode let the default bar be rebuilt later.
 */
package com.didi.sdk.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IBusinessContextChangedListener;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.developermode.DevModeMainActivity;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.home.navibar.HomeTabView;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.view.title.HomeTopTitleBar;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.log.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.ordernotify.OrderNotifyEvent;
import com.didi.sdk.ordernotify.OrderNotifyStore;
import com.didi.sdk.publicservice.PublicServiceUtil;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.publicservice.resourcecontrol.api.ResourceApi;
import com.didichuxing.publicservice.resourcecontrol.pojo.DPopResource;
import com.didichuxing.publicservice.resourcecontrol.view.AssetRedRingView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The UI fields stay null until onCreateView runs initViews. Methods such as switchFirstTabItem,
 * update and updateTitle dereference them without checks, so they need the view to exist.
 */
public class HomeTopFragment extends Fragment implements View.OnClickListener, IBusinessContextChangedListener, ITitleBarDelegate, HomeTabView.IOnFirstTabListener {

    /**
     * Local broadcast actions handled by NaviBarReceiver. Sent through LocalBroadcastManager, they
     * hide or show the tab bar and tell MainActivity the new state.
     */
    public final static String ACTION_HOME_TOP_SHOW_NAVI_BAR = "com.sdu.didi.psnger.action.SHOW_HOME_TOP_NAVI_BAR";
    public final static String ACTION_HOME_TOP_HIDE_NAVI_BAR = "com.sdu.didi.psnger.action.HIDE_HOME_TOP_NAVI_BAR";

    /**判断点击次数*/
    private int tapCount = 0;
    /**上一次点击的System时间*/
    private long lastTapTime = 0;

    /**
     * Number of quick taps on the title image that opens developer mode. Each gap must be at most
     * CLICK_INTERVAL_MS, and that same value also delays the launch.
     */
    private final static int DEV_MODE_TAP_COUNT     = 5;
    /**连续点击的最大间隔*/
    private final static long CLICK_INTERVAL_MS     = 1000;

    /**
     * Created in initViews and used to post the delayed pop-up. onDestroy clears all of its
     * pending callbacks.
     */
    private Handler handler;
    private ImageView titleImg;
    private View rootView;
    private HomeTabView tabView;
    private LinearLayout tabViewContainer;
    private HomeTopTitleBar titleBar;
    /**
     * Last tab reported through onSelectBiz, read by the pop-up callback and the red-dot rules. It
     * is null until the tab view reports a selection.
     */
    private TabInfo.TabItemInfo selectedTabItem;

    private LinearLayout titleBarContainer;

    private AssetRedRingView rightRedRingView;
    private FrameLayout customRightContainer;
    private View titleMatte;
    private MessageEnterView messageEnterView = null;

    /**
     * Left menu red-dot state from setNotice, kept so restoreTitleBarState can pick the matching
     * drawable after a custom title bar.
     */
    private int noticeVisibility = View.GONE;

    /**
     * Receives taps on the menu button, city label and order notice, forwarded by onClick. When it
     * is null those taps do nothing.
     */
    private View.OnClickListener titleBarClickListener;
    private City currentCity;

    /**
     * False while an address-update title bar is shown. setNotice only touches the title bar while
     * this is true.
     */
    private boolean defaultTitleBar = true;

    /**
     * Set by fillAddressUpdateTitleBar and cleared by its back button, so onTabMoreCloseClick can
     * rebuild that bar with the saved listener after the more panel closes.
     */
    private boolean addressUpdateMode = false;
    private View.OnClickListener addressUpdateClickListener;

    private static com.didi.sdk.logging.Logger logger = LoggerFactory.getLogger("HomeTopFragment");

    /**
     * Kept in a field so the anonymous listener can remove itself after first use, and so
     * onDestroy can remove it if no usable fix ever came.
     */
    private ILocation.ILocationChangedListener locationListener = null;

    private LoginReceiver loginReceiver = null;
    /**
     * Created once in registerLoginReceiver and unregistered in onDestroy.
     */
    private LoginReceiver loginOutReceiver = null;

    /**
     * Created with the fragment so onCreate and onDestroy register and unregister the same
     * instance.
     */
    private NaviBarReceiver naviBarReceiver = new NaviBarReceiver();

    /**
     * Consulted by the pop-up service before it shows a commercial pop-up.
     */
    private ResourceApi.OnPopUpCommercialShownCallback popUpCommercialCallback =
            new ResourceApi.OnPopUpCommercialShownCallback() {
        @Override
        public boolean canShowPopUpCommercial(DPopResource resource) {

            Logger.d("resource is " + resource);
            // Allows the pop-up only when the resource has data, the selected tab's id maps to a
            // resource id, and the host is a MainActivity that has not left home. For example, a
            // null selectedTabItem makes it return false.
            return (resource != null && resource.data != null)

                    && (selectedTabItem != null
                    && selectedTabItem.getId() != null
                    && PublicServiceUtil.convertSid2ResourceId(selectedTabItem.getId()) != null)

                    && getActivity() != null
                    && (getActivity() instanceof MainActivity)
                    && !((MainActivity) getActivity()).isLeavedHome();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first-use flag is cleared right after the more-icon animation starts, so later
        // resumes skip the animation.
        if(SideBarConfigeSpManager.getInstance(getActivity()).getBoolean(SideBarConfiger.IS_FIRST_USE)){
            tabView.startMoreIconAnimation(getActivity());
            SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.IS_FIRST_USE, false);
        }
        if (messageEnterView != null) {
            // Refreshes the message entry on every return to this screen, to pick up changes made
            // while away.
            messageEnterView.refresh();
        }
        // An ask within the store's interval goes nowhere, so the status it holds (from the
        // sign-in's ask, made before this home) shows at once.
        OrderNotifyStore.getInstance().refreshOrderStatus();
        // Feeds the store's current status through the same handler that store events use, so the
        // order notice is set without waiting for a new event.
        onReceive(new OrderNotifyEvent(OrderNotifyStore.ACTION_NOTIFY_UNCOMPLETED_ORDER,
                OrderNotifyStore.getInstance().getUncompletedOrderStatus()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscriber methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HOME_TOP_HIDE_NAVI_BAR);
        intentFilter.addAction(ACTION_HOME_TOP_SHOW_NAVI_BAR);
        // Listens for only the two navi-bar actions. LocalBroadcastManager delivers them on the
        // main thread.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(naviBarReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews looks up its views inside this inflated tree before the tree is returned.
        rootView = inflater.inflate(R.layout.f_home_top, container);
        initViews(rootView);
        return rootView;
    }

    /**
     * Refreshes the message entry only when the update carries at least one session. Null or empty
     * lists are ignored.
     */
    @Subscriber(tag = "im_session_info_update")
    public void onSessionInfoUpdateEvent(List<IMSession> sessions){
        if(sessions != null && sessions.size() > 0){
            if(messageEnterView != null){
                messageEnterView.refresh();
            }
        }
    }

    @Subscriber(tag = "im_session_info_update_error")
    public void onSessionInfoUpdateErrorEvent(int errNo){
        // Only error number 111 triggers a refresh; every other value is ignored.
        if(errNo == 111){
            if(messageEnterView != null){
                messageEnterView.refresh();
            }
        }
    }

    @Subscriber(tag = "im_message_for_update")
    public void receiveNewMessage(Long msgId) {
        if (messageEnterView != null) {
            messageEnterView.refresh();
        }
    }

    public TabInfo.TabItemInfo getCurTabItemInfo() {
        // Returns null before the tab view exists rather than failing.
        return null == tabView ? null : tabView.getCurTabItemInfo();
    }

    public int getCurFirstIndex() {
        // Returns -1 while the tab view is not built yet.
        return null == tabView ? -1 : tabView.getCurFirstIndex();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One-shot listener. The first non-null location with non-zero coordinates, while the
        // activity is alive, fills the city, starts the pop-up service and then removes the
        // listener. Unusable fixes before that keep it registered.
        locationListener = new ILocation.ILocationChangedListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                if (location == null || getActivity() == null || getActivity().isFinishing())
                    return;

                // A zero latitude or longitude counts as no fix; for example, a location at 0.0,
                // 31.2 is skipped.
                if (location.getLatitude() == 0 || location.getLongitude() == 0)
                    return;

                // The city is only loaded when the title bar is able to show it.
                if (titleBar.canShowTitleName()) {
                    loadCurrentCity();
                }

                PublicServiceUtil.initSDK(getActivity(), location);
                // Goes through showPopViewDelayed, which does nothing until a tab has been
                // selected.
                showPopViewDelayed();

                // init公共服务sdk成功以后，去掉定位监听
                LocationPerformer.getInstance().removeLocationListener(locationListener);
            }
        };

        LocationPerformer.getInstance().addLocationListener(locationListener);
        // Registers for OrderNotifyEvent delivery to the @EventReceiver method; onDestroy
        // unregisters it.
        OrderNotifyStore.getInstance().register(this);

    }

    /**
     * Shows the city at once when the reverse-geocode store already has an id other than -1 and a
     * non-empty name. Otherwise it registers this fragment, so onReceive(DefaultEvent) fills the
     * city once the store reports success.
     */
    private void loadCurrentCity() {
        int cityId = ReverseLocationStore.getsInstance().getCityId();
        String cityName = ReverseLocationStore.getsInstance().getCityName();

        if (cityId != -1 && !TextUtils.isEmpty(cityName)) {

            logger.debug("setCurCity cityName = " + cityName + " cityId = " + cityId);

            updateCityUi();
        } else {
            //如果城市信息还没获取到则注册一个receiver，等获取到后去更新城市名字
            logger.debug("setCurCity register");
            ReverseLocationStore.getsInstance().registerReceiver(this);
        }
    }

    /**
     * Re-reads the store instead of taking arguments, so the same method serves the direct call
     * and the later event. runOnUiThread lets it be called from any thread.
     */
    private void updateCityUi() {
        final int cityId = ReverseLocationStore.getsInstance().getCityId();
        final String cityName = ReverseLocationStore.getsInstance().getCityName();
        if (cityId != -1 && !TextUtils.isEmpty(cityName)) {
            logger.debug("setCurCity updateCityUi cityName = " + cityName + " cityId = " + cityId);
            // Both callers check that the activity exists before reaching this call.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    City city = new City();
                    city.cityId = cityId;
                    city.name = cityName;
                    // Passing force as true sets the label even while the title image is hidden.
                    setTitleBarCity(city, true);
                }
            });
        } else {
            logger.debug("setCurCity updateCityUi data error cityId = " + cityId);
        }
    }

    @EventReceiver
    private void onReceive(DefaultEvent event) {
        if ("action_reverse_address_success".equals(event.getType())) {
            logger.debug("setCurCity onReceive....");
            if (getActivity() == null) {
                return;
            }
            updateCityUi();
        }
    }

    @Override
    public int getTitleHeight() {
        // Returns 0 before the view exists or before layout has measured it.
        return rootView != null ? rootView.getHeight() : 0;
    }

    @Override
    public void setCustomerTitleBar(View titleBarView) {
        // Replaces whatever the container holds, including the default title bar; restoreTitleBar
        // puts the default bar back.
        titleBarContainer.removeAllViews();
        titleBarContainer.addView(titleBarView);
    }

    @Override
    public void restoreTitleBar() {
        if (titleBar != null) {
            // If a HomeTopTitleBar is still the first child, only its state is reset. Otherwise
            // the custom view is removed and the default bar added back.
            View child = titleBarContainer.getChildAt(0);
            if (child != null && child instanceof HomeTopTitleBar) {
                restoreTitleBarState();
            } else {
                titleBarContainer.removeAllViews();
                titleBarContainer.addView(titleBar);
            }
        }
    }

    @Override
    public void fillAddressUpdateTitleBar(int titleId, final View.OnClickListener onClickListener) {
        // Marks the bar as non-default so setNotice leaves it alone, and saves the listener so
        // onTabMoreCloseClick can rebuild this bar.
        defaultTitleBar = false;
        addressUpdateMode = true;
        addressUpdateClickListener = onClickListener;

        titleBar.setLeftBtn(R.drawable.common_title_bar_btn_back_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back press clears the mode before restoring the default bar, then
                        // passes the click on to the caller's listener, if there is one.
                        addressUpdateMode = false;
                        addressUpdateClickListener = null;
                        restoreTitleBarState();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
        titleBar.setLeftBtnContentDes(R.string.content_description_back);

        // An id of zero or below, such as the -1 from the one-argument overload, falls back to the
        // default title string.
        if (titleId <= 0) {
            // 设置titleBar title（默认title未指定时）
            titleBar.setTitleName(R.string.confirm_call_title_name);
        } else {
            // 设置titleBar title
            titleBar.setTitleName(titleId);
        }
    }

    @Override
    public void fillAddressUpdateTitleBar(final View.OnClickListener onClickListener) {
        fillAddressUpdateTitleBar(-1, onClickListener);
    }

    @Override
    public void updateTitle(String content) {
        titleBar.setTitleName(content);
    }

    @Override
    public void setTitleBarNoticeView(View noticeView) {
    }

    @Override
    public ImageView getLeftIv() {
        return titleBar.getLeftIv();
    }

    @Override
    public void onBusinessContextChanged(BusinessContext oldBusinessCtx, BusinessContext newBusinessCtx) {

        // 检查一下是否真的需要更新，如果oldCtx == newCtx或者两者都是首页业务，则不需要更新
        boolean shouldRefreshTitle = false;
        // Refreshes only when the context really changes and at least one side is not a home
        // business. Switching between two home ids keeps the title, while going from a home id to
        // any other id or to a null context restores it.
        if (oldBusinessCtx != newBusinessCtx
                && (!isHomeBusiness(oldBusinessCtx) || !isHomeBusiness(newBusinessCtx))) {
            shouldRefreshTitle = true;
        }

        if (shouldRefreshTitle) {
            // restoreTitleBar brings back the default bar, and then a pop-up for the selected tab
            // is scheduled.
            restoreTitleBar();
            showPopViewDelayed();
        }
    }

    private boolean isHomeBusiness(BusinessContext ctx) {
        // A null context or null business info counts as not home.
        if (ctx == null || ctx.getBusinessInfo() == null) {
            return false;
        }
        int bizId = ctx.getBusinessInfo().getBusinessIdInt();
        return isHomeBusinessId(bizId);
    }

    private boolean isHomeBusinessId(int bizId) {
        // Five fixed business ids count as home; any other id returns false.
        if (269 == bizId) {
            return true;
        }

        if (260 == bizId) {
            return true;
        }

        if (258 == bizId) {
            return true;
        }

        if (257 == bizId) {
            return true;
        }

        if (261 == bizId) {
            return true;
        }

        return false;
    }

    public void switchFirstTabItem(int firstIndex) {
        // Delegates straight to the tab view, so it needs initViews to have run.
        tabView.switchFirstTabItem(firstIndex);
    }

    public void switchSecondTabItem(String bizId, boolean isShowDot) {
        if (TextUtil.isEmpty(bizId)) {
            return;
        }
        if (TextUtil.isDigit(bizId)) {
            int businessId = Integer.valueOf(bizId);
        }
    }

    public void setTabRedDotVisibility(String bizId, int visibility) {
        // Sets a red dot only for one of the three view visibility values and a non-empty id, and
        // only when a tab is selected, the id is not that tab's, and its keep-start-up value is 0.
        // Numeric ids are compared with the selected tab's int business id and others with its
        // string id; for example, "5" with selected business id 3 and value 0 sets the dot for 5.
        if (isRedDotAllowed(visibility) && !TextUtil.isEmpty(bizId)) {
            if (TextUtil.isDigit(bizId)) {
                int businessId = Integer.valueOf(bizId);
                if (null != selectedTabItem && businessId != selectedTabItem.getBusinessIdInt()
                        && 0 == selectedTabItem.getKeepStartUpRedDot()) {
                    tabView.setFirstTabRedDot(businessId, visibility);
                }
            } else {
                if (null != selectedTabItem && !bizId.equals(selectedTabItem.getId())
                        && 0 == selectedTabItem.getKeepStartUpRedDot()) {
                    tabView.setFirstTabRedDot(bizId, visibility);
                }
            }
        }
    }

    public void clearTabRedDot() {
        // Clears every red dot the tab view holds.
        tabView.clearAllRedDotMap();
    }

    public void setTitleBarClickListener(View.OnClickListener onClickListener) {
        // Replaces any earlier listener; only one is kept.
        titleBarClickListener = onClickListener;
    }

    /**
     * Builds the top area in a set order. The tab view and title bar come from ComponentLoadUtil
     * and go into their containers, the message entry is created and handed to the title bar, then
     * the matte is made transparent and non-blocking and the title actions are bound.
     */
    private void initViews(View view) {
        handler = new Handler();
        tabViewContainer = (LinearLayout) view.findViewById(R.id.layout_hometabview);
        tabView = ComponentLoadUtil.getComponent(HomeTabView.class).getView();
        tabView.setActivity(getActivity());
        tabView.setId(R.id.tab_bar);
        tabViewContainer.addView(tabView);
        // The tab view reads the city from the title bar's label text, so it sees whatever is
        // currently displayed.
        tabView.setCityListener(new HomeTabView.IGetCity() {
            @Override
            public String getCityName() {
                return titleBar.getCityTV().getText().toString();
            }
        });

        titleBarContainer = (LinearLayout) view.findViewById(R.id.title_bar_container);

        titleBar = ComponentLoadUtil.getComponent(HomeTopTitleBar.class);
        titleBar.setId(R.id.home_top_title_bar);
        titleBarContainer.addView(titleBar.getView());

        rightRedRingView = (AssetRedRingView) view.findViewById(R.id.title_bar_img_btn_right);

        customRightContainer = (FrameLayout) view.findViewById(R.id.title_bar_customer_img_btn_right);

        // Registers the sign-out receiver here; onDestroy unregisters it.
        registerLoginReceiver();

        // Inflated without a parent; showMessageEngerView decides whether it is placed in the
        // right container.
        messageEnterView = (MessageEnterView) LayoutInflater.from(getContext()).inflate(R.layout.onemessage_enter_view, null);
        messageEnterView.setContentDescription(getString(R.string.content_description_msg_center));
        messageEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageCenterClick();
            }
        });
        titleBar.setMessageEnterViewResId(messageEnterView);
        showMessageEngerView();
        // This fragment receives tab selections and more-panel events.
        tabView.setBizSelectListener(this);

        titleMatte = view.findViewById(R.id.title_matte);
        // The matte starts fully transparent; setAlphaProgress fades it in.
        titleMatte.setAlpha(0);
        setBlockvent(false);
        bindTitleBarActions();
        // setTitleBarCity reads this view's visibility, so city updates need initViews to have
        // finished.
        titleImg = (ImageView)view.findViewById(R.id.title_bar_img_title);
    }

    private void bindTitleBarActions() {
        // The menu button, city label and order notice all send clicks to onClick, which passes
        // them to titleBarClickListener.
        titleBar.setLeftBtn(R.drawable.s_home_title_bar_menu_btn, this);
        titleBar.getCityTV().setOnClickListener(this);
        titleBar.setOrderNotifyClickListener(this);
    }

    /**
     * 地址变更后
     *
     * @param city
     */
    public void setTitleBarCity(City city, boolean force) {
        // A null city is ignored and the stored city is kept.
        if(city == null){
            return;
        }
        Log.d("qbb-home", "update title city");
        currentCity = city;
        // Without force, the label only changes while the title image is visible. The city is
        // still stored, so a later restore can show it.
        if(force || titleImg.getVisibility() == View.VISIBLE) {
            Log.d("qbb-home", "update title view");
            TextView tv = titleBar.getCityTV();
            // Text is set only when it differs from the label and the bar allows a title name, so
            // passing the same name twice changes nothing.
            if (!city.name.equals(tv.getText()) && titleBar.canShowTitleName()) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(city.name);
            }
        }
    }

    /**
     * Hides and empties the label and forgets the stored city, so a later restore shows no city.
     */
    private void clearTitleBarCity() {
        // reset text and visiable
        TextView tv = titleBar.getCityTV();
        tv.setVisibility(View.GONE);
        tv.setText("");

        //reset local data
        currentCity = null;
    }

    public City getTitleBarCity() {
        return  currentCity;
    }

    private void bindTitleBarImageListeners(View titleBar) {
        titleImg.setClickable(true);

        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTimeStamp = System.currentTimeMillis();

                // Taps at most CLICK_INTERVAL_MS apart add to the count, and a longer gap starts
                // over at 1. Taps at 0, 400, 900, 1500 and 2300 ms reach 5, while a 1200 ms pause
                // would reset the count.
                if(clickTimeStamp - lastTapTime <= CLICK_INTERVAL_MS){
                    tapCount +=1;
                }else{
                    tapCount = 1;
                }

                lastTapTime = clickTimeStamp;

                // Fires only when the count equals 5, so a sixth quick tap does not launch again.
                if(tapCount == DEV_MODE_TAP_COUNT) {
                    ToastUtil.show(getActivity(), "即将进入设置页面");
                    // After the toast, the launch waits one interval on a Timer thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = DevModeMainActivity.getIntent(getActivity());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        }
                    }, CLICK_INTERVAL_MS);
                }
            }
        });

        // A long press opens the other developer-mode screen after the same delay, and returns
        // true to consume the event.
        titleImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = DevModeMainActivity.getIntent(getActivity(), DevModeMainActivity.Mode.NewGeneration);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                }, CLICK_INTERVAL_MS);
                return true;
            }
        });
    }

    /**
     * 更新navigationbar
     *
     * @param tabInfo
     */
    public void update(TabInfo tabInfo) {
        // Rebuilds the tab bar from the new info, then schedules the selected tab's pop-up.
        tabView.update(tabInfo);
        //展示气泡框
        showPopViewDelayed();
    }

    public void setNavBarOnSelectedListener(IOnSelectedListener onSelectedListener) {
        tabView.setNaviBarOnSelectedListener(onSelectedListener);
    }

    /**
     * 设置是否显示左侧小红点
     */
    public void setNotice(boolean show) {
        noticeVisibility = show ? View.VISIBLE : View.GONE;

        // The value is always stored, but the title bar only changes while the default bar is
        // shown; restoreTitleBarState applies the stored value later.
        if (defaultTitleBar) {
            titleBar.setLeftBtn(noticeVisibility == View.VISIBLE
                            ? R.drawable.s_home_title_bar_reddot_menu_btn
                            : R.drawable.s_home_title_bar_menu_btn,
                    null);
            titleBar.setNotice(show);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Forwards clicks from the menu, city label and order notice; with no listener set they
        // are dropped.
        if (titleBarClickListener != null) {
            titleBarClickListener.onClick(v);
        }
    }

    @Override
    public void onSelectBiz(TabInfo.TabItemInfo tabInfo) {
        // Acts only on a non-null tab whose id differs from the selected one, so reselecting the
        // same tab shows no new pop-up.
        if (tabInfo != null
                && (selectedTabItem == null
                || !selectedTabItem.getId().equals(tabInfo.getId()))) {
            selectedTabItem = tabInfo;

            showPopForTab(selectedTabItem);

        }
    }

    @Override
    public void onTabMoreClick() {
        // Restores the default title bar when the tab view is absent or its full page is not open.
        if (tabView == null || !tabView.isFullPageOpen()) {
            restoreTitleBar();
        }
        
    }

    @Override
    public void onTabMoreCloseClick() {
        // Rebuilds the address-update bar after the more panel closes. It skips this when the
        // selected tab id is one of the three listed ids or no listener was saved.
        if (addressUpdateMode
                && !"carmate".equals(selectedTabItem.getId())
                && !"trydrive".equals(selectedTabItem.getId())
                && !"ofo".equals(selectedTabItem.getId())
                && addressUpdateClickListener != null) {
            fillAddressUpdateTitleBar(addressUpdateClickListener);
        }
    }

    private void showPopViewDelayed() {

        // Skips when no tab is selected or the service reports the first pop-up as already shown.
        if (selectedTabItem == null || PublicServiceUtil.isFirstPopShowed()) {
            return;
        }

        // Drops any pending post, so repeated calls collapse into a single show after 300 ms.
        handler.removeCallbacksAndMessages(null);

        // 默认业务场景天几乎不会为空，这里延迟展示气泡框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads selectedTabItem when it runs, so a tab chosen in the meantime gets the
                // pop-up.
                showPopForTab(selectedTabItem);
            }
        }, 300);
    }

    private void showPopForTab(TabInfo.TabItemInfo tabItemInfo) {

        if (tabItemInfo == null) {
            return;
        }

        PublicServiceUtil.showPopView(tabItemInfo, popUpCommercialCallback);

        // After asking the service to show this tab's pop-up, sets the service's flag to true.
        PublicServiceUtil.setIsTheOne(true);
    }

    private boolean isRedDotAllowed(int visibility) {
        // True only for VISIBLE, INVISIBLE or GONE; any other int is rejected.
        if (visibility == View.GONE
                || visibility == View.INVISIBLE
                || visibility == View.VISIBLE
                ) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the default title from stored state: the menu button with or without the red dot
     * wired to onClick, the title image shown, the city forced back from currentCity, the title
     * name hidden, and the notice set from noticeVisibility.
     */
    private void restoreTitleBarState() {
        defaultTitleBar = true;

        titleBar.setLeftBtn(noticeVisibility == View.VISIBLE
                        ? R.drawable.s_home_title_bar_reddot_menu_btn
                        : R.drawable.s_home_title_bar_menu_btn,
                this);
        titleBar.setLeftBtnContentDes(R.string.content_description_open_person_center);
        titleBar.setTitleImgVisible(View.VISIBLE);
        // 还原城市显示
        setTitleBarCity(currentCity, true);
        titleBar.setTitleNameVisible(View.GONE);
        if (noticeVisibility == View.VISIBLE) {
            titleBar.setNotice(true);
        } else {
            titleBar.setNotice(false);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the location listener, pending pop-up posts, and the order-notify, login,
        // event-bus and navi-bar registrations before calling super.
        LocationPerformer.getInstance().removeLocationListener(locationListener);
        handler.removeCallbacksAndMessages(null);
        OrderNotifyStore.getInstance().unregister(this);
        unregisterLoginReceivers();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(naviBarReceiver);
        super.onDestroy();
    }

    @EventReceiver
    void onReceive(OrderNotifyEvent event) {
        Logger.t("uncompleted-order-notify").normalLog("HomeTopFragment onReceive ACTION_NOTIFY_UNCOMPLETED_ORDER");
        // When the event reports an uncompleted order, it shows the order-back notice and logs a
        // tracking event; otherwise it hides the notice. Other event types are only logged.
        if (TextUtils.equals(event.getType(), "notify_uncompleted_order")) {
            final boolean hasUncompletedorder = event.hasUncompletedorder;
            Logger.t("uncompleted-order-notify").normalLog("HomeTopFragment onReceive hasUnCompleteOrder = " + hasUncompletedorder);
            if (hasUncompletedorder) {
                // titleBar is null before initViews, so events that arrive earlier change nothing.
                if (titleBar != null) {
                    titleBar.showOrderNotify();
                    OmegaSDK.trackEvent("home_orderback_sw");
                }
            } else {
                if (titleBar != null) {
                    titleBar.hideOrderNotify();
                }
            }
        }
    }

    protected void showMessageEngerView() {
        // The message entry is not placed when the locale is English, unless isNationPT is true.
        if (MultiLocaleStore.getInstance().isEnglish() && !NationTypeUtil.isNationPT()) {
            return;
        }

        if (customRightContainer != null && messageEnterView != null) {
            // Clearing the container first means repeated calls leave only one entry. The red-ring
            // view below is hidden whenever this point is reached.
            customRightContainer.removeAllViews();
            customRightContainer.addView(messageEnterView);
            customRightContainer.setVisibility(View.VISIBLE);


        }

        if (rightRedRingView != null) {
            rightRedRingView.setVisibility(View.GONE);
        }
    }

    private void onMessageCenterClick() {
        // Tapping the entry starts login when signed out; only a signed-in user opens it.
        if (!LoginFacade.isLoginNow()) {
            LoginHelper.Login(getContext());
        } else if (messageEnterView != null) {
            messageEnterView.onClick();
        }
    }

    private void registerLoginReceiver() {
        // Reuses the existing receiver so registration always uses one object. On sign-out it
        // refreshes and resets the message entry.
        if (loginOutReceiver == null) {
            loginOutReceiver = new LoginReceiver() {
                @Override
                public void onNotify(Bundle bundle) {
                    if (messageEnterView != null) {
                        messageEnterView.refresh();
                        messageEnterView.resetState();
                    }
                }
            };
        }
        LoginReceiver.registerLoginOutReceiver(getContext(), loginOutReceiver);
    }

    public void onLoginIMEngineFinishInit(){
        // Does nothing before initViews has created the entry.
        if(messageEnterView != null){
            messageEnterView.refresh();
        }
    }

    private void setTabViewVisible(boolean isVisible) {
        if (isVisible) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tab bar's space in the layout while it is
            // hidden.
            tabView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback pair for first-level and second-level tab choices, handed to the tab view through
     * setNavBarOnSelectedListener.
     */
    public interface IOnSelectedListener {
        void onFirstSelected(int tabIndex);

        void onSecondSelected(int tabIndex, int subTabIndex);
    }

    private void unregisterLoginReceivers() {
        // Each receiver is unregistered only if it was created.
        if (loginReceiver != null) {
            LoginReceiver.unRegister(getContext(), loginReceiver);
        }
        if (loginOutReceiver != null) {
            LoginReceiver.unRegister(getContext(), loginOutReceiver);
        }
    }

    /**
     * Root height cached by setAnimationProgress. It stays -1 until first use and is read again
     * while it is 0 or less, such as before layout.
     */
    int containerHeight = -1;
    @Override
    public void setAnimationProgress(float progress) {
        Log.i("animatio_title","setAnimationProgress: "+progress);
        // Progress outside 0 to 1 is ignored.
        if (progress < 0f || progress > 1f) {
            return;
        }
        if(containerHeight <= 0){
            containerHeight = rootView.getHeight();
        }
        Log.i("animatio_title"," mContainerHeight: "+containerHeight);
        // Slides the root up by that share of its height: progress 0.5 with a height of 200 px
        // gives -100 px, and progress 1 moves it its full height up.
        rootView.setTranslationY(-progress * containerHeight);
        rootView.invalidate();
        rootView.requestLayout();
    }

    @Override
    public void setAlphaProgress(float progress, int alpha) {
        // Opacity is alpha times progress divided by 256; alpha 255 gives about 0.996 at progress
        // 1 and about 0.498 at progress 0.5.
        titleMatte.setAlpha(alpha *progress / 256f );
        titleMatte.invalidate();
    }

    @Override
    public void getTitleHeight(final TitleHeightListener listener) {
        // Answers at once when the root has a height. A zero height defers the answer by posting
        // to the view's queue, and a null root or listener gives no callback.
        if(rootView != null && listener != null){
            int h = rootView.getHeight();
            if(h > 0){
                listener.getHeight(h);
            }else{
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getHeight(rootView.getHeight());
                    }
                });
            }
        }
    }

    @Override
    public void setBlockvent(boolean b) {
        // A clickable matte consumes taps on itself, so true keeps touches from reaching views
        // beneath it where it covers them.
        titleMatte.setClickable(b);
    }


    /**
     * Hides or shows the tab bar for the two local actions and reports the result to MainActivity.
     */
    private class NaviBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Starts as true, so any action other than hide, including show, reports the bar as
            // visible.
            boolean isNaviBarVisible = true;
            if (ACTION_HOME_TOP_HIDE_NAVI_BAR.equals(action)) {
                setTabViewVisible(false);
                isNaviBarVisible = false;
            } else if (ACTION_HOME_TOP_SHOW_NAVI_BAR.equals(action)) {
                setTabViewVisible(true);
            }

            FragmentActivity activity = getActivity();
            // Only a MainActivity host is told; any other host, or a null activity once detached,
            // skips this.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setNaviBarVisibility(isNaviBarVisible);
            }
        }
    }
}
