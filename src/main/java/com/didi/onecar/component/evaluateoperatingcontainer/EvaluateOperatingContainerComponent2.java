package com.didi.onecar.component.evaluateoperatingcontainer;

/**
 * The container of the operating cards under the evaluation, as the businesses extend it: an
 * {@link AbsEvaluateOperatingContainerComponent} whose subclass supplies view and presenter.
 */
public abstract class EvaluateOperatingContainerComponent2 extends AbsEvaluateOperatingContainerComponent {
}
