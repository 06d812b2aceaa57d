/*
 * Holds content for the plate notification. The plate number and car model are plain public
 * strings. The middle title and content are trimmed into SpannableString objects and can then have
 * a range highlighted. The text setter for each must be called before its span setter, which
 * otherwise logs and returns.
 */
package com.didichuxing.onenotification.entity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

/**
 * 找车通知展示参数内容
 *
 */
public class PlateNotifyParams extends NotifyParams {

    /**
     * 车牌号
     */
    public String plateNUm;

    /**
     * 车型
     */
    public String plateModel;

    /**
     * 中间内容 相关
     */
    private SpannableString middleContent;

    private SpannableString middleTitle;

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
            // A null txt makes trim() throw; the catch logs it and leaves middleTitle as it was.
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
        // Checks run in order: the text is set, then 0 <= start and end <= length, then start <=
        // end. The first failure is logged and nothing is applied. For the title "Plate ready"
        // (length 11), (0, 5) colours "Plate", while (3, 12) is rejected.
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
            // Each call builds a fresh SpannableString, so earlier spans on middleContent are
            // dropped.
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
        // Same validation as setMiddleTitleSpan, applied to middleContent.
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
