/*
 * Singleton store that asks RecoverStore whether the logged-in user has an uncompleted order, and
 * broadcasts the answer. Refreshes come from refreshOrderStatus, from a "refresh_order"
 * DefaultEvent and from token-login callbacks, and each of them passes through refreshIfDue. That
 * method throttles requests to one per 10 seconds unless selectedUnfinishOrder is set.
 * sendOrderRecoverRequest then sends only when the stored preference switch is on. The callback
 * reduces the RecoverInfo to a boolean, stores it under the object lock, dispatches an
 * OrderNotifyEvent and refreshes the sidebar red point. Logout forces the status to false and
 * clears the throttle. init should run before refreshOrderStatus, because both requests and
 * dispatches use the saved context.
 */
package com.didi.sdk.ordernotify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.Constant;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.StoreException;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.recover.RecoverInfo;
import com.didi.sdk.recover.RecoverStore;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.SingletonHolder;

public class OrderNotifyStore extends BaseStore {
    public static final String ACTION_NOTIFY_UNCOMPLETED_ORDER = "notify_uncompleted_order";

    /**
     * 10 seconds; refreshIfDue skips a request when less than this has passed since the last one
     * was sent.
     */
    private static final long refreshIntervalMs = 10 * 1000;

    private static final String preferencesName = "uncompleted_order";
    /**
     * Public and non-final, so other code can change the key that both saveSwitch and
     * orderNotifySwitch use.
     */
    public static String KEY_UNCOMPLETED_ORDER_SWITCH = "uncompleted_order_switch";

    private static Logger logger = LoggerFactory.getLogger("uncompleted-order-notify");

    private Context context;
    /**
     * One-shot bypass of the throttle, cleared after the next call to refreshIfDue.
     */
    private boolean selectedUnfinishOrder = false;
    private int count;

    /**
     * Set only when a request is actually sent, and reset to 0 on logout so the first refresh
     * after that is never throttled.
     */
    private long lastRefreshTime;

    private boolean uncompletedOrderStatus;

    private OrderNotifyStore() {
        super("framework-OrderNotifyStore");
    }

    public static OrderNotifyStore getInstance() {
        return SingletonHolder.getInstance(OrderNotifyStore.class);
    }

    /**
     * Stores the context used by later requests and dispatches, registers the login listeners and
     * subscribes this store to RecoverStore. A StoreException is only printed, and the login
     * listeners stay registered.
     */
    public void init(Context context) {
        this.context = context;
        registerListeners();
        try {
            RecoverStore.getInstance().registerReceiver(this);
        } catch (StoreException e) {
            e.printStackTrace();
        }
    }

    public void refreshOrderStatus() {
        refreshIfLoggedIn();
    }

    private void refreshIfLoggedIn() {
        if (LoginFacade.isLoginNow()) {
            logger.debug("already login...");
            refreshIfDue();
        } else {
            logger.debug("not login");
        }
    }

    /**
     * Example: with lastRefreshTime at 1000 ms, a call at 8000 ms returns early (7000 < 10000),
     * while a call at 12000 ms sends a request. When selectedUnfinishOrder is true the time check
     * is skipped, and the flag is cleared afterwards even if the switch blocked sending.
     */
    private void refreshIfDue() {
        if (!selectedUnfinishOrder) {
            if (System.currentTimeMillis() - lastRefreshTime < refreshIntervalMs) {
                logger.debug("not reach refresh time...");
                return;
            }
        }
        sendOrderRecoverRequest();
        selectedUnfinishOrder = false;
    }

    /**
     * With the switch off nothing is sent and lastRefreshTime stays unchanged, so the next call
     * checks again without waiting out the interval.
     */
    private void sendOrderRecoverRequest() {
        if (!orderNotifySwitch(context)) {
                logger.debug("apollo switch is off");
        } else {
            lastRefreshTime = System.currentTimeMillis();
            logger.debug("sendOrderRecoverRequest");
            RecoverStore.getInstance().orderRecover(context, orderRecoverCallback);
        }
    }

    private FetchCallback<RecoverInfo> orderRecoverCallback = new FetchCallback<RecoverInfo>() {
        @Override
        public void onSuccess(RecoverInfo info) {
            handleRecoverInfo(info);
        }

        // Reports true only when the product type is a key in Constant.ENCODED_BUSINESS_ID_MAP,
        // the order id is non-null and the info type is not 1; the first failed check reports
        // false. Example: a known product with an order id but type 1 gives false.
        public void handleRecoverInfo(RecoverInfo info) {
            String productType = info.getProductType();
            if (productType == null) {
                logger.debug("no recover");
                notifyUncompletedOrderStatus(false);
                return;
            }

            if (Constant.ENCODED_BUSINESS_ID_MAP.get(productType) == null) {
                logger.debug("unknown produce type: %s", productType);
                notifyUncompletedOrderStatus(false);
                return;
            }

            if (info.getOrderId() == null) {
                logger.debug("no oid");
                notifyUncompletedOrderStatus(false);
                return;
            }

            if (info.getType() == 1) {
                logger.debug("order wait for response");
                notifyUncompletedOrderStatus(false);
                return;
            }


            notifyUncompletedOrderStatus(true);
        }

        @Override
        public void onFail(int errorNo) {
            // A failed request also clears the status, so listeners see no uncompleted order
            // rather than the previous value.
            logger.error("errorNo: %d", errorNo);
            notifyUncompletedOrderStatus(false);
        }
    };

    /**
     * Storing and dispatching under one lock keeps the stored value and the dispatched event in
     * step; the synchronized getter called inside works because Java monitors are reentrant.
     */
    private void notifyUncompletedOrderStatus(boolean uncompletedOrderStatus) {
        synchronized (this) {
            this.uncompletedOrderStatus = uncompletedOrderStatus;
            dispatchUncompletedOrderStatus();
        }

    }

    /**
     * Changes the stored value without dispatching an event or refreshing the red point.
     */
    public synchronized void updateUncompletedOrderStatus(boolean uncompletedOrderStatus) {
        this.uncompletedOrderStatus = uncompletedOrderStatus;
    }

    public synchronized boolean getUncompletedOrderStatus() {
        return uncompletedOrderStatus;
    }

    /**
     * Called only from notifyUncompletedOrderStatus, while its lock is held.
     */
    private void dispatchUncompletedOrderStatus() {
        boolean hasOrder = getUncompletedOrderStatus();
        logger.debug("dispatch uncompleted order status = "+hasOrder);
        dispatchEvent(new OrderNotifyEvent(ACTION_NOTIFY_UNCOMPLETED_ORDER, hasOrder));
        SidebarManager.getInstance(context).refreashRedPoint();
    }

    /**
     * The plain onSucc and onFail overloads only log. The Bundle overloads call refreshIfDue
     * directly, so they skip the login check in refreshIfLoggedIn.
     */
    private LoginListeners.KDTokenListener kdTokenListener = new LoginListeners.KDTokenWithBundleListener() {
        @Override
        public void onSucc(String token) {
            logger.debug("kd onSucc()");
        }

        @Override
        public void onFail() {
            logger.debug("kd onFail()");
        }

        @Override
        public void onSucc(String kdToken, Bundle bundle) {
            logger.debug("kd login success, token: %s  bundle: %s", kdToken, bundle);
            refreshIfDue();
        }

        @Override
        public void onFail(Bundle errorinfo) {
            logger.debug("kd login fail  bundle: %s", errorinfo);
            // A failed token login still refreshes when LoginFacade already holds a non-empty
            // token.
            if (!TextUtils.isEmpty(LoginFacade.getToken())) {
                logger.debug("kd login fail, didi login success...");
                refreshIfDue();
            } else {
                logger.debug("no token...");
            }
        }
    };

    //apoolo开关
    public static void saveSwitch(boolean isOn, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_UNCOMPLETED_ORDER_SWITCH, isOn);
        // apply writes to disk asynchronously, but orderNotifySwitch sees the new value at once
        // through the same preferences.
        editor.apply();
    }
                 
    //这里的开关影响着订单恢复
    public static boolean  orderNotifySwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_UNCOMPLETED_ORDER_SWITCH, false);
    }

    private void registerListeners() {
        LoginFacade.addKDTokenListener(kdTokenListener);

        // On logout the status is pushed as false and lastRefreshTime is reset, so the next
        // refresh is not throttled.
        LoginReceiver loginOutReceiver = new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                logger.debug("login out");
                notifyUncompletedOrderStatus(false);
                lastRefreshTime = 0;
            }
        };

        LoginReceiver.registerLoginOutReceiver(context, loginOutReceiver);
    }

    public boolean isSelectedUnfinishOrder() {
        return selectedUnfinishOrder;
    }

    /**
     * Setting true makes the next refreshIfDue send a request without waiting out the interval.
     */
    public void setIsSelectedUnfinishOrder(boolean has) {
        this.selectedUnfinishOrder = has;
    }

    @EventReceiver(ThreadMode.Async)
    private void onReceive(DefaultEvent event) {
        // Ignores every other event type, and the refresh still requires a current login.
        if ("refresh_order".equals(event.getType())) {
            logger.debug("OrderNotifyStore recevier ACTION_REFRESH_RECOVER event...");
            refreshIfLoggedIn();
        }
    }
}
