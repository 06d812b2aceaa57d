/*
 * Handles the phone button on the trip screen. A tap dials the driver, or for some order statuses
 * opens a help web page or a dialog offering the service phone. Each method reads the current
 * order from CarOrderHelper when it runs instead of keeping it. requestSecretInfo fetches this
 * order's number-protection setting and hands it to showDriverCard, which builds a DriverBarInfo
 * and binds number security with it. The service phone is read once when the presenter is created,
 * and the driver card, the dialog text and the dialog's call button all use that value.
 */
package com.garmetro.guarana.component.phoneentrance.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.driverbar.custom.numsecurity.DriverBarNumSecurityHelper;
import com.didi.onecar.component.driverbar.custom.numsecurity.model.DriverBarInfo;
import com.didi.onecar.component.phoneentrance.presenter.PhoneEntrancePresenter;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.RemoteConfig;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.IMOrNOSecurity;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.net.CarRequest;

import java.util.HashMap;
import java.util.Map;

public class GuaPhoneEntrancePresenter extends PhoneEntrancePresenter {

    /**
     * Assigned only in showDriverCard; each call replaces any earlier helper with a new one.
     */
    private DriverBarNumSecurityHelper driverCardComponent;
    /**
     * Read from the config store once per presenter instance; the second argument is the value
     * used when the store has none for the key.
     */
    private String servicePhone = DDTravelConfigStore.getInstance().getStrValue("set_service_phone", "0300 0000 000");

    public GuaPhoneEntrancePresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        // Puts this package's phone icon on the view after the base class has done its onAdd work.
        mView.setIconResource(R.drawable.icon_phone);
    }

    /**
     * 获取IM 号码保护开关
     */
    public void requestSecretInfo() {

        final CarOrder order = CarOrderHelper.getOrder();
        // Nothing is requested without a current order or with an empty order id, so this path
        // never reaches showDriverCard in that case.
        if (order != null && !TextUtils.isEmpty(order.oid)) {

            // Asks the server for this order's IM and number-protection settings; the reply
            // arrives in onFinish on the listener below.
            CarRequest.getIMOrNOSecurityConfig(mContext, order.oid, 1, new ResponseListener<IMOrNOSecurity>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onFinish(IMOrNOSecurity imOrNOSecurity) {

                    handleSecurity(imOrNOSecurity);
                }

                // Calls the base listener's onFinish first and logs both flags. The driver card is
                // bound only when a response object was received; a null response is only logged.
                public void handleSecurity(IMOrNOSecurity security) {
                    super.onFinish(security);

                    if (security != null) {
                        Logger2.log("pGetPanelConfig---imSecret = " + security.imSecret + " numberProtectSecret = " + security.numberProtectSecret);
                    } else {

                        Logger2.log("pGetPanelConfig---null");
                    }


                    if (security != null) {
                        showDriverCard(security.numberProtectSecret);

                    }
                }

            });
        }

    }

    /**
     * Builds the number-security input from the current order and the login state. If there is no
     * order by the time the reply arrives, nothing is bound.
     */
    private void showDriverCard(String secret) {

        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {

            DriverBarInfo info = new DriverBarInfo();
            info.productId = order.productid;
            // Without a start address, cityId keeps the default that DriverBarInfo gives it.
            if (order.startAddress != null) {
                info.cityId = order.startAddress.getCityId();
            }
            info.orderId = order.oid;
            // The login uid is a string and is parsed to a long here; what a non-numeric uid
            // yields depends on NumberParser.
            info.uid = NumberParser.parseLong(LoginFacade.getUid());
            info.token = LoginFacade.getToken();
            info.passengerPhone = LoginFacade.getPhone();

            // Driver avatar, name and phone stay unset when the order has no driver.
            if (order.carDriver != null) {
                info.driverAvatarUrl = order.carDriver.avatarUrl;
                info.driverName = order.carDriver.name;
                info.driverPhone = order.carDriver.phone;
            }
            info.numberProtectSecret = secret;
            info.servicePhone = servicePhone;

            // A new helper is built on every call; the business name given to bindNumSecurity is
            // looked up from the order's product id.
            driverCardComponent = new DriverBarNumSecurityHelper(mContext, info);
            driverCardComponent.bindNumSecurity(BusinessHelper.getBusinessName(order.productid));

        }
    }

    @Override
    public void onPhoneEntranceClicked() {
        // The click event is logged on every tap, even when there is no current order.
        EventTracker.trackEvent("driverCard_callBtn_ck", "", buildTrackingParams());

        final CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {

            // Statuses 6, 2 and 3 take the help path; every other status dials the driver
            // directly.
            if (order.status == 6 || order.status == 2 || order.status == 3) {
                // With the remote toggle on, a help web page opens; with it off, the service-phone
                // dialog is shown instead.
                if (RemoteConfig.isToggleOn("app_car_tripend_guide_toggle")) {
                    // The query carries a source tag, a fixed businessType of 7, the last known
                    // latitude and longitude read through the application context, the product id,
                    // the login token and the order id.
                    final StringBuffer sb = new StringBuffer("https://help.example");
                    sb.append("/static/ongoingLostNumber.html?source=app_ckkc_lost_number");
                    sb.append("&businessType=").append(7);
                    sb.append("&").append("lat").append("=").append(LocationHelper2.getInstance().getLatitude(mContext.getApplicationContext()));
                    sb.append("&").append("lng").append("=").append(LocationHelper2.getInstance().getLongitude(mContext.getApplicationContext()));
                    sb.append("&").append("business_id").append("=").append(order.productid);
                    sb.append("&").append("token").append("=").append(LoginFacade.getToken());
                    sb.append("&").append("orderId").append("=").append(order.oid);

                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.url = sb.toString();
                    Intent intent = new Intent(mContext, WebActivity.class);

                    // The page loads without base parameters posted and without cache.
                    webViewModel.isPostBaseParams = false;
                    webViewModel.isSupportCache = false;
                    intent.putExtra("web_view_model", webViewModel);
                    startActivity(intent);

                } else {
                    showCallDialog(ResourcesHelper.getString(mContext, R.string.car_expired_phone_title));
                }
            } else {

                // A missing driver is only logged; no dialog or other fallback is shown.
                if (order.carDriver != null) {
                    dialPhone(order.carDriver.phone);

                    // This event is sent after the dial attempt, whether or not a dialer app was
                    // found.
                    EventTracker.trackEvent("Brazil_pickup_phone_ck", "g_OrderId", order.oid);
                } else {
                    Logger2.log("driver phone number is null");
                }
            }
        }
    }


    /**
     * Shows a dialog titled with the given text whose message is the service phone. The positive
     * button dismisses the dialog and dials that number; the negative button only closes it.
     */
    private void showCallDialog(String title) {
        // Returns early only when there is neither a host nor a global business context, since one
        // of the two is needed to show the dialog.
        if (getHost() == null && GlobalContext.getBusinessContext() == null) {
            return;
        }


        final AlertDialogFragment alertDialog = AlertDialogHelper.createBuilder(mContext)
                .setIcon(AlertController.IconType.INFO)
                .setTitle(title)
                .setMessage(servicePhone)
                .setPositiveButton(mContext.getString(R.string.car_connect_custom_service),
                        new AlertDialogFragment.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                                alertDialogFragment.dismiss();
                                String phone = servicePhone;
                                dialPhone(phone);

                            }
                        })
                .setNegativeButton(mContext.getString(R.string.gua_close), (AlertDialogFragment.OnClickListener) null)
                .setPositiveButtonDefault()
                .create();

        // The host's fragment manager is used when a host exists; otherwise the dialog goes
        // through the global business context's navigation.
        if (getHost() != null) {
            alertDialog.show(getHost().getFragmentManager(), "IM");
        } else if (GlobalContext.getBusinessContext() != null) {
            GlobalContext.getBusinessContext().getNavigation().showDialog(alertDialog);
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call. If no app handles
     * the dial intent, the exception is caught and nothing else happens.
     */
    private void dialPhone(String phone) {
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);
        // Example: phone "123" becomes the URI tel:123.
        dialIntent.setData(Uri.parse("tel:" + phone));
        try {
            startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Builds the map for the click event. It holds order_id when an order exists, driver_id only
     * when that order has a driver with a non-empty id, and pas_id in every case.
     */
    private Map<String, Object> buildTrackingParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        final CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            params.put("order_id", order.oid);
            if ((order.carDriver != null) && !TextUtils.isEmpty(order.carDriver.did)) {
                params.put("driver_id", order.carDriver.did);
            }
        }

        params.put("pas_id", LoginFacade.getPid());

        return params;
    }
}
