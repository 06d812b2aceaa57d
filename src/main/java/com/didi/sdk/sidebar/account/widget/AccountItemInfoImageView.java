/*
 * Account row holding a circular photo, inflated from the layout returned by getLayoutId. The
 * photo can be set from a resource, a Bitmap, or a URL loaded as a bitmap through Glide. Glide is
 * given the application context, so the loads are not tied to an activity's lifecycle.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.passenger.sdk.R;
import com.didi.sdk.login.view.DriverCirclePhoto;
import com.didi.sdk.util.ToastUtil;

public class AccountItemInfoImageView extends RelativeLayout {

    private DriverCirclePhoto photoView;

    public AccountItemInfoImageView(Context context) {
        super(context);
        initViews();
    }

    public AccountItemInfoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AccountItemInfoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // getLayoutId runs inside the constructor, before a subclass's fields are set. An override
        // must therefore return a value that does not depend on its own fields.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        photoView = (DriverCirclePhoto) vg.findViewById(R.id.account_edit_image);
    }

    protected int getLayoutId() {
        return R.layout.a_account_edit_item_image;
    }

    public void setDefaultImag(int res){
        photoView.setImageResource(res);
    }

    /**
     * The bitmap is set only when Glide delivers one, and a null result shows a toast. Only
     * onResourceReady is overridden, so a failed load changes nothing on screen.
     */
    public void loadImage(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(bitmap, glideAnimation);
            }

            private void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                if (bitmap == null) {
                    ToastUtil.show(getContext().getApplicationContext(), R.string.userinfo_load_fail);
                } else {
                    if (photoView != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                }

            }
        });
    }

    /**
     * Works like loadImage(String), but also passes defaultRes to the request as its placeholder.
     */
    public void loadImage(String url, int defaultRes) {
        Glide.with(getContext().getApplicationContext()).load(url).asBitmap().placeholder(defaultRes).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(bitmap, glideAnimation);
            }

            private void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                if (bitmap == null) {
                    ToastUtil.show(getContext().getApplicationContext(), R.string.userinfo_load_fail);
                } else {
                    if (photoView != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                }

            }
        });
    }

    /**
     * A null bitmap is ignored silently, unlike the URL path, which shows a toast.
     */
    public void loadImage(Bitmap bitmap) {

        if (bitmap != null && photoView != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns the larger side of the photo view, which is 0 before layout.
     */
    public int getImageViewSize() {
        return Math.max(photoView.getWidth(), photoView.getHeight());
    }
}
