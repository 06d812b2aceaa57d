/*
 * Drives the evaluation entrance from the current order, which is read once at construction. On
 * add it closes any open IM session, sets the view's level and web entry from the order's
 * evaluation state, and makes the view clickable. A click, or an add bundle flagged with
 * extra_end_service_goto_evaluate, publishes end_service with the entrance-click value.
 */
package com.garmetro.guarana.component.evaluateentra.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.business.car.support.WebParamsManager;
import com.didi.onecar.util.Logger2;
import com.didi.travel.psnger.model.response.CarEvaluateModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.evaluateentra.presenter.AbsCommonEvaluateEntrancePresenter;

public class GuaEvaluateEntrancePresenter extends
		AbsCommonEvaluateEntrancePresenter {

	/**
	 * If this is null, onAdd stops right after the parent call and onClick does nothing.
	 */
	private CarOrder order;

	public GuaEvaluateEntrancePresenter(Context context) {
		super(context);
		order = CarOrderHelper.getOrder();
	}

	@Override
	protected void onAdd(Bundle bundle) {
		super.onAdd(bundle);
		if (order == null) {
			return;
		}

		mView.setOnClickListener(this);
		EventBus2 eventBus = EventBus2.getInstance();
		// Published on every add that has a non-null order, before the evaluation branch.
		eventBus.publish("im_close_session");
		// An evaluateMark of 1 means already evaluated, so the view shows the stored score and
		// entry 5 is set; otherwise the level is 0 and entry 4 is set.
		if (order.evaluateModel != null && order.evaluateModel.evaluateMark == 1) {
			Logger2.debug("BaseCarEvaluateEntrancePresenter has evaluated");
			evaluteResultTraceEvent();
			WebParamsManager.getInstance().setEntry(5);
			mView.setLevel(order.evaluateModel.evaluateScore);
		} else {
			Logger2.debug("BaseCarEvaluateEntrancePresenter not evaluate");

			evaluteEntranceTraceEvent("afterpay");
			WebParamsManager.getInstance().setEntry(4);
			mView.setLevel(0);
		}

		if (bundle != null
				&& bundle
						.getBoolean("extra_end_service_goto_evaluate")) {
			publishEndService();
		}
	}

	@Override
	public void onClick(View v) {
		if (order == null) {
			return;
		}

		super.onClick(v);
		if (order.evaluateModel == null) {
			// Makes sure the order stored next carries a non-null evaluation model.
			order.evaluateModel = new CarEvaluateModel();
		}

		DDTravelOrderStore.setOrder(order);
		publishEndService();
	}

	private void publishEndService() {
		doPublish("end_service",
				"event_evaluate_entrance_click");
	}

	public String getBusinessId() {
		return "flash";
	}

}
