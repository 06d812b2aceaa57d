/*
 * Shows a banner whose subtitle is written into a single text view with an optional arrow, and
 * keeps the last model passed to bindData. bindData sets the text and shows the arrow for
 * clickable models, while refreshData only replaces the text. A nested ViewSwitcher factory builds
 * grey rich text views that fill a FrameLayout, and the listeners are only stored for callers to
 * read back.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.estimate.view.RichTextView;
import com.garmetro.guarana.R;

public class TextSwitcherBannerView extends LinearLayout implements BannerView {

	private TextView titleView;

	private ImageView imageView;

	private ImageView arrowView;

	private BannerClickListener clickListener;
	private RelativeLayout rootView;

	private Context context;

	/**
	 * Set on every bindData; refreshData does not update it.
	 */
	private BannerSingleCardModel model;

	public TextSwitcherBannerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TextSwitcherBannerView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.oc_banner_textswitcher_layout, this);
		titleView = (TextView) findViewById(R.id.oc_banner_textswitcher_layout_tv);
		arrowView = (ImageView) findViewById(R.id.oc_banner_text_layout_arrow);
		imageView = (ImageView) findViewById(R.id.oc_banner_textswitcher_layout_im);
		rootView = (RelativeLayout) findViewById(R.id.root_view);
	}

	/**
	 * Each makeView call builds a new RichTextView in color oc_color_666666 at size 12, which
	 * setTextSize(float) reads as scaled pixels, sized to fill a FrameLayout parent.
	 */
	private class TextSwitcherFactory implements ViewSwitcher.ViewFactory {

		private TextSwitcherFactory() {
			super();
		}

		@Override
		public View makeView() {
			RichTextView textView = new RichTextView(context);
			textView.setTextColor(context.getResources().getColor(
					R.color.oc_color_666666));
			textView.setTextSize(12);
			textView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			return textView;
		}

	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void bindData(BannerSingleCardModel model) {
		this.model = model;
		// A null or empty subtitle keeps the existing text instead of clearing it.
		if (!TextUtils.isEmpty(model.subtitle)) {
			titleView.setText(model.subtitle);

		}

		// The arrow is only ever made visible here; a non-clickable model leaves its earlier
		// state.
		if (model.clickable) {
			arrowView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public TextView getModifyTextView() {
		return titleView;
	}

	@Override
	public void setOnBannerClickListener(BannerClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setOnBannerButtonClickListener(ButtonClickListener listener) {
	}

	@Override
	public void setOnProgressFinishListener(ProgressFinishListener listener) {

	}

	@Override
	public BannerClickListener getOnBannerClickListener() {
		return clickListener;
	}

	@Override
	public void refreshData(BannerSingleCardModel model) {
		// Only the text changes; the stored model and the arrow keep what the last bindData set.
		if (!TextUtils.isEmpty(model.subtitle)) {
			titleView.setText(model.subtitle);
		}
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

}
