/*
 * Builds five ImageViews in a row once, in the constructor. update paints the first level stars
 * with the bright drawable, which can be changed, and the rest with the platform's dim star.
 * setLevel and setBrightStarDrawableId both repaint at once.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A rating in five stars: as many bright as the level, the others dim.
 */
public class StarView extends LinearLayout {

    static final int STARS = 5;

    private int brightDrawable = android.R.drawable.btn_star_big_on;

    private int level;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The level starts at 0, so all five stars begin dim.
        update();
    }

    public void setBrightStarDrawableId(int drawableId) {
        brightDrawable = drawableId;
        update();
    }

    /**
     * The number of bright stars, 0 to 5.
     */
    public void setLevel(int level) {
        // Clamps into range: 7 becomes 5 and −2 becomes 0.
        this.level = Math.max(0, Math.min(STARS, level));
        update();
    }


    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Indices below the level are bright. For example, level 3 lights stars 0, 1 and 2 and
            // dims 3 and 4.
            star.setImageResource(i < level ? brightDrawable : android.R.drawable.btn_star_big_off);
        }
    }
}
