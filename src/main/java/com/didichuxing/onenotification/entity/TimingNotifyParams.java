/*
 * Holds the data for one timed notification: plain strings for the right-hand time and note, an
 * optional end-of-order bitmap, and a title and body kept as SpannableString so that parts of them
 * can be recolored. Callers set the text first through setMiddleTitle or setMiddleContent, then
 * may color a range with the matching span method. The span methods only change whatever
 * SpannableString the setter last built.
 */
package com.didichuxing.onenotification.entity;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.didi.hotpatch.Hack;

/**
 * 司机API 定时通知配置文件
 *
 */
public class TimingNotifyParams extends NotifyParams {
	/**
	 * 右侧时间
	 */
	public String rightTime;
	
	/**
	 * 通知的中间标题
	 */
	private SpannableString middleTitle = null;
	
	/**
	 * 通知的中间内容说明
	 */
	private SpannableString middleContent = null;
	
	/**
	 * 右侧遮罩说明
	 */
	public String rightTxt;
	
	/**
	 * 订单结束时间的图标
	 */
	public Bitmap timingEndBitmap;
	
	public TimingNotifyParams() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public SpannableString getMiddleContent() {
		return middleContent;
	}

	public SpannableString getMiddleTitle() {
		return middleTitle;
	}

	/**
	 * Trims the text before wrapping it. A null argument is caught and logged, which leaves any
	 * title set earlier in place rather than clearing it.
	 */
	public void setMiddleTitle(String txt) {
		try {
			middleTitle = new SpannableString(txt.trim());
		}catch (NullPointerException e) {
			Log.e("oneNotification", "setMiddleTitle(String txt); 不能为null");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 如果需要修改setMiddleTitle(String txt) 的那个txt的字体颜色.就需要先执行setMiddleTitle(String txt)在执行
	 * setMiddleTitleSpan(int start,int end),否则,次方法无效
	 * @param start  开始
	 * @param end   结束
	 */
	public void setMiddleTitleSpan(int start,int end){
		// The checks run in order: a title must exist, then 0 <= start and end <= length, then
		// start <= end, and start == end passes. For the trimmed title "Pickup 12:30" (length 12),
		// setMiddleTitleSpan(7, 12) colors "12:30", while (7, 13) is rejected and only logged.
		if (null == middleTitle) {
			Log.e("oneNotification", " setMiddleTitleSpan(int start,int end) 前需要先setMiddleTitle(String txt)");
		}else if (start<0 || end > middleTitle.length()) {
			Log.e("oneNotification", "setMiddleTitleSpan(int start,int end) start不能为负数,end不能大于字符串长度");
		}else if (start > end) {
			Log.e("oneNotification", "setMiddleTitleSpan(int start,int end) start不能大于end");
		}else{
			//可扩展修改为自定义的颜色值
			middleTitle.setSpan(new ForegroundColorSpan(-224941),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	
	/**
	 * setMiddleContentSpan(int sart,int end) 前,需要先使用setMiddleContent(String txt) 为内容设值
	 * @param txt
	 */
	public void setMiddleContent(String txt) {
		try {
			// Trimming and null handling match setMiddleTitle. Spans added earlier are lost,
			// because each call builds a fresh SpannableString.
			middleContent = new SpannableString(txt.trim());
		}catch (NullPointerException e) {
			Log.e("oneNotification", "setMiddleContent(String txt); 不能为null");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 如果需要修改setMiddleContent(String txt) 的那个txt的字体颜色.就需要先执行setMiddleContent(String txt)在执行
	 * setMiddleContentSpan(int start,int end),否则,次方法无效
	 * @param start  开始
	 * @param end   结束
	 */
	public void setMiddleContentSpan(int start,int end){
		if (null == middleContent) {
			Log.e("oneNotification", " setMiddleContentSpan(int start,int end) 前需要先setMiddleTitle(String txt)");
		}else if (start < 0 || end > middleContent.length()) {
			Log.e("oneNotification", "setMiddleContentSpan(int start,int end) start不能为负数,end不能大于字符串长度");
		}else if (start > end) {
			Log.e("oneNotification", "setMiddleContentSpan(int start,int end) start不能大于end");
		}else{
			//可扩展修改为自定义的颜色值
			middleContent.setSpan(new ForegroundColorSpan(-224941),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		
	}
}
