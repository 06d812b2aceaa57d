/*
 * Loads an optional image URL into an ImageView's background through Glide, with an optional round
 * crop. A URL is bound first with bindUrl. load then builds the Glide request once and reuses it
 * on later calls. It delivers the decoded bitmap to a SimpleDrawbleTarget, which sets it as the
 * view background.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.CircleTransform;

public class ImageBinder {

    /**
     * Bit flag; features holds flags OR-ed together by addFeature.
     */
    public static final int FEATURE_ROUND = 1;
    private String url = null;
    private DrawableTypeRequest<String> request = null;
    private int features = 0;

    public void addFeature(int feature) {
        features |= feature;
    }

    public boolean hasSuchFeature(int feature) {
        // True when any masked bit is set: features 1 with argument 3 gives true.
        return (features & feature) > 0;
    }

    public void bindUrl(String url) {
        this.url = url;
    }

    public boolean hasImage() {
        return !TextUtil.isEmpty(url);
    }

    public void load(Context ctx, ImageView view) {
        if (TextUtil.isEmpty(url)) return;
        // Built from the URL and context of the first load and reused by later loads.
        if (request == null) {
            request = Glide.with(ctx).load(url);
        }

        if (hasSuchFeature(FEATURE_ROUND)) {
            request.asBitmap().transform(new CircleTransform(ctx))
                    .into(new SimpleDrawbleTarget(ctx, view));
        } else {
            request.asBitmap().into(new SimpleDrawbleTarget(ctx, view));
        }
    }

    public class SimpleDrawbleTarget extends SimpleTarget<Bitmap> {
        private Context context;

        private ImageView imageView;

        public SimpleDrawbleTarget(Context context, ImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }

        /**
         * The image has been successfully loaded and decoded.
         *
         * @param resource the loaded and decoded image.
         */
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // A null bitmap leaves the current background in place.
            if (null != resource) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The bitmap goes to the background, not the image source, so it is stretched
                    // to the view's bounds; setBackground exists from API 16, and older devices
                    // use setBackgroundDrawable.
                    imageView.setBackground(drawable);
                } else {
                    imageView.setBackgroundDrawable(drawable);
                }
            }
        }
    }
}
