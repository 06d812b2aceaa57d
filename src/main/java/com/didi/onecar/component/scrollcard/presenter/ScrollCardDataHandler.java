/*
 * The card-list operations that a data source calls; ScrollCardPresenter implements them by
 * forwarding each call to its view.
 */
package com.didi.onecar.component.scrollcard.presenter;

import com.didi.onecar.component.scrollcard.model.ScrollCardItem;

import java.util.List;

public interface ScrollCardDataHandler {

    void addData(ScrollCardItem item);

    void addData(List<ScrollCardItem> items);

    void removeData(ScrollCardItem item);

    void removeData(List<ScrollCardItem> items);

    void replaceData(List<ScrollCardItem> oldItems, List<ScrollCardItem> newItems);
}
