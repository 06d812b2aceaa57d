package com.didi.beatles.im.access.exportUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * The message entry of the title bar (the app's layout onemessage_enter_view holds its icon): it
 * adds a badge with the number of unread IM messages. onClick opens the latest chat.
 */
public class MessageEnterView extends FrameLayout {
    private TextView unreadView;

    public MessageEnterView(Context context) {
        super(context);
    }

    public MessageEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unreadView = new TextView(getContext());
        unreadView.setBackgroundResource(R.drawable.im_unread_bg);
        unreadView.setGravity(Gravity.CENTER);
        unreadView.setTextColor(0xFFFFFFFF);
        unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        unreadView.setVisibility(View.GONE);
        addView(unreadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        refresh();
    }

    /**
     * Shows the unread count of all chats; above 99 shows "99+", none hides it.
     */
    public void refresh() {
        if (unreadView == null) {
            return;
        }
        int unread = IMEngine.getInstance(getContext()).getUnreadCount();
        if (unread <= 0) {
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the chat with the latest message, if there is one.
     */
    public void onClick() {
        List<IMSession> sessions = IMEngine.getInstance(getContext()).getSessions();
        if (!sessions.isEmpty()) {
            IMEngine.getInstance(getContext()).openSession(sessions.get(0));
        }
    }

    /**
     * Back to no chats and nothing unread (the user logged out).
     */
    public void resetState() {
        IMEngine.getInstance(getContext()).clearSessions();
        refresh();
    }
}
