package com.didi.sdk.fastframe.view.fastlistview;

/**
 * An item of a CommonAdapter list: it names the layout its row is inflated from.
 */
public interface ListItemBase {
    int getLayoutId();
}
