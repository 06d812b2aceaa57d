/*
 * Keeps the in-service map's best view in step with the current order and the scroll card. onAdd
 * subscribes three bus listeners and onRemove unsubscribes the same three. Those listeners record
 * whether the map is flinging and whether the card is collapsed, or trigger a refresh.
 * refreshBestView rebuilds the model's element groups from the order substatus and publishes them.
 * Substatus 4006 frames the end marker, car and route, and every other substatus frames the start
 * markers, car, location and route.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.DisplayUtil;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

/*
 * Describe: 只在订单进行中生效，用以计算部分地图变量和视野
 */
public class GuaServiceResetMapPresenter extends GuaCommonResetMapPresenter{
	private boolean collapsed;
	private boolean flinging = false;

    public GuaServiceResetMapPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
		// The driver bar event carries the collapsed state, which is stored as it arrives.
		subscribe("event_scroll_driver_bar", scrollBarSubscriber);
		// A published best-view request refreshes with resetMapState true.
		subscribe("event_onservice_publish_bestview", bestViewSubscriber);//触发最佳视野计算
		subscribe("event_onsevice_fling_map", flingSubscriber);//惯性滑动对位置计算的影响
    }

    @Override
    protected void onRemove() {
        super.onRemove();
		unsubscribe("event_scroll_driver_bar", scrollBarSubscriber);
		unsubscribe("event_onservice_publish_bestview", bestViewSubscriber);
		unsubscribe("event_onsevice_fling_map", flingSubscriber);
    }

	/**
	 * 设置是否在滑动状态
	 */
	EventBus2.EventListener2<Boolean> flingSubscriber = new EventBus2.EventListener2<Boolean>() {
		@Override
		public void onEvent(String key, Boolean value) {
			// The value is unboxed, so this listener needs a non-null Boolean.
			if (value){
				flinging = true;
			}else {
				flinging = false;
			}
		}
	};
	/**
	 * 记录滚动卡片的收起状态
	 */
	EventBus2.EventListener2<Boolean> scrollBarSubscriber = new EventBus2.EventListener2<Boolean>() {
		@Override
		public void onEvent(String key, Boolean value) {
			collapsed = value;
		}
	};
	/**
	 * 外部触发时刷新最佳视野
	 */
	EventBus2.EventListener2<EventBus2.EventData> bestViewSubscriber = new EventBus2.EventListener2<EventBus2.EventData>() {
		@Override
		public void onEvent(String key, EventBus2.EventData eventData) {
			refreshBestView(true);
		}
	};

	@Override
	protected void refreshBestView(boolean resetMapState) {
		// Traced cases: (true, flinging) only clears the flag and publishes nothing, so the first
		// reset request after a fling is used up. (false, flinging) does nothing. Either value
		// with no fling rebuilds and publishes.
		if (resetMapState && flinging) {
			flinging = false;
		} else if (resetMapState || flinging == false) {
			CarOrder order = CarOrderHelper.getOrder();
			if (order == null) {
				return;
			}
			// The flag is cleared here, while setCollapseOrExpand sets it, so a refresh undoes the
			// collapsed car-icon setting. Both lists are emptied so groups from an earlier
			// substatus do not carry over.
			mModel.not_need_reset_default_car_icon = false;
			mModel.elementGroupIds.clear();
			mModel.includedPoints.clear();
			// The listed substatuses share the default label, so they fall into the same
			// start-side group set as any unlisted value.
			switch (order.substatus) {
				case 4005:
				case 4001:
				case 4002:
				case 4003:
				case 4004:
				case 4010:
				default:
					mModel.elementGroupIds.add("tag_marker_start_view");
					mModel.elementGroupIds.add("tag_marker_start_name_list");
					mModel.elementGroupIds.add("CAR_SLIDING_MARKER_TAG");
					mModel.elementGroupIds.add("map_location_tag");
					mModel.elementGroupIds.add("tag_route_plan");
					break;
				case 4006:
					mModel.elementGroupIds.add("tag_marker_end_view");
					mModel.elementGroupIds.add("CAR_SLIDING_MARKER_TAG");
					mModel.elementGroupIds.add("tag_route_plan");
					break;
			}
			doPublishBestView();
		}
	}

	@Override
	public void setCollapseOrExpand(boolean isCollapsed) {
		collapsed = isCollapsed;
		// Only collapsing changes padding, setting the bottom to 80dp. Expanding leaves the
		// padding as it was but still publishes the model.
		if (mModel.padding != null && collapsed) {
			mModel.not_need_reset_default_car_icon = true;
			mModel.padding.bottom = DisplayUtil.dp2px(mContext, 80);
		}
		doPublish("event_update_google_icon", mModel);
	}
}
