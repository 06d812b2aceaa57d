package com.didi.onecar.component.scrollcard.model;

import android.view.View;

/**
 * A card of the home's scroll card list as the operation (mis) cards make it: a
 * {@link ScrollCardItem} with its data (a card config), its view if any and its type id.
 */
public class ScrollCardModel extends ScrollCardItem {

    public ScrollCardModel(Object data, View view, int id) {
        super(data, view, id);
    }
}
