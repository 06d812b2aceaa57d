/*
 * Drives the lock-screen view from trip events on the shared EventBus2 instance. The constructor
 * subscribes four listeners, and release must be called to unsubscribe them. Every listener does
 * nothing until setView has supplied a view whose lock screen is showing. Waiting and arrival
 * events render a LockScreenWaitBean, best-view refreshes the car marker, and driving publishes
 * "event_unregister_receiver" before it closes the activity. A separate thread can run a repeating
 * countdown in one-second ticks.
 */
package com.didi.onecar.component.lockscreen.presenter;

import android.text.TextUtils;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;
import com.didi.onecar.component.lockscreen.view.LockScreenView;

public class LockScreenFlowPresenter {

    /**
     * Start value of the countdown and the value it wraps back to.
     */
    private static final int DEFAULT_COUNTDOWN = 5;
    private Thread countdownThread;
    /**
     * Written by startCountdown on the caller's thread and read by the countdown thread as its
     * loop condition.
     */
    private boolean counting;
    private int countdown = DEFAULT_COUNTDOWN;

    private LockScreenView view;
    private EventBus2 eventBus;
    private String productCategory;

    public LockScreenFlowPresenter(String productCategory) {
        this.productCategory = productCategory;
        eventBus = EventBus2.getInstance();
        subscribeEvents();
    }

    public void release() {
        unsubscribeEvents();
    }

    private void subscribeEvents() {
        eventBus.register("event_on_service_best_view", bestViewListener);
        eventBus.register("event_on_service_wait_driver", waitDriverListener);
        eventBus.register("event_on_service_driver_arrive", driverArriveListener);
        eventBus.register("event_on_service_driving", drivingListener);
    }

    private void unsubscribeEvents() {
        eventBus.unregister("event_on_service_best_view", bestViewListener);
        eventBus.unregister("event_on_service_driver_arrive", driverArriveListener);
        eventBus.unregister("event_on_service_wait_driver", waitDriverListener);
        eventBus.unregister("event_on_service_driving", drivingListener);
    }

    EventBus2.EventListener2<LockScreenWaitBean> waitDriverListener = new EventBus2.EventListener2() {
        @Override
        public void onEvent(String s, Object o) {
            handleWaitDriver(s, (LockScreenWaitBean) o);
        }

        public void handleWaitDriver(String s, LockScreenWaitBean waitBean) {
            if (view == null || !view.isLockScreenShowing()) {
                return;
            }
            // A non-empty category other than "sofa" (compared ignoring case) shows the unarrived
            // state. An empty category or "sofa" shows the arrived state with the same bean.
            if (view != null && !TextUtils.isEmpty(productCategory) && !"sofa".equalsIgnoreCase(productCategory)) {
                view.showUnarrived(waitBean);
            } else {
                view.showArrived(waitBean);
            }
        }
    };


    EventBus2.EventListener2<LockScreenWaitBean> driverArriveListener = new EventBus2.EventListener2() {
        @Override
        public void onEvent(String s, Object o) {
            handleDriverArrive(s, (LockScreenWaitBean) o);
        }

        public void handleDriverArrive(String s, LockScreenWaitBean data) {
            // Unlike the wait-driver guard, this check lets a null view through; the null check
            // below then skips the call.
            if (view != null && !view.isLockScreenShowing()) {
                return;
            }
            if (view != null) {
                view.showArrived(data);
            }
        }
    };

    EventBus2.EventListener2<EventBus2.Event> drivingListener = new EventBus2.EventListener2() {
        @Override
        public void onEvent(String s, Object o) {
            handleDriving(s, (EventBus2.Event) o);
        }

        public void handleDriving(String s, EventBus2.Event event) {
            // 在非波普界面时候 不需要处理逻辑
            if (view == null || !view.isLockScreenShowing()) {
                return;
            }
            // 取消监听屏幕和事件分发
            eventBus.publish("event_unregister_receiver");
            // 锁屏界面关闭
            if (view != null) {
                view.finishActivity();
            }
        }
    };

    EventBus2.EventListener2<EventBus2.Event> bestViewListener = new EventBus2.EventListener2() {
        @Override
        public void onEvent(String s, Object o) {
            handleBestView(s, (EventBus2.Event) o);
        }

        public void handleBestView(String s, EventBus2.Event event) {
            if (view != null && !view.isLockScreenShowing()) {
                return;
            }
            if (view != null) {
                view.refreshCarMarker();
            }
        }
    };

    /**
     * The thread is created on the first call only; later calls only update the counting flag.
     * Each loop sleeps one second and decrements, and 0 resets to 5, so the value runs 4, 3, 2, 1,
     * 5 until counting is false when checked before the next tick.
     */
    public void startCountdown(boolean countting) {
        this.counting = countting;
        if (countdownThread == null) {
            countdownThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (counting && countdown >= 1) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countdown--;
                        if (countdown == 0) {
                            countdown = LockScreenFlowPresenter.DEFAULT_COUNTDOWN;
                        }
                    }
                }
            });
            countdownThread.start();
        }
    }

    public void setView(LockScreenView view) {
        this.view = view;
    }

    /**
     * Only publishes a bare event; the push registration itself is left to whatever listens for
     * it.
     */
    public void registerPush() {
        eventBus.publish("event_on_service_register_push");
    }

}
