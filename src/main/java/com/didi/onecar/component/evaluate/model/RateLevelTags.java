package com.didi.onecar.component.evaluate.model;

import java.util.List;

/**
 * The tags a passenger may pick at one star level, with the text that leads them for a low rate.
 */
public interface RateLevelTags {
    int getLevel();

    String getNegativeText();

    List<EvaluateTag> getTags();

    int getType();
}
