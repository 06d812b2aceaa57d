/*
 * Carries one report item's user input and attachment paths, plus three flags decoded once in the
 * constructor from configuration strings. The flags are final. The path fields are filled in
 * later, for example the screenshot path after capture.
 */
package com.didi.sdk.keyreport.reportparameter.extra;

/**
 * Event主要内容
 */
public class ItemExtraInfo extends BaseExtraInfo {
    public String mDescription;
    public String mScreenShotImagePath;
    public String mGalleryImagePath;
    public String mRecordAudioPath;
    public String mReportId;

    public final boolean mustScreenShot;
    public final boolean shouldAppendMoreInfo;
    public final boolean mustWriteMessage;

    /**
     * A screenShotFlag of "1" requires a screenshot. A moreInfoType of "10" appends more info
     * only, while "11" appends more info and also requires a message. Any other value, including
     * null, leaves the flag false.
     */
    public ItemExtraInfo(String screenShotFlag, String moreInfoType) {
        mustScreenShot = "1".equals(screenShotFlag);
        shouldAppendMoreInfo = "10".equals(moreInfoType) ||
                "11".equals(moreInfoType);
        mustWriteMessage = "11".equals(moreInfoType);
    }

    @Override
    public String toString() {
        return "ItemExtraInfo{" +
                "mDescription='" + mDescription + '\'' +
                ", mScreenShotImagePath='" + mScreenShotImagePath + '\'' +
                ", mGalleryImagePath='" + mGalleryImagePath + '\'' +
                ", mRecordAudioPath='" + mRecordAudioPath + '\'' +
                ", mReportId='" + mReportId + '\'' +
                ", mustScreenShot=" + mustScreenShot +
                ", shouldAppendMoreInfo=" + shouldAppendMoreInfo +
                ", mustWriteMessage=" + mustWriteMessage +
                '}';
    }
}
