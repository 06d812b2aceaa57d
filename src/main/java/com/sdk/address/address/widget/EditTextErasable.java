/*
 * Provides an EditText that shows a delete icon as its right compound drawable while it holds
 * text, and empties itself when that icon area is tapped. It registers itself as its own text
 * watcher and focus listener: text changes show or hide the icon by length, and losing focus hides
 * it. A tap only clears when both the down and the up land in the icon area, and the clear then
 * notifies ClearListener. A horizontal shake animation is also offered.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.sdk.address.R;

public class EditTextErasable extends EditText implements TextWatcher, View.OnFocusChangeListener {


    private Drawable deleteIcon;

    private ClearListener clearListener = null;

    /**
     * Set on a down inside the icon area and reset on every up or cancel, so each gesture starts
     * fresh.
     */
    private boolean deleteTouched = false;

    public EditTextErasable(Context context) {
        this(context, null);
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextErasable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setClearListener(ClearListener listener) {
        clearListener = listener;
    }

    /**
     * Converts 7 dp to pixels with the system display density, so a density of 2.0 gives 14 px;
     * Math.round keeps it whole.
     */
    private int getDeletePaddingRight() {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * 7f);
    }

    private void initView() {
        // Adds this space on top of whatever right padding the style or attributes already gave
        // the view.
        int rightPadding = getDeletePaddingRight();
        setPadding(getPaddingLeft(),
                getPaddingTop(),
                rightPadding + getPaddingRight(),
                getPaddingBottom());
        deleteIcon = getResources().getDrawable(R.drawable.poi_one_address_edittext_delete);
        // Bounds must be set here because setCompoundDrawables draws with the drawable's existing
        // bounds rather than its intrinsic size.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        // Starts hidden; onTextChanged and onFocusChange decide visibility from here on.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private boolean isInDeleteArea(MotionEvent event) {
        int rightPadding = getDeletePaddingRight();

        int width = deleteIcon.getIntrinsicWidth();
        // The hit area is wider than the icon. With a 48 px icon and 21 px padding, it starts 48 *
        // 3 + 21 = 165 px left of the view's own right edge.
        int useAreaLeft = getWidth() - (width * 3 + rightPadding) ;

        // Only the x coordinate, which is relative to this view, is checked, so a touch at any
        // height right of that line counts.
        return useAreaLeft < event.getX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumeEvent = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The identity check means a down only counts while the icon is actually shown.
            if (getCompoundDrawables()[2] == deleteIcon && isInDeleteArea(event)) {
                deleteTouched = true;
            }
        }

        if (deleteTouched && event.getAction() == MotionEvent.ACTION_UP) {
            if (isInDeleteArea(event)) {
                // Clearing the text already fires onTextChanged with length 0, which hides the
                // icon, so the next call repeats that.
                setText("");
                setClearIconVisible(false);
                consumeEvent = true;
                if (null != clearListener) {
                    clearListener.onClear();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            deleteTouched = false;
        }

        // Only a successful clear consumes the up. Every other event, including the down that
        // began it, still goes to EditText for focus and cursor handling.
        return consumeEvent ? true : super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // With focus, the icon appears only if there is text to delete.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Keeps the left, top and bottom drawables and replaces only the right one.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? deleteIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //shake anim
    public void setShakeAnimation(){
        // Attaches five swings to the view rather than starting them directly.
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * Moves between 0 and 10 px horizontally. CycleInterpolator repeats a sine curve counts times
     * over 1000 ms, so the offset swings from -10 to +10 px. With counts of 5, each cycle takes
     * 200 ms.
     */
    public static Animation shakeAnimation(int counts){  
        Animation translateAnimation = new TranslateAnimation(0, 10,
                0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);  
        return translateAnimation;  
    }

    public interface ClearListener {
        public void onClear();
    }
}
