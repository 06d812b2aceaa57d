package com.didi.sdk.sidebar.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.view.PinnedHeaderListView;

/**
 * The history list: the header of the section on top stays pinned while the list scrolls, and a
 * footer button at the end loads the next page.
 */
public class DropPinnedHeaderList extends PinnedHeaderListView implements AbsListView.OnScrollListener {

    /**
     * The adapter of the list gives the state and the content of the pinned header.
     */
    public interface PinnedHeaderAdapter extends PinnedHeaderListView.PinnedHeaderAdapter {
    }

    private TextView footerButton;

    public DropPinnedHeaderList(Context context) {
        super(context);
        init(context);
    }

    public DropPinnedHeaderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.v_history_list_footer, this, false);
        footerButton = (TextView) footer.findViewById(R.id.history_footer_button);
        footerButton.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    /**
     * The "more" button at the end of the list.
     */
    public TextView getFooterButton() {
        return footerButton;
    }

    /**
     * Shows the pinned header for the row at the position (the first visible one).
     */
    public void updateHeaderView(int position) {
        configureHeaderView(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
