/*
 * Star level that carries its text, a description string resource and the evaluation tags offered
 * at that level.
 */
package com.didi.onecar.component.evaluate.model;

import android.support.annotation.StringRes;

import java.util.List;

public interface StarLevelDetail {

    int getValue();

    String getText();

    List<EvaluateTag> getTags();

    @StringRes
    int getDescriptionRes();
}
