/*
 * Mutable data holder for one banner card. Public fields carry the card's type, texts, image,
 * progress values, action buttons and click or progress listeners, and equals decides whether two
 * cards count as the same card.
 */
package com.didi.onecar.component.banner.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.onecar.component.banner.singlecard.BannerCardView;

import java.util.ArrayList;

/**
 * 单个卡片
 */
public class BannerSingleCardModel {
	/**
	 * Layout kind of the card. equals checks it first, so cards of different kinds never match.
	 */
	public enum TYPE {
		TEXT_NO_TITLE, // 无标题文本卡片
		TEXT_WITH_TITLE, // 有标题文本卡片
		IMAGE, // 图片卡片
		DIALOG, // 弹窗卡片
		HOME_WEL_FARE, // 福利活动卡片
		PROGRESS_SMALL, // 较小的进度条
		PROGRESS_BIG, // 较大的进度条
		ROLL_PAGER, // roll页(翻页)
		PICK_UP_AIRLINE, // 接机航班
		VIDEO, // 服务监控
		QUEUE, // 排队信息
		TEXT_SWITCHER,
		LINE_UP, // 下方滚动气泡
		DIVERSION, // 气泡内容里有个跳转
	}

	public static final String WIDGET_TEXT = "wiget_txt";
	public static final String WIDGET_BUTTON = "wiget_button";
	public static final String TITLE_SUBTITLE = "title_subtitle";
	public static final String IMAGE = "image";// 图片
	public static final String DIALOGUE = "dialogue";
	public static final String WIDGET_IMAGE_TEXT = "wiget_image_txt";
	public static final String WIDGET_COUNT = "wiget_count";
	public static final String BIG_COUNTDOWN = "big_countdown";
	public static final String IMAGES = "images";
	public static final String TITLE_SUBTITLE_ICON = "title_subtitle_icon";

	public static final String VIDEO = "video";
	public static final String QUEUE = "queue";

	public static final String LINE_UP = "line_up";
	public static final String DIVERSION = "diversion";
	public boolean expanded = false; // 是否展开
	public boolean visible = false;
	public TYPE type;
	public BannerCardView.ProgressFinishListener cardProgress;
	public int progress;
	public int count;
	public String title; // 标题
	public String subtitle; //次标题
	/**
	 * Defaults to the literal text "NULL", not to a null reference.
	 */
	public String label = "NULL"; // 短文本
	public Bitmap image; // 图
	public String imageUrl; // 图片地址
	public ArrayList<BannerAction> items; // 按钮
	public BannerCardView.ButtonClickListener cardStyle;
	public BannerCardView.BannerClickListener cardClickListener;
	public boolean selected;
	public String buttonText; // 按钮文字
	public int height; // 高度
	public int width; // 宽度
	public String detail;
	public String content;
	public String iconUrl; // 图标
	public Object extra;
	public boolean clickable; //是否可以点击

	public String secondaryText;
	public String tag;
	public String actionUrl;

	/**
	 * Cards of different type are never equal, and two VIDEO cards are always equal. For other
	 * types it compares selected, extra (by reference), subtitle, title, buttonText and iconUrl as
	 * text, then count, progress and expanded. The image check passes when this card has no image
	 * or when both hold the same Bitmap instance, so a card without an image matches one with any
	 * image. label, imageUrl, items, content and the listeners play no part in the comparison.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o == null || !(o instanceof BannerSingleCardModel)) {
			return false;
		}
		BannerSingleCardModel other = (BannerSingleCardModel) o;
		if (this.type != other.type) {
			ret = false;
		} else if (other.type == TYPE.VIDEO) {
			ret = true;
		} else if (this.selected == other.selected && this.selected == other.selected
				&& this.extra == other.extra
				&& isSameString(this.subtitle, other.subtitle)
				&& isSameString(this.title, other.title)
				&& isSameString(this.buttonText, other.buttonText)
				&& isSameString(this.iconUrl, other.iconUrl) && this.count == other.count
				&& this.progress == other.progress && this.expanded == other.expanded
				&& (this.image == null || this.image == other.image)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Treats null and empty as the same text: (null, "") gives true, ("a", "a") gives true, and
	 * ("a", null) or ("", "a") give false.
	 */
	private boolean isSameString(String s1, String s2) {
		if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
			return true;
		}
		if (!TextUtils.isEmpty(s1) && s1.equals(s2)) {
			return true;
		}
		return false;
	}

	public enum ACTION {
		UP, DOWN
	}

}
