/*
 * Lays out a horizontal title row: a text that fills the free width and a close icon at the right
 * end. The icon starts hidden until setClosable(true). A click on the icon calls onClose on the
 * listener set at that moment. Each of the two sub-interfaces forwards onClose to its own method,
 * so a caller may implement whichever one it likes.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title row of a card: its title and, when the card may be closed, a close icon.
 */
public class CardTitleView extends LinearLayout {

    /**
     * Told when the close icon is clicked.
     */
    public interface OnCloseListener {
        /**
         * onClose is the only method the view itself calls; the sub-interfaces route it onward.
         */
        void onClose();
    }

    public interface OnCloseClickListener extends OnCloseListener {
        void onCloseClick();

        /**
         * This default forwards the click, so an implementer writes only onCloseClick.
         */
        @Override
        default void onClose() {
            onCloseClick();
        }
    }

    public interface OnCloseIconClickListener extends OnCloseListener {
        void onCloseIconClicked();

        @Override
        default void onClose() {
            onCloseIconClicked();
        }
    }

    private final TextView titleView;

    private final ImageView closeView;

    private OnCloseListener closeListener;

    public CardTitleView(Context context) {
        this(context, null);
    }

    public CardTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        closeView = new ImageView(context);
        // Uses the platform's close drawable and its cancel string, so screen readers announce the
        // icon.
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setContentDescription(context.getString(android.R.string.cancel));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set later still takes effect. Clicks
                // with no listener do nothing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Zero width with weight 1 gives the title all the space left after the icon, so a long
        // title cannot push the icon off the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClosable(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * GONE rather than INVISIBLE means a hidden icon takes no space and the title spans the whole
     * row.
     */
    public void setClosable(boolean closable) {
        closeView.setVisibility(closable ? VISIBLE : GONE);
    }

    /**
     * Takes either sub-interface, since both extend OnCloseListener; passing null stops click
     * handling.
     */
    public void setCloseIconListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
