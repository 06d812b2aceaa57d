/*
 * Holds the settings for a map info window: whether it is enabled, whether it shows as a bubble,
 * its anchor point, whether a tap on the map hides it, and whether dodging is on. Each setter
 * stores its value and returns the same instance, so calls can be chained. The getters read the
 * stored values back.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;
import com.didi.hotpatch.Hack;

public final class InfoWindowOptions extends IMapElementOptions {
	
	private boolean enabled = true;
	private boolean bubble = false;
	/**
	 * The anchor defaults to 0.5, 0.5, and infoWindowAnchor stores any u and v as given, with no
	 * range check.
	 */
	private float anchorU = 0.5F;
	private float anchorV = 0.5F;
	private boolean onTapMapHidden = false;
	private boolean dodge = false;
	
	public InfoWindowOptions() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public float getInfoWindowAnchorU() {
		return anchorU;
	}
	
	public float getInfoWindowAnchorV() {
		return anchorV;
	}	
	
	public boolean getInfoWindowOnTapMapHidden() {
		return onTapMapHidden;
	}
	
	public InfoWindowOptions infoWindowAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
	
	public InfoWindowOptions infoWindowEnable(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
	
	public boolean isInfoWindowEnable() {
		return enabled;
	}
	
	public InfoWindowOptions bubblesInfoWindow(boolean show) {
		this.bubble = show;
		return this;
	}
	
	public boolean isBubbleInfoWindow() {
		return this.bubble;
	}	
	
	public InfoWindowOptions infoWindowOnTapMapHidden(boolean hidden) {
		onTapMapHidden = hidden;
		return this;
	}
	
	public InfoWindowOptions dodge(boolean dodge) {
		this.dodge = dodge;
		return this;
	}
	
	public boolean isDodgeEnabled() {
		return dodge;
	}	
	
}
