/*
 * Base for evaluation-entrance presenters. It supplies empty tracing hooks and an empty click
 * handler for subclasses to override, plus helpers that show an info toast from either a text
 * label or a string resource id.
 */
package com.garmetro.guarana.component.evaluateentra.presenter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.didi.onecar.base.ToastHandler;
import com.didi.onecar.component.evaluateentra.presenter.EvaluateEntrancePresenter;
import com.didi.sdk.util.ResourcesHelper;

public abstract class AbsCommonEvaluateEntrancePresenter extends
		EvaluateEntrancePresenter {

	public AbsCommonEvaluateEntrancePresenter(Context context) {
		super(context);
	}

	/**
	 * Empty hook that subclasses may override to trace the entrance; the subclass passes a status
	 * such as "afterpay".
	 */
	public void evaluteEntranceTraceEvent(String status) {

	}

	public void evaluteResultTraceEvent() {

	}

	
	/**
	 * Builds an INFO toast with duration 0 and hands it to the inherited showToast.
	 */
	public void showOvertimeToast(String label) {
		ToastHandler.Builder build = new ToastHandler.Builder().setDuration(0)
				.setType(ToastHandler.ToastType.INFO).setMessage(label);

		showToast(build);
	}

	/**
	 * Resolves the resource id to text through the presenter's context, then delegates to the
	 * String overload.
	 */
	public void showOvertimeToast(@StringRes final int labelId) {
		showOvertimeToast(ResourcesHelper.getString(mContext, labelId));
	}

	@Override
	public void onClick(View v) {

	}
}
