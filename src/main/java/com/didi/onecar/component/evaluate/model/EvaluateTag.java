/*
 * Contract for an evaluation tag: its display text and numeric id.
 */
package com.didi.onecar.component.evaluate.model;

/**
 * 评价标签
 */
public interface EvaluateTag {

    String getText();

    long getId();
}
