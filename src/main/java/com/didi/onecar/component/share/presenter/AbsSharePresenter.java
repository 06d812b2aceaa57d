package com.didi.onecar.component.share.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.share.view.IShareView;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

/**
 * The share card's presenter: the business fills the card in; a tapped entry is shared to its
 * platform with the share SDK, and the outcome goes to {@link #onShareResult}.
 */
public abstract class AbsSharePresenter extends IPresenter<IShareView> implements IShareView.OnShareClickListener {

    public AbsSharePresenter(Context context) {
        super(context);
    }

    @Override
    public void onShareClick(OneKeyShareInfo info) {
        Fragment host = getHost();
        Activity activity = host != null ? host.getActivity()
                : (mContext instanceof Activity ? (Activity) mContext : null);
        if (activity == null || info == null || info.platform == null) {
            return;
        }
        OneKeyShareModel model = new OneKeyShareModel(info.platform.platformName());
        model.title = info.title;
        model.content = info.content;
        model.url = info.url;
        model.imgUrl = info.imageUrl;
        ShareApi.show(activity, model, new ICallback.IPlatformShareCallback() {
            @Override
            public void onComplete(SharePlatform platform) {
                onShareResult(platform, true);
            }

            @Override
            public void onError(SharePlatform platform) {
                onShareResult(platform, false);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                onShareResult(platform, false);
            }
        });
    }

    /**
     * The share to the platform was done ({@code shared}) or not (failed, cancelled).
     */
    protected void onShareResult(SharePlatform platform, boolean shared) {
    }
}
