/*
 * Shows a text tip in a PopupWindow beside an anchor view, with a triangle arrow pointing at it.
 * showAt normalizes the position, reads the visible window frame, inflates fresh views, caps the
 * text width for side placements and measures the content. It then hands off to layoutVertical for
 * top, bottom and automatic placement, or to layoutHorizontal for left, right and automatic
 * horizontal placement. Each layout method resolves an automatic position to the side with more
 * room, sizes the window, places one arrow and shows the window at screen coordinates. Screen size
 * and content size are kept in fields shared by these steps.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetro.guarana.R;

public class TipsPopup extends BasePopup implements PopupWindow.OnDismissListener {

    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_BOTTOM = 3;
    public static final int POSITION_AUTO = 4;
    public static final int POSITION_AUTO_HORIZONTAL = 5;

    private DismissListener dismissListener;
    private TipsClickListener clickListener;

    private ViewGroup arrowBody;
    private TriangleView arrowUp;
    private TriangleView arrowDown;
    private TriangleView arrowLeft;
    private TriangleView arrowRight;
    private TextView contentText;
    /**
     * The content size is measured once and reused by both layout paths and by calcOffset.
     */
    private int popupWidth;
    private int popupHeight;

    private String tipsText;
    private int screenHeight;
    private int screenWidth;
    /**
     * Set after the first measurement, so later showAt calls keep the first popup size even if the
     * text width cap differs.
     */
    private boolean measured;

    public TipsPopup(Context context, String tipsText) {
        super(context);
        this.tipsText = tipsText;
    }

    public void showAuto(View anchor) {
        showAt(anchor, POSITION_AUTO);
    }

    public void showAt(View anchor, int position) {
        // Any value outside 0..5 falls back to automatic vertical placement.
        if (position > POSITION_AUTO_HORIZONTAL || position < POSITION_LEFT) {
            position = POSITION_AUTO;
        }

        Rect rect = new Rect();
        // The visible window frame, not the full display, bounds the room checks below.
        anchor.getWindowVisibleDisplayFrame(rect);
        screenHeight = rect.height();
        screenWidth = rect.width();

        // Views are inflated afresh on each call, so every later step works on the new view tree.
        initViews();
        prepareWindow();
        Rect anchorRect = getAnchorRect(anchor);
        // Capping the text width before measuring lets the measured popup width respect the cap.
        limitTextWidth(position, anchorRect);

        View activeArrow = selectArrow(position);
        measureContent();

        // For vertical positions, the up arrow's size stands in for whichever arrow ends up shown.
        int arrowHeight = activeArrow.getMeasuredHeight();
        int arrowWidth = activeArrow.getMeasuredWidth();

        if (position == POSITION_BOTTOM
                || position == POSITION_TOP
                || position == POSITION_AUTO) {
            layoutVertical(anchor, anchorRect, position, arrowHeight, arrowWidth);
        } else {
            layoutHorizontal(anchor, anchorRect, position, arrowHeight, arrowWidth);
        }
    }

    private void layoutHorizontal(View anchor, Rect anchorRect, int position, int arrowHeight, int arrowWidth) {
        int x;
        // Centers the popup vertically on the anchor.
        int y = anchorRect.centerY() - popupHeight / 2;
        int height = popupHeight;
        TriangleView arrowShown = null;
        TriangleView arrowHidden = null;

        if (position == POSITION_AUTO_HORIZONTAL) {
            // Picks the side with more room. E.g. an anchor from 700 to 900 on a 1080-wide frame
            // has 700 on the left and 180 on the right, so the tip goes left.
            if (anchorRect.left > screenWidth - anchorRect.right) {
                position = POSITION_LEFT;
            } else {
                position = POSITION_RIGHT;
            }
        }

        switch (position) {
            case POSITION_LEFT:
                //show at left
                x = anchorRect.left - popupWidth;
                // Placed left of the anchor, the tip shows its right-side arrow so the arrow
                // points back at the anchor.
                arrowHidden = arrowLeft;
                arrowShown = arrowRight;
                break;
            case POSITION_RIGHT:
                //show at right
                x = anchorRect.right;
                arrowHidden = arrowRight;
                arrowShown = arrowLeft;
                break;
            default:
                // we should never reach here.
                x = 0;
                break;
        }
        // The window is widened by the arrow's width so the arrow fits beside the body.
        int width = popupWidth + arrowWidth;
        prepareSizedWindow(width, height);
        // Centers the side arrow along the popup's height.
        int arrowTopMargin = (height - arrowHeight) / 2;
        setArrowVisible(arrowShown, arrowHidden, arrowTopMargin, position);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private void layoutVertical(View anchor, Rect anchorRect, int position, int arrowHeight, int arrowWidth) {
        int y;
        // Centers the popup horizontally on the anchor.
        int x = anchorRect.centerX() - popupWidth / 2;
        int width = popupWidth;
        int height = 0;
        TriangleView arrowShown = null;
        TriangleView arrowHidden = null;

        if (position == POSITION_AUTO) {
            // Goes above when there is more room over the anchor than under it.
            if (anchorRect.top > screenHeight - anchorRect.bottom) {
                position = POSITION_TOP;
            } else {
                position = POSITION_BOTTOM;
            }
        }

        switch (position) {
            case POSITION_TOP:
                //show above anchor
                y = anchorRect.top - popupHeight + arrowHeight;

                // When the content is taller than the room above, the height shrinks. E.g.
                // popupHeight 300, anchor top 200 and arrow height 20 give height 160 and, below,
                // a body of 120.
                if (popupHeight < anchorRect.top) {
                    height = popupHeight;
                } else {
                    height = anchorRect.top - 2 * arrowHeight;
                }

                arrowHidden = arrowUp;
                arrowShown = arrowDown;

                break;
            case POSITION_BOTTOM:
                //show below anchor
                y = anchorRect.bottom;

                // The height is capped at the room left under the anchor in the visible frame.
                if (popupHeight < screenHeight - anchorRect.bottom) {
                    height = popupHeight;
                } else {
                    height = screenHeight - anchorRect.bottom;
                }

                arrowHidden = arrowDown;
                arrowShown = arrowUp;
                break;
            default:
                //we should never reach here;
                y = 0;
                break;
        }

        // Leaves room for two arrow heights within the window height.
        int arrowBodyHeight = height - 2 * arrowHeight;
        prepareSizedWindow(width, height);
        RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) arrowBody.getLayoutParams();
        bodyParams.height = arrowBodyHeight;
        bodyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        arrowBody.setLayoutParams(bodyParams);

        // The arrow's left margin is derived from the anchor's center by calcOffset.
        int arrowOffset = calcOffset(anchorRect, arrowWidth, arrowHeight, position);
        setArrowVisible(arrowShown, arrowHidden, arrowOffset, position);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.oc_tips_show_layout, null);
        arrowBody = (ViewGroup) contentView.findViewById(R.id.tips_arrow_body);
        arrowUp = (TriangleView) contentView.findViewById(R.id.tips_arrow_up);
        arrowDown = (TriangleView) contentView.findViewById(R.id.tips_arrow_down);
        arrowLeft = (TriangleView) contentView.findViewById(R.id.tips_arrow_left);
        arrowRight = (TriangleView) contentView.findViewById(R.id.tips_arrow_right);
        contentText = (TextView) contentView.findViewById(R.id.tips_content);
        contentText.setText(tipsText);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a click listener set, the popup stays open and the listener gets the text;
                // without one, a click dismisses the popup.
                if (clickListener != null) {
                    clickListener.onTipsClick(tipsText);
                } else {
                    dismiss();
                }
            }
        });
    }

    private View selectArrow(int position) {
        View activeArrow;

        if (position == POSITION_BOTTOM || position == POSITION_TOP || position == POSITION_AUTO) {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            activeArrow = arrowUp;
        } else {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.GONE);

            if (position == POSITION_LEFT) {
                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(View.VISIBLE);
                activeArrow = arrowRight;
            } else {
                arrowRight.setVisibility(View.GONE);
                arrowLeft.setVisibility(View.VISIBLE);
                activeArrow = arrowLeft;
            }
        }
        return activeArrow;
    }

    private Rect getAnchorRect(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
    }

    /**
     * Only side placements cap the text: the cap is the room on that side, at most 200dp, minus a
     * 60dp gap. E.g. at density 2 with the anchor's left edge at 300px, the cap is 300 - 120 =
     * 180px. A result of exactly 0 leaves the width uncapped.
     */
    private void limitTextWidth(int position, Rect anchorRect) {
        int expectWidth = 0;
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        float maxLen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics());
        if (position == POSITION_LEFT) {
            int len = anchorRect.left > maxLen ? (int) maxLen : anchorRect.left;
            expectWidth = len - (int) gap;
        } else if (position == POSITION_RIGHT) {
            int len = (screenWidth - anchorRect.right) > maxLen ? (int) maxLen
                    : (screenWidth - anchorRect.right);
            expectWidth = len - (int) gap;
        }

        if (expectWidth != 0) {
            contentText.setMaxWidth(expectWidth);
        }
    }

    private void measureContent() {
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!measured) {
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
            measured = true;
        }
    }

    /**
     * Computes the shown arrow's margin along the popup edge. Example with popupWidth 400 and
     * arrowWidth 20: anchor centerX 100 gives 90, because half the popup exceeds the room on the
     * left. centerX 1000 on a 1080-wide frame gives 400 - 80 - 10 = 310. Otherwise the arrow is
     * centered at (400 - 20) / 2 = 190.
     */
    private int calcOffset(Rect anchorRect, int arrowWidth, int arrowHeight, int position) {
        int offset;
        int len;
        int anchorCenter;
        if (position == POSITION_BOTTOM || position == POSITION_TOP) {
            len = popupWidth;
            anchorCenter = anchorRect.centerX();
            offset = arrowWidth;
        } else {
            len = popupHeight;
            anchorCenter = anchorRect.centerY();
            offset = arrowHeight;
        }

        if (len / 2 > anchorCenter) {
            return anchorCenter - offset / 2;
        } else if (len / 2 > screenWidth - anchorCenter) {
            return len - (screenWidth - anchorCenter) - offset / 2;
        } else {
            return (len - offset) / 2;
        }
    }

    private void setArrowVisible(View arrowShown, View arrowHidden, int arrowOffset,
            int position) {
        // Shows the chosen arrow, hides its opposite, and sets its margin along the edge: a left
        // margin when the tip sits above or below the anchor, a top margin when it sits beside it.
        arrowShown.setVisibility(View.VISIBLE);
        arrowHidden.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams p
                = (ViewGroup.MarginLayoutParams) arrowShown.getLayoutParams();
        if (position == POSITION_BOTTOM || position == POSITION_TOP) {
            p.leftMargin = arrowOffset;
        } else {
            p.topMargin = arrowOffset;
        }
        arrowShown.setLayoutParams(p);
    }

    public void setClickListener(TipsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TipsClickListener {
        void onTipsClick(String text);
    }

    public interface DismissListener {
        void onHide();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onHide();
        }
    }

}
