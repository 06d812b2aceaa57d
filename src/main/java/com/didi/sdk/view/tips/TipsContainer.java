/*
 * A full-size overlay frame laid on the activity's content view. It positions tip views next to
 * anchors purely by translation. show adds the tip, then places it twice: once straight away, and
 * again just before the next draw, when the tip has been laid out. place converts the anchor and
 * this layer to window coordinates and picks x and y from the horizontal and vertical codes.
 */
package com.didi.sdk.view.tips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A layer over an activity's content that shows TipsViews beside anchor views. It adds itself to
 * the activity when made; detachFromActivity takes it off again.
 */
public class TipsContainer extends FrameLayout {
    public TipsContainer(Activity activity) {
        super(activity);
        // If the content view is not found, the layer stays unattached and the tips added to it
        // never show.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the tip beside the anchor (Position.VerticalPosition, Position.HorizontalPosition). */
    public void show(TipsView tips, View anchor, int vertical, int horizontal) {
        show(tips, anchor, vertical, horizontal, 0, 0, false);
    }

    /**
     * Shows the tip beside the anchor, moved by the offsets (pixels); with animate it fades in.
     */
    public void show(final TipsView tips, final View anchor, final int vertical, final int horizontal,
                     final int xOffset, final int yOffset, boolean animate) {
        tips.detachFromContainer();
        tips.setPos(vertical, horizontal);
        // Added at wrap size at the top-left corner. The final position comes only from
        // translation.
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (animate) {
            tips.showEnterAnim();
        }
        tips.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the second placement happens on a single draw and not on
                // every frame.
                tips.getViewTreeObserver().removeOnPreDrawListener(this);
                place(tips, anchor, vertical, horizontal, xOffset, yOffset);
                return true;
            }
        });
        // This first placement can see zero sizes before layout. The pre-draw pass corrects it.
        place(tips, anchor, vertical, horizontal, xOffset, yOffset);
    }

    private void place(TipsView tips, View anchor, int vertical, int horizontal, int xOffset, int yOffset) {
        int[] at = new int[2];
        int[] mine = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(mine);
        // The anchor's position relative to this layer. Subtracting the two window positions
        // cancels out any offset they share, such as a status bar.
        float left = at[0] - mine[0];
        float top = at[1] - mine[1];
        // Before layout getWidth returns 0, so the measured size is used instead.
        int w = tips.getWidth() > 0 ? tips.getWidth() : tips.getMeasuredWidth();
        int h = tips.getHeight() > 0 ? tips.getHeight() : tips.getMeasuredHeight();
        float x;
        switch (horizontal) {
            case Position.HorizontalPosition.LEFT:
                x = left - w;
                break;
            case Position.HorizontalPosition.RIGHT:
                x = left + anchor.getWidth();
                break;
            case Position.HorizontalPosition.ALIGN_LEFT:
                x = left;
                break;
            case Position.HorizontalPosition.ALIGN_RIGHT:
                x = left + anchor.getWidth() - w;
                break;
            default:
                // Any other code centres the tip. Example: anchor left 100, anchor width 80, tip
                // width 40 give x = 100 + (80 - 40) / 2 = 120.
                x = left + (anchor.getWidth() - w) / 2f;
                break;
        }
        float y;
        switch (vertical) {
            case Position.VerticalPosition.ABOVE:
                // Example: anchor top 300 and tip height 50 put the tip at 250, so its bottom
                // meets the anchor's top edge.
                y = top - h;
                break;
            case Position.VerticalPosition.BELOW:
                y = top + anchor.getHeight();
                break;
            case Position.VerticalPosition.ALIGN_TOP:
                y = top;
                break;
            case Position.VerticalPosition.ALIGN_BOTTOM:
                y = top + anchor.getHeight() - h;
                break;
            default:
                y = top + (anchor.getHeight() - h) / 2f;
                break;
        }
        // Offsets are added last, after the side has been chosen, and can move the tip in either
        // direction.
        tips.setTranslationX(x + xOffset);
        tips.setTranslationY(y + yOffset);
    }

    /** Takes this layer (with its tips) off the activity. */
    public void detachFromActivity() {
        // Removes the tips first, then this layer from its parent. A layer that was never attached
        // only loses its tips.
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
