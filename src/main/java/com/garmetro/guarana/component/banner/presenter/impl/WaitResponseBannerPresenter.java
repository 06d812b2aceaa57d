/*
 * Shows text cards in a banner container while an order waits for a response. onAdd reads a
 * fallback order from the bundle, subscribes to common push messages, and then resolves the
 * current order through getCurrentOrder. For that order it shows any driver reassignment notice,
 * and otherwise asks the operations banner controller for a campaign item under a condition built
 * from the product id. Each push message that arrives later adds another text card, and onRemove
 * drops the subscription. Every card reaches the view through addCardToBannerContainer.
 */
package com.garmetro.guarana.component.banner.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.singlecard.BannerView;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.model.response.ReAssignDriverResult;
import com.didi.travel.psnger.net.pb.PushMessageType;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.misoperation.CommonMisBannerController;
import com.garmetro.guarana.biz.misoperation.MisCondition;
import com.garmetro.guarana.component.banner.presenter.AbsBannerContainerPresenter;
import com.garmetro.guarana.utils.LogicUtils;

public class WaitResponseBannerPresenter extends AbsBannerContainerPresenter {

    private Context context;
    /**
     * Set only by showAssignResult; once it is non-null, onAdd skips loading the operations
     * banner, so a reassignment notice and a campaign card are never both added in the same onAdd.
     */
    private BannerSingleCardModel bannerCard;
    private CommonMisBannerController misBannerController;
    /**
     * Condition built in onAdd for the operations banner; its activityId is filled in from the
     * item the controller returns.
     */
    private MisCondition condition;
    /**
     * Order restored from the bundle under "param_order_bean"; it is used only when the order
     * store holds no order.
     */
    private CarOrder order;

    private static final String TAG = "WaitResponseBanner";
	

    public WaitResponseBannerPresenter(Context context) {
        super(context);
        this.context = context;
        this.misBannerController = new CommonMisBannerController(context);
    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        Logger2.print("CarWaitResponseBannerPresenter has onadd()");
        order = (CarOrder) savedInstanceState.getSerializable("param_order_bean");

        subscribe("event_common_message_received", commonMessageListener);

        // This local shadows the field: getCurrentOrder prefers the store's order and falls back
        // to the bundle order.
        CarOrder order = getCurrentOrder();

        if (order != null) {
           //检查一次当前订单的重新分配信息情况
            ReAssignDriverResult result = order.assignResult;
            if (result != null) {
                showAssignResult(result);
                // Clearing the result on the order means a later onAdd with the same order object
                // does not show this notice again.
                order.assignResult = null;
            }

            // 加载运营活动
            if (null == bannerCard) {
                // The base implementation returns the product id unchanged, so product id 7 gives
                // condition type 7.
                int type = getMisBannerConditionType(order.productid, order);
                condition = MisCondition.getCondition(type, "didipas_waiting_map", true);
                MisBannerItemModel itemModel = misBannerController.getModel(condition);
                if (itemModel != null) {
                    // Copying the item's activityId onto the condition ties later updateModel
                    // calls to this item.
                    condition.activityId = itemModel.activityId;
                    showMisBannerContent(misBannerController, itemModel, condition);
                }
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onRemove() {
        unsubscribe("event_common_message_received", commonMessageListener);
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    /**
     * 重新分配结果
     */
    private void showAssignResult(ReAssignDriverResult result) {
        String msg = result.assignMsg;
        bannerCard = new BannerSingleCardModel();
        bannerCard.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
        // A null or empty message falls back to a string resource, so the card never shows an
        // empty subtitle.
        if (!StringUtils.isEmpty(msg)) {
            bannerCard.subtitle = msg;
        } else {
            bannerCard.subtitle = ResourcesHelper.getString(context,
                    R.string.car_wait_for_response_apologize_recall_tip);
        }
        bannerCard.selected = false;
        addCardToBannerContainer(bannerCard);
    }

    /**
     * 公告信息，通过push的方式下发的。
     */
    EventBus2.EventListener2<NextCommonPushMsg> commonMessageListener = new EventBus2.EventListener2<NextCommonPushMsg>() {
        @Override
        @SuppressWarnings("unused")
        public void onEvent(String eventKey, NextCommonPushMsg commonPushMessage) {
            // Only these two push types are stored on the current order, but a message of any type
            // still becomes a card below.
            if (commonPushMessage.getRecommendType() == PushMessageType.kPushMessageTypeMessageSvrNotification.getValue()
                    || commonPushMessage.getRecommendType() == PushMessageType.kPushMessageTypeOrderTotalCountReq.getValue()) {
                CarOrder order = getCurrentOrder();
                if (order != null) {
                    order.commonPushMessage = commonPushMessage;
                }
            }

            Logger2.log(TAG, "show common msg : " + commonPushMessage.getCommonTipMessage());
            showPushMessage(commonPushMessage.getCommonTipMessage());
        }
    };

    /**
     * 展示push的推送消息
     */
    private void showPushMessage(String message) {
        Logger2.log(TAG, "show push message : " + message);
        BannerSingleCardModel card = new BannerSingleCardModel();
        card.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
        card.subtitle = message;
        // A push card carries no click action, unlike a campaign card with a link.
        card.cardClickListener = null;
        card.selected = false;
        addCardToBannerContainer(card);
    }

    public void addCardToBannerContainer(BannerSingleCardModel model) {
        mView.addBannerCard(model);
    }

    public void removeOneBanner(BannerSingleCardModel model){
        mView.removeBannerCard(model);
    }

    public void showMisBannerContent(final CommonMisBannerController controller,
                                                final MisBannerItemModel itemModel, final MisCondition condition) {
        // Any null argument makes this a silent no-op, so no card is added.
        if (null == itemModel || null == controller || condition == null) {
            return;
        }
        // With popType 1 the controller is updated with 1 as soon as the card is shown; with
        // popType 2 it is updated with 2 only when a linked card is clicked.
        if (1 == itemModel.popType) {
            controller.updateModel(condition, 1);
        }

        BannerSingleCardModel model = new BannerSingleCardModel();
        // A card gets a click action only when the item has a non-empty link, and the click opens
        // that link in a web activity.
        if (!StringUtils.isEmpty(itemModel.link)) {
            model.cardClickListener = new BannerView.BannerClickListener() {
                @Override
                public void onClick() {
                    LogicUtils.startWebActivity(context, itemModel.link);
                    if (2 == itemModel.popType) {
                        controller.updateModel(condition, 2);
                    }
                }
            };
        } else {
            model.cardClickListener = null;
        }
        model.type = BannerSingleCardModel.TYPE.TEXT_NO_TITLE;
        model.subtitle = itemModel.content;
        Logger2.log(TAG, "show mis banner content : " + model.subtitle);

        // The card's label carries the activity id of the item it came from.
        model.label = itemModel.activityId;

        model.selected = false;
        addCardToBannerContainer(model);
    }

    /**
     * 注意在各个不同类型的页面需要覆写此方法，返回正确的值
     */
    public int getMisBannerConditionType(int productId, CarOrder order){
        return productId;
    }

    /**
     * The store's order wins. If the store is empty and a bundle order exists, that order is
     * written into the store so later store reads see it. If both are null, the result is null.
     */
    private CarOrder getCurrentOrder(){
        CarOrder curOrder = DDTravelOrderStore.getOrder();
        if(curOrder == null && order != null){
            curOrder = order;
            DDTravelOrderStore.setOrder(curOrder);
        }
        return curOrder;
    }
}
