/*
 * Labelled account row made of a title, an EditText content field, an optional arrow and an info
 * text, inflated from getLayoutId. Most setters skip their work when the view is missing from the
 * layout. setInfo, showInfo and hideContent do not check. disableEdit both disables the field and
 * makes this layout intercept every touch, so its children get none. After that, the row only
 * responds as a whole.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

public class AccountItemInfoView extends RelativeLayout {

    private TextView titleView;
    private EditText contentView;
    private ImageView arrowView;
    private TextView infoView;

    private boolean editDisabled;

    public AccountItemInfoView(Context context) {
        super(context);
        initViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AccountItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        titleView = (TextView) vg.findViewById(R.id.account_edit_name);
        // The content field is found by tag rather than id, so a layout from getLayoutId can give
        // it any id.
        contentView = (EditText) vg.findViewWithTag("account_edit_content");
        arrowView = (ImageView) vg.findViewById(R.id.account_edit_arrow);
        infoView=(TextView) vg.findViewById(R.id.info);
    }

    protected int getLayoutId() {
        return R.layout.a_account_edit_item_normal;
    }

    public void setDescription(String txt) {
        // A null or empty string leaves the current title unchanged. The resource overload always
        // sets it.
        if (titleView != null && !TextUtils.isEmpty(txt)) {
            titleView.setText(txt);
        }
    }

    public void setDescription(int strRes) {
        if (titleView != null) {
            titleView.setText(strRes);
        }
    }
    public void setInfo(CharSequence info){
        infoView.setText(info);
    }
    public void showInfo(){
        infoView.setVisibility(VISIBLE);
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        if (contentView != null) {
            contentView.setOnFocusChangeListener(listener);
        }
    }

    public void setHint(int hintRes) {
        if (contentView != null) {
            contentView.setHint(hintRes);
        }
    }

    public void showArrow() {
        if (arrowView != null) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    public void hideContent() {
        contentView.setVisibility(GONE);
    }

    public void disableEdit() {
        if (contentView != null) {
            contentView.setEnabled(false);
            editDisabled = true;
        }

    }

    /**
     * Once editing is disabled, every gesture that starts here is taken by this layout, and its
     * children see none. No shown method clears editDisabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return editDisabled;
    }

    public void setMaxLength(int maxLen) {
        if (contentView != null) {
            // Replaces any existing input filters with a single length limit of maxLen characters.
            InputFilter[] filters = { new InputFilter.LengthFilter(maxLen) };
            contentView.setFilters(filters);
        }
    }

    public String getContent() {
        // Returns "" when the layout has no content field.
        return contentView != null ? contentView.getText().toString() : "";
    }

    public void enableNewLine() {
        if (contentView != null) {
            // The multi-line input type, together with turning off single-line and horizontal
            // scrolling, lets the text wrap and accept new lines.
            contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            contentView.setSingleLine(false);
            contentView.setHorizontallyScrolling(false);
        }
    }
}
