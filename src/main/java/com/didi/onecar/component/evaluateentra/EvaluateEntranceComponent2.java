package com.didi.onecar.component.evaluateentra;

/**
 * The evaluation entry component as the businesses extend it: an {@link AbsEvaluateEntranceComponent}
 * whose subclass supplies the presenter (and may pick another view style).
 */
public abstract class EvaluateEntranceComponent2 extends AbsEvaluateEntranceComponent {
}
