/*
 * Full-screen viewer for the account avatar that opens with a grow animation and closes with a
 * shrink animation. The URL, the pivot Y and the starting width come from the launching intent, or
 * from saved state after recreation, and onSaveInstanceState stores them again. Once the image
 * view is laid out, its width sets the scale the animation starts from, so the image grows out of
 * a thumbnail of that width. Tapping the image calls finish, which plays the reverse animation and
 * only then closes the activity.
 */
package com.didi.sdk.sidebar.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

/**
 * 侧滑栏账户-查看头像
 */
public class MyAccountHeaderImageActivity extends FragmentActivity {

    public static final String KEY_HEADER_URL = "headerUrl";
    public static final String KEY_PIVOTY = "pivotY";
    public static final String KEY_CURRENT_WIDTH = "currentWidth";

    private ImageView headerImage = null;
    private String headerUrl = null;
    private float pivotY = 0;
    private float currentWidth = 0;

    public MyAccountHeaderImageActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_account_header_image);

        // A fresh launch reads the intent extras; a recreated activity reads the values it saved,
        // with 0 as the default for both floats.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                headerUrl = intent.getStringExtra(KEY_HEADER_URL);
                pivotY = intent.getFloatExtra(KEY_PIVOTY, 0);
                currentWidth = intent.getFloatExtra(KEY_CURRENT_WIDTH, 0);
            }
        } else {
            headerUrl = savedInstanceState.getString(KEY_HEADER_URL);
            pivotY = savedInstanceState.getFloat(KEY_PIVOTY, 0);
            currentWidth = savedInstanceState.getFloat(KEY_CURRENT_WIDTH, 0);
        }

        // With no URL there is nothing to show. finish is overridden and headerImage is still null
        // here, so its animation throws and the catch falls back to the plain finish; the return
        // also skips registering the layout listener.
        if (TextUtils.isEmpty(headerUrl)) {
            this.finish();
            return;
        } else {
            headerImage = (ImageView) findViewById(R.id.image_header);
            headerImage.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The error drawable is the sidebar head image, and the application context ties the
            // request to the application rather than to this activity.
            Glide.with(getApplicationContext()).load(headerUrl).error(R.drawable.sidebar_icn_head).into(headerImage);
        }

        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onGlobalLayout() {
                try {
                    // Removed on the first callback, so the grow animation plays once and not on
                    // every later layout pass.
                    MyAccountHeaderImageActivity.this.headerImage.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);

                    // Example: a 60 px thumbnail and a 600 px view give startScale = 60 / 600 =
                    // 0.1, the same value used by default when no width was passed.
                    float startScale = 0.1f;
                    if (currentWidth != 0) {
                        // 布局完成后才能拿到图片的实际宽度
                        startScale = currentWidth / headerImage.getWidth();
                    }
                    
                    //放大动画
                    ScaleAnimation animation = new ScaleAnimation(startScale, 1, startScale, 1, headerImage.getWidth() / 2, pivotY);
                    // Scales about the horizontal centre (integer half of the width) and the
                    // passed pivot Y, in pixels, over 300 ms. Any exception is swallowed, and the
                    // image then simply shows at full size.
                    animation.setDuration(300);
                    headerImage.startAnimation(animation);
                    
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the three values so a recreated activity can rebuild the same image and animation.
        outState.putString(KEY_HEADER_URL, headerUrl);
        outState.putFloat(KEY_PIVOTY, pivotY);
        outState.putFloat(KEY_CURRENT_WIDTH, currentWidth);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            headerUrl = savedInstanceState.getString(KEY_HEADER_URL);
            pivotY = savedInstanceState.getFloat(KEY_PIVOTY, 0);
            currentWidth = savedInstanceState.getFloat(KEY_CURRENT_WIDTH, 0);
        }
        // Runs after onCreate on recreation and loads the image again, this time without the error
        // drawable.
        Glide.with(getApplicationContext()).load(headerUrl).into(headerImage);
    }

    @Override
    public void finish() {
        try {
            //缩小动画
            float endScale = 0.1f;
            // Same ratio as the grow animation, so the image shrinks back to the thumbnail width,
            // or to 0.1 when no width was passed.
            if (currentWidth != 0) {
                endScale = currentWidth / headerImage.getWidth();
            }
            ScaleAnimation animation = new ScaleAnimation(1, endScale, 1, endScale, headerImage.getWidth() / 2, pivotY);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e1) {}
                    }
                }
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity actually closes only when the shrink ends, through the
                    // superclass finish rather than this override.
                    MyAccountHeaderImageActivity.super.finish();
                    overridePendingTransition(0, 0); //禁用activity默认的动画
                }
            });
            headerImage.startAnimation(animation);
        } catch (Exception e) {
            // If the animation cannot be set up, for example when there is no image view, the
            // activity closes at once with no transition.
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

}
