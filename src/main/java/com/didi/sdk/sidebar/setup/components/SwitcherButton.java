/*
 * Wraps a SwitchBar with a title and a bottom divider, all found in onFinishInflate. open, close
 * and getSwitherState read or set the switch's checked state. The state-change listener is handed
 * straight to the SwitchBar. Before inflation finishes, every method does nothing, and
 * getSwitherState returns false.
 */
package com.didi.sdk.sidebar.setup.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.view.SwitchBar;

public class SwitcherButton extends FrameLayout {
    private TextView titleView = null;
    private SwitchBar switchBar = null;
    private View bottomDivider = null;

    public SwitcherButton(Context context, AttributeSet attrs) {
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
	 * Must be called after onFinishInflate; before that, the listener is silently dropped.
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
		// Reports false when the switch view has not been found, which cannot be told apart from
		// an unchecked switch.
		if (switchBar != null) {
			return switchBar.getChecked();
		}

		return false;
	}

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
