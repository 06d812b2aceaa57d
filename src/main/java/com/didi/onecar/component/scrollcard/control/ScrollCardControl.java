package com.didi.onecar.component.scrollcard.control;

import com.didi.onecar.component.scrollcard.presenter.ScrollCardDataHandler;

/**
 * What another component uses to put cards into the scroll card list: the list's
 * {@link ScrollCardDataHandler} (its presenter).
 */
public interface ScrollCardControl extends ScrollCardDataHandler {
}
