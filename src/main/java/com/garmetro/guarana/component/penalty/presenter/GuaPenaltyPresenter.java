/*
 * Shows the cancellation-penalty screen for a cancelled ride. It acts when added with a serialized
 * cancel-trip payload and a current order. Then it hides the cancel-rule entrance and picks one of
 * four layouts by the order's status, filling the view with the fee title or the server's text. It
 * can also open the cancellation rules in a web page. The page's URL carries order, location and
 * login parameters. For payment, it tracks the click and then leaves the action to the parent,
 * which publishes a goto-pay event.
 */
package com.garmetro.guarana.component.penalty.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.dialog.AlertDialogInfo;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.component.penalty.view.IPenaltyView;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;

import java.io.Serializable;

public class GuaPenaltyPresenter extends PenaltyPresenter {
    /**
     * Id given to the first-free alert dialog; onDialogAction ignores every button and type, so
     * this value only tags the dialog.
     */
    private final int dialogType = 100;

    public GuaPenaltyPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        CarOrder order = CarOrderHelper.getOrder();
        // A missing bundle or a payload of another type leaves the view untouched.
        Serializable tripInfo = bundle != null ? bundle.getSerializable("cancel_trip_content") : null;

        // the order did cancel
        if (tripInfo instanceof CarCancelTrip && order != null) {
            CarCancelTrip cancelTrip = (CarCancelTrip) tripInfo;

            // hide the cancel rule entrance
            mView.setCancelRuleVisible(View.GONE);
            // Any status other than 2, 3, 5 or 6 leaves the view as the base class set it, apart
            // from the hidden rule entrance.
            switch (order.status) {
                case 2:
                    // 司机取消，无违约费
                    showDriverCancelNoFee(order, cancelTrip);
                    break;
                case 3:
                    // 有违约费，付钱按钮不显示
                    showFeePaidNoPayButton(order, cancelTrip);
                    break;
                case 5:
                    // 有违约费，需要展示付钱按钮
                    showFeePayable(order, cancelTrip);
                    break;
                case 6:
                    // 无违约费
                    showPassengerCancelNoFee(order, cancelTrip);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 有违约费--不显示付钱按钮
     */
    private void showFeePaidNoPayButton(CarOrder order, CarCancelTrip cancelTrip) {
        mView.setViewType(IPenaltyView.ViewType.HAS_FEE);
        mView.setMessage(mContext.getString(R.string.oc_penalty_has_fee_title));
        // feeDetail must be non-null for this layout; its pay title is shown as the fee.
        mView.setCancelFee(order.feeDetail.payTitle);
        mView.setGotoPayVisible(false);
    }

    /**
     * 有违约费，可以支付--显示付钱按钮
     */
    private void showFeePayable(CarOrder order, CarCancelTrip cancelTrip) {
        mView.setViewType(IPenaltyView.ViewType.HAS_FEE);
        mView.setMessage(mContext.getString(R.string.oc_penalty_passenger_cancel_has_fee));
        mView.setCancelFee(order.feeDetail.payTitle);
        // Uses the same fee layout as the paid case, but with another message and the pay button
        // shown; tapping it leads to gotoPay.
        mView.setGotoPayVisible(true);
    }

    /**
     * 无违约费，首次免费时弹出提示
     */
    private void showPassengerCancelNoFee(CarOrder order, CarCancelTrip cancelTrip) {
        // The alert pops up only when firstFree is 1; any other value shows just the no-fee
        // layout.
        if (cancelTrip.firstFree == 1) {
            showDialog(buildAlertDialog(cancelTrip.freeTitle, cancelTrip.freeContent, cancelTrip.freeButton));
        }

        mView.setViewType(IPenaltyView.ViewType.NO_FEE);
        // Server tips are used when non-empty; null or empty falls back to the default title
        // string.
        if (!TextUtils.isEmpty(cancelTrip.showTips)) {
            mView.setMessage(cancelTrip.showTips);
        } else {
            mView.setMessage(ResourcesHelper.getString(mContext, R.string.car_cancel_trip_title_default));
        }
        mView.setCancelRuleVisible(View.GONE);
        mView.setCancelReasonVisible(false);
        mView.setFeedbackCancelReasonVisible(false);
    }

    /**
     * 司机取消，无违约费
     */
    private void showDriverCancelNoFee(CarOrder order, CarCancelTrip cancelTrip) {
        mView.setViewType(IPenaltyView.ViewType.NO_FEE);
        // The server's title is used when non-empty; otherwise the driver-cancel reason string is
        // shown.
        if (!TextUtils.isEmpty(cancelTrip.showTitle)) {
            mView.setMessage(cancelTrip.showTitle);
        } else {
            mView.setMessage(ResourcesHelper.getString(mContext, R.string.car_cancel_trip_by_driver_reason));
        }
        mView.setCancelReasonVisible(false);
        mView.setCancelRuleVisible(View.GONE);
        mView.setFeedbackCancelReasonVisible(false);
    }

    @Override
    protected void onDialogAction(int whichButton, int type) {
    }


    @Override
    public void showCancelRule() {
        // An empty configured URL falls back to a fixed default page.
        String cancelTripRuleURL = com.didi.travel.psnger.store.DDTravelConfigStore.getInstance().getCancelTripRuleURL();
        if (TextUtil.isEmpty(cancelTripRuleURL)) {
            cancelTripRuleURL = "https://static.rides.example/passenger/apps/cancel-trip/cancel-rule/index.html";
        }
        // No page opens when there is no current order, because the builder then returns null.
        String url = buildCancelRuleUrl(cancelTripRuleURL, CarOrderHelper.getOrder());
        if (!TextUtils.isEmpty(url)) {
            openCancelRuleWeb(url);
        }
    }

    private void openCancelRuleWeb(String url) {
        WebViewModel wvm = new WebViewModel();
        wvm.title = ResourcesHelper.getString(mContext, R.string.oc_penalty_cancel_rule);
        wvm.url = url;
        // Both caching and the posting of base parameters are turned off for this page.
        wvm.isSupportCache = false;
        wvm.isPostBaseParams = false;
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("web_view_model", wvm);
        startActivity(intent);
    }


    private String buildCancelRuleUrl(String url, CarOrder order) {
        if (TextUtils.isEmpty(url) || order == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);

        // The separator goes in first, so the params can start without one. "a/index.html" gets
        // "?", "a?x=1" gets "&", and "a?" or "a?x=1&" is left as is.
        appendQuerySeparator(url, builder);
        appendOrderParams(order, builder);

        return builder.toString();
    }

    private void appendQuerySeparator(String url, StringBuilder builder) {
        // 对url处理为符合协议的格式
        if (!(url.endsWith("?") || url.endsWith("&"))) {
            if (!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
        }
    }

    private String appendOrderParams(CarOrder estimateItem, StringBuilder builder) {
        // The city comes from the start address when it is present, otherwise from the stored
        // location city. Since String.valueOf returns a string here, the fallback runs only when
        // startAddress is null.
        String area = null;
        if (estimateItem.startAddress != null) {
            area = String.valueOf(estimateItem.startAddress.getCityId());
        }
        if (area == null) {
            // 拼接城市Id
            LocationHelper2.getInstance();
            area = String.valueOf(LocationHelper2.getStoreCityId(mContext));
        }
        // 拼接经纬度
        double lat = estimateItem.startAddress != null ? estimateItem.startAddress
                .getLatitude() : LocationHelper2.getInstance().getLatitude(mContext);
        // Longitude, like latitude, falls back to the device location only when the order has no
        // start address.
        double lng = estimateItem.startAddress != null ? estimateItem.startAddress
                .getLongitude() : LocationHelper2.getInstance().getLongitude(mContext);


        builder.append("token=").append(LoginFacade.getToken());
        // flier is 1 when BusinessHelper.isGuarana accepts the product id, otherwise 0.
        builder.append("&flier=").append(BusinessHelper.isGuarana(estimateItem.productid)?1:0);
        builder.append("&area=").append(area);
        builder.append("&lat=").append(lat).append("&lng=").append(lng);
        // car_level is left out entirely when the order has no car level.
        if (estimateItem.carLevel != null) {
            builder.append("&car_level=").append(estimateItem.carLevel.getCarTypeId());
        }
        builder.append("&appversion=").append(Utils.getCurrentVersion(mContext));
        builder.append("&oid=").append(estimateItem.oid);
        // flierFeature must be non-null here; control is always sent as 0.
        builder.append("&car_pool=").append(estimateItem.flierFeature.carPool);
        builder.append("&control=0");
        builder.append("&district=").append(estimateItem.disTrict);
        builder.append("&business_id=").append(estimateItem.productid);
        return builder.toString();
    }


    private DialogInfo2 buildAlertDialog(String title, String msg, String neutralText) {
        // The dialog can be cancelled and shows an info icon with one neutral button that carries
        // the server's text.
        AlertDialogInfo info = new AlertDialogInfo(dialogType);
        info.setIconType(AlertController.IconType.INFO);
        info.setCancelableFlag(true);
        info.setIconVisible(true);
        info.setTitle(title);
        info.setMessage(msg);
        info.setNeutralText(neutralText);
        return info;
    }

    @Override
    public void gotoPay() {
        EventTracker.trackEvent("ends_toPay_ck", "payfor", "cancelfee");
        // The click is tracked before the parent publishes the goto-pay event.
        super.gotoPay();
    }
}
