/*
 * Draws the section labels of a ListView's adapter evenly down its height and turns a touch into a
 * jump to that section. Drawing and touch both ask sections() afresh, which unwraps a
 * HeaderViewListAdapter (used when the list has headers) to reach the SectionIndexer. The list
 * position that the indexer returns is offset by the header count before setSelection. The
 * optional text view shows the touched label while the finger is down or moving.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * The letter column beside a sectioned list: touching a letter jumps the list to its section
 * (the adapter is a SectionIndexer) and shows the letter large in the given text view.
 */
public class AlphabetIndexControllerWithHeaderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView textView;

    public AlphabetIndexControllerWithHeaderView(Context context) {
        this(context, null);
    }

    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp, because scaledDensity follows the user's font size setting.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.core_dialog_message));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        invalidate();
    }

    /** The view that shows the letter being touched. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private Object[] sections() {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // No list, no indexer or null sections all give an empty array, which onDraw and
        // onTouchEvent treat as nothing to show.
        Object[] sections = adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
        return sections == null ? new Object[0] : sections;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        // Each label gets an equal slot, with its baseline at three quarters of the slot; for
        // example, 26 sections in 520 px give 20 px slots with baselines at 15, 35, 55 and so on.
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, step * i + step * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        // A zero height would break the division below.
        if (sections.length == 0 || getHeight() == 0) {
            return false;
        }
        // Maps the touch to a slot: y 130 in a 520 px view with 26 sections gives 130/520*26 =
        // 6.5, so index 6. The clamp handles touches dragged above or below the view.
        int index = (int) (event.getY() / getHeight() * sections.length);
        index = Math.max(0, Math.min(sections.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                ListAdapter adapter = listView.getAdapter();
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                // The indexer counts only the wrapped adapter's rows, so the header rows are added
                // before selecting.
                int position = ((SectionIndexer) adapter).getPositionForSection(index);
                listView.setSelection(position + listView.getHeaderViewsCount());
                if (textView != null) {
                    textView.setText(String.valueOf(sections[index]));
                    textView.setVisibility(VISIBLE);
                }
                return true;
            // Up, cancel and every other action hide the label but still consume the event.
            default:
                if (textView != null) {
                    textView.setVisibility(GONE);
                }
                return true;
        }
    }
}
