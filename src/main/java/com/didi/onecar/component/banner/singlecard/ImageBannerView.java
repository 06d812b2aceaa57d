/*
 * Shows a single picture whose height is stretched to fit the view's width while keeping the
 * picture's proportions. bindData picks the source: either a resource loaded through Glide or a
 * ready bitmap from the model. Both paths go through setBitmap, which sets the image at once and
 * waits for the first layout pass that gives the view a width before resizing its height. Most
 * lifecycle and listener methods are empty; only the banner click listener is kept, for callers to
 * read back.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.R;

/**
 * image banner
 */
public class ImageBannerView extends LinearLayout
        implements BannerView {

    private static final String TAG = "BannerImageView";
    private BannerClickListener clickListener;

    public ImageBannerView(Context context) {
        super(context);
        initViews();
    }

    public ImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private ImageView imageView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_image_layout, this);
        imageView = (ImageView) findViewById(R.id.oc_banner_image_layout_im);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        // A non-zero height is passed to Glide as a resource id and decoded to a bitmap
        // asynchronously. The model's bitmap is used only when height is zero, and with neither
        // source the view keeps its current image.
        if (model.height != 0) {
            Glide.with(getContext()).load(model.height).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    showBitmap(resource, glideAnimation);
                }

                public void showBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                    setBitmap(resource);
                }
            });
        } else if (model.image != null) {
            setBitmap(model.image);
        }
    }

    private void setBitmap(final Bitmap bitmap) {
        // The width is unknown until layout, so the listener is registered before the image is
        // set. It stays attached through passes that report a width of zero and removes itself
        // after the first resize. Each call to setBitmap adds its own listener.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // first get the width in layout procedure
                int width = imageView.getWidth();
                if (width > 0) {
                    scaleHeight(bitmap, width);
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        imageView.setImageBitmap(bitmap);
    }

    private void scaleHeight(Bitmap bitmap, int destWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger2.debug(TAG, "" + bitmapWidth + " " + bitmapHeight + " " + destWidth);
        // scale height to keep the bitmap's aspect ratio at the view's width
        if (destWidth > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Multiplying by 1.f before dividing keeps the fraction until the final cast truncates
            // it. For example, a 750x300 bitmap in a 1080-wide view gives 300 * 1080 / 750 = 432.
            layoutParams.height = (int) (bitmapHeight * destWidth * 1.f / bitmapWidth);
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public TextView getModifyTextView() {
        // This view has no text to modify, so callers get null and must handle it.
        return null;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {

    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener listener) {

    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return clickListener;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
