/*
 * Shows a list of banner items as an auto-scrolling pager of images with a row of page dots
 * beneath it. setImages builds an adapter over the list, sets the dot count to match and starts
 * scrolling, and setCurrentPage moves the highlighted dot. Each page is an image view inside a
 * RelativeLayout. Its image comes from a resource id, a held bitmap or a Glide download. Once a
 * bitmap is shown, the view's height is set from the bitmap's aspect ratio and a shared measured
 * width, and the new height is published on the event bus. Clicks read the banner item stored in
 * the view's tag and pass it to the registered listener.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.operatingactivity.model.BannerItem;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RpcStreamModelLoader;
import com.didi.onecar.widgets.AutoScrollViewPager;
import com.didi.onecar.widgets.HorizonPagination;
import com.didi.sdk.util.collection.CollectionUtil;
import com.garmetro.guarana.R;

import java.util.List;

public class OperatingActivityImagesView implements View.OnClickListener, com.didi.onecar.component.operatingactivity.view.OperatingActivityImagesView, AutoScrollViewPager.OnPageSelectListener {
    private AutoScrollViewPager viewPager;
    private HorizonPagination pagination;
    private View rootView;
    private ImageClickListener listener;
    private Context context;
    /**
     * Pixel width of a page image. It stays zero until the first image view lays out with a
     * nonzero width, then all pages share it, so later bitmaps are sized without waiting for
     * layout.
     */
    private int imageWidth;
    private static final String TAG = "OperatingActivityImagesView";

    public OperatingActivityImagesView(Context context, ViewGroup parent) {
        this.context = context;
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // so rootView and getView refer to the passed container.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.oc_operatingactivity_images_view2, parent);
        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.oc_operatingactivity_viewpager);
        // Page selection events from the pager are delivered to this object.
        viewPager.setOnPageSelectListener(this);
        pagination = (HorizonPagination) rootView.findViewById(R.id.oc_operatingactivity_horizon_pagination);
        pagination.setPointMargin(4);
        pagination.setPointDrawables(R.drawable.oc_operating_images_point_light, R.drawable.oc_operating_images_point_normal);
    }


    @Override
    public void setImages(List<BannerItem> images) {
        // When CollectionUtil reports the list empty, the pager keeps whatever adapter it had, the
        // dot count is unchanged and auto scroll is not started.
        if (!CollectionUtil.isEmpty(images)) {
            viewPager.setAdapter(new ImagesAdapter(images));
            // One dot per item, so the dot count equals the adapter's getCount.
            pagination.setPointCount(images.size());

            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(R.id.oc_tag_id);
        // Views without a BannerItem under oc_tag_id are ignored, as are clicks while no listener
        // is set.
        BannerItem imageItem = (tag != null && tag instanceof BannerItem) ? (BannerItem) tag : null;
        if (imageItem != null && listener != null) {
            listener.onImageItemClicked(imageItem);
        }
    }

    @Override
    public void setCloseListener(ImageClickListener listener) {
        // Only one listener is held; a new one replaces the old, and null stops notifications.
        this.listener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setCurrentPage(int nextPage) {
        pagination.setCurrentItem(nextPage);
    }

    private class ImagesAdapter extends PagerAdapter {
        private List<BannerItem> images;

        public ImagesAdapter(List<BannerItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return images != null ? images.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View container1;
            ImageView imageView;
            // From Lollipop on, each page uses RoundImageView with a 2dp corner radius; older
            // versions get a plain ImageView with square corners.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView = new RoundImageView(context);
                ((RoundImageView) imageView).setRectAdius(DisplayUtil.dipToPxFloat(context, 2.0f));
            } else {
                imageView = new ImageView(context);
            }
            // container1 holds the view handed back to the pager, and it is replaced by the
            // wrapper when the item is non-null.
            container1 = imageView;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = DisplayUtil.dipToPx(context, 10f);
            layoutParams.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every page shares the outer object's onClick, which identifies the page by the item
            // set in the tag below.
            imageView.setOnClickListener(OperatingActivityImagesView.this);

            BannerItem imageItem = images.get(position);
            imageView.setTag(R.id.oc_tag_id, imageItem);
            if (imageItem != null) {
                // A nonzero width field is passed to setImageResource as a drawable id and takes
                // precedence over both the bitmap and the URL.
                if (imageItem.width != 0) {
                    imageView.setImageResource(imageItem.width);
                } else if (imageItem.bitmap == null || imageItem.bitmap.isRecycled()) {
                    if (!TextUtils.isEmpty(imageItem.imageUrl)) {
                        final ImageView targetView = imageView;
                        // The load goes through RpcStreamModelLoader and uses the item's priority
                        // field as the error drawable and its height field as the placeholder; the
                        // finished bitmap goes through showBitmap on the captured view.
                        Glide.with(context).using(new RpcStreamModelLoader(context))
                                .load(new GlideUrl(imageItem.imageUrl))
                                .asBitmap()
                                .error(imageItem.priority)
                                .placeholder(imageItem.height).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                showBitmap(targetView, resource);
                            }
                        });
                    }
                } else {
                    showBitmap(imageView, imageItem.bitmap);
                }
                // The wrapper is what gets added to the container and returned, so
                // isViewFromObject matches on it and destroyItem removes it.
                RelativeLayout relativeLayout = new RelativeLayout(context);
                ViewGroup.LayoutParams wrapLparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(wrapLparam);
                relativeLayout.addView(container1);
                container.addView(relativeLayout);
                container1 = relativeLayout;
            }

            return container1;
        }

        /**
         * The bitmap is set right away in every case. If the shared width is already known, the
         * height is fitted immediately. Otherwise a global layout listener waits for a nonzero
         * view width, stores it in imageWidth, fits the height and unregisters itself.
         */
        private void showBitmap(final ImageView view, final Bitmap bitmap) {

            if (imageWidth > 0) {
                fitHeight(view,bitmap,imageWidth);
            } else {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Writing the shared field lets every later page skip the layout wait.
                        imageWidth=view.getWidth();
                        if (imageWidth> 0) {
                            fitHeight(view,bitmap,imageWidth);
                            // The listener stays registered through zero-width layouts and is
                            // removed only after a fit succeeds.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            view.setImageBitmap(bitmap);
        }

        /**
         * 按图片宽高比和给定宽度调整视图高度
         */
        private void fitHeight(final ImageView view,Bitmap bitmap,int wid){

            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            Logger2.log(TAG, bitWidth + " " + bitHeight + " " + wid);
            // A zero width or an empty bitmap skips resizing, which also avoids dividing by zero.
            if (wid > 0 && bitWidth > 0 && bitHeight > 0) {
                // Example: a 750x300 bitmap with wid 1080 gives 300*1080/750 = 432. A 1000x333
                // bitmap gives 359.64, which the cast truncates to 359.
                int hei = (int) (bitHeight * wid * 1.0f / bitWidth);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // These are the RelativeLayout params set in instantiateItem, so only the height
                // changes and the width stays MATCH_PARENT.
                layoutParams.height = hei;
                Logger2.log(TAG, "getview  height is " + hei);
                view.setLayoutParams(layoutParams);

                // The new pixel height is published once per fitted bitmap under this key, so
                // subscribers can react to the page size change.
                EventBus2.getInstance().publish("ddrive_roll_page_size_change", new Integer(hei));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem returned, whether that is the wrapper or the
            // bare image view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison, because instantiateItem returns the page view itself as its key
            // object.
            return view == object;
        }
    }

    /**
     * An image view whose drawing is clipped to a rounded rectangle on a white mask, with a faint
     * outline drawn over the content.
     */
    @SuppressLint("AppCompatCustomView")
    private class RoundImageView extends ImageView {

        /**
         * Corner radius in pixels; it stays zero, giving square corners, until setRectAdius is
         * called.
         */
        private float radius;

        /**
         * Both rects are refreshed in onLayout, so a draw before the first layout works on empty
         * rects.
         */
        private final RectF bounds = new RectF();
        private final Paint clipPaint = new Paint();
        private final Paint fillPaint = new Paint();
        private final Paint strokePaint = new Paint();
        private final RectF strokeBounds = new RectF();

        public RoundImageView(Context context) {
            super(context);
            initPaints();
        }

        public RoundImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaints();
        }


        private void initPaints() {
            clipPaint.setAntiAlias(true);
            // SRC_IN keeps the second layer's pixels only where the white rounded rect was drawn
            // beneath, which is what rounds the image's corners.
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.WHITE);
            // Translucent black (alpha 0x14) with the default zero stroke width, which draws a
            // hairline.
            strokePaint.setColor(0x14000000);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        public void setRectAdius(float radius) {
            this.radius = radius;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            final int width = getWidth();
            final int height = getHeight();
            bounds.set(0, 0, width, height);
            // The outline rect is pulled in by one pixel on the left and bottom edges only.
            strokeBounds.set(1, 0, width, height - 1);
        }

        @Override
        public void draw(Canvas canvas) {
            // First layer: a white rounded rect serving as the mask. Second layer: the view
            // content and outline, composited onto the mask through clipPaint's SRC_IN mode.
            canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.drawRoundRect(strokeBounds, radius, radius, strokePaint);
            canvas.restore();
        }
    }

}
