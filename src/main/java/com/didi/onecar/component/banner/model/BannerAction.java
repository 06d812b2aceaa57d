package com.didi.onecar.component.banner.model;

public class BannerAction {
	public String title;
	public ActionCallback callback;
	public String url;
	/**
	 * Activity id of the item, reported with its tracking events.
	 */
	public String actId;
	/**
	 * Image a roll banner shows for the item.
	 */
	public String imageUrl;
	/**
	 * What tapping the item does.
	 */
	public Action action;

	public interface ActionCallback {
		void onClick();
	}

	public interface Action {
		void execute();
	}

	/**
	 * url stays null with this constructor.
	 */
	public BannerAction(String title, ActionCallback callback) {
		this.title = title;
		this.callback = callback;
	}

	/**
	 * Same as the two-argument form, but it also stores a link url.
	 */
	public BannerAction(String title, ActionCallback callback, String url) {
		this.title = title;
		this.url = url;
		this.callback = callback;
	}

}
