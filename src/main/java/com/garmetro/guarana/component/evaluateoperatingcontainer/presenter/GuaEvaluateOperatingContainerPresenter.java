/*
 * Container presenter for this app that inherits all loading, title and close behaviour and passes
 * the sub-component type list through unchanged.
 */
package com.garmetro.guarana.component.evaluateoperatingcontainer.presenter;

import com.didi.onecar.base.ComponentArgs;

public class GuaEvaluateOperatingContainerPresenter extends
		BaseEvaluateOperatingContainerPresenter {

	public GuaEvaluateOperatingContainerPresenter(ComponentArgs args,
			String[] componentsTypeArray) {
		super(args, componentsTypeArray);

	}

	@Override
	protected String[] interceptComponents(String[] componentsArray) {
		// Returns the list as given; this is the place to change which sub-components are shown.
		return super.interceptComponents(componentsArray);
	}
}
