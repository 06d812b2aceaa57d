package com.didi.onecar.component.infowindow.model;

/**
 * Two lines of text for a one-line bubble (a primary and a secondary text, with a flag): a
 * {@link TextPairFlagModel}.
 */
public class TwoLineModel extends TextPairFlagModel {
}
