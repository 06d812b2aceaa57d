/*
 * Presenter that fetches fare estimates for the open business lines, using the addresses,
 * departure time and passenger held in the shared FormStore, and shows each line's price or a
 * reload state in the view. onAdd subscribes to bus events and, when at least one line is open,
 * calls getEstimate, which debounces through a view-posted runnable into requestEstimate. Each
 * request's listener goes into mHttpResponseQueue, and callbacks from a listener no longer queued
 * are ignored. Success and failure both cache the model and pass through publishEstimateResult,
 * which matches fee items by business id and car type id. Clicks and bus events either reuse a
 * valid cached estimate, sending a bubble-select request, or ask for a new one.
 */
package com.garmetro.guarana.component.estimate.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.business.car.support.ProductJsonBuilder;
import com.didi.onecar.business.car.ui.activity.GuaEstimatePriceActivity;
import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.component.estimate.presenter.EstimatePresenter;
import com.didi.onecar.component.passenger.model.PassengerContactItem;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.PriceFormatter;
import com.didi.onecar.util.RemoteConfig;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.travel.psnger.core.estimate.EstimateParams;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.net.CarRequest;
import com.garmetro.guarana.net.HttpResponseQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class GuaEstimatePresenter extends EstimatePresenter {

    // Presenter的tag
    private static final String TAG = "GuaEstimatePresenter";
    /**
     * 是否支持多产品
     */
    private boolean multiEstimate;

    // 选中品类是否无价格
    private boolean isEstimateEmpty;

    /**
     * Taken from the start address on each request, or -1 when there is none; trackPriceShow
     * leaves out the city then.
     */
    private int cityId;

    //bcc下发的品类数
    private int bccCount;

    /**
     * 业务托盘列表
     */
    private List<BusinessInfo> businessInfos = new ArrayList<BusinessInfo>();

    /**
     * 请求完成，业务页面切换时使用，当前选中的业务index
     */
    private int selectedIndex = -1;

    /**
     * Set true when a request goes out and false only in the onFinish of the listener still
     * queued; while true, clicking the already-selected item does nothing.
     */
    private boolean isLoading = false;

    /**
     * Holds the last accepted response, successful or failed, so later checks may run against a
     * failed model.
     */
    protected EstimateModel mCarEstimateModel;

    /**
     * Replaced by onItemClick and by the business-change event, and hasOpenBusiness reads it as
     * the current line.
     */
    private BusinessContext businessContext;

    protected final FormStore mFormStore;

    /**
     * Holds the listener of the in-flight request; a response counts only if its listener is still
     * in here.
     */
    protected final HttpResponseQueue<ResponseListener<EstimateModel>> mHttpResponseQueue;


    /**
     * multiEstimate is fixed here, so a later remote-config change only affects presenters created
     * afterwards.
     */
    public GuaEstimatePresenter(BusinessContext context) {
        super(context.getContext());
        this.businessContext = context;
        mFormStore = FormStore.getInstance();
        mHttpResponseQueue = new HttpResponseQueue<ResponseListener<EstimateModel>>();
        multiEstimate = isMultiEstimateEnabled();
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        subscribeEvents();

        // Reset to 0 before hasOpenBusiness, which moves it to the current line's position in the
        // open list; if the current line is not open it stays 0.
        selectedIndex = 0;
        if (hasOpenBusiness()) {
            getEstimate();
        } else {
            doPublish("not_open_city");
        }
    }

    /**
     * 判断是否有一个业务线可用
     *
     * @return 可用返回true
     */
    private boolean hasOpenBusiness() {
        // Every return path reassigns businessInfos, so a closed city leaves an empty list and
        // requestEstimate then returns early.
        if (businessContext == null) {
            businessInfos = new ArrayList<BusinessInfo>();
            return false;
        }
        BusinessContext[] tmpBusinessContexts = businessContext.getAllBizContexts();
        if (tmpBusinessContexts == null || tmpBusinessContexts.length <= 0) {
            businessInfos = new ArrayList<BusinessInfo>();
            return false;
        }
        // Only lines with open_status 1 are kept, and selectedIndex is a position in this filtered
        // list. Example: contexts A (open), B (closed), C (open, current) give [A, C] and
        // selectedIndex 1.
        List<BusinessInfo> result = new ArrayList<BusinessInfo>();
        for (int i = 0; i < tmpBusinessContexts.length; i++) {
            BusinessInfo businessInfo = tmpBusinessContexts[i].getBusinessInfo();
            if (businessInfo == null) {
                continue;
            }
            int openStatus = businessInfo.getInt("open_status");
            if (openStatus == 1) {
                result.add(businessInfo);
                if (businessInfo.getBusinessIdInt() == businessContext.getBusinessInfo().getBusinessIdInt()) {
                    selectedIndex = result.size() - 1;
                }
            }
        }
        if (result.size() > 0) {
            businessInfos = result;
            mView.setBusinessList(businessInfos);
            mView.setInfoText("");  //清掉提示文字
            CarTypeConfigHelper.getCarTypeName(businessContext.getBusinessInfo().getBusinessIdInt());
            return true;
        } else {
            businessInfos = new ArrayList<BusinessInfo>();
            return false;
        }
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
        // Drops the in-flight listener so a response arriving after removal is treated as stale.
        removeHeadResponse();
    }

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        subscribe("estimate_payment_change", paymentChangeListener);
        subscribe("event_login_success_re_estimate", loginSuccessListener);
        subscribe("event_change_business_mis", businessChangeListener);
        subscribe("event_car_type_change", carTypeChangeListener);
    }

    /**
     * 取消订阅事件
     */
    private void unsubscribeEvents() {
        unsubscribe("estimate_payment_change", paymentChangeListener);
        unsubscribe("event_login_success_re_estimate", loginSuccessListener);
        unsubscribe("event_change_business_mis", businessChangeListener);
        unsubscribe("event_car_type_change", carTypeChangeListener);
    }

    /**
     * 延迟100ms获取预估价，重复调用时只保留最后一次
     */
    protected final void getEstimate() {
        // Removing before posting collapses calls made within 100 ms into one run on the view's
        // thread; this needs mView to be attached.
        mView.getView().removeCallbacks(estimateRunnable);
        mView.getView().postDelayed(estimateRunnable, 100);
    }

    private final Runnable estimateRunnable = new Runnable() {
        @Override
        public void run() {
            GuaEstimatePresenter.this.requestEstimate();
        }
    };

    /**
     * 获取预估价
     */
    private void requestEstimate() {
        // 若起点和终点尚未确认，不获取预估价
        if (!mFormStore.hasBothAddresses()) {
            // These early returns happen before isLoading and the loading view are touched, so
            // nothing is left in a loading state.
            return;
        }
        // 如果业务列表为空，不能去获取预估价
        if (businessInfos == null || businessInfos.size() == 0) {
            return;
        }
        Address address = mFormStore.getFromAddress2();
        if (address != null) {
            cityId = address.cityId;
        } else {
            cityId = -1;
        }
        // From here on the view shows loading on the selected item until a non-stale response
        // arrives.
        isLoading = true;
        mView.startLoading(selectedIndex);
        mView.setSelectedItem(selectedIndex);
        //请求预估价前发出正在加载的事件
        doPublish("estimate_is_loading");
        long departureTime = mFormStore.getDepartureTime2();
        EstimateParams params = new EstimateParams();
        params.setBusinessId(mFormStore.bizCode);
        params.setDepartureTime(departureTime);
        params.setStartAddress(mFormStore.getFromAddress2());
        params.setEndAddress(mFormStore.getToAddress2());


            try{
                params.setCarLevelId(FormStore.getInstance().getExtraValue(FormStore.getInstance().bizLine));
            }catch (Exception e){}

        params.setPaymentsType(FormStore.getInstance().getBusinessType());
        params.setUserType(DDTravelConfigStore.getInstance().getIntValue(
                LoginFacade.getPhone() + "_car_user_type"));

        PassengerContactItem passengerContactItem = (PassengerContactItem) mFormStore.getParamOrNull("store_key_passenger");
        if (passengerContactItem != null) {
            params.setPassengerPhone(passengerContactItem.phone);
        }
        // bccCount feeds the tracking event. In multi mode it is the length of the product JSON
        // array. Otherwise it adds the sub-menu id count of each line, or 1 for a line without
        // any. Example: one line with 3 sub ids and one with none gives 4.
        if (multiEstimate) {
            JSONArray jsonBuilder = ProductJsonBuilder.buildProductsJson(businessInfos);
            if (jsonBuilder != null) {
                bccCount = jsonBuilder.length();
                params.setBccInfo(jsonBuilder.toString());
            } else {
                bccCount = 0;
            }

        } else {
            params.setBccInfo(ProductJsonBuilder.buildDefaultProductJson());
            bccCount = 0;
            if (businessInfos != null) {
                for (BusinessInfo businessInfo : businessInfos) {
                    if (businessInfo != null) {
                        int[] BusinessList = BusinessHelper.getSubMenuNumIds(businessInfo.getBusinessIdInt());

                        if (BusinessList != null && BusinessList.length > 0) {
                            bccCount += BusinessList.length;
                        } else {
                            bccCount++;
                        }
                    }
                }
            }
        }
        // Each callback checks staleness first, so only the listener still queued changes state.
        // onError reports -1, which trackEstimateFail records as "fail", while onFail reports the
        // model's error code.
        ResponseListener<EstimateModel> otherListener = new ResponseListener<EstimateModel>() {
            @Override
            public void onSuccess(EstimateModel estimateModel) {
                super.onSuccess(estimateModel);
                if (isStaleResponse(this)) {
                    return;
                }
                onEstimateSuccess(estimateModel);
            }

            @Override
            public void onError(EstimateModel estimateModel) {
                super.onError(estimateModel);
                if (isStaleResponse(this)) {
                    return;
                }
                onEstimateFail(estimateModel);
                trackEstimateFail(-1);

            }

            @Override
            public void onFail(EstimateModel estimateModel) {
                super.onFail(estimateModel);
                if (isStaleResponse(this)) {
                    return;
                }
                onEstimateFail(estimateModel);
                trackEstimateFail(estimateModel.getErrorCode());
            }

            @Override
            public void onFinish(EstimateModel estimateModel) {
                super.onFinish(estimateModel);
                if (isStaleResponse(this)) {
                    return;
                }
                isLoading = false;
            }
        };

        // The listener is created before sending, because the request holds it and it is queued
        // only if the send returns non-null.
        Object sendRequestInfo = CarRequest.getEstimatePriceCoupon(mContext, params.getParams(),
                otherListener);

        // The previous head is removed before the new listener is added, so the older request's
        // later callbacks count as stale. If the send returns null, nothing is queued and no
        // response is accepted until the next request.
        removeHeadResponse();
        if (sendRequestInfo != null) {
            mHttpResponseQueue.addHttpResponse(otherListener);
        }
    }

    /**
     * 发送气泡选中车型的请求
     */
    private void requestBubbleSelect(int businessId, int carThreeLevelId) {
        // Needs a cached model and positive ids. The request goes out only in multi mode and only
        // when the cached fee list has an item for this line and car type.
        if (mCarEstimateModel == null) {
            return;
        }
        if (businessId <= 0 || carThreeLevelId <= 0) {
            return;
        }

        if (multiEstimate) {
            EstimateItem item = findEstimateItem(mCarEstimateModel.feeList, businessId, carThreeLevelId);
            if (item != null) {
                EstimateParams params = new EstimateParams();
                params.setBusinessId(businessId);
                params.setDepartureTime(mFormStore.getDepartureTime2());
                params.setStartAddress(mFormStore.getFromAddress2());
                params.setEndAddress(mFormStore.getToAddress2());

                // Unlike requestEstimate, which reads the car level from the form store's extra
                // value, this uses the id passed in.
                params.setCarLevelId(String.valueOf(carThreeLevelId));

                params.setPaymentsType(FormStore.getInstance().getBusinessType());
                params.setUserType(DDTravelConfigStore.getInstance().getIntValue(
                        LoginFacade.getPhone() + "_car_user_type"));

                PassengerContactItem passengerContactItem = (PassengerContactItem) mFormStore.getParamOrNull("store_key_passenger");
                if (passengerContactItem != null) {
                    params.setPassengerPhone(passengerContactItem.phone);
                }

                JSONArray json = ProductJsonBuilder.buildProductsJson(businessInfos);
                if (json != null) {
                    params.setBccInfo(json.toString());
                }

                // Sends the matched item's estimateId with the model's trace id; the null listener
                // means the response is not handled here.
                CarRequest.doBubbleSelect(mContext, params, item.estimateId, mCarEstimateModel.estimateTraceId, null);

            }
        }
    }

    private void trackEstimateFail(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A negative value marks the onError path; any other value is recorded as the error code
        // itself.
        if (type < 0) {  //onError时为fail类型
            map.put("type", "fail");
        } else {
            map.put("type", type);
        }
        EventTracker.track("Brazil_estimate_fail", map);
    }

    /**
     * 判断是否是过期的返回
     */
    private boolean isStaleResponse(ResponseListener<EstimateModel> httpResponse) {
        return mHttpResponseQueue != null && !mHttpResponseQueue.containsHttpResponse(httpResponse);
    }

    /**
     * 移除队列头部的请求回调，使其返回被视为过期
     */
    private void removeHeadResponse() {
        if (mHttpResponseQueue != null && !mHttpResponseQueue.isEmpty()) {
            mHttpResponseQueue.removeHeadHttpResponse();
        }
    }

    /**
     * 跳转到预估明细页面
     */
    protected void autoGotoEstimateActivity() {
        Intent intent = new Intent(mContext, GuaEstimatePriceActivity.class);
        // The new-task flag lets the activity start when mContext is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    protected void onEstimateSuccess(EstimateModel estimateModel) {
        // Pay ways are cleared before the model is cached and published, so the stored model
        // already carries the change. publishEstimateResult must run before trackPriceShow,
        // because it sets the isEstimateEmpty value the tracker reads.
        FormStore.getInstance().putParam("car_estimate_503n", 1);
        clearStalePayWays(estimateModel);
        mCarEstimateModel = estimateModel;
        mFormStore.putParam("store_key_estimate_model", mCarEstimateModel);
        publishEstimateResult();
        trackPriceShow();
    }

    private void clearStalePayWays(EstimateModel model) {
        // Acts only when the business type is "512" and selectedIndex falls inside businessInfos.
        // Every fee item except the selected line's current car type then loses its selected
        // tag-512 pay way.
        if (model == null || model.feeList == null || !isEnterprisePay() || businessInfos == null || selectedIndex < 0 || selectedIndex >= businessInfos.size())
            return;

        int selectedBusinessId = businessInfos.get(selectedIndex).getBusinessIdInt();
        int selectedCarTypeId = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(selectedBusinessId));

        for (EstimateItem item : model.feeList) {
            if (item != null && item.payWayList != null && (item.businessId != selectedBusinessId || item.carTypeId != selectedCarTypeId)) {
                clearPayWays(item);
            }
        }
    }

    private void clearPayWays(EstimateItem estimateItem) {
        if (estimateItem == null || estimateItem.payWayList == null) {
            return;
        }
        for (PayWayModel.PayWayItem item : estimateItem.payWayList) {
            // Only the first pay way with tag 512 is deselected; the loop stops there.
            if (item != null && 512 == item.getTag()) {
                item.isSelected = 0;
                break;
            }
        }
    }

    private void showItemPrice(int pos, EstimateItem item) {
        // Rounds feeNumber to two decimals. The English locale keeps '.' as the separator, which
        // Float.valueOf needs, so a comma locale cannot break the parse. Example: 7.5 becomes
        // "7.50" and then 7.5.
        float price = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", item.feeNumber));
        String formatPrice = PriceFormatter.formatDefault(price);
        // An origin price of 0 is passed when the item has no dynamic price info.
        double originPrice = item.mDynamicPriceInfo != null ? item.mDynamicPriceInfo.origin_times : 0;
        mView.showPrice(pos, formatPrice, originPrice);
    }

    protected void onEstimateFail(EstimateModel estimateModel) {
        // A failed model is cached too, so later validity checks run against it instead of an
        // older successful one.
        mCarEstimateModel = estimateModel;
        mFormStore.putParam("store_key_estimate_model", estimateModel);
        if (estimateModel != null) {
            // Only these listed errno values publish not_open_city and refresh the mis config; any
            // other failure, or a null model, just republishes.
            if (estimateModel.errno == 1016 ||
                    estimateModel.errno == 1039 ||
                    estimateModel.errno == 530005 ||
                    estimateModel.errno == 10161) {
                doPublish("not_open_city");
                refreshMisConfig();
            }
        }
        publishEstimateResult();
    }

    /**
     * 更新MisCofig
     */
    private void refreshMisConfig() {
        Address address = FormStore.getInstance().getFromAddress2();
        if (address != null) {
            // The refresh uses the start address's coordinates and city id; without a start
            // address nothing is refreshed.
            MisConfigStore.getInstance().refresh(address.getLatitude(), address.getLongitude(), address.getCityId());
        }
    }

    public final void estimate() {
        // Opens the detail page without checking for a valid estimate, unlike the click path.
        autoGotoEstimateActivity();
    }

    @Override
    public void onItemClick(int position, int businessId) {
        // On a new position the line is switched through BusinessHelper; a null context leaves
        // selectedIndex and businessContext unchanged. A valid cached estimate is redrawn and
        // bubble-selected, and anything else triggers a new request.
        if (selectedIndex != position) {
            clearPayEnterprise();
            BusinessContext businessContext = BusinessHelper.switchBusiness("event_change_business_tab", businessId);
            if (businessContext != null) {
                selectedIndex = position;
                this.businessContext = businessContext;
                if (hasValidEstimate(businessId)) {
                    publishEstimateResult();
                    int carTypeName = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(businessId));
                    requestBubbleSelect(businessId, carTypeName);
                } else {
                    getEstimate();
                }
            }
        } else {
            // On the already-selected item: ignored while loading. With a valid estimate, the
            // detail page opens only if the item has H5 detail data; without one, the estimate is
            // requested again.
            if (isLoading) { //如果正在加载，不能进行点击操作
                Logger2.logDebug("estimate is loading so do nothing" + isLoading);
                return;
            }
            if (hasValidEstimate(businessId)) {
                if (hasDetailPage(businessId)) {
                    autoGotoEstimateActivity();
                }
            } else
                getEstimate();
        }
    }

    private boolean hasValidEstimate(int businessId) {
        boolean result = false;
        if (mCarEstimateModel != null) {
            // The car type id comes from the config helper as a string and is parsed to int before
            // matching fee items.
            String carTypeId = CarTypeConfigHelper.getCarTypeName(businessId);
            EstimateItem estimateItem = findEstimateItem(mCarEstimateModel.feeList, businessId, NumberParser.parseIntOrZero(carTypeId));
            if (isValidEstimate(estimateItem)) {
                result = true;
            }
        }
        return result;

    }

    /**
     * 数据有效指{@link com.didi.travel.psnger.model.response.EstimateItem#feeNumber}不为空
     * 但为0的情况，且detailDataForH5为null或blank，不属于有效的数据
     */
    private boolean isValidEstimate(EstimateItem estimateItem) {
        boolean result = false;
        if (estimateItem != null) {
            // NaN is invalid and any nonzero fee is valid. A zero fee is valid only with detail
            // data that is non-empty and not "null". Example: fee 0 with detail "null" gives
            // false.
            if (!Float.isNaN(estimateItem.feeNumber)) {
                if (estimateItem.feeNumber == 0) {
                    if (!TextUtils.isEmpty(estimateItem.detailDataForH5) && !"null".equals(estimateItem.detailDataForH5)) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean hasDetailPage(int businessId) {
        boolean result = false;
        if (mCarEstimateModel != null) {
            String carTypeId = CarTypeConfigHelper.getCarTypeName(businessId);
            EstimateItem estimateItem = findEstimateItem(mCarEstimateModel.feeList, businessId, NumberParser.parseIntOrZero(carTypeId));
            if (estimateItem != null) {
                // Depends only on the detail data, not on the fee; "null" is compared
                // case-insensitively here.
                if (!TextUtils.isEmpty(estimateItem.detailDataForH5) && !"null".equalsIgnoreCase(estimateItem.detailDataForH5)) {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean updateEstimateViews() {
        boolean result = false;
        if (businessInfos != null) {
            List<EstimateItem> estimateItemList = null;
            if (mCarEstimateModel != null) {
                estimateItemList = mCarEstimateModel.feeList;
            }
            // Walks every open line by position. The selected line gets its price and priceDesc,
            // or a reload state. Every other line shows its price when valid and is reset
            // otherwise.
            for (int i = 0; i < businessInfos.size(); i++) {
                BusinessInfo info = businessInfos.get(i);
                int businessId = info.getBusinessIdInt();
                String carThreeLevelId = CarTypeConfigHelper.getCarTypeName(businessId);
                EstimateItem item = findEstimateItem(estimateItemList, businessId, NumberParser.parseIntOrZero(carThreeLevelId));
                if (i == selectedIndex) {
                    // No item: the stored estimate item is cleared and result stays false.
                    if (item == null) {
                        mFormStore.putParam("store_key_estimate_item", null);
                        mView.setInfoText("");  //获取不到数据时清掉提示文字
                        mView.showReload(i);
                    } else if (!isValidEstimate(item)) {
                        mFormStore.putParam("store_key_estimate_item", item);
                        mView.setInfoText("");  //数据无效时清掉提示文字
                        result = true;
                        mView.showReload(i);
                    } else {
                        showItemPrice(i, item);
                        mFormStore.putParam("store_key_estimate_item", item);
                        mView.setInfoText(item.priceDesc);
                        result = true;
                    }
                } else {
                    if (isValidEstimate(item)) {
                        showItemPrice(i, item);
                    } else {
                        mView.resetItem(i);
                    }
                }
            }
            // Runs even when selectedIndex matches no position; in that case result stays false.
            mView.setSelectedItem(selectedIndex);
        }
        return result;
    }

    private void publishEstimateResult() {
        // isEstimateEmpty records whether the selected line lacked an item, for the iscurrent
        // field in trackPriceShow.
        if (updateEstimateViews()) {
            isEstimateEmpty = false;
            doPublish("estimate_result", true);
        } else {
            isEstimateEmpty = true;
            doPublish("estimate_result", false);
        }
    }

    private EstimateItem findEstimateItem(List<EstimateItem> estimateItemList, int businessId, int carThreeLevelId) {
        if (estimateItemList != null) {
            for (EstimateItem item : estimateItemList) {
                // Returns the first item matching both ids, or null for a null list or no match.
                if (item != null && item.businessId == businessId && item.carTypeId == carThreeLevelId) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean onBackPressed(IPresenter.BackType type) {
        return super.onBackPressed(type);
    }

    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 支付方式变更时重新估价
     */
    private final EventBus2.EventListener2<EventBus2.Event> paymentChangeListener = new EventBus2.EventListener2<EventBus2.Event>() {
        // Changes of payment, login, business and car type all feed the same debounced
        // getEstimate.
        @Override
        public void onEvent(String eventType, EventBus2.Event data) {
            getEstimate();
        }
    };
    /**
     * 登录成功后重新估价
     */
    private final EventBus2.EventListener2<EventBus2.Event> loginSuccessListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventType, EventBus2.Event data) {
            getEstimate();
        }
    };

    /**
     * 业务线切换
     */
    private EventBus2.EventListener2<BusinessContext> businessChangeListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String eventType, BusinessContext context) {
            // A null context is ignored. Otherwise the open-line list and selectedIndex are
            // rebuilt from the new context before estimating.
            if (context == null) {
                return;
            }
            businessContext = context;
            if (hasOpenBusiness()) {
                getEstimate();
            } else {
                doPublish("not_open_city");
            }
        }
    };

    /**
     * 约束支持多产品时，获取该值
     */
    private boolean isMultiEstimateEnabled() {
        // Only the exact value "1" turns multi mode on; the default "0" or any other value leaves
        // it off.
        String multyEstimate = RemoteConfig.getConfigValue("guarana_estimate_switch","multy_estimate_request","0");
        return "1".equals(multyEstimate);
    }


    /**
     * 车型切换：已有有效预估结果时直接刷新，否则重新请求预估价
     */
    private EventBus2.EventListener2<EventBus2.Event> carTypeChangeListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventType, EventBus2.Event data) {
            // Checks the form store's bizCode rather than the line at selectedIndex, then
            // refreshes the selected item on both branches.
            clearPayEnterprise();

            if (hasValidEstimate(mFormStore.bizCode)) {
                publishEstimateResult();
                int carTypeName = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(mFormStore.bizCode));
                requestBubbleSelect(mFormStore.bizCode, carTypeName);
            } else {
                GuaEstimatePresenter.this.getEstimate();
            }
            mView.refreshItem(selectedIndex);
        }
    };

    private void clearPayEnterprise() {
        // The pay-enterprise entry is always cleared. Only when the business type is "512" is the
        // type reset to "" and the stored estimate item's tag-512 pay way deselected.
        FormStore.getInstance().putParam("store_key_pay_enterprise", null);
        if (String.valueOf(512).equals(FormStore.getInstance().getBusinessType())) {
            FormStore.getInstance().setBusinessType("");
            EstimateItem estimateItem = (EstimateItem) mFormStore.getParamOrNull("store_key_estimate_item");
            clearPayWays(estimateItem);
        }
    }

    private boolean isEnterprisePay() {
        return String.valueOf(512).equals(FormStore.getInstance().getBusinessType());
    }

    private void trackPriceShow() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pid", LoginFacade.getUid());
        map.put("group", multiEstimate ? 1 : 0);
        map.put("category", bccCount);
        // Multi mode: failure is bccCount minus the valid items, e.g. 5 and 3 give 2. Single mode:
        // failure is 0 if any item is valid and 1 otherwise.
        if (multiEstimate) {
            // failure = 品类数bcc_count - 有价格的品类数量
            map.put("failure", bccCount - countValidItems());
        } else {
            // 有任一品类获取价格成功时failure = 0，否则failure = 1
            if (countValidItems() > 0) {
                map.put("failure", 0);
            } else {
                map.put("failure", 1);
            }
        }
        map.put("iscurrent", isEstimateEmpty ? 1 : 0);  // 选中品类无价格填1，有价格0
        if (cityId != -1) {
            map.put("city", cityId);
        }
        EventTracker.track("Brazil_multiple_price_show", map);
    }

    private int countValidItems() {
        int result = 0;
        // Counts valid items across the whole fee list, including items for lines not in
        // businessInfos.
        if (mCarEstimateModel != null && mCarEstimateModel.feeList != null) {
            for (EstimateItem item : mCarEstimateModel.feeList) {
                if (isValidEstimate(item)) {
                    result += 1;
                }
            }
        }
        return result;
    }

}
