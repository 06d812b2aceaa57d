/*
 * Carries the content for the in-service notification: a plain right-hand label, right-hand
 * distance and time texts, and a middle title and content. Each text goes through a setter that
 * trims it into a SpannableString, and a span setter can then restyle a range of it. The
 * right-hand distance and time get a smaller absolute font size, and the middle texts get the
 * highlight colour. A span setter needs its text setter to have run first.
 */
package com.didichuxing.onenotification.entity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

/**
 * 服务中通知参数内容
 *
 */

public class InServiceNotifyParams extends NotifyParams {

    /**
     * 右侧 相关
     */

    public String rightTxt;

    /**
     * Public, so a caller may assign a SpannableString directly and skip the trimming done by
     * setRightKM.
     */
    public SpannableString rightKM;

    public SpannableString rightTime;

    /**
     * 中间内容 相关
     */

    private SpannableString middleContent;

    private SpannableString middleTitle;

    /**
     * get 方法，获取右侧部分内容
     */
    public SpannableString getRightKM() {
        return rightKM;
    }

    /**
     * get 方法，获取右侧部分内容
     */
    public SpannableString getRightTime() {
        return rightTime;
    }

    /**
     * get 方法，获取中间部分内容
     *
     * @return
     */
    public SpannableString getMiddleContent() {
        return middleContent;
    }

    /**
     * 获取中间部分标题
     *
     * @return
     */
    public SpannableString getMiddleTitle() {
        return middleTitle;
    }

    /***
     * 在start-end范围内设置小号字体
     *
     * @param start
     * @param end
     */
    public void setRightKMSpan(int start, int end, Context con) {
        // Bad input is only logged: the text must already be set, and 0 <= start <= end <= length
        // must hold.
        if (rightKM == null) {
            Log.e("oneNotification", " setRightKMSpan(int start,int end,Context context)前需要先setRightKM(String txt)");
        } else if (start < 0 || end > rightKM.length()) {
            Log.e("oneNotification", "setRightKMSpan(int start,int end,Context context) start不能为负数,end不能大于字符串长度");
        } else if (start > end) {
            Log.e("oneNotification", "setRightKMSpan(int start,int end,Context context) start不能大于end");
        } else {
            // Converts HEIGTH_SIZE from dp to whole pixels with rounding, since
            // AbsoluteSizeSpan(int) takes pixels: density 2.75 gives 27.5 + 0.5 = 28, and density
            // 3.0 gives 30.5, which truncates to 30.
            float d = con.getResources().getDisplayMetrics().density;
            rightKM.setSpan(new AbsoluteSizeSpan((int) (d * HEIGTH_SIZE + 0.5f)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void setRightKM(String txt) {
        try {
            // Trimming happens before any span is set, so span indices count from the first
            // non-space character; on a null txt the exception is logged and rightKM keeps its old
            // value.
            rightKM = new SpannableString(txt.trim());
        } catch (NullPointerException e) {
            Log.e("oneNotification", "setRightKM(String txt); 不能为null");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置右侧时间的小号字体
     *
     * @param start
     * @param end
     */
    public void setRightTimeSpan(int start, int end, Context con) {
        // Same checks and font size as setRightKMSpan, applied to rightTime.
        if (rightTime == null) {
            Log.e("oneNotification", " setRightKMSpan(int start,int end,Context context)前需要先setRightTime(String txt)");
        } else if (start < 0 || end > rightTime.length()) {
            Log.e("oneNotification", "setRightTimeSpan(int start,int end,Context context) start不能为负数,end不能大于字符串长度");
        } else if (start > end) {
            Log.e("oneNotification", "setRightTimeSpan(int start,int end,Context context) start不能大于end");
        } else {
            float d = con.getResources().getDisplayMetrics().density;
            rightTime.setSpan(new AbsoluteSizeSpan((int) (d * HEIGTH_SIZE + 0.5f)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void setRightTime(String txt) {
        try {
            // Replacing rightTime discards any spans set on the previous string, so
            // setRightTimeSpan has to be called afterwards.
            rightTime = new SpannableString(txt.trim());
        } catch (NullPointerException e) {
            Log.e("oneNotification", "setRightTime(String txt); 不能为null");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置中间title文字
     *
     * @param txt
     */
    public void setMiddleTitle(String txt) {
        try {
            // On null the error is logged and middleTitle keeps its previous value.
            middleTitle = new SpannableString(txt.trim());
        } catch (NullPointerException e) {
            Log.e("oneNotification", "setMiddleTitle(String txt); 不能为null");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置title span
     *
     * @param start
     * @param end
     */
    public void setMiddleTitleSpan(int start, int end) {
        // Colours the range with CONTENT_HEIGTH_COLOR; for example, with the title "Arriving in 3
        // min" (length 17), the range (12, 13) colours just "3". Invalid ranges are logged and
        // ignored.
        if (middleTitle == null) {
            Log.e("oneNotification", " setMiddleTitleSpan(int start,int end) 前需要先setMiddleTitle(String txt)");
        } else if (start < 0 || end > middleTitle.length()) {
            Log.e("oneNotification", "setMiddleTitleSpan(int start,int end) start不能为负数,end不能大于字符串长度");
        } else if (start > end) {
            Log.e("oneNotification", "setMiddleTitleSpan(int start,int end) start不能大于end");
        } else {
            middleTitle.setSpan(
                    new ForegroundColorSpan(CONTENT_HEIGTH_COLOR), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 设置中间部分内容
     *
     * @param txt
     */
    public void setMiddleContent(String txt) {
        try {
            // Same null handling as the other text setters here.
            middleContent = new SpannableString(txt.trim());
        } catch (NullPointerException e) {
            Log.e("oneNotification", "setMiddleContent(String txt); 不能为null");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置span
     *
     * @param start
     * @param end
     */
    public void setMiddleContentSpan(int start, int end) {
        // start == end passes every check and attaches an empty span, which colours nothing.
        if (middleContent == null) {
            Log.e("oneNotification", " setMiddleContentSpan(int start,int end) 前需要先setMiddleTitle(String txt)");
        } else if (start < 0 || end > middleContent.length()) {
            Log.e("oneNotification", "setMiddleContentSpan(int start,int end) start不能为负数,end不能大于字符串长度");
        } else if (start > end) {
            Log.e("oneNotification", "setMiddleContentSpan(int start,int end) start不能大于end");
        } else {
            middleContent.setSpan(new ForegroundColorSpan(CONTENT_HEIGTH_COLOR), start,
                    end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

}
