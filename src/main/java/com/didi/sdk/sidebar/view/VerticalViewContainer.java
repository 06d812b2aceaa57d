package com.didi.sdk.sidebar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.passenger.sdk.R;

/**
 * 子VIEW垂直排列的父VIEW
 */
public class VerticalViewContainer extends LinearLayout implements View.OnClickListener {

	@SuppressLint("NewApi")
	public VerticalViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOrientation();
	}

	public VerticalViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOrientation();
	}

	@SuppressLint("NewApi")
	public VerticalViewContainer(Context context) {
		super(context);
		initOrientation();
	}

	/**
	 * 设置自定义父VIEW的排列方向为垂直排列
	 */
	private void initOrientation() {
		setOrientation(VERTICAL);
	}
	
	private OnSonItemClickListener onSonItemClickListener;
	/**
	 * set the listener which will listen all the son view item click event.
	 * @param listener
	 */
	public void setOnSonItemClickListener(OnSonItemClickListener listener) {
		this.onSonItemClickListener = listener;
	}

	/**
	 * The tag is stored under the R.drawable.ic_launcher key. A null childView is ignored.
	 * Dividers go only between items, so n items give 2n-1 children.
	 */
	public void appendView(View childView, int tag) {
		if (childView != null) {
			childView.setTag(R.drawable.ic_launcher, tag);
			childView.setOnClickListener(this);
			if(getChildCount() > 0) {
				addDivider();
			}
			addView(childView);
		}
	}
	
	private void addDivider() {
		// With a null root, the layout_ attributes on the divider layout's root are not applied.
		View divider = LayoutInflater.from(getContext()).inflate(R.layout.v_divider, null);
		addView(divider);
	}

	@Override
	public void onClick(View view) {
		if (onSonItemClickListener != null) {
			// Only views added through appendView get this listener, and they always carry an
			// Integer tag, so the cast and unboxing hold.
			onSonItemClickListener.onItemClick(this, view, (Integer) view.getTag(R.drawable.ic_launcher));
		}
	}

	/**
	 * Dividers carry no tag and are skipped. This returns the first match or null. Pass an
	 * Integer, since a stored tag only equals an Integer.
	 */
	public View getChildByTag(Object tag) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i){
			View child = getChildAt(i);
			Object childTag = child.getTag(R.drawable.ic_launcher);
			if(childTag != null && childTag.equals(tag)) return child;
		}
		return null;
	}
	
	/**
	 * the callback when user click the son view item,
	 * VerticalViewContainer calls onItemClick function and pass self, clicked view and the tag of clicked view.
	 * @see #setOnSonItemClickListener
	 */
	public interface OnSonItemClickListener {
		void onItemClick(VerticalViewContainer container, View view, int tag);
	}
}
