/*
 * Fills the share view with share entries taken from the current order's payment coupon info, then
 * reports the outcome to the rest of the page as a data-load event tagged "type_share". onAdd
 * first calls hasShareModels, which both checks for entries and caches the list in shareModels;
 * showShareContent then converts that cached list. A missing or empty list, or any Throwable while
 * building or setting the entries, publishes a load failure instead.
 */
package com.garmetro.guarana.component.share.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.share.presenter.AbsSharePresenter;
import com.didi.onecar.component.share.view.ShareViewHelper;
import com.didi.onecar.template.endservice.EndServicePresenter;
import com.didi.onecar.util.Logger2;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.ScarShareCommonModel;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class GuaSharePresenter extends AbsSharePresenter {

    private static final String TAG = "GuaSharePresenter";

    /**
     * Set only by hasShareModels; showShareContent reads it, so it must run after a true result
     * from that check.
     */
    private List<ScarShareCommonModel> shareModels;

    public GuaSharePresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        if (hasShareModels()) {
            showShareContent();
        } else {
            publishLoadFail();
        }
    }

    private void showShareContent() {
        mView.setTitle(R.string.gua_share_title);
        mView.setDescription(R.string.gua_share_description);

        try {
            // A list in which every channel mapped to UNKNOWN still counts as success here and
            // leaves the view with no entries.
            mView.setShareInfos(buildShareInfos(shareModels));
            publishLoadSuccess();
        } catch (Throwable throwable) {
            publishLoadFail();
        }
    }

    /**
     * Copies title, content and url per model and keeps only models whose channel maps to a known
     * platform; e.g. channels [facebook, other, email] yield two entries, facebook then email, in
     * input order.
     */
    private List<OneKeyShareInfo> buildShareInfos(List<ScarShareCommonModel> models) {
        List<OneKeyShareInfo> infos = new ArrayList<>();
        SharePlatform platform;
        for (ScarShareCommonModel model : models) {
            OneKeyShareInfo info = new OneKeyShareInfo();
            info.title = model.shareTitle;
            info.content = model.shareContent;
            info.url = model.shareUrl;
            platform = toSharePlatform(model.shareChannel);
            if (platform != SharePlatform.UNKNOWN) {
                info.platform = platform;
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * Matching is exact and case-sensitive via TextUtils.equals, so "Facebook", null or any
     * unlisted value falls through to UNKNOWN, the same result as "other".
     */
    private SharePlatform toSharePlatform(String channel) {
        if (TextUtils.equals(channel, "twitter")) {
            return SharePlatform.TWITTER_PLATFORM;
        }

        if (TextUtils.equals(channel, "facebook")) {
            return SharePlatform.FACEBOOK_PLATFORM;
        }

        if (TextUtils.equals(channel, "messenger")) {
            return SharePlatform.MESSENGER_PLATFORM;
        }

        if (TextUtils.equals(channel, "whatsapp")) {
            return SharePlatform.WHATSAPP_PLATFORM;
        }

        if (TextUtils.equals(channel, "email")) {
            return SharePlatform.EMAIL_PLATFORM;
        }

        if (TextUtils.equals(channel, "other")) {
            return SharePlatform.UNKNOWN;
        }

        return SharePlatform.UNKNOWN;
    }

    private boolean hasShareModels() {
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order == null || order.payResult == null || order.payResult.couponInfo == null) {
            return false;
        }

        // Stored even when it is null or empty; the check below decides the return value.
        shareModels = order.payResult.couponInfo.mShareModelList;

        if (shareModels == null || shareModels.size() == 0) {
            return false;
        }

        Logger2.log(TAG, "share list :" + getShareModelCount());

        return true;
    }

    private int getShareModelCount() {
        return shareModels == null ? 0 : shareModels.size();
    }

    private void publishLoadSuccess() {
        Log.d(TAG, "notifySuccess");
        doPublish("event_data_load_success", "type_share");
        // ShareViewHelper is told that data arrived only when the parent is an
        // EndServicePresenter; the event above is published either way.
        if (mParent instanceof EndServicePresenter) {
            ShareViewHelper.onDataLoaded();
        }
    }

    private void publishLoadFail() {
        Log.d(TAG, "notifyFail");
        doPublish("event_data_load_fail", "type_share");
    }
}
