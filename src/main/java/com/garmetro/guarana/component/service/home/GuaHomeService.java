/*
 * Drives the send-order step on the ride-hailing home screen. A send request first passes through
 * interceptRequestAction, which can skip or block it for a recall flag, missing addresses, a
 * missing login or a dynamic-price confirmation page. If the request goes through,
 * onSendOrderRequestAction calls CarRequest.createOrder, and the listener callbacks fill the
 * shared orderResult and dispatch it. A created order is forwarded to WaitRspFragment, while a
 * failed one is routed by error code to dialogs, payment screens or published events.
 * onActivityResult picks the flow back up after the login, dynamic-price, expensive-order and CPF
 * pages return, either by sending again or by publishing a re-estimate event.
 */
package com.garmetro.guarana.component.service.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.business.car.support.OverdraftDialogHelper;
import com.didi.onecar.business.car.ui.activity.DynamicWebActivity;
import com.didi.onecar.component.service.RequestServiceAction;
import com.didi.onecar.component.service.model.ServiceActionResult;
import com.didi.onecar.component.service.presenter.AbsServicePresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.template.waitrsp.WaitRspFragment;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.pay.cashier.PayDialogFacade;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.delegate.GuaActivityDelegate;
import com.garmetro.guarana.net.CarRequest;
import com.garmetro.guarana.ui.activity.CPFAuthWebActivity;
import com.garmetro.guarana.utils.CarHttpHelper;
import com.garmetro.guarana.utils.UiHelper;

import java.util.HashMap;
import java.util.Map;

public class GuaHomeService extends AbsServicePresenter {
    public static final String BASE_CAR_EVENT_DISMISS_DIALOG_10625 = "base_car_event_dismiss_dialog_10625";
    public static final String BASE_CAR_EVENT_SEND_ORDER_START = "base_car_event_send_order_start";
    public static final String BASE_CAR_EVENT_SHOW_DIALOG_10625 = "base_car_event_show_dialog_10625";
    /**
     * Request codes for the pages this presenter opens; onActivityResult matches on them. The
     * literals 74 and 75 used below equal REQUEST_CODE_FOR_DYNAMIC and REQUEST_CODE_CPF_AUTH.
     */
    public static final int REQUEST_CODE_CPF_AUTH = 75;
    public static final int REQUEST_CODE_FOR_DYNAMIC = 74;
    public static final int REQUEST_CODE_FOR_SEND_ORDER_EXPENSIVE = 70;
    public static final int REQUEST_CODE_FOR_SEND_ORDER_LOGIN = 72;
    public static final int REQUEST_CODE_PREPAY = 73;
    public static final int REQUEST_CODE_SIGN_CREDIT_CARD = 76;
    private static final String logTag = "GuaHomeService";
    /**
     * Result of the latest send attempt, replaced on each onSendOrderRequestAction. The listener
     * sets the code (0 success, 1 fail, 2 error), then handleFinish attaches the order and
     * dispatches it, so it must exist before createOrder answers.
     */
    private ServiceActionResult orderResult;

    public GuaHomeService(Context context) {
        super(context);
        // hot-patch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Read from the FormStore singleton on every call, not cached, so it follows the form's
     * current business.
     */
    public int getProductId() {
        return FormStore.getInstance().bizCode;
    }

    public String getBusinessStringId() {
        return FormStore.getInstance().bizLine;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
    }

    @Override
    protected void onRemove() {
        // After detaching, clears the order held in DDTravelOrderStore so no order from this
        // screen stays in the global store.
        super.onRemove();
        DDTravelOrderStore.setOrder(null);
    }

    /**
     * Returning true stops the send request here; returning false or the super result lets it go
     * on. Checks run in order: recall flag, both addresses, login and token, then dynamic-price
     * confirmation.
     */
    @Override
    protected boolean interceptRequestAction(RequestServiceAction action, Object param) {
        Logger2.print(getBusinessStringId() + " dispatchSendOrder");
        FormStore store = FormStore.getInstance();
        // A recalled order skips every check below. The flag is reset first so only one request is
        // let through this way.
        if (store.getBooleanParam("store_recall_order", false)) {
            FormStore.getInstance().putParam("store_recall_order", Boolean.valueOf(false));
            return false;
        } else if (!store.hasBothAddresses()) {
            ToastHelper.showLongInfo(this.mContext, R.string.car_toast_address_empty);
            return true;
        } else if (!LoginFacade.isLoginNow() || TextUtils.isEmpty(LoginFacade.getToken())) {
            Logger2.print(getBusinessStringId() + " dispatchSendOrder for Login");
            gotoLoginForResult(REQUEST_CODE_FOR_SEND_ORDER_LOGIN);
            return true;
        } else {
            EstimateItem estimateItem = null;
            // A missing or wrongly typed estimate item leaves the value null (the cast exception
            // is swallowed), and then no dynamic-price page is shown.
            try {
                estimateItem = (EstimateItem) store.getParam("store_key_estimate_item");
            } catch (Exception e) {
            }
            if (dispatchDynamicPriceConfirm(estimateItem)) {
                Logger2.print(getBusinessStringId() + " dispatchSendOrder for Dynamic");
                return true;
            }
            return super.interceptRequestAction(action, param);
        }
    }

    /**
     * Opens the estimate's confirmH5 page in DynamicWebActivity and returns true so the send waits
     * for the user. The order is sent later from onActivityResult when the page returns
     * click_result 1. Returns false when there is no item or no page URL.
     */
    protected boolean dispatchDynamicPriceConfirm(EstimateItem estimateItem) {
        if (estimateItem == null || TextUtils.isEmpty(estimateItem.pluginPageInfo.confirmH5)) {
            return false;
        }
        Logger2.printTagged(logTag, "show dynamic confirm page");
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.isSupportCache = true;
        webViewModel.isPostBaseParams = true;
        webViewModel.title = "";
        webViewModel.url = estimateItem.pluginPageInfo.confirmH5;
        Intent intent = new Intent(this.mContext, DynamicWebActivity.class);
        intent.putExtra("web_view_model", webViewModel);
        // Uses request code 74, which onActivityResult checks for the confirm or wait answer.
        startActivityForResult(intent, 74);
        trackEvent("dypricesec_tab_sw");
        return true;
    }

    /**
     * Reports eventId through EventTracker with an empty label. It is used for the dynamic-price
     * page being shown and for its confirm and wait clicks.
     */
    private void trackEvent(String eventId) {
        EstimateModel estimateModel = null;
        try {
            estimateModel = (EstimateModel) FormStore.getInstance().getParam("store_key_estimate_model");
        } catch (Exception e) {
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(null)) {
            params.put("bubble_id", null);
        }
        EventTracker.trackEventWithLabel(eventId, "", params);
    }

    /**
     * Opens login for a result and passes the current latitude and longitude as strings. Only the
     * send-order login code adds not_recover=true. The code goes through requestCodeForHost before
     * it reaches the host.
     */
    protected void gotoLoginForResult(int requestCode) {
        Logger2.print(getBusinessStringId() + " gotoLoginForResult : " + requestCode);
        Bundle bundle = new Bundle();
        String latitude = String.valueOf(LocationHelper2.getInstance().getLatitude(this.mContext));
        String longitude = String.valueOf(LocationHelper2.getInstance().getLongitude(this.mContext));
        bundle.putString("key_lat", latitude);
        bundle.putString("key_lng", longitude);
        if (requestCode == REQUEST_CODE_FOR_SEND_ORDER_LOGIN) {
            bundle.putBoolean("not_recover", true);
        }
        LoginFacade.go2LoginActivityForResult(getHost(), requestCodeForHost(requestCode), this.mContext.getPackageName(), bundle);
    }

    @Override
    protected void onSendOrderRequestAction(Object param) {
        super.onSendOrderRequestAction(param);
        showProgressDialog(this.mContext.getString(R.string.car_sending_order));
        doPublish(BASE_CAR_EVENT_SEND_ORDER_START);
        this.orderResult = new ServiceActionResult();
        CarRequest.createOrder(this.mContext, new ResponseListener<CarOrder>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(CarOrder carOrder) {
                handleSuccess(carOrder);
            }

            @Override
            public void onError(CarOrder carOrder) {
                handleError(carOrder);
            }

            @Override
            public void onFail(CarOrder carOrder) {
                handleFail(carOrder);
            }

            @Override
            public void onFinish(CarOrder carOrder) {
                handleFinish(carOrder);
            }

            // Success marks code 0 and hands the order to onOrderCreated, which leaves for the
            // waiting page.
            public void handleSuccess(CarOrder carOrder) {
                super.onSuccess(carOrder);
                GuaHomeService.this.orderResult.setResultCode(0);
                GuaHomeService.this.onOrderCreated(carOrder);
            }

            // Fail marks code 1 and reports the server error code. For example, error 1019 is
            // tracked with type 1019.
            public void handleFail(CarOrder carOrder) {
                super.onFail(carOrder);
                GuaHomeService.this.orderResult.setResultCode(1);
                GuaHomeService.this.onOrderCreateFail(carOrder);
                GuaHomeService.this.reportOrderFail(carOrder.getErrorCode());
            }

            // Error marks code 2 and reports -1, which reportOrderFail turns into type "fail".
            public void handleError(CarOrder carOrder) {
                super.onError(carOrder);
                GuaHomeService.this.orderResult.setResultCode(2);
                GuaHomeService.this.onOrderCreateFail(carOrder);
                GuaHomeService.this.reportOrderFail(-1);
            }

            // Dismisses the progress dialog and dispatches orderResult with the order for
            // RequestServiceAction.SendOrder. Whichever code was set earlier travels with it.
            public void handleFinish(CarOrder carOrder) {
                super.onFinish(carOrder);
                GuaHomeService.this.dismissProgressDialog();
                GuaHomeService.this.orderResult.setOrder(carOrder);
                GuaHomeService.this.dispatchActionResponseEvent(RequestServiceAction.SendOrder, GuaHomeService.this.orderResult);
            }
        });
    }

    /**
     * Tracks Brazil_neworder_fail. Negative codes are reported as the string "fail" and others as
     * the number, for example -1 gives "fail" and 1049 gives 1049.
     */
    private void reportOrderFail(int errorCode) {
        Map<String, Object> params = new HashMap<>();
        if (errorCode < 0) {
            params.put("type", "fail");
        } else {
            params.put("type", Integer.valueOf(errorCode));
        }
        EventTracker.trackEventWithParams("Brazil_neworder_fail", params);
    }

    /**
     * Fills the order with the current product id, publishes the business switch for order
     * creation, then forwards to WaitRspFragment with the order as param_order_bean.
     */
    protected void onOrderCreated(CarOrder order) {
        CarOrderHelper.fillOrder("", order, getProductId());
        BusinessHelper.switchBusiness("event_change_business_create_order", getProductId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_order_bean", order);
        forward(WaitRspFragment.class, bundle);
    }

    protected void onOrderCreateFail(CarOrder carOrder) {
        // A null order cannot be routed by error code, so a generic order-failure dialog with the
        // default failure text is shown instead.
        if (carOrder == null) {
            Logger2.print(getBusinessStringId() + " : onOrderCreateFail  order == null");
            OverdraftDialogHelper.showOrderFailDialog(this.mContext, getHost().getFragmentManager(), this.mContext.getString(R.string.car_get_order_info_failed));
            return;
        }
        Logger2.print(getBusinessStringId() + " : onOrderCreateFail  errorCode == " + carOrder.getErrorCode());
        // Puts in the default failure text so that branches showing errmsg (101, 1011, 10625,
        // 20010, 20011) never show an empty message.
        if (TextUtil.isEmpty(carOrder.errmsg)) {
            carOrder.errmsg = this.mContext.getString(R.string.car_get_order_info_failed);
        }
        // 1145 opens the payment sign dialog and 1019 the verify dialog, both for the pay business
        // id mapped from the product id.
        if (carOrder.getErrorCode() == 1145) {
            PayDialogFacade.showSignDialog(getHost().getFragmentManager(), ScreenUtil.getPayBusinessId(getProductId()), null);
        } else if (carOrder.getErrorCode() == 1019) {
            PayDialogFacade.showVerifyDialog(getHost().getFragmentManager(), ScreenUtil.getPayBusinessId(getProductId()), null);
        } else if (carOrder.getErrorCode() == 101 || carOrder.getErrorCode() == 1011) {
            AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(this.mContext);
            builder.setMessage(carOrder.errmsg).setIcon(AlertController.IconType.INFO).setPositiveButton(this.mContext.getString(R.string.car_confirm), new AlertDialogFragment.OnClickListener() {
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
                    LoginFacade.go2LoginActivity(GuaHomeService.this.mContext, GuaHomeService.this.mContext.getPackageName(), null);
                    alertDialogFragment.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show(getHost().getFragmentManager(), getClass().getName());
        } else if (carOrder.getErrorCode() == 1049 && getHost() != null) {
            ScreenUtil.startPrepay(getHost(), getProductId(), carOrder.chargePrice, requestCodeForHost(REQUEST_CODE_PREPAY));
        } else if (carOrder.getErrorCode() == 1020) {
            // 1020 shows the overdraft dialog with the overdraft order id and product id from the
            // failed order.
            OverdraftDialogHelper.showOverdraftOrderDialog(this.mContext, getHost().getFragmentManager(), GlobalContext.getBusinessContext(), carOrder.getErrorMsg(), carOrder.overdraftOid, carOrder.productid);
        } else if (carOrder.getErrorCode() == 1016 || carOrder.getErrorCode() == 1039) {
            OverdraftDialogHelper.showOrderFailDialog(this.mContext, getHost().getFragmentManager(), carOrder.getErrorMsg());
        } else if (carOrder.getErrorCode() == 1102) {
            UiHelper.showTip(this.mContext, carOrder.getErrorMsg());
            doPublish("estimate_expired");
        } else if (carOrder.getErrorCode() == 1123) {
            UiHelper.showTip(this.mContext, carOrder.getErrorMsg());
            doPublish("estimate_expired");
        } else if (carOrder.getErrorCode() == 1047) {
            OverdraftDialogHelper.showOrderFailDialog(this.mContext, getHost().getFragmentManager(), carOrder.getErrorMsg());
        } else if (10625 == carOrder.getErrorCode()) {
            // 10625 shows its dialog only when the host and its fragment manager exist. If either
            // is missing, nothing is shown and no event is published.
            if (getHost() != null && getHost().getFragmentManager() != null) {
                AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(this.mContext);
                builder.setMessage(carOrder.errmsg).setIcon(AlertController.IconType.INFO).setPositiveButton(this.mContext.getString(R.string.car_me_known), new AlertDialogFragment.OnClickListener() {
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
                        // Both the button and the dismiss listener publish the dismiss event, so a
                        // listener may receive it more than once for one dialog.
                        GuaHomeService.this.doPublish(GuaHomeService.BASE_CAR_EVENT_DISMISS_DIALOG_10625);
                    }
                });
                builder.setCancelable(true);
                builder.setOnDismissListener(new AlertDialogFragment.OnDismissListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onDismiss(AlertDialogFragment alertDialogFragment) {
                        GuaHomeService.this.doPublish(GuaHomeService.BASE_CAR_EVENT_DISMISS_DIALOG_10625);
                    }
                });
                builder.create().show(getHost().getFragmentManager(), getClass().getName());
                // Published after show() so listeners learn that the 10625 dialog is up.
                doPublish(BASE_CAR_EVENT_SHOW_DIALOG_10625);
            }
        } else if (20010 == carOrder.getErrorCode()) {
            AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(this.mContext);
            builder.setMessage(carOrder.errmsg).setIcon(AlertController.IconType.INFO).setPositiveButton(this.mContext.getString(R.string.gua_dialog_button_continue), new AlertDialogFragment.OnClickListener() {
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
                    Logger2.debug("dev >>>>>block>>>>>>>>");
                    // Clears the business type before publishing risk_control_estimate, so the new
                    // estimate runs without the type that the CPF path sets to "256".
                    FormStore.getInstance().setBusinessType("");
                    GuaHomeService.this.doPublish("risk_control_estimate");
                    EventTracker.trackEvent("Brazil_Safety_intercept_onlinePay_fail_continue_ck");
                }
            }).setPositiveButtonDefault();
            builder.setCancelable(false);
            builder.create().show(getHost().getFragmentManager(), getClass().getName());
            EventTracker.trackEvent("Brazil_Safety_intercept_onlinePay_error_popup_sw");
        } else if (20011 == carOrder.getErrorCode()) {
            AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(this.mContext);
            builder.setMessage(carOrder.errmsg).setIcon(AlertController.IconType.INFO).setPositiveButton(this.mContext.getString(R.string.gua_dialog_button_continue), new AlertDialogFragment.OnClickListener() {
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
                    WebViewModel webViewModel = new WebViewModel();
                    String cpfAuthH5Url = DDTravelConfigStore.getInstance().getCpfAuthH5Url();
                    Logger2.printTagged(GuaHomeService.logTag, "cpf url:" + cpfAuthH5Url);
                    // With no configured CPF URL the dialog just closes and nothing else happens.
                    // Otherwise CPFAuthWebActivity opens with request code 75 and caching off.
                    if (!TextUtils.isEmpty(cpfAuthH5Url)) {
                        webViewModel.url = cpfAuthH5Url;
                        Intent intent = new Intent(GuaHomeService.this.mContext, CPFAuthWebActivity.class);
                        webViewModel.isSupportCache = false;
                        intent.putExtra("web_view_model", webViewModel);
                        GuaHomeService.this.startActivityForResult(intent, 75);
                        EventTracker.trackEvent("Brazil_CPF_fillin_continue_ck");
                    }
                }
            }).setPositiveButtonDefault();
            builder.setCancelable(false);
            builder.create().show(getHost().getFragmentManager(), getClass().getName());
            EventTracker.trackEvent("Brazil_Safety_intercept_CPF_verification_sw");
        } else {
            // Any other code goes to CarHttpHelper.validate with the activity held by
            // GuaActivityDelegate.
            CarHttpHelper.validate((FragmentActivity) GuaActivityDelegate.getActivity(), carOrder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FOR_SEND_ORDER_EXPENSIVE) {
            if (resultCode == -1) {
                Logger2.print(getBusinessStringId() + " : activity result sendorder by expensive");
                // Sends again with a null param, which goes straight to createOrder.
                onSendOrderRequestAction(null);
            }
        } else if (requestCode == 74) {
            if (resultCode == -1 && intent != null) {
                // A click_result of 1 confirms the dynamic price and sends the order, and 2 means
                // the user chose to wait and is only tracked. Any other value, including the
                // default 0, does nothing.
                int clickResult = intent.getIntExtra("click_result", 0);
                Logger2.print(getBusinessStringId() + " : result = " + clickResult);
                if (clickResult == 1) {
                    onSendOrderRequestAction(null);
                    trackEvent("dypricesec_ok_ck");
                } else if (clickResult == 2) {
                    trackEvent("dypricesec_wait_ck");
                }
            }
        } else if (requestCode == REQUEST_CODE_FOR_SEND_ORDER_LOGIN) {
            if (resultCode == -1) {
                Logger2.print(getBusinessStringId() + " : login success, getstimate");
                // After login the order is not sent directly; a re-estimate is requested instead,
                // since the estimate may depend on the user.
                doPublish("event_login_success_re_estimate");
            }
        } else if (requestCode == 75 && resultCode == -1 && intent != null && intent.getBooleanExtra("intent_key_sign_credit_card", false)) {
            Logger2.debug("dev >>>>>>INTENT_KEY_SIGN_CREDIT_CARD>>>> " + String.valueOf(256));
            FormStore.getInstance().setBusinessType(String.valueOf(256));
            doPublish("risk_control_estimate");
        }
    }
}
