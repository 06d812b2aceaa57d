/*
 * Header backdrop that loads an image from a URL and shows two blurred copies of it. A strongly
 * blurred copy becomes the background, and a lighter one is shown in the cover ImageView.
 * changeBlur fades the cover and grows the view from the height captured at first measure. The URL
 * is saved with the view's state and loaded again on restore.
 */
package com.didi.sdk.sidebar.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.util.JavaBlurProcess;

public class BlurView extends FrameLayout {

    private ImageView coverView = null;

    /**
     * Height captured during measuring, used as the base for changeBlur. A value of 0 means it has
     * not been captured yet.
     */
    private int baseHeight = 0;

    private String imageUrl = null;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.v_blur_view, this);
        coverView = (ImageView) findViewById(R.id.image_cover);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        // Every call reuses the single imageTarget field. Glide cancels the earlier request bound
        // to that target, so only the latest URL is shown.
        Glide.with(getContext().getApplicationContext()).load(url).asBitmap().into(imageTarget);
    }

    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            showBlurred(bitmap, glideAnimation);
        }

        private void showBlurred(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            // Null bitmaps and bitmaps with a zero side are skipped.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {

                // copy into an ARGB_8888 bitmap
                Bitmap futureBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(futureBitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);

                // 缩小分辨率，略微模糊效果
                int overlayHeight = Math.max(1, (int) (bitmap.getHeight() * 0.1f));
                // The copy is cut to 10% of the original size. For example, 720x400 becomes 72x40,
                // and a side of 5 px rounds to 0 and is raised to 1.
                int overlayWidth = Math.max(1, (int) (bitmap.getWidth() * 0.1f));
                Bitmap overlayBitmap = Bitmap.createScaledBitmap(futureBitmap, overlayWidth, overlayHeight, false);

                JavaBlurProcess blurProcess = new JavaBlurProcess();
                // The same small bitmap is blurred with radius 20 for the background and radius 8
                // for the cover. The radius is in pixels of the reduced bitmap, so it looks about
                // ten times wider once the bitmap is stretched back up.
                Bitmap blurredBitmap = blurProcess.blur(overlayBitmap, 20.0f);
                BitmapDrawable blurredDrawable = new BitmapDrawable(blurredBitmap);
                setBackgroundDrawable(blurredDrawable);
                coverView.setImageBitmap(blurProcess.blur(overlayBitmap, 8.0f));
            }
        }

    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring can happen before layout, while getHeight is still 0. baseHeight then stays 0
        // and is taken again on a later measure.
        if (baseHeight == 0) baseHeight = getHeight();
    }

    /**
     * The layout params must be MarginLayoutParams. For a changeHeight of 100, both side margins
     * become -50 and the height becomes baseHeight + 100. blurAlpha sets the cover's opacity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void changeBlur(float blurAlpha, float changeHeight) {
        coverView.setAlpha(blurAlpha);
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.rightMargin = (int) (-changeHeight / 2);
        lp.leftMargin = (int) (-changeHeight / 2);
        lp.height = (int) (baseHeight + changeHeight);
        setLayoutParams(lp);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a SavedState is passed to the superclass unchanged.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // Only the URL is saved, so restoring starts a new Glide load.
            setImageUrl(ss.imageUrl);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BlurView.SavedState ss = new BlurView.SavedState(superState);
        // save state
        ss.imageUrl = imageUrl;
        return ss;
    }

    /**
     * The parcel holds the superclass state followed by imageUrl. The Parcel constructor reads
     * them in that same order.
     */
    public static class SavedState extends BaseSavedState {
        String imageUrl = null;
        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.imageUrl);
        }

        /**
         * CREATOR is the static field Android's Parcelable uses to rebuild SavedState from a
         * Parcel.
         */
        public static final Creator<BlurView.SavedState> CREATOR = new Creator<BlurView.SavedState>() {
            public BlurView.SavedState createFromParcel(Parcel in) {
                return new BlurView.SavedState(in);
            }

            public BlurView.SavedState[] newArray(int size) {
                return new BlurView.SavedState[size];
            }
        };
    }
}
