package com.didi.sdk.fastframe.view;

/**
 * A page that shows a list that can be refreshed and loaded further.
 */
public interface IListView extends IView {
    /** A load of the next page ended. */
    void loadComplete();

    /** A refresh ended. */
    void refreshComplete();
}
