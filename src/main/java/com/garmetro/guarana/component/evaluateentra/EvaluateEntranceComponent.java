/*
 * Wires the evaluation-entrance component by overriding the parent's two factory hooks. One builds
 * the view in start-view mode and the other builds the presenter that drives it. Both take their
 * Android context from the business context in the component arguments.
 */
package com.garmetro.guarana.component.evaluateentra;

import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.evaluateentra.EvaluateEntranceComponent2;
import com.didi.onecar.component.evaluateentra.presenter.EvaluateEntrancePresenter;
import com.didi.onecar.component.evaluateentra.view.EvaluateEntranceView;
import com.didi.onecar.component.evaluateentra.view.EvaluateEntranceViewInterface;
import com.didi.onecar.component.evaluateentra.view.Style;
import com.garmetro.guarana.component.evaluateentra.presenter.impl.GuaEvaluateEntrancePresenter;

public class EvaluateEntranceComponent extends EvaluateEntranceComponent2 {

	@Override
	protected EvaluateEntranceViewInterface onCreateView(ComponentArgs args,
			ViewGroup container) {
		// The view is created in START_VIEW style mode inside the supplied container.
		return new EvaluateEntranceView(args.businessContext.getContext(),
				container, Style.Mode.START_VIEW);
	}

	@Override
	protected EvaluateEntrancePresenter onCreatePresenter(ComponentArgs args) {
		// Only the context is passed on, because the presenter reads the current order itself when
		// it is constructed.
		return new GuaEvaluateEntrancePresenter(args.businessContext
				.getContext());
	}
}
