/*
 * A configurable alert dialog fragment. Builder writes straight into the private fields of a
 * single fragment instance. When the fragment builds its view, getRootView inflates the alert
 * layout and bindView copies those fields onto it, hiding every part whose text or view was left
 * empty. A button runs its own listener or, lacking one, dismisses the dialog. The close mark goes
 * through cancelled, while a cancel of the dialog itself arrives through onCancel; both report to
 * the cancel listener. Settings live only in fields read during binding, so they must be set
 * before the view is built.
 */
package com.didi.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * The app's alert: an icon, a title, a message or a view of the caller's, an optional "don't
 * remind me again" box, and up to three buttons (positive, negative, neutral), built with
 * Builder. A button click calls its listener (which usually dismisses the dialog); a button
 * without a listener dismisses it. The close mark and Back (when cancelable) cancel it.
 */
public class AlertDialogFragment extends AlertDialogBase {

    public interface OnClickListener {
        void onClick(AlertDialogFragment fragment, View view);
    }

    public interface OnCancelListener {
        void onCancel(AlertDialogFragment fragment);
    }

    public interface OnDismissListener {
        void onDismiss(AlertDialogFragment fragment);
    }

    public interface RemindCheckboxListener {
        void onStateChanged(boolean isRemind);
    }

    /**
     * Codes for which button, if any, gets the stressed text colour. NONE leaves all three in
     * their layout colour.
     */
    private static final int NONE = 0;
    private static final int POSITIVE = 1;
    private static final int NEGATIVE = 2;
    private static final int NEUTRAL = 3;

    private CharSequence title;
    private CharSequence message;
    private boolean multiLineTitle;
    /**
     * An icon can come from a resource id or from a drawable. bindView prefers the drawable when
     * both are set.
     */
    private int iconRes;
    private Drawable iconDrawable;
    /**
     * The icon shows by default whenever one is given. Setting this to false hides it regardless.
     */
    private boolean iconVisible = true;
    private boolean closeVisible;
    private View contentView;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener neutralListener;
    private int defaultButton = NONE;
    /**
     * Zero means the built-in default-button colour is used.
     */
    private int defaultButtonColorRes;
    private boolean remindVisible;
    private RemindCheckboxListener remindListener;
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;

    /**
     * Both are reassigned each time the view is built, so they refer to the latest bound layout.
     */
    private View rootView;
    private TextView messageView;

    /**
     * The fragment framework needs an empty public constructor to recreate the fragment. Builder
     * settings are plain fields, not arguments, so a recreated instance starts without them.
     */
    public AlertDialogFragment() {
    }

    @Override
    protected View getRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching, because DialogFragment puts the returned view into the
        // dialog itself.
        rootView = inflater.inflate(R.layout.core_alert_dialog, container, false);
        bindView(rootView, inflater.getContext());
        return rootView;
    }

    /** Fills the dialog's views from what the builder set. */
    void bindView(View root, Context context) {
        ImageView icon = (ImageView) root.findViewById(R.id.core_alert_icon);
        // A drawable takes precedence over a resource id. With neither, or with the icon switched
        // off, the icon is GONE and takes no space.
        if (iconVisible && iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
            icon.setVisibility(View.VISIBLE);
        } else if (iconVisible && iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        View close = root.findViewById(R.id.core_alert_close);
        close.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        // Tapping the mark cancels, which also reaches the cancel listener. A button without a
        // listener only dismisses.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled();
            }
        });

        TextView titleView = (TextView) root.findViewById(R.id.core_alert_title);
        titleView.setText(title);
        // A null or empty title hides the view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // By default the title is one line, cut with an ellipsis at its end. Multi-line mode keeps
        // the layout's own setting.
        if (!multiLineTitle) {
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        messageView = (TextView) root.findViewById(R.id.core_alert_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        FrameLayout content = (FrameLayout) root.findViewById(R.id.core_alert_content);
        // Empties the holder first, so only the caller's view appears in it.
        content.removeAllViews();
        if (contentView != null) {
            // A view can have only one parent. When the dialog view is rebuilt, the same
            // contentView still sits in the old holder and must be taken out first, or addView
            // throws.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            content.addView(contentView);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        CheckBox remind = (CheckBox) root.findViewById(R.id.core_alert_remind);
        remind.setVisibility(remindVisible ? View.VISIBLE : View.GONE);
        // The listener field is read on each change, so the current remindListener hears it.
        remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (remindListener != null) {
                    remindListener.onStateChanged(isChecked);
                }
            }
        });

        // Each button is stressed only when its code matches defaultButton, so at most one of the
        // three is stressed.
        bindButton((Button) root.findViewById(R.id.core_alert_positive), positiveText, positiveListener, defaultButton == POSITIVE, context);
        bindButton((Button) root.findViewById(R.id.core_alert_negative), negativeText, negativeListener, defaultButton == NEGATIVE, context);
        bindButton((Button) root.findViewById(R.id.core_alert_neutral), neutralText, neutralListener, defaultButton == NEUTRAL, context);
    }

    private void bindButton(Button button, CharSequence text, final OnClickListener listener, boolean isDefault, Context context) {
        // A button with empty or null text is hidden and gets no click handler. Giving a button
        // text is what makes it appear.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        if (isDefault) {
            // Example: after setPositiveButtonDefault with no colour set, the positive button
            // takes core_dialog_default_button. After setDefaultButtonTxtColor(R.color.x), it
            // takes x instead.
            int color = defaultButtonColorRes != 0 ? defaultButtonColorRes : R.color.core_dialog_default_button;
            button.setTextColor(context.getResources().getColor(color));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a listener is given, closing the dialog is up to it. It receives the
                // fragment so it can dismiss it.
                if (listener != null) {
                    listener.onClick(AlertDialogFragment.this, v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Used only by the close mark. It reports the cancel, then dismisses. Dismissing leads to
     * onDismiss but not to onCancel, so the listener hears the cancel once.
     */
    private void cancelled() {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Runs when the dialog itself is cancelled, for example by Back when cancelable. It reports to
     * the same listener as the close mark.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is told after the fragment's own dismiss handling, whatever closed
        // the dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /** Builds an AlertDialogFragment; each setter returns the builder. */
    public static class Builder {
        private final Context context;
        /**
         * The fragment is created up front and each setter writes into it. create and show
         * therefore return the same instance, so one builder makes one dialog.
         */
        private final AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder(Context context) {
            this.context = context;
        }

        private CharSequence text(int resId) {
            // A resource id of 0 becomes null text, which hides that part. For example,
            // setNegativeButton(0, l) leaves the negative button hidden.
            return resId == 0 ? null : context.getText(resId);
        }

        public Builder setTitle(CharSequence title) {
            fragment.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(text(titleRes));
        }

        public Builder setSupprtMullineTitle(boolean multiLine) {
            fragment.multiLineTitle = multiLine;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(text(messageRes));
        }

        public Builder setIcon(int iconRes) {
            fragment.iconRes = iconRes;
            // Clears a drawable set earlier so the resource can show. Otherwise the drawable would
            // still win in bindView.
            fragment.iconDrawable = null;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            fragment.iconDrawable = icon;
            return this;
        }

        public Builder setIcon(AlertController.IconType iconType) {
            // Null maps to 0, which leaves no resource icon.
            return setIcon(iconType == null ? 0 : iconType.drawableRes);
        }

        public Builder setIconVisible(boolean visible) {
            fragment.iconVisible = visible;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            fragment.closeVisible = visible;
            return this;
        }

        public Builder setContentView(View view) {
            fragment.contentView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            fragment.positiveText = text;
            fragment.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            return setPositiveButton(text(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            fragment.negativeText = text;
            fragment.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            return setNegativeButton(text(textRes), listener);
        }

        /** A button whose listener is a plain view listener, given the button. */
        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(text(textRes), viewListener(listener));
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setPositiveButton(text, viewListener(listener));
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            return setNegativeButton(text(textRes), viewListener(listener));
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            return setNegativeButton(text, viewListener(listener));
        }

        private static OnClickListener viewListener(final View.OnClickListener listener) {
            // A null plain listener stays null, so the button falls back to dismissing the dialog.
            return listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment fragment, View view) {
                    // Only the button view is passed on, and nothing here dismisses the dialog.
                    // The caller's listener has to close it if it should close.
                    listener.onClick(view);
                }
            };
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            fragment.neutralText = text;
            fragment.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textRes, OnClickListener listener) {
            return setNeutralButton(text(textRes), listener);
        }

        /** A neutral button that only closes the dialog. */
        public Builder setNeutralButton(CharSequence text) {
            return setNeutralButton(text, null);
        }

        public Builder setNeutralButton(int textRes) {
            return setNeutralButton(text(textRes), null);
        }

        /** The positive button is the one stressed. */
        public Builder setPositiveButtonDefault() {
            fragment.defaultButton = POSITIVE;
            return this;
        }

        public Builder setNegativeButtonDefault() {
            // defaultButton holds a single code, so whichever of these three setters is called
            // last wins.
            fragment.defaultButton = NEGATIVE;
            return this;
        }

        /** The neutral button is the one stressed. */
        public Builder setNeutralButtonDefault() {
            fragment.defaultButton = NEUTRAL;
            return this;
        }

        /** The text colour (a colour resource) of the stressed button. */
        public Builder setDefaultButtonTxtColor(int colorRes) {
            fragment.defaultButtonColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Sets the fragment's own cancelable flag. With false, Back does not cancel the
            // dialog.
            fragment.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            fragment.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            fragment.dismissListener = listener;
            return this;
        }

        /** Shows the "don't remind me again" box; the listener hears each change. */
        public Builder setRemindCheckBox(boolean visible, RemindCheckboxListener listener) {
            fragment.remindVisible = visible;
            fragment.remindListener = listener;
            return this;
        }

        public AlertDialogFragment create() {
            return fragment;
        }

        /** Builds the dialog and shows it. */
        public AlertDialogFragment show(FragmentManager manager, String tag) {
            // Showing commits a fragment transaction. bindView runs later, when the fragment
            // builds its view, and reads the fields at that moment.
            fragment.show(manager, tag);
            return fragment;
        }
    }
}
