/*
 * Shows the banner cards for an order page. Text tip cards come from order push data and incoming
 * push messages, and operation image banners come for the current order. On add it subscribes to
 * two bus events, shows a push tip, and requests banners from the server; the response is split by
 * scene and product into waiting and running lists. The fetch result, the switch event and
 * on-service push messages all lead to showOperationBanner. That method picks a list by the
 * on-service flag and shows several items as a rolling pager, or a single item as an image card
 * loaded through Glide. The isAdded flag, set in onAdd and cleared in onRemove, stops late
 * callbacks from adding cards.
 */
package com.garmetro.guarana.component.banner.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.component.banner.model.BannerAction;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.singlecard.SingleCardView;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RpcStreamModelLoader;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.travel.psnger.model.response.MisBannerResponse;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.model.response.PrepareSCModel;
import com.didi.travel.psnger.model.response.RedirectActionModel;
import com.didi.travel.psnger.net.SpecialRequest;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.biz.misoperation.CommonMisBannerController;
import com.garmetro.guarana.biz.misoperation.MisCondition;
import com.garmetro.guarana.component.banner.presenter.AbsBannerContainerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 运营Banner
 */

public class OnServiceBannerPresenter extends AbsBannerContainerPresenter {
    /**
     * True only between onAdd and onRemove; the message, fetch and image callbacks check it before
     * they touch the view.
     */
    private boolean isAdded;
    /**
     * Chooses between the running and waiting banner sources. It is set from the order substatus
     * on add, from each push message's recommend type, and set to true by the status switch event.
     */
    private boolean isOnService;

    /**
     * The operation banner card now shown. It is hidden before any replacement, so one operation
     * card is shown at a time.
     */
    private BannerSingleCardModel operationCard;
    /**
     * The single item whose image is loading. The image callback reads this field when the image
     * arrives, not the item that started the load.
     */
    private MisBannerItemModel singleBanner;

    /**
     * Rebuilt by cacheBannerList on each non-empty response; kept from an earlier response
     * otherwise, and null until the first response.
     */
    private List<MisBannerItemModel> waitingBanners;
    /**
     * Read by showOperationBanner when on service; if it is null or empty the controller is asked
     * instead.
     */
    private List<MisBannerItemModel> runningBanners;
    /**
     * Created in onAdd when an order exists, or on demand in showOperationBanner.
     */
    private CommonMisBannerController misBannerController;
    /**
     * For example, phone 123 becomes "tel:123".
     */
    private final String telFormat = "tel:%s";
    private Context context;

    public OnServiceBannerPresenter(Context context) {
        super(context);
        isAdded = false;
        isOnService = false;
        this.context = context;
    }

    @Override
    public void onAdd(Bundle bundle) {
        // Must be set before showPushTip, which returns without doing anything while isAdded is
        // false.
        isAdded = true;
        subscribe("event_common_message_received", commonMessageListener);
        subscribe("event_switch_order_status_onservice", orderStatusListener);
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            // Substatus 4005 or 4006 starts the presenter in on-service mode; any other value
            // starts it in waiting mode.
            isOnService = order.substatus == 4005 || order.substatus == 4006;

            showPushTip(order);
            // The controller and the server fetch are only set up when an order exists; without
            // one, no banners are requested here.
            misBannerController = new CommonMisBannerController(context);
            //预先请求数据，然后做缓存
            fetchBanners();
        }
    }

    EventBus2.EventListener2<NextCommonPushMsg> commonMessageListener = new EventBus2.EventListener2<NextCommonPushMsg>() {
        @Override
        public void onEvent(String key, NextCommonPushMsg msg) {
            // Every message sets the flag: recommend types 10 and 6 turn it on, and any other type
            // turns it off without refreshing the banners.
            if (msg.getRecommendType() == 10 || msg.getRecommendType() == 6) {
                isOnService = true;
            } else {
                isOnService = false;
            }
            if (isOnService && isAdded) {
                refreshBanners(isOnService);
            }

            CarOrder order = CarOrderHelper.getOrder();
            // A service control tip takes priority; when one is shown, this message's own text
            // card is skipped.
            if (showServiceControlTip(order)) {
                return;
            }
            final RedirectActionModel action = msg.getRedirectAction();
            // When the action has a link or a phone number, the link name is wrapped in braces
            // inside the message text.
            if (action != null && (!StringUtils.isEmpty(action.pointLink) || !StringUtils.isEmpty(action.phone))) {
                msg.setCommonTipMessage(wrapWithBraces(msg.getCommonTipMessage(), action.linkName));
            }
            // Recommend type 50 still updates the flag and banners above but adds no text card.
            if (50 == msg.getRecommendType()) {
                return;
            }
            addTextCard(msg.getCommonTipMessage(), new SingleCardView.BannerClickListener() {
                @Override
                public void onClick() {
                    if (action != null) {
                        // A web link takes priority over a phone number; with neither, a click
                        // does nothing.
                        if (!StringUtils.isEmpty(action.pointLink)) {
                            WebViewModel webViewModel = new WebViewModel();
                            webViewModel.url = action.pointLink;
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("web_view_model", webViewModel);
                            context.startActivity(intent);
                        } else if (!StringUtils.isEmpty(action.phone)) {
                            String dialUri = String.format(telFormat, action.phone);
                            Uri uri = Uri.parse(dialUri);
                            // The tel: uri is opened with ACTION_VIEW, and the extra names this
                            // app's package as the caller.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra("com.android.browser.application_id", context.getPackageName());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    };
    EventBus2.EventListener2<EventBus2.EventData> orderStatusListener = new EventBus2.EventListener2<EventBus2.EventData>() {
        @Override
        public void onEvent(String s, EventBus2.EventData data) {
            // This event always means on service, whatever the previous flag.
            isOnService = true;
            CarOrder order = CarOrderHelper.getOrder();
            // Shows the order's push tip again, so a text card can be added each time the event
            // arrives.
            showPushTip(order);
            if (isAdded) {
                refreshBanners(isOnService);
            }
        }
    };

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void onRemove() {
        // Cleared first so that pending fetch or image callbacks see the presenter as removed.
        // Because super is not called, the base class's dismiss and refresh of the view do not run
        // here.
        isAdded = false;
        // Uses the same keys and listener objects as onAdd, so the same subscriptions are removed.
        unsubscribe("event_common_message_received", commonMessageListener);
        unsubscribe("event_switch_order_status_onservice", orderStatusListener);
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    /**
     * 数据处理
     **/

    private String wrapWithBraces(String contentBase, String target) {
        // Null content or an empty target returns the input unchanged. Otherwise every occurrence
        // is wrapped: "a b a" with target "a" becomes "{a} b {a}".
        if (StringUtils.isEmpty(target) || contentBase == null) {
            return contentBase;
        }
        if (contentBase.contains(target)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{").append(target).append("}");
            contentBase = contentBase.replace(target, buffer.toString());
        }
        return contentBase;
    }

    private void addTextCard(String text, SingleCardView.BannerClickListener listener) {
        // Empty or null text adds no card.
        if (!TextUtils.isEmpty(text)) {
            BannerSingleCardModel model = new BannerSingleCardModel();
            model.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
            model.subtitle = text;
            model.cardClickListener = listener;
            model.selected = false;
            addCardToBannerContainer(model);
        }
    }

    /**
     * 刷新Banner
     */
    public void showOperationBanner(boolean isOnService) {
        // Without an order nothing changes, not even the card already shown.
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null) {
            return;
        }
        if (misBannerController == null) {
            misBannerController = new CommonMisBannerController(context);
        }
        // The previous operation card is hidden before the new list is checked, so an empty result
        // leaves no operation card.
        if (operationCard != null) {
            mView.hideCard(operationCard);
        }
        List<MisBannerItemModel> bannerModelList = null;
        int productId = order.productid;
        if (isOnService) {
            bannerModelList = runningBanners;
            // The running source is the cached list first. Only when that is empty, and the screen
            // is not small, is the controller asked for running scene items; on a small screen
            // with an empty cache no running banner is shown.
            if (!isSmallScreen() && (bannerModelList == null || (bannerModelList != null && bannerModelList.size() <= 0))) {
                MisCondition condition = MisCondition.getCondition(productId, "didipas_running_banner");
                bannerModelList = misBannerController.getModelList(condition);
            }
        } else {
            // The waiting source always comes from the controller; the cached waiting list is not
            // read here.
            MisCondition condition = MisCondition.getCondition(productId, "didipas_waiting_banner");
            bannerModelList = misBannerController.getModelList(condition);
        }
        if (bannerModelList != null && bannerModelList.size() > 0) {
            int count = bannerModelList.size();
            // Two or more items become one rolling pager card. Exactly one item takes the image
            // path below.
            if (count > 1) {
                operationCard = new BannerSingleCardModel();
                operationCard.type = BannerSingleCardModel.TYPE.ROLL_PAGER;
                operationCard.selected = true;
                ArrayList<BannerAction> bannerActionList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Each click callback captures its own item, so every page opens its own link.
                    final MisBannerItemModel item = bannerModelList.get(i);
                    bannerActionList.add(new BannerAction(item.image, new BannerAction.ActionCallback() {
                        @Override
                        public void onClick() {
                            if (null != item && !StringUtils.isEmpty(item.link)) {
                                Logger2.log("qzt", "click banner ... : " + item.link);
                                WebViewModel webViewModel = new WebViewModel();
                                webViewModel.url = item.link;
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("web_view_model", webViewModel);
                                // Items with an empty link do nothing on click.
                                startActivityFromExternal(intent);
                            }
                        }
                    }, item.activityId));
                }
                operationCard.items = bannerActionList;
                mView.showCard(operationCard);
            }
            if (count == 1) {
                singleBanner = bannerModelList.get(0);
                // A null item or one without an image returns here, leaving no operation card,
                // since the old one was already hidden.
                if (singleBanner == null || StringUtils.isEmpty(singleBanner.image)) {
                    return;
                }
                // The image loads asynchronously, and the card is built only in the callback. The
                // presenter may have been removed by then, which is why the callback checks
                // isAdded.
                Glide.with(context).using(new RpcStreamModelLoader(context)).load(new GlideUrl(singleBanner.image)).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Skips a null or zero-sized image, and any image that arrives after
                        // onRemove.
                        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                            return;
                        }
                        if (!isAdded) {
                            return;
                        }
                        BannerSingleCardModel model = new BannerSingleCardModel();
                        model.image = bitmap;
                        model.type = BannerSingleCardModel.TYPE.IMAGE;
                        model.selected = true;

                        model.label = singleBanner.activityId;
                        model.cardClickListener = new SingleCardView.BannerClickListener() {

                            @Override
                            public void onClick() {
                                if (null != singleBanner && !StringUtils.isEmpty(singleBanner.link)) {
                                    Logger2.log("qzt", "click banner ... : " + singleBanner.link);
                                    WebViewModel webViewModel = new WebViewModel();
                                    // Unlike the pager items, the single card also passes the item
                                    // name as the page title.
                                    webViewModel.title = singleBanner.name;
                                    webViewModel.url = singleBanner.link;
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("web_view_model", webViewModel);
                                    startActivityFromExternal(intent);
                                }
                            }
                        };
                        // Hidden again because another card may have been stored while the image
                        // was loading.
                        if (operationCard != null) {
                            mView.hideCard(operationCard);
                        }
                        operationCard = model;
                        addCardToBannerContainer(model);
                    }
                });
            }
        }
    }

    private boolean isSmallScreen() {
        // Small means width at most 320 or height at most 480, so either limit is enough.
        return (SystemUtil.getScreenWidth() <= 320 || SystemUtil.getScreenHeight() <= 480);
    }

    private void refreshBanners(boolean isOnService) {
        // Kept as the single entry point from the listeners and the fetch callback.
        showOperationBanner(isOnService);
    }

    /**
     * 展示服务控制相关气泡
     */
    private boolean showServiceControlTip(CarOrder order) {
        // Adds a late-passenger text card and returns true only when all of these hold: the
        // presenter is added, substatus is 4003, service control is 1, no wait time is left, and
        // the bubble text is non-empty and not the literal "null". Otherwise it returns false and
        // adds nothing.
        if (order != null && isAdded) {
            if (order.substatus == 4003 && order.prepareSCModel != null && order.prepareSCModel.isServiceControl == 1 && getServiceControlLeftTime(order) <= 0) {
                String text = order.prepareSCModel.pushTipsPassengerLateBubble;
                if (!TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text)) {
                    BannerSingleCardModel model = new BannerSingleCardModel();
                    model.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
                    model.subtitle = text;
                    addCardToBannerContainer(model);
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    private void showPushTip(CarOrder order) {
        // Tries the service control tip first. If none is shown, it uses the order's pushTips, or
        // else the common push message text; empty text adds no card.
        if (order != null && isAdded) {
            if (showServiceControlTip(order)) {
                return;
            }
            String text = "";
            if (order.commonPushMessage != null) {
                text = order.commonPushMessage.getCommonTipMessage();
            }
            if (!TextUtils.isEmpty(order.pushTips)) {
                // pushTips overrides the common push message text whenever it is non-empty.
                text = order.pushTips;
            }
            if (!TextUtils.isEmpty(text)) {
                BannerSingleCardModel model = new BannerSingleCardModel();
                model.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
                model.subtitle = text;
                addCardToBannerContainer(model);
            }
        }
    }

    /**
     * 倒数时间计算
     */
    private long getServiceControlLeftTime(CarOrder co) {
        // Returns the seconds of service control wait that remain, never below zero. The allowed
        // wait is serviceControlWaitTime minutes, and the waited time is the seconds since
        // arriveTime. Example: a 5 minute wait with arrival 200 s ago gives 300 - 200 = 100; after
        // 400 s it gives max(-100, 0) = 0.
        PrepareSCModel mSCModel = co.prepareSCModel;
        long arriveTime = co.arriveTime;
        long serviceControlTime = 0L;
        long now = System.currentTimeMillis();
        // A zero, negative or future arriveTime counts as zero seconds waited.
        if (arriveTime > 0) {
            long diff = now - arriveTime;
            if (diff > 0) {
                serviceControlTime = (now - arriveTime) / 1000;
            }
        }
        if (mSCModel != null) {
            Logger2.logDebug("CarOnServiceMap driverprepare " + "calculateLeftTime " + "serviceControlWaitTime=" + mSCModel.serviceControlWaitTime + " waitedTime=" + serviceControlTime + " arriveTime=" + arriveTime);
        }

        return Math.max(mSCModel.serviceControlWaitTime * 60 - serviceControlTime, 0);
    }

    /**
     * 1.添加Banner
     */
    public void addCardToBannerContainer(BannerSingleCardModel model) {
        // Every card shown by this presenter goes through here or through mView.showCard directly.
        mView.showCard(model);
    }

    /**
     * 2.点击事件处理
     */
    public void startActivityFromExternal(Intent intent) {
        // Click handlers open pages through this method rather than starting activities
        // themselves.
        startActivity(intent);
    }

    /**
     * 3.移除Banner
     */
    public void removeOneBanner(BannerSingleCardModel model) {
        mView.hideCard(model);
    }

    private void fetchBanners() {
        // Uses the application context for the request. On success the list is cached first and
        // shown only if the presenter is still added.
        SpecialRequest.getInstance(context.getApplicationContext()).getActivityMulti(buildRequestParams(), new ResponseListener<MisBannerResponse>() {
            @Override
            public void onSuccess(MisBannerResponse response) {
                super.onSuccess(response);
                // A null response or null banner data leaves the caches and the screen as they
                // were.
                if (response != null && response.bannerData != null) {
                    List<MisBannerItemModel> activityResult = response.bannerData.dataList;
                    cacheBannerList(activityResult);
                    if (isAdded) {
                        refreshBanners(isOnService);
                    }
                }
            }

            @Override
            public void onFinish(MisBannerResponse response) {
                super.onFinish(response);
            }
        });
    }

    private void cacheBannerList(List<MisBannerItemModel> modelList) {
        // A null or empty list, or no current order, keeps whatever lists were cached before.
        if (modelList == null || (modelList != null && modelList.size() <= 0)) {
            return;
        }
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null) {
            return;
        }
        // Items match only when sid equals the product id as text; for product id 260 that means
        // sid "260". Each kept item goes to the list for its scene id.
        String productId = String.valueOf(order.productid);
        waitingBanners = new ArrayList<>();
        runningBanners = new ArrayList<>();
        int length = modelList.size();
        for (int i = 0; i < length; i++) {
            MisBannerItemModel item = modelList.get(i);
            if (item != null) {
                if ("didipas_waiting_banner".equals(item.senceId) && productId.equals(item.sid)) {
                    waitingBanners.add(item);
                }
                if ("didipas_running_banner".equals(item.senceId) && productId.equals(item.sid)) {
                    runningBanners.add(item);
                }
            }
        }
    }

    private HashMap<String, Object> buildRequestParams() {
        // Without an order only sp_key is sent.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sp_key", "czk_order");
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            params.put("business_id", order.productid);
            params.put("order_type", order.orderType);
            if (order.carLevel != null) {
                params.put("require_level", order.carLevel.getCarTypeId());
            }
            params.put("createOrderTime", order.createTime);
            // Divided by 1000 before sending; for example 1500000 becomes 1500.
            params.put("departure_time", order.transportTime / 1000L);
            EstimateItem estimateItemModel = (EstimateItem) FormStore.getInstance().getParamOrNull("store_key_estimate_item");
            // The estimated price is sent only when the form store holds an estimate item.
            if (estimateItemModel != null) {
                params.put("estimate_price", estimateItemModel.feeNumber);
            }
            Address fromAddress = order.startAddress;
            // Each address's fields are sent only when that address exists, so a missing start or
            // end drops all five of its keys.
            if (fromAddress != null) {
                params.put("from_lat", fromAddress.latitude);
                params.put("from_lng", fromAddress.longitude);
                params.put("from_name", fromAddress.displayName);
                params.put("fromAddress", fromAddress.address);
                params.put("fuid", fromAddress.uid);
            }
            Address toAddress = order.endAddress;
            if (toAddress != null) {
                params.put("to_lat", toAddress.latitude);
                params.put("to_lng", toAddress.longitude);
                params.put("toName", toAddress.displayName);
                params.put("toAddress", toAddress.address);
                params.put("tuid", toAddress.uid);
            }
            params.put("oid", order.oid);
            params.put("origin_id", 5);
            DriverModel driver = order.carDriver;
            if (driver != null) {
                params.put("driverid", driver.did);
            }
            params.put("lat", LocationHelper2.getInstance().getLatitude(context.getApplicationContext()));
            params.put("lng", LocationHelper2.getInstance().getLongitude(context.getApplicationContext()));
            params.put("area", LocationHelper2.getInstance().getCityId2());
            // later matches replace earlier ones
            int businessType = 0;
            if (order.flierFeature != null && order.flierFeature.carPool == 1) {
                businessType = 8;
            }
            if (order.flierFeature != null && order.flierFeature.isPoolStation) {
                businessType = 16;
            }
            // Example: carPool 1 alone gives 8, adding a pool station gives 16, and isChartered
            // 302 gives 32 whatever the pool flags; none of these gives 0.
            if (order.isChartered == 302) {
                businessType = 32;
            }
            params.put("scene_type", businessType);
        }
        return params;
    }
}
