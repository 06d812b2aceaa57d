package com.didi.sdk.app.delegate;

import android.content.Context;
import android.os.Bundle;

/**
 * Asked, each time the home tabs are rebuilt, whether its business's tab shows; it answers by
 * calling HomeTabStore.updateBizTabVisibility.
 */
public interface BusinessVisibilityDelegate {
    void onCheckVisibility(Context context, Bundle bundle);
}
