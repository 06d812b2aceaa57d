package com.sdk.poibase;

/**
 * An item of a CommonAdapter list: it names the layout its row is inflated from.
 */
public interface ListItemBase {

    int getLayoutId();
}
