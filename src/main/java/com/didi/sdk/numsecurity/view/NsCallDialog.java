/*
 * Builds and shows a two-option call dialog with a cancel button, and records a tracking event
 * when the user touches outside it. The Builder collects titles, hints, one title colour and click
 * listeners, then create() inflates the layout into a dialog that uses the no-title style. Texts
 * and listeners that were never set keep whatever the layout defines, except the cancel button,
 * which falls back to a listener that simply dismisses. All builder setters must be called before
 * create(), because create() reads the fields only once.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

public class NsCallDialog extends Dialog {

	public NsCallDialog(Context context) {
		super(context);
	}

	public NsCallDialog(Context context, int theme) {
		super(context, theme);
	}

	protected NsCallDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Outside touches are handled here rather than by the framework's cancel-on-outside logic,
	 * which create() turns off, so an outside tap is tracked before the dialog closes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_OUTSIDE) {
			// The "type" value "1" is sent with the cancel event, and this handler is its only
			// source in this code.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", "1");
			TrackManager.trackEvent("numpt_cancel_ck", "", params, false);
			dismiss();
			// Returning false after dismissing skips the superclass handler, so the outside event
			// is not passed on to Dialog's own touch handling.
			return false;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Collects the dialog's settings. Most setters return void, so calls cannot be chained; only
	 * setCancelListener returns the builder.
	 */
	public static class Builder {

		private Context context;
		private String firstBtnTitle;
		private String secondBtnTitle;
		private String firstBtnHint;
		private String secondBtnHint;
		/**
		 * -1 means no colour was chosen. create() applies any other value and otherwise leaves the
		 * layout's colour in place.
		 */
		private int firstBtnTitleColor = -1;
		private View.OnClickListener onCancelClickListener;
		private View.OnClickListener onFirstBtnClickListener;
		private View.OnClickListener onSecondBtnClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setFirstBtnTitle(String firstBtnTitle) {
			this.firstBtnTitle = firstBtnTitle;
		}

		public void setFirstBtnHint(String firstBtnHint) {
			this.firstBtnHint = firstBtnHint;
		}

		public void setSecondBtnTitle(String secondBtnTitle) {
			this.secondBtnTitle = secondBtnTitle;
		}

		public void setSecondBtnHint(String secondBtnHint) {
			this.secondBtnHint = secondBtnHint;
		}

		public void setFirstBtnTitleColor(int firstBtnTitleColor) {
			this.firstBtnTitleColor = firstBtnTitleColor;
		}

		public void setOnFirstBtnClickListener(
				View.OnClickListener onFirstBtnClickListener) {
			this.onFirstBtnClickListener = onFirstBtnClickListener;
		}

		public void setOnSecondBtnClickListener(
				View.OnClickListener onSecondBtnClickListener) {
			this.onSecondBtnClickListener = onSecondBtnClickListener;
		}

		public Builder setCancelListener(View.OnClickListener listener) {
			onCancelClickListener = listener;
			return this;
		}

		/**
		 * Inflates the layout, wires listeners and applies only the texts that were set. Each call
		 * makes a new NsCallDialog, so one builder can produce several dialogs.
		 */
		public NsCallDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final NsCallDialog dialog = new NsCallDialog(context,
					R.style.Ns_Dialog_NoTitle);
			View layout = inflater.inflate(R.layout.v_ns_call_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tvFirstTitle = (TextView) layout
					.findViewById(R.id.tv_first_title);
			TextView tvFirstHint = (TextView) layout
					.findViewById(R.id.tv_first_hint);
			TextView tvSecondTitle = (TextView) layout
					.findViewById(R.id.tv_second_title);
			TextView tvSecondHint = (TextView) layout
					.findViewById(R.id.tv_second_hint);
			LinearLayout llFirst = (LinearLayout) layout
					.findViewById(R.id.ll_first_btn);
			LinearLayout llSecond = (LinearLayout) layout
					.findViewById(R.id.ll_second_btn);
			Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);

			// If no cancel listener was given, the default one only dismisses. A custom listener
			// replaces it entirely and must dismiss the dialog itself.
			if (onCancelClickListener != null) {
				btnCancel.setOnClickListener(onCancelClickListener);
			} else {
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}

			// The option rows get a click handler only when a listener was set. Such a listener is
			// responsible for any dismissal, because nothing here closes the dialog after the
			// click.
			if (onFirstBtnClickListener != null)
				llFirst.setOnClickListener(onFirstBtnClickListener);

			if (onSecondBtnClickListener != null)
				llSecond.setOnClickListener(onSecondBtnClickListener);

			// Empty or null strings are skipped, so for example a hint of "" keeps the layout's
			// default hint instead of blanking it.
			if (!TextUtils.isEmpty(firstBtnTitle))
				tvFirstTitle.setText(firstBtnTitle);

			if (!TextUtils.isEmpty(firstBtnHint))
				tvFirstHint.setText(firstBtnHint);

			if (!TextUtils.isEmpty(secondBtnTitle))
				tvSecondTitle.setText(secondBtnTitle);

			if (!TextUtils.isEmpty(secondBtnHint))
				tvSecondHint.setText(secondBtnHint);

			if (firstBtnTitleColor != -1)
				tvFirstTitle.setTextColor(firstBtnTitleColor);

			// This stops the framework from cancelling the dialog on outside touches, which leaves
			// onTouchEvent's ACTION_OUTSIDE branch to do the tracking and dismissal.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
