/*
 * Turns operation items supplied by a subclass into scroll cards and keeps them in step with a
 * ScrollCardControl through the inherited send methods. onAdd subscribes to city and panel-change
 * events, registers login and logout receivers, works out a city and posts a data fetch; onRemove
 * undoes both registrations, so the two must run as a pair. A panel-change event rebuilds the
 * cards from getMisItemList, a city change or a login triggers a new fetch, and a logout removes
 * the cards. The cardList field holds the cards last handed to the send methods, and the next
 * replace or clear acts on it.
 */
package com.didi.onecar.component.card.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.onecar.base.BaseEventPublisher;
import com.didi.onecar.component.card.MisCardConfig;
import com.didi.onecar.component.misoperation.MisOperationManager;
import com.didi.onecar.component.misoperation.model.MisBannerImageItemModel;
import com.didi.onecar.component.misoperation.model.MisBannerItemModel;
import com.didi.onecar.component.misoperation.model.MisButtonModel;
import com.didi.onecar.component.misoperation.model.MisEntranceItemModel;
import com.didi.onecar.component.misoperation.model.MisItemModel;
import com.didi.onecar.component.misoperation.model.MisNoticeItemModel;
import com.didi.onecar.component.misoperation.model.MisPosterImageItemModel;
import com.didi.onecar.component.misoperation.model.MisPosterItemModel;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.model.ScrollCardModel;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.location.LocationHelper2;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.event.CityChangEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.utils.MisResUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MisOperationPresenter extends ScrollCardPresenter {

    /**
     * Replaced wholesale by replaceCards and emptied in place by clearMisData.
     */
    private List<ScrollCardItem> cardList = new ArrayList<ScrollCardItem>();
    /**
     * -1 before onAdd and after onRemove; otherwise the city from getCityID or from the latest
     * city-change event.
     */
    private int cityId = -1;

    public MisOperationPresenter(BusinessContext businessContext, Context context) {
        super(businessContext, context);
    }

    @Override
    protected void onAdd(Bundle savedInstance) {
        super.onAdd(savedInstance);
        subscribeEvents();
        registerReceivers();

        // Stored in the field because the runnable below reads the field when it runs, so a
        // city-change event arriving in between wins.
        cityId = getCityID();
        // The fetch is posted as a Runnable rather than called inline, after the events and
        // receivers above are already registered.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                fetchMisXpanelData(cityId);
            }
        });
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
        unregisterReceivers();
        // Back to the initial value so a later onAdd does not start from a stale city.
        cityId = -1;
    }

    public void showMisXpanelView() {
        // Logged-out users get no cards; the existing list is not touched here, because
        // logoutReceiver clears it separately.
        if (!LoginFacade.isLoginNow()) {
            return;
        }
        List<MisItemModel> allItems = getMisItemList();
        // With nothing to show, the current cards are removed instead of being replaced by an
        // empty list.
        if (allItems == null || allItems.size() == 0) {
            clearMisData();
            return;
        }
        List<ScrollCardItem> cardModelList = new ArrayList<ScrollCardItem>();
        // Each item is tested against the six model types in order; an item of any other type
        // leaves cardConfig null and is dropped, as is any item whose parse method returns null,
        // since subclasses can override those methods.
        for (MisItemModel itemModel : allItems) {
            MisCardConfig cardConfig = null;
            if (itemModel instanceof MisEntranceItemModel) {
                cardConfig = parseEntranceItem2CardConfig((MisEntranceItemModel) itemModel);
            } else if (itemModel instanceof MisPosterItemModel) {
                cardConfig = parsePosterItem2CardConfig((MisPosterItemModel) itemModel);
            } else if (itemModel instanceof MisPosterImageItemModel) {
                cardConfig = parsePosterImageItem2CardConfig((MisPosterImageItemModel) itemModel);
            } else if (itemModel instanceof MisBannerItemModel) {
                cardConfig = parseBannerItem2CardConfig((MisBannerItemModel) itemModel);
            } else if (itemModel instanceof MisBannerImageItemModel) {
                cardConfig = parseBannerImageItem2CardConfig((MisBannerImageItemModel) itemModel);
            } else if (itemModel instanceof MisNoticeItemModel) {
                cardConfig = parseNoticeItem2CardConfig((MisNoticeItemModel) itemModel);
            }

            if (cardConfig != null) {
                cardModelList.add(new ScrollCardModel(cardConfig, null, 9));
            }
        }
        // The previous list is passed as the old side so the control swaps exactly what it last
        // received.
        replaceCards(cardList, cardModelList);
    }

    /**
     * 需要子类获取并解析的数据信息
     */
    public abstract List<MisItemModel> getMisItemList();

    /**
     * After the send, the new list becomes the baseline for the next replace or clear.
     */
    private void replaceCards(List<ScrollCardItem> oldCards, List<ScrollCardItem> newCards) {
        sendReplace(oldCards, newCards);
        cardList = newCards;
    }

    /**
     * 清空数据
     */
    protected void clearMisData() {
        // The removal is sent before clear() so the control gets the list while it still holds the
        // cards; the same instance is kept and later passed as the old side of the next replace.
        if (cardList != null) {
            sendRemove(cardList);
            cardList.clear();
        }
    }

    /**
     * Always true here; a subclass can override it to stop every fetch, and fetchMisXpanelData
     * then returns false without calling MisOperationManager.
     */
    protected boolean isShowXpanel() {
        return true;
    }

    protected MisCardConfig parseEntranceItem2CardConfig(MisEntranceItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.title = itemModel.title;
        cardConfig.subTitle = itemModel.subTitle;
        cardConfig.icon = itemModel.icon;
        cardConfig.link = itemModel.link;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        // btns must be non-null because its length is read directly, while an empty array just
        // yields no buttons. Each button's subtitle becomes the button text, its title the link
        // and its content the extra field.
        int size = itemModel.btns.length;
        for (int i = 0; i < size; i++) {
            MisButtonModel button = itemModel.btns[i];
            cardConfig.addButton(new MisCardConfig.ButtonConfig(button.subtitle, button.title, button.content));
        }
        return cardConfig;
    }

    /**
     * Same as the entrance mapping except that the title comes from name, the image from
     * getHomeMisCardImage and closable from the item.
     */
    protected MisCardConfig parseBannerItem2CardConfig(MisBannerItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.title = itemModel.name;
        cardConfig.subTitle = itemModel.subTitle;
        cardConfig.icon = itemModel.icon;
        cardConfig.image = itemModel.getHomeMisCardImage();
        cardConfig.closable = itemModel.isClosable();//是否可以关闭
        cardConfig.link = itemModel.link;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        int size = itemModel.btns.length;
        for (int i = 0; i < size; i++) {
            MisButtonModel button = itemModel.btns[i];
            cardConfig.addButton(new MisCardConfig.ButtonConfig(button.subtitle, button.title, button.content));
        }
        return cardConfig;
    }

    /**
     * Image-only card: no title, icon or buttons are set.
     */
    protected MisCardConfig parseBannerImageItem2CardConfig(MisBannerImageItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.image = itemModel.image;
        cardConfig.link = itemModel.link;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        return cardConfig;
    }

    /**
     * Notice cards put their link and image into noticeLink and noticeImage, so link and image
     * stay null.
     */
    protected MisCardConfig parseNoticeItem2CardConfig(MisNoticeItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.title = itemModel.title;
        cardConfig.subTitle = itemModel.subTitle;
        cardConfig.icon = itemModel.icon;
        cardConfig.noticeLink = itemModel.link;
        cardConfig.textContent = itemModel.textContent;
        cardConfig.noticeImage = itemModel.image;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        return cardConfig;
    }

    protected MisCardConfig parsePosterItem2CardConfig(MisPosterItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.title = itemModel.title;
        cardConfig.icon = itemModel.icon;
        cardConfig.subTitle = itemModel.subTitle;
        cardConfig.image = itemModel.image;
        cardConfig.link = itemModel.link;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        // Same button mapping and non-null btns requirement as the entrance items.
        int size = itemModel.btns.length;
        for (int i = 0; i < size; i++) {
            MisButtonModel button = itemModel.btns[i];
            cardConfig.addButton(new MisCardConfig.ButtonConfig(button.subtitle, button.title, button.content));
        }
        return cardConfig;
    }

    /**
     * Same image-only shape as the banner image mapping.
     */
    protected MisCardConfig parsePosterImageItem2CardConfig(MisPosterImageItemModel itemModel) {
        MisCardConfig cardConfig = new MisCardConfig();
        cardConfig.image = itemModel.image;
        cardConfig.link = itemModel.link;
        cardConfig.logData = MisResUtil.convertJsonToMap(itemModel.logData);
        cardConfig.activityId = itemModel.activityId;
        return cardConfig;
    }

    private BaseEventPublisher.OnEventListener<BaseEventPublisher.Event> xpanelListener = new BaseEventPublisher.OnEventListener<BaseEventPublisher.Event>() {
        @Override
        public void onEvent(String key, BaseEventPublisher.Event data) {
            // Any panel-change event rebuilds the cards; the key and the event payload are
            // ignored.
            handleXpanelChanged(key, data);
        }

        public void handleXpanelChanged(String key, BaseEventPublisher.Event data) {
            showMisXpanelView();
        }
    };

    private BaseEventPublisher.OnEventListener<CityChangEvent> cityChangeListener = new BaseEventPublisher.OnEventListener<CityChangEvent>() {
        @Override
        public void onEvent(String key, CityChangEvent event) {
            handleCityChanged(key, event);
        }

        public void handleCityChanged(String key, CityChangEvent event) {
            // The field is updated before fetching so later readers of cityId see the new city;
            // login does not use this field and recomputes through getCityID.
            cityId = event.cityId;
            fetchMisXpanelData(event.cityId);
        }
    };

    private void subscribeEvents() {
        // Keys and listener instances must match the unsubscribe calls exactly for onRemove to
        // detach them.
        subscribe("event_home_city_changed", cityChangeListener);
        subscribe("event_home_mis_xpanel_changed", xpanelListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_home_city_changed", cityChangeListener);
        unsubscribe("event_home_mis_xpanel_changed", xpanelListener);
    }

    protected boolean fetchMisXpanelData(int cityId) {
        if (!isShowXpanel()) {
            return false;
        }
        // Returns whatever fetchMisData returns, passing the context, the city, the business id as
        // an int and the subclass's key from getSpKey.
        return MisOperationManager.getInstance()
                .fetchMisData(mContext, cityId, mBusinessContext.getBusinessInfo().getBusinessIdInt(),
                        getSpKey());
    }

    public abstract String getSpKey();

    private void registerReceivers() {
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction(LoginBroadcastSender.ACTION_LOGIN_OUT);
        // Two separate receivers and filters: logout clears the cards, login fetches again.
        mContext.registerReceiver(logoutReceiver, logoutFilter);

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(LoginBroadcastSender.ACTION_LOGIN_SUCCESS);
        mContext.registerReceiver(loginReceiver, loginFilter);
    }

    private void unregisterReceivers() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must only run after registerReceivers, as onAdd and onRemove pair
        // them.
        mContext.unregisterReceiver(logoutReceiver);
        mContext.unregisterReceiver(loginReceiver);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses a freshly computed city rather than the cityId field.
            fetchMisXpanelData(getCityID());
        }
    };

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearMisData();
        }
    };

    protected int getCityID() {
        int cityId;
        // Priority is the current order's city, then the from address on the form, then the
        // location helper. For example, with no order and a from address whose cityId is 1, the
        // result is 1 whatever the location helper would return.
        CarOrder order = CarOrderHelper.getOrder();
        Address address = FormStore.getInstance().getFromAddress2();
        if (order != null) {
            cityId = order.cityId;
        } else {
            if (address != null) {
                cityId = address.cityId;
            } else {
                cityId = LocationHelper2.getFromCityId(mContext);
            }
        }
        return cityId;
    }

}
