/*
 * Base for the side bar drawer. It inflates the subclass's layout, builds the contents the first
 * time the drawer opens, and keeps the user header in step with login state. The item list flows
 * through a SideBarAdapter drawn by a render the subclass creates. The expected order is onCreate,
 * then onCreateView, then onOpen on each opening, which calls initRealView once the root view
 * exists. SidebarManager gets this view and a new model in onCreate and pushes list data back
 * through setDefaultData and notifyDefaultDataChanged. Those post to the handler, so adapter
 * updates run on the thread that created it.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.fusionbridge.FusionUtil;
import com.didi.sdk.sidebar.account.manager.AccountH5UrlProvider;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.sidebar.adapter.AbsSideBarRender;
import com.didi.sdk.sidebar.adapter.SideBarAdapter;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.business.SideBarModel;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.sidebar.business.SidebarUploadReceiver;
import com.didi.sdk.sidebar.commands.MyAccountCommand;
import com.didi.sdk.sidebar.commands.SideBarLifeCycle;
import com.didi.sdk.sidebar.commands.SideBarMode;
import com.didi.sdk.sidebar.compatible.MsgAndEventUtil;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSideBar implements ISidebarDelegate, ISidebarView {

    public static final String TAG = "new-sidebar";
    private static final String redPointKey = "lasetRedPoint";
    /**
     * onSubPageBack时相应ev_key
     */
    public static final String KEY_SUBPAGE_BACK_LISTENER = "com.didi.sdk.sidebar.KEY_SUBPAGE_BACK_LISTENER";
    /**
     * omega统计
     */
    private static final String memberClickEventId = "tone_p_x_pc_member_ck";

    protected SideBarAdapter defaultAdapter;//默认adapter
    protected ListView defaultListView;

    protected boolean isClose;
    /**
     * Created in onCreate on the calling thread. The posting methods below use it, so they need
     * onCreate to have run first.
     */
    protected Handler mHandler;
    protected ViewGroup rootView;
    protected Context mContext;
    /**
     * Injected in onCreate and bound to SidebarManager there and again in onCreateView. It also
     * receives the sub-page back message.
     */
    private ISidebarDelegate.IReceiver receiver;

    private String businessId;

    /**
     * Set by setBusinessContext or taken from the current business on each open. When there is no
     * current business, the previous value is kept.
     */
    private BusinessContext businessContext = null;
    protected NewUserInfoView mUserView = null;
    private SidebarUploadReceiver uploadReceiver = null;
    protected MyAccountCommand myAccountCommand;//侧边栏第一行定制
    /**
     * Modes that also implement SideBarLifeCycle get onLoad once in initRealView. setupViews adds
     * the account command before that loop runs.
     */
    private List<SideBarMode> sideBarModes = new ArrayList<>();
    private AbsSideBarRender render = null;
    protected View.OnClickListener myUserClick;
    protected View.OnClickListener levelListener;

    /**
     * A Parcelable listener that writes nothing to its parcel. On a sub-page back it sends a
     * message with what set to 3 to the injected receiver, if there is one.
     */
    OnSubPageBackListener subPageBackListener = new OnSubPageBackListener() {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public void onSubPageBack(Bundle bundle) {
            Message msg = Message.obtain();
            msg.what = 3;
            if (receiver != null) {
                receiver.onReceive(msg);
            }
        }
    };

    @Override
    public View onCreateView(Context context) {
        mContext = context;
        if (null != receiver) {
            SidebarManager.getInstance(mContext).bind(receiver);
        }
        // Inflated without a parent. The content behind the view stub is not inflated until
        // initRealView.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), null);
        return rootView;
    }


    @Override
    public void initRealView() {
        // mUserView doubles as the built flag. The stub is inflated, views wired, receivers
        // registered and modes loaded only on the first call. The manager init below runs on every
        // call while a business context is set.
        if (mUserView == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.v_sidebar_stub);
            stub.inflate();
            mUserView = (NewUserInfoView) rootView.findViewById(R.id.user_info_view);
            setupViews(rootView);
            registerReceivers();
            loadSideBarModes();
            SidebarManager.getInstance(mContext).onLoaded();
        }
        if (getBusinessContext() != null) {
            SidebarManager.getInstance(getBusinessContext().getContext()).init();
        }
    }

    @Override
    public void onCreate(Context context, IReceiver receiver) {
        mContext = context;
        mHandler = new Handler();
        // The render must exist before the adapter that takes it, and before setupViews links the
        // two in the other direction.
        render = createRender();
        defaultAdapter = new SideBarAdapter(render);
        // The subclass hook runs after the adapter exists but before the manager is given this
        // view and initialised.
        onCreate();
        SidebarManager.getInstance(context).setViewAndModel(this, new SideBarModel());
        SidebarManager.getInstance(context).init();
        //将注入进来的receiver通知出去
        this.receiver = receiver;
        if (null != receiver) {
            SidebarManager.getInstance(context).bind(receiver);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
    }

    private void registerReceivers() {
        // The upload receiver needs the user view, so it can only be made after the stub is
        // inflated. onReceive forwards it each account event, converted to a message.
        uploadReceiver = new SidebarUploadReceiver(mContext, mUserView);
        // 订阅事件
        AccountStore.getInstance().registerReceiver(this);
    }

    private void unregisterReceivers() {
        AccountStore.getInstance().removeReceiver(this);
    }

    @EventReceiver
    public void onReceive(DefaultEvent ev) {
        if (ev != null) {
            uploadReceiver.onReceive(MsgAndEventUtil.EventToMsg(ev));
        }
    }

    abstract AbsSideBarRender createRender();

    abstract void onViewsBound(ViewGroup rootView);

    protected abstract int getLayoutId();

    abstract void setLoggedIn(boolean loggedIn);

    public abstract void onCreate();

    @Override
    public void onOpen(Bundle arguments) {
        // The side bar works in the business the home shows: its commands open their pages there.
        BusinessContext current = BusinessContextManager.getInstance().getCurBusinessContext();
        if (current != null) {
            businessContext = current;
        }
        // The drawer's content is made when it is first opened (nothing else calls initRealView).
        if (rootView != null) {
            initRealView();
        }
        // The passenger may have signed in or out since it was last open.
        refreshUserInfo();
        LoginFacade.fetchUserInfo(null);
        if (arguments != null) {
            businessId = arguments.getString("BUNDLE_KEY_BUSINESS_ID");
        }

        if (mContext != null) {
            SidebarManager.getInstance(mContext).refreashRedPoint();
        }

        if (null != mUserView) {
            mUserView.loadUserAvatar(mContext);
        }
        // The subclass refresh runs last, after the header, avatar and red point have been
        // refreshed.
        refreshContent();
    }

    abstract void refreshContent();

    @Override
    public void onClose() {
        isClose = true;
        onHide();
    }

    abstract void onHide();

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    /**
     * 加载侧边栏列表模型
     */
    private void loadSideBarModes() {
        for (SideBarMode mode : sideBarModes) {
            if (mode instanceof SideBarLifeCycle) {
                ((SideBarLifeCycle) mode).onLoad();
            }
        }
    }

    private void setupViews(ViewGroup rootView) {
        // The account command is both the header click target and a side bar mode, so it also
        // receives onLoad.
        myAccountCommand = new MyAccountCommand(this, mContext);
        myUserClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo();
            }
        };
        // Every level click is tracked. The page opens only when a level URL exists, and its title
        // is the current user's level name.
        levelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent(memberClickEventId);
                WebViewModel webModel = new WebViewModel();
                String levelUrl = AccountH5UrlProvider.getUserLevelUrl(mContext);
                if (!TextUtils.isEmpty(levelUrl)) {
                    webModel.url = levelUrl;
                    webModel.title = LoginFacade.getUserInfo().getLevelName();
                    Intent webIntent = new Intent(mContext, WebActivity.class);
                    webIntent.putExtra("web_view_model", webModel);
                    mContext.startActivity(webIntent);
                }
            }
        };
        mUserView.setUserListener(myAccountCommand);
        mUserView.setUserLevelListener(levelListener);
        sideBarModes.add(myAccountCommand);

        // The listener is removed in onDestroyView. refreshUserInfo runs right away so the header
        // does not wait for the first login callback.
        LoginFacade.addUserInfoListener(userInfoListener);
        refreshUserInfo();

        defaultListView = (ListView) rootView.findViewById(R.id.listView);
        render.setAdapter(defaultAdapter);
        defaultListView.setAdapter(defaultAdapter);
        defaultListView.setClickable(false);
        // The subclass hook runs last, when the list, adapter and header are all wired.
        onViewsBound(rootView);
    }

    @Override
    public void onDestroyView() {
        LoginFacade.removeUserInfoListener(userInfoListener);
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        if (mUserView != null) {
            setDefaultHeadResId();
            // The default head image is set before every initView call. A null user is passed when
            // nobody is logged in.
            mUserView.initView(mContext, LoginFacade.isLoginNow() ? LoginFacade.getUserInfo() : null);
        }
    }

    /**
     * 设置默认用户头像
     */
    protected void setDefaultHeadResId() {
        mUserView.setDefaultHeadResId(R.drawable.sidebar_icn_head);
    }

    /**
     * 获取OnSubPageBackListener供外部调用
     */
    @Override
    public OnSubPageBackListener getOnSubPageBackListener() {
        return subPageBackListener;
    }

    @Override
    public void setDefaultData(final List<SideBarItem> items) {
        // The data swap happens inside the posted task, on the handler's thread. Data is replaced
        // even before the list view is built; only the redraw waits for it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (defaultAdapter != null) {
                    defaultAdapter.setData(items);
                    if (null != defaultListView) {
                        defaultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void notifyDefaultDataChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Until initRealView has built the list there is nothing to redraw, so the call is
                // ignored.
                if (null == defaultListView) {
                    return;
                }
                defaultAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 通用跳转H5
     *
     * @param item
     */
    protected void jump2CfgPage(SideBarEntranceItem item) {
        // The item id picks the route. elderly opens a fixed side page, mall gets a channel
        // parameter appended, a few ids open through a toggle-dependent web path, and every other
        // id opens the default web page.
        if ("elderly".equals(item.getId())) {
            SideWebPageManager.getInstance().openSidebarWebActivity(mContext, 8);
        } else if ("mall".equals(item.getId())) {
            String appendUrl = item.getUrl();
            // Picks the separator for the parameter. "x?" becomes "x?sidechanne=3002", "a?b=1&"
            // gets it added directly, "a?b=1" gets "&" first, and a URL with no query gets "?"
            // first.
            if (appendUrl.endsWith("?")) {
                appendUrl = appendUrl + "sidechanne=3002";
            } else if (appendUrl.indexOf("?") > 1) {
                if (appendUrl.endsWith("&")) {
                    appendUrl = appendUrl + "sidechanne=3002";
                } else {
                    appendUrl = appendUrl + "&" + "sidechanne=3002";
                }
            } else {
                appendUrl = appendUrl + "?" + "sidechanne=3002";
            }
            WebViewModel model = new WebViewModel();
            model.url = appendUrl;
            FusionUtil.openWebActivityWithApollo(mContext,model,"fusion_mall_toggle_v5");
        } else {
            WebViewModel model = new WebViewModel();
            model.url = item.getUrl();
            // Each of these ids passes its own toggle name along with the model.
            if ("recommend".equals(item.getId())) {
                FusionUtil.openWebActivityWithApollo(mContext,model,"fusion_commend_toggle_v5");
            } else if ("driverReg".equals(item.getId())) {
                FusionUtil.openWebActivityWithApollo(mContext,model,"fusion_driverreg_toggle_v5");
            } else if ("flowcenter".equals(item.getId()) || "insurance".equals(item.getId())) {
                FusionUtil.openWebActivityWithApollo(mContext,model,"fusion_apph5_sidebar_toggle_v5");
            } else {
                SideWebPageManager.getInstance().openDefaultWebActivity(mContext, model);
            }
        }
    }

    /**
     * 打开个人信息
     */
    abstract void openUserInfo();

    /**
     * 用户信息监听
     */
    private LoginListeners.UserInfoListener userInfoListener = new LoginListeners.UserInfoListener() {
        // A changed profile and a freshly fetched profile both just redraw the header.
        @Override
        public void onUserInfoChanged() {
            refreshUserInfo();
        }

        @Override
        public void onGetInfo() {
            refreshUserInfo();
        }
    };
}
