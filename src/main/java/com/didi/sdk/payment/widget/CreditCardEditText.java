/*
 * Wraps a titled input field with an optional action icon on its right, set up from custom XML
 * attributes. The constructor only stores those attributes. The child layout is inflated and the
 * stored values applied in onFinishInflate, which the framework calls after inflating this view
 * from XML. Until then editText is null: getText, setText and the focus setter allow for that, but
 * the other setters dereference it and need inflation done first. setType adds a formatting
 * watcher for card numbers and CPF.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.GroupedNumberWatcher;
import com.didi.sdk.payment.view.NumberWatcher;

/**
 * 付款添加信用卡输入框
 */
public class CreditCardEditText extends RelativeLayout {

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 最小显示长度
     */
    private int minEms;

    /**
     * 是否有按钮
     */
    private boolean callToActionEnabled;

    /**
     * 按钮图标
     */
    private int callToActionIcon;

    /**
     * 输入框类型
     */
    public enum TYPE {
        CARD_NUMBER, // 信用卡号码
        DATE, // 有效时间
        CPF; // cpf
    }

    /**
     * 输入框
     */
    private EditText editText;

    /**
     * 按钮
     */
    private ImageView callToActionView;

    public CreditCardEditText(Context context) {
        this(context, null);
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attributes, as when built in code, the fields keep their defaults: null texts,
        // minEms 0 and no action.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreditCardEditText);
            this.title = typedArray.getString(R.styleable.CreditCardEditText_textTitle);
            this.content = typedArray.getString(R.styleable.CreditCardEditText_textContent);
            // -1 marks an unset value; onFinishInflate checks for it before calling setMinEms.
            this.minEms = typedArray.getInt(R.styleable.CreditCardEditText_textEms, -1);
            this.callToActionEnabled = typedArray.getBoolean(R.styleable.CreditCardEditText_enableCallToAction, false);
            this.callToActionIcon = typedArray.getResourceId(R.styleable.CreditCardEditText_callToActionIcon, -1);
            // Returns the TypedArray for reuse, so it must come after the last read.
            typedArray.recycle();
        }
    }

    /**
     * 从 XML 加载完成后回调
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing true attaches the inflated views as children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.one_payment_credit_card_edit_text, this, true);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(title);

        editText = (EditText) findViewById(R.id.et_content);
        // content is shown as a hint, not as initial text.
        editText.setHint(content);
        editText.setSingleLine();
        editText.setTag("sensitive");
        if (minEms != -1) {
            editText.setMinEms(minEms);
        }

        if (callToActionEnabled) {
            // callToActionView is looked up only here, so it stays null when the action is
            // disabled.
            showCallToAction();
        }
    }

    /**
     * 设置获得焦点变化的监听器
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Forwards the listener to the inner field instead of this layout; a listener set before
        // inflation is dropped.
        if (this.editText != null) {
            this.editText.setOnFocusChangeListener(listener);
        }
    }

    public String getText() {
        // The text is trimmed; before inflation this returns an empty string.
        return this.editText != null ? this.editText.getText().toString().trim() : "";
    }

    public void setText(String text) {
        if (this.editText != null)
            this.editText.setText(text);
    }

    public void addTextWatcher(TextWatcher watcher) {
        this.editText.addTextChangedListener(watcher);
    }

    /**
     * 设置输入框的类型
     */
    public void setType(TYPE type) {
        switch (type) {
            case CARD_NUMBER:
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Each call adds a new watcher and removes none, so calling setType twice stacks
                // formatting watchers.
                this.editText.addTextChangedListener(new NumberWatcher(NumberWatcher.NumberType.CARD_NUMBER, this.editText));
                break;
            case DATE:
                // DATE limits the keyboard to digits but adds no watcher.
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case CPF:
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.editText.addTextChangedListener(new GroupedNumberWatcher(this.editText));
                break;
        }
    }

    /**
     * 设置最大显示长度限制
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        // Replaces every filter already on the field, including any set in the inflated layout.
        this.editText.setFilters(filters);
    }

    /**
     * 显示右侧按钮
     */
    private void showCallToAction() {
        this.callToActionView = (ImageView) findViewById(R.id.et_callToAction);
        this.callToActionView.setImageResource(this.callToActionIcon);
        this.callToActionView.setVisibility(View.VISIBLE);
    }

    /**
     * 按钮点击回调
     */
    public void setCallToActionClickListener(OnClickListener listener) {
        // The enabled check avoids the null callToActionView left when the action is off. A null
        // listener is ignored rather than clearing an earlier one.
        if (this.callToActionEnabled && listener != null) {
            this.callToActionView.setOnClickListener(listener);
        }
    }

    /**
     * 获取输入框对象
     */
    public EditText getEditableView() {
        return this.editText;
    }

    /**
     * 隐藏按钮
     */
    public void hideCallToAction() {
        // Needs the action enabled, since callToActionView is null otherwise.
        this.callToActionView.setVisibility(View.GONE);
    }

    public void setInputType(int type) {
        this.editText.setInputType(type);
    }

    public void setKeyListener(KeyListener keyListener) {
        // On a TextView, setKeyListener also sets the input type from the listener, which can
        // override the type chosen by setType.
        this.editText.setKeyListener(keyListener);
    }

    public void setMinEms(int minEms) {
        this.editText.setMinEms(minEms);
    }

}
