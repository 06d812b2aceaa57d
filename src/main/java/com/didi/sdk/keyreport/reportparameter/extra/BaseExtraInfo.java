/*
 * Base for report extras, holding the fixed op, platform and source id values that buildParams
 * sends with every report.
 */
package com.didi.sdk.keyreport.reportparameter.extra;

/**
 * Wrap common extra parameter
 */
abstract class BaseExtraInfo {
    /**
     * 上报子类型
     */
    public String mOp = "didiappreport";

    public final String mPlatform = "1";

    public final String mScId = "1";

}
