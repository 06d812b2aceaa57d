/*
 * Holds the per-business handles (context, navigation, map, map flow view, location) that
 * initDelegates stores, and passes title bar and unopened-reminder calls through to delegates,
 * doing nothing when a delegate is null. It also relays BusinessInfo changes. setBusinessInfo
 * registers this context as an Observer of the info and forces a notification. The resulting
 * update() call passes the stored info to every registered IBusinessInfoChangedObserver. The
 * getters return null until initDelegates has run, and isInHomePage defers to the
 * BusinessContextManager singleton.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.navigation.DidiNavigation;
import com.didi.map.flow.MapFlowView;
import com.didi.sdk.home.ITitleBarDelegate;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.home.reminder.IUnOpenReminderDelegate;
import com.didi.sdk.map.ILocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * BusinessContext
 * 一个BusinessContext实例对应一个业务
 *
 */
public class BusinessContext implements ITitleBarDelegate, IUnOpenReminderDelegate, Serializable, Observer  {

    /**
     * Callback that receives the info last passed to setBusinessInfo each time the observed
     * BusinessInfo notifies this context.
     */
    public static interface IBusinessInfoChangedObserver {
        public void onChanged(BusinessInfo businessInfo);
    }

    //创建时get delegates
    private Context mContext;
    private INavigation mNavigation;
    private com.didi.common.map.Map mMap;
    private ILocation mLocation;
    private MapFlowView mMapFlowView;
    private DidiNavigation mDidiNavigation;

    /**
     * Only stored and read through setActive and isActive; it starts as false.
     */
    private boolean isActive = false;

    /**
     * The array is kept by reference exactly as passed to setAllBizContexts, so later changes to
     * its elements show through getAllBizContexts.
     */
    private BusinessContext[] allBizContexts;
    /**
     * 当前业务product开关的int类型id
     */
    private int selectIdInt;

    /**
     * 当前业务product开关的String类型id
     */
    private String selectIdString;

    private BusinessInfo mBusinessInfo;

    private BroadcastReceiverManager broadcastReceiverManager;

    private ITitleBarDelegate mTitleBarDelegate;
    private IUnOpenReminderDelegate mReminderDelegate;

    /**
     * Add, remove and notify all synchronize on this list itself.
     */
    private ArrayList<IBusinessInfoChangedObserver> mBizInfoChangedObservers = new ArrayList<IBusinessInfoChangedObserver>();

    /**
     * Package-private, so contexts are built inside this package; the handles stay null until
     * initDelegates is called.
     */
    BusinessContext() {
    }

    /**
     * The contains check (which uses equals) keeps an observer from being registered twice and so
     * from being called twice per change.
     */
    public void addBusinessInfoChangedObserver(IBusinessInfoChangedObserver observer) {
        synchronized (mBizInfoChangedObservers) {
            if(!mBizInfoChangedObservers.contains(observer)) {
                mBizInfoChangedObservers.add(observer);
            }
        }
    }

    public void removeBusinessInfoChangedObserver(IBusinessInfoChangedObserver observer) {
        synchronized (mBizInfoChangedObservers) {
            mBizInfoChangedObservers.remove(observer);
        }
    }

    /**
     * The list lock is held for the whole loop, so an add or remove from another thread waits
     * until every observer has run.
     */
    private void notifyBusinessInfoChanged(BusinessInfo bInfo) {
        synchronized (mBizInfoChangedObservers) {
            for(IBusinessInfoChangedObserver observer : mBizInfoChangedObservers) {
                observer.onChanged(bInfo);
            }
        }
    }

    public BusinessContext[] getAllBizContexts() {
        return allBizContexts;
    }

    public void setAllBizContexts(BusinessContext[] allBizContexts) {
        this.allBizContexts = allBizContexts;
    }

    public int getSelectIdInt() {
        return selectIdInt;
    }

    protected void setSelectIdInt(int selectIdInt) {
        this.selectIdInt = selectIdInt;
    }

    public String getSelectIdString() {
        return selectIdString;
    }

    protected void setSelectIdString(String selectIdString) {
        this.selectIdString = selectIdString;
    }

    /**
     * The map must be non-null, because a DidiNavigation is built at once from the map's own
     * context and the map; a null map throws NullPointerException here.
     */
    void initDelegates(Context context, INavigation navigation, com.didi.common.map.Map map, MapView mapView,
                       MapFlowView mapFlowView, ITitleBarDelegate titleBarDelegate,
                       IUnOpenReminderDelegate unOpenReminderDelegate,
                       ILocation location) {
        mContext = context;
        mNavigation = navigation;
        mMap = map;
        mDidiNavigation = new DidiNavigation(mMap.getContext(), mMap);
        mLocation = location;
        mTitleBarDelegate = titleBarDelegate;
        mMapFlowView = mapFlowView;
        mReminderDelegate = unOpenReminderDelegate;
    }

    public Context getContext() {
        return mContext;
    }

    public INavigation getNavigation() {
        return mNavigation;
    }

    public Map getMap() {
        return mMap;
    }

    public MapFlowView getMapFlowView() {
        return mMapFlowView;
    }

    public DidiNavigation getDidiNavigation() {
        return mDidiNavigation;
    }

    public ILocation getLocation() {
        return mLocation;
    }

    /**
     * This and the title bar methods below forward to mTitleBarDelegate and silently do nothing
     * while it is null.
     */
    @Override
    public void setCustomerTitleBar(View v) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.setCustomerTitleBar(v);
        }
    }

    @Override
    public void restoreTitleBar() {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.restoreTitleBar();
        }
    }

    @Override
    public void fillAddressUpdateTitleBar(View.OnClickListener onClickListener) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.fillAddressUpdateTitleBar(onClickListener);
        }
    }

    @Override
    public void fillAddressUpdateTitleBar(int bgRes, View.OnClickListener onClickListener) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.fillAddressUpdateTitleBar(bgRes,onClickListener);
        }
    }

    @Override
    public void updateTitle(String content) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.updateTitle(content);
        }
    }

    @Override
    public void setTitleBarNoticeView(View v) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.setTitleBarNoticeView(v);
        }
    }

    @Override
    public void setAnimationProgress(float percent) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.setAnimationProgress(percent);
        }
    }

    @Override
    public void setAlphaProgress(float progress, int id) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.setAlphaProgress(progress,id);
        }
    }

    @Override
    public void getTitleHeight(TitleHeightListener listener) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.getTitleHeight(listener);
        }
    }

    /**
     * Returns 0 as the height when no title bar delegate is set.
     */
    @Override
    public int getTitleHeight() {
        if(mTitleBarDelegate != null) {
            return mTitleBarDelegate.getTitleHeight();
        }
        return 0;
    }

    @Override
    public void setBlockvent(boolean blockvent) {
        if(mTitleBarDelegate != null) {
            mTitleBarDelegate.setBlockvent(blockvent);
        }
    }

    /**
     * Returns null when no title bar delegate is set.
     */
    @Override
    public ImageView getLeftIv() {
        return mTitleBarDelegate != null ? mTitleBarDelegate.getLeftIv() : null;
    }

    /**
     * The reminder methods forward to mReminderDelegate and do nothing while it is null.
     */
    @Override
    public void initUnOpenReminder() {
        if(mReminderDelegate != null) {
            mReminderDelegate.initUnOpenReminder();
        }
    }

    @Override
    public View getUnOpenReminderView() {
        // Returns null when no reminder delegate is set.
        return mReminderDelegate != null ? mReminderDelegate.getUnOpenReminderView() : null;
    }

    @Override
    public void setUnOpenReminderAccuracyLow(float accuracy) {
        if(mReminderDelegate != null) {
            mReminderDelegate.setUnOpenReminderAccuracyLow(accuracy);
        }
    }

    @Override
    public void setReminderText(String reminderText) {
        if(mReminderDelegate != null) {
            mReminderDelegate.setReminderText(reminderText);
        }
    }

    @Override
    public void hideUnOpenReminder(boolean isHide) {
        if(mReminderDelegate != null) {
            mReminderDelegate.hideUnOpenReminder(isHide);
        }
    }

    @Override
    public void hideUnOpenReminder(HideRemindBarEnum hrbe) {
        if(mReminderDelegate != null) {
            mReminderDelegate.hideUnOpenReminder(hrbe);
        }
    }

    @Override
    public void refreshUnOpenReminder(ICallBack callBack) {
        if(mReminderDelegate != null) {
            mReminderDelegate.refreshUnOpenReminder(callBack);
        }
    }

    public BusinessInfo getBusinessInfo() {
        return mBusinessInfo;
    }

    /**
     * A null argument is ignored and the previous info is kept, so this can never clear the stored
     * info.
     */
    public void setBusinessInfo(BusinessInfo info) {
        if(info == null) {
            return;
        }

        mBusinessInfo = info;

        if(mBusinessInfo != null) {
            //add observer to BusinessInfo
            mBusinessInfo.addObserver(this);
            // Observable.notifyObservers does nothing unless the changed flag is set first, so
            // setChanged must come before it for the observers to hear about the new info.
            mBusinessInfo.setChanged();
            mBusinessInfo.notifyObservers();
        }
    }

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public BroadcastReceiverManager getReceiverManager() {
        if (broadcastReceiverManager == null) {
            broadcastReceiverManager = new BroadcastReceiverManagerImpl(this);
        }
        return broadcastReceiverManager;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isInHomePage() {
        return BusinessContextManager.getInstance().isInHomePage();
    }

    /**
     * Both arguments are ignored. The stored mBusinessInfo is passed on instead, so observers
     * always get the info last set through setBusinessInfo.
     */
    @Override
    public void update(Observable observable, Object data) {
        notifyBusinessInfoChanged(getBusinessInfo());
    }
}
