/*
 * Wraps a SwitchBar with a title, a description line and a bottom divider, all found in
 * onFinishInflate. The switch methods forward to the SwitchBar. The description can be set from a
 * string or a resource, and it can be shown or hidden.
 */
package com.didi.sdk.sidebar.setup.components;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.view.SwitchBar;

public class SwitcherButtonWithDescription extends FrameLayout {
    private TextView titleView = null;
    private TextView descriptionView;
    private SwitchBar switchBar = null;
    private View bottomDivider = null;

    public SwitcherButtonWithDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.switcher_button_title);
        descriptionView = (TextView) findViewById(R.id.switcher_button_description);
        switchBar = (SwitchBar) findViewById(R.id.switcher);
        bottomDivider = findViewById(R.id.bottom_divider);
    }

    public void setTitle(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * If the resource is missing, the exception is printed and the title is left unchanged,
     * because setTitle(String) ignores null.
     */
    public void setTitle(int resId) {
        String title = null;

        try {
            title = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        this.setTitle(title);
    }

    /**
     * A missing resource id makes getString throw Resources.NotFoundException. That exception is
     * not caught here, unlike in setTitle(int).
     */
    public void setDescription(int id) {
        setDescription(getResources().getString(id));
    }

    public void setDescription(String description) {
        // An empty or null description leaves the previous text in place, so it cannot clear the
        // text. Use hideDescription to remove the line.
        if (descriptionView != null && !TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }
    }

    /**
     * Unlike the other methods, this has no null check. It must only be called after
     * onFinishInflate has found the description view.
     */
    public void showDescription() {
        descriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * Same precondition as showDescription: the description view must already have been found.
     */
    public void hideDescription() {
        descriptionView.setVisibility(View.GONE);
    }

	/**
	 * Before onFinishInflate, the listener is silently dropped.
	 */
	public void setOnStateChangedListener(SwitchBar.OnChangedListener listener) {
		if (switchBar != null) {
			switchBar.setOnChangedListener(listener);
		}
	}

	/**
	 * 打开开关
	 */
	public void open() {
		if (switchBar != null) {
			switchBar.setChecked(true);
		}
	}

	/**
	 * 关闭开关
	 */
	public void close() {
		if (switchBar != null) {
			switchBar.setChecked(false);
		}
	}

	/**
	 * 返回开关状态
	 */
	public boolean getSwitherState() {
		// Returns false when the switch view has not been found, which cannot be told apart from
		// an unchecked switch.
		if (switchBar != null) {
			return switchBar.getChecked();
		}

		return false;
	}

	/**
	 * GONE removes the divider's space from the layout, not just its drawing.
	 */
	public void setBottomDividerVisibility(boolean visibility) {
		if (bottomDivider != null) {
			if (visibility) {
				bottomDivider.setVisibility(View.VISIBLE);
			} else {
				bottomDivider.setVisibility(View.GONE);
			}
		}
	}
}
