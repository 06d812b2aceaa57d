/*
 * Base layout for the driver bar that binds a DriverInfo and loads the driver's photo with Glide.
 * The loaded bitmap, or null, goes to the subclass's setDriverIcon, and failed loads are retried a
 * bounded number of times. Subclasses build their views in initViews and supply two containers.
 * addIMView and addCallView append message and call entry views to those containers, taken from a
 * ComponentViewCreator when one is set and otherwise from the caller's ViewCreator. Tips bubbles
 * are shown and hidden per anchor view through one TipsContainer created on first use.
 * loadDriverIcon reads the stored driverInfo, so bindDriverInfo must run before it.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.base.ComponentViewCreator;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.imentrance.view.IMEntranceView;
import com.didi.onecar.component.phoneentrance.view.PhoneEntranceView;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.tips.TipsContainer;
import com.didi.sdk.view.tips.TipsView;
import com.garmetro.guarana.R;

public abstract class AbstractDriverBarView extends RelativeLayout implements DriverBarViewApi {

    protected IMEntranceView imEntrance;
    protected PhoneEntranceView orderEntrance;
    protected ViewGroup imContainer;
    protected ViewGroup phoneContainer;
    protected ComponentViewCreator compViewCreator;
    public IDriverBarView.DriverBarListener driverBarListener;
    public DriverInfo driverInfo;
    /**
     * Number of extra load attempts after the first failure; with 2, a photo is requested at most
     * three times before the bar falls back to setDriverIcon(null).
     */
    public int maxRetryCount = 2;
    public boolean driverIconClickable = false;
    /**
     * Retries used by the current photo load; reset to 0 on success or once the retries run out,
     * so the next load starts with its full allowance.
     */
    int retryCount = 0;

    /**
     * Created on the first showTips call from the anchor's Activity and reused for every later
     * tip.
     */
    private TipsContainer tipsContainer;

    public AbstractDriverBarView(Context context) {
        this(context, null);
    }

    public AbstractDriverBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs before the container getters so they can return views it created; all three
     * run inside this constructor, before any subclass field initializers, so they must not depend
     * on such fields.
     */
    public AbstractDriverBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        imContainer = getIMContainer();
        phoneContainer = getPhoneContainer();
    }

    protected abstract void initViews();

    protected abstract ViewGroup getIMContainer();

    protected abstract ViewGroup getPhoneContainer();

    @Override
    public void bindDriverInfo(DriverInfo driverInfo) {
        // driverInfo must not be null because its fields are read right away; resetView runs first
        // so the old driver's state is cleared before the new info is stored and its photo load
        // started.
        resetView();
        this.driverInfo = driverInfo;
        this.driverIconClickable = driverInfo.driverIconClickable;
        loadDriverIcon();
    }

    public void loadDriverIcon() {
        // Skips the load once the hosting Activity is destroyed; the check needs API 17, so on
        // older devices the load always proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isActivityDestroyed()) {
            return;
        }
        String photoUrl = driverInfo.driverPhotoUrl;
        // With no photo URL no request is made and the subclass gets null instead of a bitmap.
        if (TextUtils.isEmpty(driverInfo.driverPhotoUrl)) {
            setDriverIcon(null);
            return;
        }
        int defaultPhotoSrcId = driverInfo.defaultPhotoSourceId;
        // 0 means no default was given, so the shared driver head drawable serves as placeholder
        // and error image, the same fallback getDefaultDriverIconId uses.
        if (defaultPhotoSrcId == 0) {
            defaultPhotoSrcId = R.drawable.common_icon_head_driver;
        }

        Glide.with(getContext())
                .load(photoUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(defaultPhotoSrcId)
                .error(defaultPhotoSrcId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        onBitmapReady(bitmap, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // 加载失败时重试，超过次数后显示默认头像
                        if (retryCount < maxRetryCount) {
                            retryCount++;
                            loadDriverIcon();
                        } else {
                            retryCount = 0;
                            setDriverIcon(null);
                        }
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Success clears the retry counter so a later load gets its full retries.
                        retryCount = 0;
                        setDriverIcon(bitmap);
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyed() {
        // False when the context is not an Activity, such as an application context.
        return getContext() != null && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed();
    }

    @Override
    public void setDriverBarListener(IDriverBarView.DriverBarListener driverBarListener) {
        this.driverBarListener = driverBarListener;
    }

    @Override
    public int getDefaultDriverIconId() {
        // Falls back to the shared head drawable when no driverInfo is bound or its default id is
        // 0, so the result is never 0.
        int sourceId = 0;
        if (null != driverInfo) {
            sourceId = driverInfo.defaultPhotoSourceId;
        }
        if (0 == sourceId) {
            sourceId = R.drawable.common_icon_head_driver;
        }
        return sourceId;
    }

    @Override
    public void showTips(View anchor, String tipsString) {
        Context context = anchor.getContext();
        // Tips need an Activity context; any other anchor context makes this a no-op.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity root = ((Activity) context);
        if (tipsContainer == null) {
            tipsContainer = new TipsContainer(root);
        }
        TipsView tipsView = new TipsView(context);
        tipsView.setTips(tipsString);
        // The anchor's hash code becomes the tip's view id so hideTips can find it again from the
        // same anchor.
        tipsView.setId(anchor.hashCode());
        // The 12dp dimension is passed to show as both a positive and a negative offset.
        int pixel = ResourcesHelper.getDimensionPixelSize(context, R.dimen.oc_dp_12);
        tipsContainer.show(tipsView, anchor, 1, 4, pixel, -pixel, false);
    }

    @Override
    public void hideTips(View anchor) {
        // Nothing happens before any tip was shown or when the anchor's tip is already gone.
        if (tipsContainer != null) {
            View tips = tipsContainer.findViewById(anchor.hashCode());
            if (tips != null) {
                tipsContainer.removeView(tips);
            }
        }
    }

    @Override
    public void setCompViewCreator(ComponentViewCreator compViewCreator) {
        this.compViewCreator = compViewCreator;
    }

    public void addIMView(int position, IDriverBarView.ViewCreator creator) {
        // A ComponentViewCreator takes precedence, and position and creator are then ignored;
        // otherwise creator must be non-null and gets position as its type argument. Either way
        // the view is appended at the end of imContainer.
        if (compViewCreator != null) {
            ViewProvider provider = compViewCreator.createCompView(imContainer,
                    "message");
            if (provider != null && provider.getView() != null) {
                imContainer.addView(provider.getView());
            }
        } else {
            View child = creator.getView(imContainer, position, "message");
            if (child != null) {
                imContainer.addView(child);
            }
        }
    }

    public void addCallView(int position, IDriverBarView.ViewCreator creator) {
        // Same as addIMView, for the "call" component in phoneContainer.
        if (compViewCreator != null) {
            ViewProvider provider = compViewCreator.createCompView(phoneContainer,
                    "call");
            if (provider != null && provider.getView() != null) {
                phoneContainer.addView(provider.getView());
            }
        } else {
            View child = creator.getView(phoneContainer, position, "call");
            if (child != null) {
                phoneContainer.addView(child);
            }
        }
    }
}
