/*
 * Holds the display data for one operation card as public mutable fields: texts, images, links,
 * click handlers, a list of button entries and the notice-card fields. Callers either fill the
 * fields after the no-argument constructor or use the deprecated constructors, which all funnel
 * into the eight-argument one. addButton returns the same instance, so calls can be chained.
 */
package com.didi.onecar.component.card;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MisCardConfig {
    public String title;
    public String subTitle;
    public String icon;
    // image url
    public String image;
    // link url
    public String link;
    public String actionText;
    public boolean closable;
    /**
     * Defaults to 5; addButton does not read it.
     */
    public int maxButtons = 5;
    public List<ButtonConfig> buttons = new ArrayList<ButtonConfig>();

    public View.OnClickListener clickListener;
    public View.OnClickListener actionListener;

    // 通知卡片的字段
    public String textContent;
    public String noticeImage;
    public String noticeLink;

    public String tag;
    public String activityId;
    public Map<String, String> logData;
    public View.OnClickListener noticeClickListener;


    public MisCardConfig() {
    }

    @Deprecated
    public MisCardConfig(String title, String subTitle, String imageUrl, String linkUrl, View.OnClickListener listener, boolean closable) {
        // Leaves actionText and actionListener null and passes the other arguments through
        // unchanged.
        this(title, subTitle, imageUrl, linkUrl, listener, null, null, closable);
    }

    @Deprecated
    public MisCardConfig(String title, String imageUrl, String linkUrl, View.OnClickListener listener) {
        // Subtitle and both action fields stay null, and closable is false.
        this(title, null, imageUrl, linkUrl, listener, null, null, false);
    }

    @Deprecated
    public MisCardConfig(String title, String imageUrl, String linkUrl, View.OnClickListener listener, String actionText, View.OnClickListener actionListener) {
        this(title, null, imageUrl, linkUrl, listener, actionText, actionListener, false);
    }

    @Deprecated
    public MisCardConfig(String title, String subTitle, String imageUrl, String linkUrl, View.OnClickListener listener, String actionText, View.OnClickListener actionListener, boolean closable) {
        this.title = title;
        this.image = imageUrl;
        this.subTitle = subTitle;
        this.link = linkUrl;
        this.clickListener = listener;
        this.closable = closable;
        this.actionText = actionText;
        this.actionListener = actionListener;
    }

    public MisCardConfig addButton(ButtonConfig buttonConfig) {
        // Null entries are skipped silently; the same config is returned either way, so
        // addButton(a).addButton(b) chains.
        if (buttonConfig != null) {
            buttons.add(buttonConfig);
        }
        return this;
    }

    public static class ButtonConfig {
        public String text;
        public String link;
        public String extra;
        public View.OnClickListener clickListener;

        public ButtonConfig(String text, String link, String extra) {
            this(text, link, extra, null);
        }

        /**
         * The three-argument form delegates here with a null listener.
         */
        public ButtonConfig(String text, String link, String extra, View.OnClickListener onClickListener) {
            this.text = text;
            this.link = link;
            this.extra = extra;
            this.clickListener = onClickListener;
        }
    }
}
