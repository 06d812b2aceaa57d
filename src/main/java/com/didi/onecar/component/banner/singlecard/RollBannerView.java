/*
 * Shows a looping carousel of banner images with point indicators, and reports page views and item
 * clicks to the event tracker. bindData builds a fresh RollPageAdapter, indicator and listeners
 * each time it gets a non-empty item list, then hands the adapter the item image URLs. For each
 * page the adapter creates an ImageView, shows a bundled default bitmap, and replaces it with the
 * network image once that arrives. The first measured page width is cached in imageHeight and used
 * to resize every page to its bitmap's aspect ratio, posting the new height on the event bus.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.singlecard.bannerrollpager.LoopPagerAdapter;
import com.didi.onecar.component.banner.singlecard.bannerrollpager.PointIndicatorView;
import com.didi.onecar.component.banner.singlecard.bannerrollpager.PositionListener;
import com.didi.onecar.component.banner.singlecard.bannerrollpager.RollPagerView;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RpcStreamModelLoader;
import com.garmetro.guarana.R;

import java.util.HashMap;
import java.util.Map;

public class RollBannerView extends LinearLayout implements BannerView {

    private static final String TAG = "BannerRollView";

    private BannerClickListener clickListener;
    private RollPagerView rollPager;
    private RollPageAdapter adapter;

    private Context context;

    /**
     * Holds a view width, not a height: it is set from the first page's measured width and then
     * shared by all pages of this view as the width bitmaps are scaled to; 0 means not yet
     * measured.
     */
    private int imageHeight;


    public RollBannerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RollBannerView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_roll_page_layout, this);
        rollPager = (RollPagerView) findViewById(R.id.oc_banner_roll_pager);
    }


    /**
     * Converts dp to pixels with the screen density, rounding to nearest: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(final BannerSingleCardModel model) {
        // With a null model or no items nothing is rebuilt, so the pager keeps its previous
        // adapter and pages.
        if (model != null && model.items != null && model.items.size() > 0) {
            rollPager.setContentDescription(null);
            // A new adapter replaces any earlier one, and the field keeps it so setUrls can be
            // called on it below.
            rollPager.setAdapter(adapter = new RollPageAdapter(rollPager));
            rollPager.setHintView(new PointIndicatorView(context, R.drawable.banner_roll_page_point_focus, R.drawable.banner_roll_page_point_normal));
            rollPager.setPageSelectedListener(new RollPagerView.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger2.log(TAG, "page selected position is " + position);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The pager position is reduced modulo the item count, so with 3 items
                    // position 4 maps to item 1 and is reported as whichone 2.
                    map.put("act_id", model.items.get(position % model.items.size()).actId);
                    map.put("card_type", model.actionUrl);
                    map.put("card_id", model.detail);
                    map.put("whichone", (position % model.items.size()) + 1);//从1开始计数
                    EventTracker.trackEvent("noticeCard_sw", map);
                }
            });
            rollPager.setOnItemClickListener(new PositionListener() {
                @Override
                public void onItemClick(int position) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Here the position indexes model.items without a modulo, so it must be an
                    // item index from 0 to size − 1; the item's action runs after the click is
                    // tracked.
                    map.put("act_id", model.items.get(position).actId);
                    map.put("card_type", model.actionUrl);
                    map.put("card_id", model.detail);
                    map.put("whichone", position + 1);//从1开始计数
                    EventTracker.trackEvent("noticeCard_view_ck", map);
                    model.items.get(position).action.execute();
                }
            });

            // URLs are copied in item order, so adapter position i shows the image of items[i],
            // matching the indexes the listeners use.
            String[] urls = new String[model.items.size()];
            for (int i = 0; i < model.items.size(); i++) {
                urls[i] = model.items.get(i).imageUrl;
            }
            adapter.setUrls(urls);
        }
    }


    @Override
    public TextView getModifyTextView() {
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

    public class RollPageAdapter extends LoopPagerAdapter {

        /**
         * Starts empty so getRealCount returns 0 before setUrls is called.
         */
        String[] urls = new String[0];

        public RollPageAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Keeps the caller's array itself, then notifies the adapter that its data changed.
         */
        public void setUrls(String[] urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public View createView(ViewGroup container, final int position) {
            Log.i("RollViewPager", "getView:" + urls[position]);

            final ImageView imageView = new ImageView(container.getContext());
            // From API 16 the image is hidden from accessibility services; older versions get a
            // fixed content description instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                imageView.setContentDescription(getResources().getString(R.string.oc_banner_image_des));
            }
            // Setting a listener makes the image clickable; the listener itself only logs.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("RollViewPager", "onClick");
                }
            });
            // FIT_XY stretches the bitmap to whatever bounds the view gets, which is why
            // adjustHeight sets the height from the bitmap's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A one-element array lets the anonymous Glide targets below share and change the
            // flag, which records that the network bitmap has been shown.
            final boolean[] netImageShown = new boolean[1];
            /** Set default resource */
            Glide.with(getContext())
                    .load(R.drawable.oc_banner_roll_page_default_icon)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                        glideAnimation) {
                    onBitmapLoaded(resource, glideAnimation);
                }

                public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap>
                        glideAnimation) {
                    // The default and network loads can finish in either order; a default that
                    // arrives after the network image is dropped so it cannot overwrite it.
                    if (netImageShown[0]) {
                        return;
                    }
                    showBitmap(position, imageView, resource);
                }
            });
            /** Try to load net image */
            Glide.with(context)
                    .using(new RpcStreamModelLoader(getContext()))
                    .load(new GlideUrl(urls[position]))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap loadedImage,
                                                    GlideAnimation<? super Bitmap> loadedImageListener) {
                            onBitmapLoaded(loadedImage, loadedImageListener);
                        }

                        public void onBitmapLoaded(Bitmap loadedImage,
                                                   GlideAnimation<? super Bitmap> loadedImageListener) {
                            // Set before showing, so a default bitmap that finishes afterwards is
                            // ignored.
                            netImageShown[0] = true;
                            showBitmap(position, imageView, loadedImage);
                        }

                        // The flag stays false on failure, so the reloaded default is shown
                        // without checking it.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            /** Download net image failed, use the default src. */
                            Glide.with(getContext())
                                    .load(R.drawable.oc_banner_roll_page_default_icon)
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<?
                                        super Bitmap> glideAnimation) {
                                    onBitmapLoaded(resource, glideAnimation);
                                }

                                public void onBitmapLoaded(Bitmap resource, GlideAnimation<?
                                        super Bitmap> glideAnimation) {
                                    showBitmap(position, imageView, resource);
                                }
                            });
                        }
                    });
            return imageView;
        }

        /**
         * The bitmap is set right away in both branches; only the resize waits when the width is
         * still unknown, in which case a global layout listener waits for a non-zero width, caches
         * it for later pages and then resizes.
         */
        private void showBitmap(int position, final ImageView imageView, final Bitmap loadedImage) {

            if (imageHeight > 0) {
                adjustHeight(imageView, loadedImage, imageHeight);
            } else {

                imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Writes the shared field, so pages shown after this skip the
                                // listener and resize at once.
                                imageHeight = imageView.getWidth();

                                if (imageHeight > 0) {
                                    adjustHeight(imageView, loadedImage, imageHeight);
                                    // Removed only after a usable width, so the listener keeps
                                    // running on later layouts while the width is still 0.
                                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener
                                            (this);
                                }
                            }
                        });
            }

            imageView.setImageBitmap(loadedImage);
        }

        private void adjustHeight(ImageView imageView, Bitmap loadedImage, int imageWidth) {

            int bitmapWidth = loadedImage.getWidth();
            int bitmapHeight = loadedImage.getHeight();
            Logger2.log(TAG, bitmapWidth + " " + bitmapHeight + " " + imageWidth);
            // Any zero size skips the change, which also keeps the division below from dividing by
            // zero.
            if (imageWidth > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
                // Height keeps the bitmap's aspect ratio at the view width, truncated: a 750×300
                // bitmap on a 1080 px wide view gives 300 × 1080 / 750 = 432 px.
                int height = (int) ((bitmapHeight * imageWidth * 1.0f) / bitmapWidth);
                // createView sets layout params before starting any load, so they are present when
                // a bitmap arrives here.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = height;
                Logger2.log(TAG, "getview  height is " + height);
                imageView.setLayoutParams(layoutParams);
                // Every resize posts the new height under ddrive_roll_page_size_change.
                EventBus2.getInstance().post("ddrive_roll_page_size_change", new Integer(height));
            }
        }

        /**
         * One page per URL, so 0 until setUrls is given a non-empty array.
         */
        @Override
        public int getRealCount() {
            return urls.length;
        }
    }
}
