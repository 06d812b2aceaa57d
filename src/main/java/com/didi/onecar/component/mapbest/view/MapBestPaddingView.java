/*
 * A map best view that also lets callers set the map's padding insets.
 */
package com.didi.onecar.component.mapbest.view;

public interface MapBestPaddingView extends MapBestView {

    void setPadding(int left, int top, int right, int bottom);
}
