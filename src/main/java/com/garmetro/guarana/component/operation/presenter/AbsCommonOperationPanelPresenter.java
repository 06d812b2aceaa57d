/*
 * Base presenter for an operation panel that subclasses fill in. onAdd runs three steps in order:
 * dispatchArguments to read the bundle, subscribeEvents to build the one-key report entry, and
 * start with the current page id, in which subclasses publish items through setOperations. Clicks
 * are logged under a shared action event, and help and report items get extra handling. pageId is
 * mapped to the page state string sent with report events.
 */
package com.garmetro.guarana.component.operation.presenter;

import android.os.Bundle;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.model.AbstractOperationPresenter;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsCommonOperationPanelPresenter extends AbstractOperationPresenter{

    private static final String TAG2 = "OperationPanelPresenter";

    private static final String ACTION_EVENT = "driverCard_action_ck";
    private static final String ACTION_ID_KEY = "action_id";
    /**
     * Defaults to 0, which getPageState maps to ""; it must be set before onAdd, because start
     * receives it there.
     */
    private int pageId;

    /**
     * Null until subscribeEvents runs in onAdd, so a report click before that skips the dialog.
     */
    private ReportEntry reportEntry;

    public AbsCommonOperationPanelPresenter(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // dispatchArguments runs before start, so a subclass can read the bundle, for example to
        // call setPageId, before start receives the page id.
        dispatchArguments(bundle);
        subscribeEvents();
        start(getPageId());
    }

    protected void dispatchArguments(Bundle bundle) {

    }

    /**
     * Maps item ids to action ids, e.g. 3 and 8 both give 1 and 7 gives 5. Any unlisted id, such
     * as 10, is sent as 0.
     */
    private void trackOperationClick(PanelItem item) {
        Map<String, Object> parametersMap = new HashMap<String, Object>();
        int actionId = 0;
        switch (item.itemId) {
            case 1:
                actionId = 2;
                break;
            case 2:
                actionId = 4;
                break;
            case 3:
            case 8:
                actionId = 1;
                break;
            case 4:
                actionId = 3;
                break;
            case 7:
                actionId = 5;
                break;
        }
        parametersMap.put(ACTION_ID_KEY, actionId);
        EventTracker.trackEvent(ACTION_EVENT, parametersMap);
    }



    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    protected abstract void start(int pageId);

    protected void setOperations(List<PanelItem> operations) {
        mView.setOperations(operations);
    }


    @Override
    public void onItemClick(PanelItem item, boolean fromMarker) {
        // A null item is ignored completely, so nothing is logged; every non-null item is tracked
        // after its specific handling.
        if (item != null) {

            if(item.itemId == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", getOid());
                EventTracker.trackEvent("ehelp_ck", map);

            }else if(item.itemId == 10) {
                Logger2.debug(TAG2, "one key report show");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("business_id", mBusinessContext.getBusinessInfo() != null ?
                        mBusinessContext.getBusinessInfo().getBusinessIdInt() + "" : "");
                map.put("page_status", getPageState());
                EventTracker.trackEvent("map_p_report_uploadbegin_ck", map);
                if (reportEntry != null) {
                    reportEntry.showReportDialog();
                }
                mView.clearTips();
            }
            trackOperationClick(item);
        }
    }


    /**
     * Subscribes to nothing. It builds the report entry from a FixInfo whose app version, IMEI,
     * user, business and city values are captured once, and a RealTimeInfo whose getters read
     * city, location, ids and marker rotation each time they are called.
     */
    private void subscribeEvents() {
        final FixInfo fixInfo = new FixInfo.Builder()
                .appver(SystemUtil.getVersionName(mContext))
                .sdkver("")  //内部传空
                .imei(SystemUtil.getIMEI())
                .nickname(LoginFacade.getUserInfo() == null ? "" : LoginFacade.getUserInfo().getNickname())
                .phonenum(LoginFacade.getPhone())
                .userid(LoginFacade.getUid())
                .usertype(Constant.USER_TYPE_PASSENGER)
                .productid(mBusinessContext.getBusinessInfo() != null ?
                        mBusinessContext.getBusinessInfo().getBusinessIdInt() + "" : "")
                .forcecityid(LocationHelper2.getInstance().getCityId2() + "")
                .build();
        // getRouteID and getTravelID delegate to overridable hooks, and getOrderID to the abstract
        // getOid, so the report's ids follow the subclass.
        RealTimeInfo realtime = new RealTimeInfo() {
            @Override
            public String getCityCode() {
                return LocationHelper2.getInstance().getCityId2() + "";
            }


            @Override
            public String getRouteID() {
                return getRouteId();
            }


            @Override
            public String getOrderID() {
                return getOid();
            }


            @Override
            public String getTravelID() {
                return getTravelId();
            }


            @Override
            public String getLongitude() {
                return LocationHelper2.getInstance().getLongitude(mContext) + "";
            }


            @Override
            public String getLatitude() {
                return LocationHelper2.getInstance().getLatitude(mContext) + "";
            }


            @Override
            public String getDirection() {
                return mView.getSlidingMarkerRotation() + "";
            }
        };
        reportEntry = new ReportEntry(getHost().getActivity(), fixInfo, realtime);
    }

    protected abstract String getOid();

    //一键上报 路径id
    protected String getRouteId () {
        return "";
    };

    //一键上报 行程id
    protected String getTravelId () {
        return "";
    };

    /**
     * 一键上报页面状态
     * */
    public String getPageState() {
        String state = "";
        switch (pageId) {
            case 1005:
                state = "wait_service";
                break;
            case 1010:
                state = "in_service";
                break;
            case 1015:
                state = "end_service";
                break;
            default:
                break;
        }
        return state;
    }

    @Override
    protected void onRemove() {
        // Clears tips that may still be shown, for example those left after a report click.
        super.onRemove();
        mView.clearTips();
    }
}
