/*
 * Builds its whole view in onCreate from fields the setters filled in earlier, so settings take
 * effect only when made before the dialog is first shown. The check box visibility is the only
 * setting also applied to a view that already exists. Each visible button is bound to a numeric
 * action code, and clicked() turns that code into the matching listener method.
 */
package com.didi.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.view.dialog.AlertController;

/**
 * The login and payment pages' dialog: an optional icon, a title, lines of content, an optional
 * check box and one, two or three buttons (ButtonType). A click closes the dialog, then tells
 * the listener: the single button submitOnly(), the two buttons submit() and cancel(), the three
 * buttons firstClick(), secondClick() and thirdClick().
 */
public class CommonDialog extends Dialog {

    public enum ButtonType {
        ONE, TWO, THREE
    }

    public enum IconType {
        /**
         * Each icon reuses AlertController's drawable resource of the same name.
         */
        INFO(AlertController.IconType.INFO.drawableRes),
        RIGHT(AlertController.IconType.RIGHT.drawableRes),
        HONGBAO(AlertController.IconType.HONGBAO.drawableRes);

        final int drawableRes;

        IconType(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }

    /** Hears the dialog's buttons; each method does nothing unless overridden. */
    public static class CommonDialogListener {
        public void submitOnly() {
        }

        public void submit() {
        }

        public void cancel() {
        }

        public void firstClick() {
        }

        public void secondClick() {
        }

        public void thirdClick() {
        }
    }

    /**
     * TWO is used until set, and a null passed to setButtonType also falls back to it.
     */
    private ButtonType buttonType = ButtonType.TWO;
    private IconType iconType;
    private CharSequence title;
    private CharSequence[] contents;
    private CharSequence submitText;
    private CharSequence cancelText;
    private CharSequence[] threeTexts;
    private boolean checkboxVisible;
    private CommonDialogListener listener;
    /**
     * Stays null until onCreate has run; setCheckboxVisibility and isChecked test for that.
     */
    private CheckBox checkBox;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_common_dialog);

        ImageView icon = (ImageView) findViewById(R.id.core_common_icon);
        if (iconType != null) {
            icon.setImageResource(iconType.drawableRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) findViewById(R.id.core_common_title);
        titleView.setText(title);
        // An empty or null title hides its view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        LinearLayout contentBox = (LinearLayout) findViewById(R.id.core_common_content);
        // Clears any lines left in the container before adding one TextView per non-empty content
        // line.
        contentBox.removeAllViews();
        if (contents != null) {
            for (CharSequence line : contents) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                TextView text = new TextView(getContext());
                text.setText(line);
                contentBox.addView(text);
            }
        }

        checkBox = (CheckBox) findViewById(R.id.core_common_checkbox);
        checkBox.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);

        Button first = (Button) findViewById(R.id.core_common_button_first);
        Button second = (Button) findViewById(R.id.core_common_button_second);
        Button third = (Button) findViewById(R.id.core_common_button_third);
        // Action codes are 0 for the single button, 1 submit, 2 cancel, and 3 to 5 for the three
        // buttons in order; clicked() maps them back to the listener.
        switch (buttonType) {
            case ONE:
                bind(first, submitText, R.string.core_dialog_confirm, 0);
                second.setVisibility(View.GONE);
                third.setVisibility(View.GONE);
                break;
            case TWO:
                // In TWO mode the first button is submit and the second is cancel, each falling
                // back to the confirm or cancel string when no text was set.
                bind(first, submitText, R.string.core_dialog_confirm, 1);
                bind(second, cancelText, R.string.core_dialog_cancel, 2);
                third.setVisibility(View.GONE);
                break;
            // THREE is the only other value. Without setThreeBtnText all three buttons use the
            // defaults confirm, confirm and cancel; setThreeBtnText always fills a three-element
            // array, so the indexes below stay in range.
            default:
                bind(first, threeTexts == null ? null : threeTexts[0], R.string.core_dialog_confirm, 3);
                bind(second, threeTexts == null ? null : threeTexts[1], R.string.core_dialog_confirm, 4);
                bind(third, threeTexts == null ? null : threeTexts[2], R.string.core_dialog_cancel, 5);
                break;
        }
    }

    private void bind(Button button, CharSequence text, int defaultText, final int action) {
        button.setVisibility(View.VISIBLE);
        // Empty or null text shows the default string resource.
        if (TextUtils.isEmpty(text)) {
            button.setText(defaultText);
        } else {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called before the listener runs.
                dismiss();
                clicked(action);
            }
        });
    }

    private void clicked(int action) {
        // Without a listener, a click only closes the dialog.
        if (listener == null) {
            return;
        }
        switch (action) {
            case 0:
                listener.submitOnly();
                break;
            case 1:
                listener.submit();
                break;
            case 2:
                listener.cancel();
                break;
            case 3:
                listener.firstClick();
                break;
            case 4:
                listener.secondClick();
                break;
            // Code 5, and any other code, reaches thirdClick.
            default:
                listener.thirdClick();
                break;
        }
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType == null ? ButtonType.TWO : buttonType;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    /**
     * Keeps the varargs array itself; null and empty lines are skipped when the view is built.
     */
    public void setTitleContent(CharSequence title, CharSequence... contents) {
        this.title = title;
        this.contents = contents;
    }

    public void setSubmitBtnText(CharSequence text) {
        submitText = text;
    }

    public void setCancelBtnText(CharSequence text) {
        cancelText = text;
    }

    public void setThreeBtnText(CharSequence first, CharSequence second, CharSequence third) {
        threeTexts = new CharSequence[]{first, second, third};
    }

    public void setCheckboxVisibility(boolean visible) {
        checkboxVisible = visible;
        // After onCreate the change shows at once; before it, the field is read when the view is
        // built.
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isChecked() {
        // Returns false before onCreate and while the box is hidden, even if it was ticked
        // earlier.
        return checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }
}
