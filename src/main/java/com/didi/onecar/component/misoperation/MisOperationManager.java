package com.didi.onecar.component.misoperation;

import android.content.Context;

/**
 * Fetches the operation (mis) cards of a city for the page's cards; the data comes through the
 * {@link MisXpanelManager}, which caches it and announces it with EVENT_XPANEL_CHANGED.
 */
public class MisOperationManager {

    private static final MisOperationManager INSTANCE = new MisOperationManager();

    private MisOperationManager() {
    }

    public static MisOperationManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the cards of the city are cached already (and announced again); otherwise they are
     * requested and false is returned.
     */
    public boolean fetchMisData(Context context, int cityId, int sid, String spKey) {
        return MisXpanelManager.getInstance().loadXpanel(context, cityId, sid, spKey);
    }
}
