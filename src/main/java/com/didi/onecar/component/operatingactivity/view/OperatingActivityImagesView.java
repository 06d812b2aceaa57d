/*
 * Contract for a banner of images: callers supply the banner items and get a click callback for
 * each tapped image.
 */
package com.didi.onecar.component.operatingactivity.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.operatingactivity.model.BannerItem;

import java.util.List;

public interface OperatingActivityImagesView extends ViewProvider{

    interface  ImageClickListener{
        void onImageItemClicked(BannerItem item);
    }

    void setCloseListener(ImageClickListener listener);

    void setImages(List<BannerItem> images);

}
