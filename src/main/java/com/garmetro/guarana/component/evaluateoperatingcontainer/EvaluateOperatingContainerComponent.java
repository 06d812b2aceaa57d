/*
 * Builds the evaluation/operating container component from two extras in the component arguments.
 * The show_title flag configures the view, and the sub_comps_type_array list of sub-component
 * types goes to the presenter.
 */
package com.garmetro.guarana.component.evaluateoperatingcontainer;

import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluateoperatingcontainer.EvaluateOperatingContainerComponent2;
import com.didi.onecar.component.evaluateoperatingcontainer.view.EvaluateOperatingContainerView;
import com.didi.onecar.component.evaluateoperatingcontainer.presenter.AbsEvaluateOperatingContainerPresenter;
import com.garmetro.guarana.component.evaluateoperatingcontainer.presenter.GuaEvaluateOperatingContainerPresenter;

public class EvaluateOperatingContainerComponent extends
		EvaluateOperatingContainerComponent2 {

	@Override
	protected EvaluateOperatingContainerView onCreateView(ComponentArgs args,
			ViewGroup container) {
		// Starts as true, but when args are present a missing key makes Bundle.getBoolean return
		// false, so the title is hidden unless the flag is set.
		boolean showTitle = true;
		if (args != null) {
			showTitle = args.extras
					.getBoolean("show_title");
		}

		return new EvaluateOperatingContainerView(args.businessContext
				.getContext(), showTitle, container);
	}

	@Override
	protected AbsEvaluateOperatingContainerPresenter onCreatePresenter(
			ComponentArgs args) {
		// Stays null when args are null or the key is absent, and the presenter receives it
		// unchanged.
		String[] componentsTypeArray = null;
		if (args != null) {
			componentsTypeArray = args.extras
					.getStringArray("sub_comps_type_array");
		}

		return new GuaEvaluateOperatingContainerPresenter(args,
				componentsTypeArray);
	}
}
