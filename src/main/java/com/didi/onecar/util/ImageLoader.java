/*
 * Wraps Glide for loading remote or resource images into views or bitmap callbacks. A lazily
 * created singleton serves every call; it holds no state. The ImageView loaders post their work to
 * the UI thread and reuse the view's current drawable as the placeholder. The bitmap loaders
 * deliver the decoded image to a BitmapCallback. The remaining loaders cover a drawable resource
 * and a rounding transformation.
 */
package com.didi.onecar.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.sdk.util.UiThreadHandler;

/**
 * 加载图片的工具类
 */
public class ImageLoader {

    /**
     * The nested holder class creates the instance on the first getInstance call, with thread
     * safety from class initialization.
     */
    private static class InstanceHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ImageLoader() {
    }

    /**
     * Receives the decoded bitmap once Glide has the resource ready; it is not called if loading
     * fails.
     */
    public interface BitmapCallback {

        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * @param context   上下文
     * @param imageUrl  图片的url
     * @param imageView 图片vew
     */
    public void loadImage(@NonNull Context context, final String imageUrl,
                          final @NonNull ImageView imageView) {
        // Posting to the UI thread lets callers start a load from any thread; the request is built
        // when the runnable runs.
        UiThreadHandler.post(new Runnable() {
            public void run() {
                try {
                    DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
                    Drawable d = imageView.getDrawable();
                    // Using the old drawable as the placeholder keeps the previous image visible
                    // until the new one arrives, instead of blanking the view.
                    if (d != null) {
                        request.placeholder(d);
                    }
                    request.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param fragment  上下文
     * @param imageUrl  图片的url
     * @param imageView 图片vew
     */
    public void loadImage(@NonNull final Fragment fragment, final String imageUrl,
                          final @NonNull ImageView imageView) {
        // Same as the Context overload, but the request is tied to this Fragment's lifecycle
        // through Glide.with.
        UiThreadHandler.post(new Runnable() {
            public void run() {
                try {
                    DrawableTypeRequest<String> request = Glide.with(fragment).load(imageUrl);
                    Drawable d = imageView.getDrawable();
                    if (d != null) {
                        request.placeholder(d);
                    }
                    request.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as above for a support library Fragment; only the Glide.with overload differs.
     */
    public void loadImage(@NonNull final android.support.v4.app.Fragment fragment,
                          final String imageUrl,
                          final @NonNull ImageView imageView) {
        UiThreadHandler.post(new Runnable() {
            public void run() {
                try {
                    DrawableTypeRequest<String> request = Glide.with(fragment).load(imageUrl);
                    Drawable d = imageView.getDrawable();
                    if (d != null) {
                        request.placeholder(d);
                    }
                    request.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param activity  上下文
     * @param imageUrl  图片的url
     * @param imageView 图片vew
     */
    public void loadImage(@NonNull final Activity activity, final String imageUrl,
                          final @NonNull ImageView imageView) {
        // Same as the Context overload, with the request tied to the Activity's lifecycle.
        UiThreadHandler.post(new Runnable() {
            public void run() {
                try {
                    DrawableTypeRequest<String> request = Glide.with(activity).load(imageUrl);
                    Drawable d = imageView.getDrawable();
                    if (d != null) {
                        request.placeholder(d);
                    }
                    request.into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Decodes the image as a Bitmap and hands it to the callback. A null context skips the load
     * and the callback is never called.
     */
    public void loadBitmap(final Context context, final String imageUrl,
                          @NonNull final BitmapCallback callback) {
        try {
            if (context != null) {
                Glide.with(context).load(imageUrl).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> anim) {
                                // Checks callback for null despite the annotation, so a null
                                // callback only drops the result.
                                if (callback != null) {
                                    callback.onBitmapLoaded(resource);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadBitmap(Context, ...) but asks for ARGB_8888 decoding and caches the downloaded
     * source data on disk.
     */
    public void loadBitmapArgb8888(final Context context, final String imageUrl,
            @NonNull final BitmapCallback callback) {
        try {
            if (context != null) {
                // PREFER_ARGB_8888 uses 4 bytes per pixel, so a 100x100 image takes 40,000 bytes.
                Glide.with(context).load(imageUrl).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                    GlideAnimation<? super Bitmap> anim) {
                                if (callback != null) {
                                    callback.onBitmapLoaded(resource);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload and the Activity one have no try/catch, so exceptions thrown by Glide here
     * reach the caller.
     */
    public void loadBitmap(final Fragment fragment, final String imageUrl,
                          @NonNull final BitmapCallback callback) {
        Glide.with(fragment).load(imageUrl).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> anim) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    /**
     * Same as the Fragment overload with the load tied to the Activity's lifecycle.
     */
    public void loadBitmap(final Activity activity, final String imageUrl,
                          @NonNull final BitmapCallback callback) {
        Glide.with(activity).load(imageUrl).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> anim) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    /**
     * 加载本地的图片资源
     */
    public void loadResourceImage(@NonNull Context context, @DrawableRes int imageId,
                                  @NonNull ImageView imageView) {
        // Runs on the calling thread, unlike loadImage, and dontAnimate shows the resource without
        // a fade.
        try {
            Glide.with(context).load(imageId).asBitmap().dontAnimate().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载经过变换的图片
     *
     * @param url          the url
     * @param defaultImgId the default img id
     * @param imgView      the img view
     * @param radius       the radius
     * @param strokeColor  the stroke color
     */
    public void loadTransformedImage(String url, final int defaultImgId, final ImageView imgView,
                                     final float radius, final int strokeColor) {
        // Uses the view's own context, so no lifecycle owner is passed. The placeholder shows
        // until the rounded result is ready, and the source data is cached on disk.
        Glide.with(imgView.getContext())
                .load(url)
                .placeholder(defaultImgId)
                .dontAnimate()
                .transform(new RoundedBitmapTransformation(imgView.getContext(), radius,
                        strokeColor))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgView);
    }

    /**
     * Same chain as loadTransformedImage but builds the transformation from the context alone.
     */
    public void loadPlaceholderImage(String url, final int defaultImgId, final ImageView imgView) {
        Glide.with(imgView.getContext())
                .load(url)
                .placeholder(defaultImgId)
                .dontAnimate()
                .transform(new RoundedBitmapTransformation(imgView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgView);
    }


}
