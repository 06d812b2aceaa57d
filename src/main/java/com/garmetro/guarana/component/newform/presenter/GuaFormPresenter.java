/*
 * Drives a multi-step ride-request form through a stack of page states (estimate confirmation,
 * departure confirmation, unavailable), whose top entry decides which form rows are shown, the
 * send-button text and the published title. Event-bus listeners, subscribed in onAdd and removed
 * in onRemove, react to estimate results, address changes and business-config changes by pushing,
 * replacing or popping states. Every state change goes through refreshPage, which posts a
 * UI-thread task that rebuilds the model and publishes a state event. The send button moves from
 * estimate to departure confirmation, possibly through a guide activity and PIN entry that resume
 * in onActivityResult, and from departure confirmation it requests the order. The flags
 * mEstimateSuccess and mDepartureLoading are written by listeners and read by the model builder to
 * choose the button's appearance.
 */
package com.garmetro.guarana.component.newform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.dialog.LoadingDialogInfo;
import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.component.newform.FormConfig;
import com.didi.onecar.component.newform.FormFieldNames;
import com.didi.onecar.component.newform.presenter.AbsFormPresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.CityTracker;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.PreferenceStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.garmetro.guarana.GuaranaConstant;
import com.garmetro.guarana.R;
import com.garmetro.guarana.component.estimate.dynamicprice.GuaDynamicPriceFacade;
import com.garmetro.guarana.dialog.DialogUtils;
import com.garmetro.guarana.model.DeepLinkModel;
import com.garmetro.guarana.ui.activity.pininput.PinInputActivity;
import com.garmetro.guarana.ui.activity.rgltaxiguide.RegularTaxiGuideActivity;
import com.garmetro.guarana.utils.GuaOmegaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Overrides AbsFormPresenter hooks for layout, shown model, back handling and activity results;
 * mView, mContext, mBusinessContext, doPublish, subscribe and the dialog helpers are inherited,
 * since this class declares none of them.
 */
public class GuaFormPresenter extends AbsFormPresenter {

    private static final String logTag = "GuaFormPresenter";

    /**
     * Request codes let onActivityResult tell a guide result from a PIN result.
     */
    private static final int REQUEST_CODE_TAXI_GUIDE = 10;
    private static final int REQUEST_CODE_PIN = 11;

    /**
     * The same id is used by showLoadingDialog, dismissLoadingDialog and the timeout task, so all
     * three address one dialog.
     */
    private static final int LOADING_DIALOG_ID = 101;

    /**
     * Departure whose city was last handed to MisConfigStore; updateDepartureCity compares city
     * ids against it, so moving within one city triggers no config reload.
     */
    private Address departureAddress;

    /**
     * Read by resetStateStack to choose the bottom state; oneConfChangeListener keeps the previous
     * value to detect a closed-to-open change.
     */
    private boolean mConfEnabled = true; //业务是否开放

    /**
     * Address of the last open-city check; requestIsOpenCity skips a new request while the city id
     * matches, and publishStateEvent seeds it from departureAddress.
     */
    private Address openCityCheckAddress; //不开通城市始发地

    /**
     * Picks between clearContent and showSendBtn when the estimate page is rebuilt; set by
     * estimate results and cleared by loading, invalid address and re-estimate paths.
     */
    private boolean mEstimateSuccess = false;
    /**
     * Same role for the departure page; set by goToDepartureConfirm and the loading event, cleared
     * when a departure address arrives.
     */
    private boolean mDepartureLoading = true;
    /**
     * While true, a back press closes the price tip instead of stepping back.
     */
    private boolean mDynamicPriceShowing = false;

    /**
     * Top entry is the current page; after resetStateStack the bottom is ESTIMATE_CONFIRM or
     * UNAVAILABLE, and DEPARTURE_CONFIRM is pushed above it.
     */
    private Stack<State> mStateStack = new Stack<State>();

    /**
     * Closes the loading dialog when no config-change event dismisses it within the 5000 ms set in
     * showLoadingDialog.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog(LOADING_DIALOG_ID);
        }
    };

    private enum State {
        ESTIMATE_CONFIRM,   // 打车确认页面
        DEPARTURE_CONFIRM,  // 始发地确认页面
        UNAVAILABLE;        // 不开通
    }

    /**
     * Records each estimate outcome and decides whether the page should change or only be redrawn.
     */
    private EventBus2.EventListener2<Boolean> estimateResultListener = new EventBus2.EventListener2<Boolean>() {
        @Override
        public void onEvent(String key, Boolean success) {
            mEstimateSuccess = success;
            Logger2.logWithTag(logTag, mEstimateSuccess ? "estimate success" : "estimate fail");
            // While unavailable, a successful result returns to the estimate page; a failed one
            // is only recorded. A departure step below is restored by requestIsOpenCity instead.
            if (getState() == State.UNAVAILABLE) {
                // Only a lone UNAVAILABLE entry is replaced, e.g. stack [UNAVAILABLE] becomes
                // [ESTIMATE_CONFIRM]; with [ESTIMATE_CONFIRM, UNAVAILABLE] the size is 2 and
                // nothing changes.
                if (mEstimateSuccess && !hasMultipleStates()) {
                    Logger2.logWithTag(logTag, "replace to estimate confirm");
                    switchState(State.ESTIMATE_CONFIRM);
                }
            } else {
                Logger2.logWithTag(logTag, "refresh current state");
                refreshPage();
                try {
                    // A stored value of another type throws ClassCastException here and is only
                    // printed; a null item makes showDynamicPriceTip return false.
                    final EstimateItem estimateItem = (EstimateItem) FormStore.getInstance().getParam("store_key_estimate_item");
                    showDynamicPriceTip(estimateItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sets the flag that sends DEPARTURE_CONFIRM rebuilds down the showSendBtn branch until
     * departureAddressChangeListener clears it.
     */
    private EventBus2.EventListener2<EventBus2.Event> departureLoadingListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            mDepartureLoading = true;
            Logger2.logWithTag(logTag, "departure loading, disable button");
            mView.showSendBtn();
        }
    };

    /**
     * Clearing mEstimateSuccess makes the next estimate-page rebuild take the showSendBtn branch
     * until estimateResultListener reports again.
     */
    private EventBus2.EventListener2<EventBus2.Event> estimateLoadingListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            Logger2.logWithTag(logTag, "departure loading, disable button");
            mEstimateSuccess = false;
            mView.showSendBtn();
        }
    };

    /**
     * Ends departure loading and, outside UNAVAILABLE, applies the same clearContent call the
     * departure page uses once loading is done; then checks whether the new city is open, which
     * may swap DEPARTURE_CONFIRM and UNAVAILABLE.
     */
    private EventBus2.EventListener2<Address> departureAddressChangeListener = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address address) {
            mDepartureLoading = false;
            Logger2.logWithTag(logTag, "departure loading stop");
            if (getState() != State.UNAVAILABLE) {
                Logger2.logWithTag(logTag, "enable button");
                mView.clearContent();
            }
            requestIsOpenCity(address);
        }
    };

    private EventBus2.EventListener2<Address> mapStartAddressListener = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address address) {
            // Map pin moves take the same path as any other start-address change, including the
            // re-estimate request.
            changeStartAddress(address);
        }
    };

    /**
     * Subscribed under both "invalid_address" and "not_open_city"; replaces only the top entry, so
     * [ESTIMATE_CONFIRM, DEPARTURE_CONFIRM] becomes [ESTIMATE_CONFIRM, UNAVAILABLE] and a back
     * press returns to the estimate page.
     */
    private EventBus2.EventListener2<EventBus2.Event> invalidAddressListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            mEstimateSuccess = false;
            Logger2.logWithTag(logTag, "not open city + " + key);
            switchState(State.UNAVAILABLE);
        }
    };


    private EventBus2.EventListener2<Address> mapEndAddressListener = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address address) {
            changeEndAddress(address);
        }
    };

    private EventBus2.EventListener2<EventBus2.Event> dynamicDismissListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // Once the tip closes, back presses go to handleBack again.
            mDynamicPriceShowing = false;
        }
    };

    private EventBus2.EventListener2<EventBus2.Event> estimateExpiredListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // An expired estimate on the departure page steps back as a back press would, which
            // pops the state and schedules a re-estimate.
            if (getState() == State.DEPARTURE_CONFIRM) {
                handleBack();
            }
        }
    };

    private EventBus2.EventListener2<DeepLinkModel> deepLinkListener = new EventBus2.EventListener2<DeepLinkModel>() {
        @Override
        public void onEvent(final String key, final DeepLinkModel deepLinkModel) {
            // Deep links apply only on the estimate page; end then start are stored, and each
            // change publishes its own re-estimate request, so two are sent.
            if (deepLinkModel != null && getState() == State.ESTIMATE_CONFIRM) {
                changeEndAddress(deepLinkModel.endAddress);
                changeStartAddress(deepLinkModel.startAddress);
            }
        }
    };

    private EventBus2.EventListener2<BusinessContext> businessTabListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String key, BusinessContext businessContext) {
            // A null context is ignored; otherwise the new business is adopted and the base class
            // refreshes.
            if (businessContext != null) {
                setBusinessContext(businessContext);
                refreshByModel(0);
            }
        }
    };

    private EventBus2.EventListener2<EventBus2.Event> estimateDynamicDismissListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // Listens on the same key as dynamicDismissListener and clears the same flag.
            mDynamicPriceShowing = false;
        }
    };
    /**
     * 选择车型
     */
    private EventBus2.EventListener2<EventBus2.Event> carTypeChangeListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // Rebuilding re-runs getEstimateModel, which re-evaluates whether the form_more row is
            // accessible for the selected car type.
            refreshPage();
        }
    };

    /**
     * 风控引起的重新登录事件
     */
    private EventBus2.EventListener2<EventBus2.Event> riskControlListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // switchState replaces only the top entry, so states beneath it remain; the estimate
            // flag is reset before a fresh estimate is requested.
            switchState(State.ESTIMATE_CONFIRM);
            mEstimateSuccess = false;
            doPublish("event_login_success_re_estimate");
        }
    };

    /**
     * 业务配置变化
     */
    private EventBus2.EventListener2<EventBus2.Event> oneConfChangeListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // Config has arrived, so the loading dialog opened by checkCityChanged or
            // changeStartAddress is closed here.
            dismissLoadingDialog();
            boolean isLastConfEnabled = mConfEnabled;
            mConfEnabled = BusinessHelper.isBusinessOpen(FormStore.getInstance().bizCode);
            Logger2.log("kdz >>>>>oneConfChangeEvent>>>>>> " + mConfEnabled);
            // When the form's bizCode is closed, the tab's selected business id is tried as a
            // fallback; if that one is open the form switches to it and restarts on the estimate
            // page.
            if (!mConfEnabled){
                int selectedId = mBusinessContext.getSelectIdInt();
                mConfEnabled = BusinessHelper.isBusinessOpen(selectedId);
                if (mConfEnabled){
                    BusinessContext bc = BusinessHelper.switchBusiness("event_change_business_mis", selectedId);
                    if (bc != null){
                        setBusinessContext(bc);
                    }
                    switchState(State.ESTIMATE_CONFIRM);
                    mEstimateSuccess = false;
                    doPublish("event_login_success_re_estimate");
                }else {
                    // Neither business is open: the dialog names the current business or a default
                    // text, and the page becomes UNAVAILABLE.
                    String bizName = BusinessHelper.getCurrentBusinessName();
                    if (TextUtil.isEmpty(bizName)){
                        bizName = mContext.getString(R.string.gua_form_unavailable_default);
                    }
                    showDialog(DialogUtils.buildNormalDialog(AlertController.IconType.INFO, mContext.getString(R.string.gua_form_unavailable_message, bizName)
                            , mContext.getString(R.string.car_me_known)));
                    switchState(State.UNAVAILABLE);
                }
            }else {
                // The form's business is open: the business context is refreshed, but only a
                // closed-to-open change resets to the estimate page, so an open-to-open update
                // keeps the current step.
                BusinessContext bc = BusinessHelper.switchBusiness("event_change_business_mis",
                        FormStore.getInstance().bizCode);
                if (bc != null){
                    setBusinessContext(bc);
                }

                if (!isLastConfEnabled) {
                    switchState(State.ESTIMATE_CONFIRM);
                    mEstimateSuccess = false;
                    doPublish("event_login_success_re_estimate");
                }
            }
        }
    };

    public GuaFormPresenter(BusinessContext businessContext) {
        super(businessContext);
    }

    /**
     * True when a step lies beneath the current one, e.g. [ESTIMATE_CONFIRM, UNAVAILABLE].
     */
    private boolean hasMultipleStates() {
        return mStateStack.size() > 1;
    }

    /**
     * 判断是否需要展示动态价格气泡
     */
    protected boolean showDynamicPriceTip(EstimateItem item) {
        // Returns true only when the item, its pluginPageInfo and a non-empty showH5 are present
        // and the facade reports the tip shown; the result is also kept in mDynamicPriceShowing
        // for back handling.
        if (item != null && item.pluginPageInfo != null) {
            if ( !TextUtils.isEmpty(item.pluginPageInfo.showH5) ) {
                mDynamicPriceShowing = new GuaDynamicPriceFacade(mContext).showTips(mView.getView(), FormStore.getInstance().bizCode,
                        item.pluginPageInfo.showH5, null);
                return mDynamicPriceShowing;
            }
        }
        return false;
    }

    private boolean updateDepartureCity(Address address) {
        Logger2.log("kdz >>>>>>>>>updateMisConf>>>>>>>>");
        // Returns true and notifies MisConfigStore only for a non-null address whose city id
        // differs from the remembered one, or when none is remembered; callers show the loading
        // dialog only on true.
        if (address != null && (departureAddress == null || departureAddress.getCityId() != address.cityId)) {
            departureAddress = address;
            MisConfigStore.getInstance().onDepartureCityChanged(address);
            return true;
        }
        return false;
    }

    private void requestIsOpenCity(Address address) {
        Logger2.log("kdz >>>>>>>>>requestIsOpenCity>>>>>>>>"
                + (address != null ? String.valueOf(address.cityId) : "null") + ":"
                + (openCityCheckAddress != null ? String.valueOf(openCityCheckAddress.getCityId()) : "null"));
        // City ids of 1 or below and a repeat of the last checked city send no request; the
        // address is remembered before the request, so further events for that city are skipped
        // while it runs.
        if (address != null && address.cityId > 1 &&
                (openCityCheckAddress == null || openCityCheckAddress.getCityId() != address.cityId)) {
            Logger2.log("kdzmis >>>>>>>requestIsOpenCity>>>>>request>>>");
            openCityCheckAddress = address;
            // Coordinates come from the address argument.
            MisConfigStore.getInstance().manualGetMisFromNet(mContext, GuaranaConstant.MAP_TYPE,
                    address.getLatitude(),
                    address.getLongitude(), new FetchCallback() {
                        @Override
                        public void onSuccess(Object ret) {
                            MisConfigInfo mis = (MisConfigInfo) ret;
                            // Openness is judged for the form's bizCode against the freshly
                            // fetched config.
                            boolean isOpen = BusinessHelper.hasOpenFirstTab(FormStore.getInstance().bizCode, mis);

                            Logger2.log("kdzmis >>>>>>>requestIsOpenCity>>>>>request>>isOpen>" + isOpen);
                            State state = getState();
                            if (state == null){
                                return;
                            }
                            // An open city restores DEPARTURE_CONFIRM only when UNAVAILABLE sits
                            // above another step; a closed city turns DEPARTURE_CONFIRM into
                            // UNAVAILABLE; every other combination leaves the stack unchanged.
                            if (isOpen) {
                                if (state == State.UNAVAILABLE && hasMultipleStates()) {
                                    switchState(State.DEPARTURE_CONFIRM);
                                }
                            } else {
                                if (state == State.DEPARTURE_CONFIRM) {
                                    switchState(State.UNAVAILABLE);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode) {

                        }
                    });
        }
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        Logger2.log("kdz >>>>>>>onAdd>>>>> " + savedInstanceState);
        // Listeners are subscribed first so events published during the initialisation below are
        // not missed.
        subscribeAllEvents();
        handleResendOrder(savedInstanceState);
        departureAddress = FormStore.getInstance().getFromAddress2();
        // resetStateStack reads mConfEnabled, so it must be computed before the stack is reset.
        mConfEnabled = BusinessHelper.isBusinessOpen(FormStore.getInstance().bizCode);
        CarTypeConfigHelper.loadConfig();
        CarTypeConfigHelper.getCarTypeName(FormStore.getInstance().bizCode);

        resetStateStack();
        initForm();
        // Runs after initForm so any loading dialog appears over the built form.
        checkCityChanged();
    }

    private void checkCityChanged() {
        // Compares the stored departure city with the tracked one; a positive, differing id
        // reloads config and shows the loading dialog until the config-change event or the timeout
        // closes it.
        int cityIdLast = CityTracker.getInstance().getCityId3();
        if (departureAddress != null && departureAddress.cityId > 0
                && departureAddress.cityId != cityIdLast) {
            MisConfigStore.getInstance().onDepartureCityChanged(departureAddress);
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        LoadingDialogInfo dialogInfo = new LoadingDialogInfo(LOADING_DIALOG_ID);
        dialogInfo.setContent(mContext.getString(R.string.loading_txt));
        dialogInfo.setCancelable(false);
        showDialog(dialogInfo);
        // Removing the pending timeout first restarts the 5000 ms window, so repeated calls cannot
        // close a newer dialog early.
        UiThreadHandler.removeCallbacks(loadingTimeoutTask);
        UiThreadHandler.postDelayed(loadingTimeoutTask, 5000);
    }

    private void dismissLoadingDialog() {
        dismissDialog(LOADING_DIALOG_ID);
        // Also cancels the timeout so the task does not fire later against a dialog shown
        // afterwards.
        UiThreadHandler.removeCallbacks(loadingTimeoutTask);
    }

    private void resetStateStack() {
        mStateStack.clear();
        // The form starts on the estimate page when the business is open, otherwise on UNAVAILABLE
        // as the only entry.
        if (mConfEnabled) {
            mStateStack.push(State.ESTIMATE_CONFIRM);
        } else {
            mStateStack.push(State.UNAVAILABLE);
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        Logger2.log("kdz >>>>>>>onRemove>>>>> ");
        // Mirrors subscribeAllEvents and clears the stack, so no listener or queued timeout acts
        // on a removed presenter.
        unsubscribeAllEvents();
        mStateStack.clear();
        dismissLoadingDialog();
    }

    /**
     * 开始地址变化
     */
    private void changeStartAddress(Address address) {
        // Null addresses are ignored; otherwise the store is updated, the loading dialog appears
        // only when the city changed, and both the address change and a re-estimate are published.
        if (address != null) {
            FormStore.getInstance().setFromAddress3(address);
            if (updateDepartureCity(address)) {
                showLoadingDialog();
            }
            doPublish("form_start_address_change", address);
            doPublish("event_login_success_re_estimate");
        }
    }


    /**
     * 终点地址变化
     */
    private void changeEndAddress(Address address) {
        // Like changeStartAddress but without a city check, since only the departure city drives
        // config reloads.
        if (address != null) {
            FormStore.getInstance().setToAddress2(address);
            doPublish("form_end_address_change", address);
            doPublish("event_login_success_re_estimate");
        }
    }

    /**
     * Each key–listener pair here must also appear in unsubscribeAllEvents, or the listener
     * outlives onRemove.
     */
    private void subscribeAllEvents() {
        subscribe("map_start_address_change", mapStartAddressListener);
        subscribe("map_end_address_change", mapEndAddressListener);
        subscribe("invalid_address", invalidAddressListener);
        subscribe("departure_address_loading", departureLoadingListener);
        subscribe("departure_address_change", departureAddressChangeListener);
        subscribe("estimate_dynamic_dismiss", dynamicDismissListener);
        subscribe("estimate_result", estimateResultListener);
        subscribe("estimate_expired", estimateExpiredListener);
        subscribe("estimate_dynamic_dismiss", estimateDynamicDismissListener);
        subscribe("risk_control_estimate", riskControlListener);
        subscribe("event_deep_link", deepLinkListener);
        subscribe("event_change_business_tab", businessTabListener);
        subscribe("estimate_is_loading", estimateLoadingListener);
        subscribe("not_open_city", invalidAddressListener);
        subscribe("event_one_conf_change", oneConfChangeListener);
        subscribe("event_car_type_change", carTypeChangeListener);
    }

    private void unsubscribeAllEvents() {
        unsubscribe("map_start_address_change", mapStartAddressListener);
        unsubscribe("map_end_address_change", mapEndAddressListener);
        unsubscribe("invalid_address", invalidAddressListener);
        unsubscribe("departure_address_loading", departureLoadingListener);
        unsubscribe("departure_address_change", departureAddressChangeListener);
        unsubscribe("estimate_dynamic_dismiss", dynamicDismissListener);
        unsubscribe("estimate_result", estimateResultListener);
        unsubscribe("estimate_expired", estimateExpiredListener);
        unsubscribe("estimate_dynamic_dismiss", estimateDynamicDismissListener);
        unsubscribe("risk_control_estimate", riskControlListener);
        unsubscribe("event_deep_link", deepLinkListener);
        unsubscribe("event_change_business_tab", businessTabListener);
        unsubscribe("estimate_is_loading", estimateLoadingListener);
        unsubscribe("not_open_city", invalidAddressListener);
        unsubscribe("event_one_conf_change", oneConfChangeListener);
        unsubscribe("event_car_type_change", carTypeChangeListener);
    }

    @Override
    protected FormConfig getFormConfig() {
        // Declares all four rows; each model builder below names only fields declared here, and
        // the third row holds pay way, car type and more side by side.
        FormConfig formConfig = new FormConfig(true, false);
        FormConfig.FormRowConfig rowConfig = new FormConfig.FormRowConfig(FormConfig.FormRowConfig.RowType.CONTENT);
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("gua_estimate"));
        formConfig.addRowConfig(rowConfig);

        rowConfig = new FormConfig.FormRowConfig(FormConfig.FormRowConfig.RowType.CONTENT);
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("departure_confirm"));
        formConfig.addRowConfig(rowConfig);

        rowConfig = new FormConfig.FormRowConfig(FormConfig.FormRowConfig.RowType.CONTENT);
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("gua_form_pay_way"));
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("car_type"));
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("form_more"));
        formConfig.addRowConfig(rowConfig);

        rowConfig = new FormConfig.FormRowConfig(FormConfig.FormRowConfig.RowType.CONTENT);
        rowConfig.addColumnConfig(new FormConfig.FormColumnConfig("not_open_city"));
        formConfig.addRowConfig(rowConfig);
        return formConfig;
    }

    @Override
    protected FormFieldNames getShowModel(String homeModel, int refreshType) {
        // Both arguments are ignored; the current state alone decides the model.
        return getShowModelByState(getState());
    }

    @Override
    protected void dispatchEnterHomePage() {
    }

    @Override
    protected void dispatchEnterConfirmPage() {
    }

    private State getState() {
        // An empty stack reads as UNAVAILABLE, so callers never receive null from here.
        return mStateStack.size() == 0 ? State.UNAVAILABLE : mStateStack.peek();
    }

    /**
     * Besides returning the field names, adjusts the send button and title for the state;
     * UNAVAILABLE publishes no title.
     */
    private FormFieldNames getShowModelByState(State state) {
        FormFieldNames homeModel = null;
        Logger2.logWithTag(logTag, "getShowModelByState -  current state : " + state + " mEstimateSuccess :" + mEstimateSuccess);
        if (state != null) {
            switch (state) {
                case ESTIMATE_CONFIRM:
                    // A successful estimate takes the clearContent branch, otherwise showSendBtn
                    // is called.
                    if (mEstimateSuccess) {
                        mView.clearContent();
                    } else {
                        mView.showSendBtn();
                    }
                    mView.setSendBtnText(ResourcesHelper.getString(mContext, R.string.gua_confirm_btn));
                    doPublish("event_set_title", mContext.getString(R.string.gua_fragment_confirm_title));
                    homeModel = getEstimateModel(BusinessHelper.getBusinessIdInt2(mBusinessContext));
                    break;
                case DEPARTURE_CONFIRM:
                    // While the departure address is loading showSendBtn is called, otherwise
                    // clearContent.
                    if (mDepartureLoading) {
                        mView.showSendBtn();
                    } else {
                        mView.clearContent();
                    }
                    mView.setSendBtnText(ResourcesHelper.getString(mContext, R.string.gua_info_confirm_btn));
                    doPublish("event_set_title", mContext.getString(R.string.gua_fragment_second_confirm_title));
                    homeModel = getDepartureConfirmModel();
                    break;
                case UNAVAILABLE:
                    mView.showSendBtn();
                    homeModel = getUnavailableModel();
                    break;
            }
        }
        return homeModel;
    }

    private FormFieldNames getUnavailableModel() {
        FormFieldNames homeModel = new FormFieldNames();
        homeModel.addName("not_open_city");
        homeModel.addRequiredName("not_open_city");
        return homeModel;
    }

    private FormFieldNames getDepartureConfirmModel() {
        FormFieldNames homeModel = new FormFieldNames();
        homeModel.addName("departure_confirm");
        homeModel.addRequiredName("departure_confirm");
        return homeModel;
    }

    /**
     * Estimate and pay-way rows are always present; car_type is added only for business id 327,
     * and form_more when the selected car type is accessible, so id 327 with an accessible type
     * yields four names.
     */
    private FormFieldNames getEstimateModel(int businessIdInt) {
        FormFieldNames homeModel = new FormFieldNames();
        homeModel.addName("gua_estimate");
        homeModel.addRequiredName("gua_estimate");

        homeModel.addName("gua_form_pay_way");
        homeModel.addRequiredName("gua_form_pay_way");

        switch (businessIdInt) {
            case 327:
                homeModel.addName("car_type");
                homeModel.addRequiredName("car_type");
                break;
            default:
                break;
        }

        if (CarTypeConfigHelper.isAccessible(CarTypeConfigHelper.getCarTypeName(FormStore.getInstance().bizCode))) {
            homeModel.addName("form_more");
            homeModel.addRequiredName("form_more");
        }

        return homeModel;
    }

    @Override
    public void onSendBtnClick() {
        // Only the two confirm states react; clicks while UNAVAILABLE do nothing.
        State state = getState();
        if (state != null) {
            switch (state) {
                case ESTIMATE_CONFIRM:
                    sendFormOmegaEvent("Brazil_walkguide_confirm_ck", false);
                    String type = FormStore.getInstance().getBusinessType();
                    // An empty business type asks for a payment choice first; otherwise the guide,
                    // then the PIN screen, then departure confirmation run in turn, and an
                    // activity start stops the chain until onActivityResult resumes it.
                    if (TextUtils.isEmpty(type)) {
                        doPublish("form_show_payments");
                    } else {
                        if (!tryRegularTaxiGuide() && !startPinInputIfNeeded(type)) {
                            goToDepartureConfirm();
                        }
                    }
                    break;
                case DEPARTURE_CONFIRM:
                    // The pending departure address, if any, is tracked as the origin because
                    // sendOrder will commit it.
                    sendFormOmegaEvent("Brazil_sendOrder_ck", true);
                    GuaOmegaUtils.omegaABTestForCreateCardPage("Brazil_request_button_click");
                    sendOrder();
                    break;
                default:
                    break;
            }
        }
    }

    private void goToDepartureConfirm() {
        // Clears any earlier pending address so sendOrder cannot commit a stale one; the loading
        // flag keeps the departure page in its loading branch until an address arrives.
        FormStore.getInstance().setPendingAddress((Address) null);
        mDepartureLoading = true;
        pushState(State.DEPARTURE_CONFIRM);
    }

    private boolean tryRegularTaxiGuide() {
        // The guide is shown at most once per stored preference; the flag is saved before
        // launching so a second click does not reopen it.
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        if (needsRegularTaxiGuide()
                && !preferenceStore.isRegularTaxiGuideShown()) {
            preferenceStore.setRegularTaxiGuideShown(true);
            startActivityForResult(RegularTaxiGuideActivity.getIntent(mContext),
                    REQUEST_CODE_TAXI_GUIDE);
            return true;
        }
        return false;
    }

    private boolean needsRegularTaxiGuide() {
        if (BusinessHelper.is99Taxi(FormStore.getInstance().bizCode)) {
            final String estimateTypeFromExtra = FormStore.getInstance().getExtraValue(FormStore.getInstance().bizLine);
            // Only the business check plus the extra value parsing to 1800 selects the guide; any
            // other parsed value returns false.
            if (NumberParser.parseIntOrZero(estimateTypeFromExtra) == 1800) {
                return true;
            }
        }
        return false;
    }

    private boolean startPinInputIfNeeded(String type) {
        // The PIN screen opens only when the type requires it and no valid PIN is stored.
        if (needsPin(type) && !hasLoginPin()) {
            startActivityForResult(PinInputActivity.getIntent(mContext), REQUEST_CODE_PIN);
            return true;
        }
        return false;
    }

    private boolean needsPin(String type) {
        if (needsRegularTaxiGuide()) {
            final int typeInt = NumberParser.parseIntOrZero(type);
            // PIN is required only inside the guide case, and only for types parsing to 128, 256
            // or 512.
            return (typeInt == 128
                    || typeInt == 256
                    || typeInt == 512);
        }
        return false;
    }

    private boolean hasLoginPin() {
        String pin = LoginFacade.getPin();
        Logger2.logWithTag("pvh", "LoginFacade.getPin=" + (TextUtils.isEmpty(pin) ? "empty" : "***"));
        // A PIN counts only when it is non-empty and exactly 3 characters; the log masks its
        // value.
        return !TextUtils.isEmpty(pin) && pin.length() == 3;
    }

    private void sendFormOmegaEvent(String event, boolean listeningDepartureChange) {

        Map<String, Object> map = new HashMap<String, Object>();
        Address address = FormStore.getInstance().getFromAddress2();
        // Missing addresses or display names are sent as empty strings so both keys are always
        // present.
        if (address != null && !TextUtil.isEmpty(address.getDisplayName())) {
            map.put("from", address.getDisplayName());
        } else {
            map.put("from", "");
        }

        // On the departure page a pending address replaces the stored origin, when it has a
        // display name.
        if (listeningDepartureChange) {
            Address addressChange = FormStore.getInstance().getPendingAddress();
            if (addressChange != null && !TextUtil.isEmpty(addressChange.getDisplayName())) {
                map.put("from", addressChange.getDisplayName());
            }
        }

        address = FormStore.getInstance().getToAddress2();
        if (address != null && !TextUtil.isEmpty(address.getDisplayName())) {
            map.put("to", address.getDisplayName());
        } else {
            map.put("to", "");
        }
        EventTracker.trackEvent(event, map);
    }

    private void sendOrder() {
        FormStore formStore = FormStore.getInstance();
        // A pending departure address becomes the start address before the order request, so the
        // order uses the confirmed pickup.
        if (formStore.getPendingAddress() != null) {
            formStore.setFromAddress3(formStore.getPendingAddress());
        }
        EventBus2.getInstance().publish("event_request_action_send_order");
    }

    private void pushState(State state) {
        // Pushing keeps the previous step beneath, so a back press returns to it.
        mStateStack.push(state);
        refreshPage();
    }

    private void refreshPage() {
        // Posting defers the rebuild to the UI thread, and the state is read when the task runs,
        // so several calls in a row each rebuild from the latest top entry.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FormFieldNames model = getShowModelByState(getState());
                if (model != null) {
                    mView.setFormModel(model);
                }

                publishStateEvent();
            }
        });
    }

    private int getStateCount() {
        return mStateStack.size();
    }

    private void switchState(State state) {
        if (state != null) {
            // Replaces the top entry, or pushes onto an empty stack; a null state changes nothing.
            if (mStateStack.size() > 0) {
                mStateStack.pop();
            }
            mStateStack.push(state);
            refreshPage();
        }
    }

    @Override
    protected boolean onBackPressed(IPresenter.BackType type) {
        // An open price tip consumes the back press; the base class sees it only when handleBack
        // reports false.
        if (mDynamicPriceShowing) {
            doPublish("estimate_dynamic");
            return true;
        }

        if (handleBack()) {
            return true;
        } else {
            return super.onBackPressed(type);
        }

    }

    private boolean handleBack() {
        boolean handled = false;
        try {
            // Returns true when a state was popped; an exception, such as EmptyStackException from
            // popping an empty stack, is logged and returns false so the base class handles the
            // press.
            State state = getState();
            Logger2.logWithTag(logTag, "doBack - current state : " + state);
            if (state != null) {
                switch (state) {
                    case ESTIMATE_CONFIRM:
                        EventTracker.trackEvent("Brazil_confirm_back_ck");
                        popState();
                        handled = true;
                        break;

                    case DEPARTURE_CONFIRM:
                        EventTracker.trackEvent("Brazil_confirm_pickup_back_ck");
                        popState();
                        // Posted so it runs after the pop's refresh is queued; a re-estimate is
                        // requested only if the page is back on estimate confirmation.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                State s = getState();
                                if (s != null && s.equals(State.ESTIMATE_CONFIRM)) {
                                    doPublish("event_login_success_re_estimate");
                                }
                            }
                        });
                        handled = true;
                        break;

                    case UNAVAILABLE:
                        popState();
                        handled = true;
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.logWithTag(logTag, "doBack - Exception : " + e.getMessage());
        }
        return handled;
    }

    private void exitForm() {
        // Leaves the fragment, clears the shared form data and tells listeners the form returned
        // home.
        getPageSwitcher().popFragment();
        FormStore.getInstance().reset();
        notifyBackToHome();
    }

    private void popState() {
        // Popping the last entry exits the form instead of refreshing an empty page.
        mStateStack.pop();
        if (mStateStack.size() > 0) {
            refreshPage();
        } else {
            exitForm();
        }
    }

    private void publishStateEvent() {
        // UNAVAILABLE publishes no state event.
        State currentState = getState();
        if (currentState != null) {
            switch (currentState) {
                case ESTIMATE_CONFIRM:
                    notifyEstimateConfirm();
                    break;
                case DEPARTURE_CONFIRM:
                    notifyDepartureConfirm();
                    // Seeding the open-city check with the current departure means a later
                    // departure event in the same city sends no new request.
                    openCityCheckAddress = departureAddress;
                    break;
            }
        }
    }


    private void notifyDepartureConfirm() {
        Logger2.logWithTag(logTag, "notifySecondConfirm");
        doPublish("state_departure_confirm");
    }

    private void notifyEstimateConfirm() {
        Logger2.logWithTag(logTag, "notifyConfirm");
        doPublish("state_estimate_confirm");
    }

    private void notifyBackToHome(){
        doPublish("back_to_home");
    }

    @Override
    protected boolean isTitleBarEnable() {
        return false;
    }

    private void handleResendOrder(Bundle savedInstanceState) {
        // A saved "resend_order" flag re-requests the order once; resetting it in the bundle stops
        // a second resend from the same bundle.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("resend_order", false)) {
            EventBus2.getInstance().publish("event_request_action_send_order");
            savedInstanceState.putBoolean("resend_order", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guide result continues the chain whatever its result code: PIN entry if needed, else
        // departure confirmation.
        if (requestCode == REQUEST_CODE_TAXI_GUIDE) {
            String type = FormStore.getInstance().getBusinessType();
            if (!TextUtils.isEmpty(type) && !startPinInputIfNeeded(type)) {
                goToDepartureConfirm();
            }
        } else if (requestCode == REQUEST_CODE_PIN) {
            // After PIN entry the form advances only on RESULT_OK with a valid stored PIN; the
            // base class receives every result afterwards.
            if (resultCode == Activity.RESULT_OK && hasLoginPin()) {
                goToDepartureConfirm();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
