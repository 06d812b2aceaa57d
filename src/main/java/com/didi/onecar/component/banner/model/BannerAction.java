package com.didi.onecar.component.banner.model;

public class BannerAction {
	public String title;
	public ActionCallback callback;
	public String url;

	public interface ActionCallback {
		void onClick();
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
