/*
 * Fills the operating-activity container with banners fetched through CommonMisBannerController.
 * onAdd asks the controller for banners that match a fixed MisCondition and turns each
 * MisBannerItemModel into a BannerItem. It then shows them as images, or the failure state if
 * there are none. Tapping an image that has a link opens WebActivity on that URL, while
 * onItemChoose does nothing.
 */
package com.garmetro.guarana.component.operatingactivity.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.operatingactivity.model.BannerItem;
import com.didi.onecar.component.operatingactivity.model.OperatingItem;
import com.didi.onecar.component.operatingactivity.view.IOperatingActivityContainer;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.unifiedPay.component.widget.FailStateView;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.misoperation.CommonMisBannerController;
import com.garmetro.guarana.biz.misoperation.MisCondition;
import com.garmetro.guarana.component.operatingactivity.presenter.AbsCommonOperatingActivityPresenter;

import java.util.ArrayList;
import java.util.List;

public class GuaOperatingActivityPresenter extends AbsCommonOperatingActivityPresenter {

    private static final String LOG_TAG = "OperatingActivity";

    /**
     * Holds the list the controller returned in onAdd; it is null before onAdd runs or when the
     * controller returns null.
     */
    private List<MisBannerItemModel> banners;
    private CommonMisBannerController bannerController;

    public GuaOperatingActivityPresenter(Context context) {
        super(context);

        bannerController = new CommonMisBannerController(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    @Override
    public void onItemChoose(OperatingItem item) {
    }

    @Override
    public void onImageItemChoose(BannerItem item) {
        // A null item or an empty linkUrl does nothing. Otherwise the URL is wrapped in a
        // WebViewModel and put under the key web_view_model in the intent that starts WebActivity.
        if (item != null && !TextUtils.isEmpty(item.linkUrl)) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = item.linkUrl;
            Intent webActivityIntent = new Intent(mContext, WebActivity.class);
            webActivityIntent.putExtra("web_view_model", webViewModel);
            mContext.startActivity(webActivityIntent);
        }

    }


    /**
     * This override only logs, so it does not call goBackRoot as the parent's close does.
     */
    @Override
    public void close() {
        Logger2.log(LOG_TAG, "activity close");
    }

    @Override
    public String getOid() {
        return null;
    }

    @Override
    public void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        MisCondition condition = MisCondition.getCondition(316, "didipas_ending_banner");
        banners = bannerController.getModelList(condition);

        // Both a null and an empty list lead to showFailure, so image mode is set only when there
        // is at least one banner.
        if (banners != null && banners.size() != 0) {
            mView.setTitle(mContext.getString(R.string.car_circle_banner_title));
            mView.setMode(IOperatingActivityContainer.Mode.Images);
            mView.setCloseListener((com.didi.onecar.component.operatingactivity.view.OperatingActivityImagesView.ImageClickListener) this);
            mView.setImages(buildImageItems(banners));
        } else {
            Logger2.log(LOG_TAG, "list is null");
            mView.showFailure((FailStateView.Config)null);
        }

    }

    /**
     * Maps each model to a BannerItem in the same order: image to imageUrl, link to linkUrl and
     * activityId to bannerId, so two models give two items. The caller must pass a non-null list.
     */
    private List<BannerItem> buildImageItems(List<MisBannerItemModel> banners) {
        List<BannerItem> bannerItems = new ArrayList<>();
        for (MisBannerItemModel model : banners) {
            BannerItem item = new BannerItem();
            Logger2.log(LOG_TAG, "img : " + model.image);
            item.imageUrl = model.image;
            item.linkUrl = model.link;
            item.bannerId = model.activityId;
            bannerItems.add(item);
        }
        return bannerItems;
    }


    @Override
    protected void onRemove() {
        super.onRemove();

    }
}
