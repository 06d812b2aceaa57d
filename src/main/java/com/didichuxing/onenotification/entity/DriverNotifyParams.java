/*
 * Holds the text and driver details for the driver-style notification. Title and content are given
 * as strings, trimmed and wrapped in SpannableString, and a range of either can then be coloured
 * with CONTENT_HEIGTH_COLOR. Each text setter must therefore run before its span setter.
 */
package com.didichuxing.onenotification.entity;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

/**
 * 司机通知参数内容
 *
 */

public class DriverNotifyParams extends NotifyParams {

    /**
     * 中间内容 相关
     */
    private SpannableString middleContent;

    private SpannableString middleTitle;

    public Bitmap driverIcon;

    public String driverName;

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

    /**
     * 设置中间title文字
     *
     * @param txt
     */
    public void setMiddleTitle(String txt) {
        try {
            // A null txt throws on trim(); the catch logs it and middleTitle keeps its previous
            // value. Setting new text replaces the object, so any spans added earlier are lost.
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
        // Invalid calls only log and return. Indices count in the trimmed text: for "  12 min "
        // the text is "12 min" (length 6), so (0, 2) colours "12" and an end of 7 is rejected.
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
            // Same null handling as setMiddleTitle: on null, middleContent is left unchanged.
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
        // Validated the same way as setMiddleTitleSpan; start == end passes every check and
        // attaches an empty span that colours nothing.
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
