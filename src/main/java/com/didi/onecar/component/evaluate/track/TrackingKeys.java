/*
 * String keys for tracking events in the evaluation flow, grouped by prefix: rate_ for the rating
 * panel, rateFail_ for the retry and cancel choices, and ends_ for the goForRate, gorate and
 * viewRate keys.
 */
package com.didi.onecar.component.evaluate.track;

public interface TrackingKeys {

    /**
     * Interface fields are implicitly public, static and final, so these are compile-time
     * constants that any class can use.
     */
    final static String rateSwitch = "rate_sw";

    final static String rateCloseClick = "rate_close_ck";

    final static String rateStarClick = "rate_star_ck";

    final static String rateTagClick = "rate_tag_ck";

    final static String rateCommentClick = "rate_comment_ck";

    final static String rateSubnewClick = "rate_subnew_ck";

    final static String rateFailRetry = "rateFail_retry";

    final static String rateFailCancel = "rateFail_cancel";

    final static String rateResultPageSwitch = "rate_resultPage_sw";

    final static String endsGoForRateSwitch = "ends_goForRate_sw";

    final static String endsGoRateSwitch = "ends_gorate_sw";

    final static String endsViewRateClick = "ends_viewRate_ck";

    final static String endsGoForRateClick = "ends_goForRate_ck";

    final static String rateQuGoStarClick = "rate_qugostar_ck";

    final static String rateQuStarClick = "rate_qustar_ck";

}
