package com.didi.onecar.component.share.view;

import android.support.annotation.StringRes;

import com.didi.onecar.base.ViewProvider;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

import java.util.List;

/**
 * The share card of a finished trip: a title, a description and one entry per platform to share
 * to; a tap on an entry goes to the listener.
 */
public interface IShareView extends ViewProvider {

    interface OnShareClickListener {
        void onShareClick(OneKeyShareInfo info);
    }

    void setTitle(@StringRes int title);

    void setDescription(@StringRes int description);

    void setShareInfos(List<OneKeyShareInfo> infos);

    void setOnShareClickListener(OnShareClickListener listener);
}
