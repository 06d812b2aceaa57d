/*
 * A LinearLayout that tells one registered callback whenever its size changes, after the
 * superclass has handled the change.
 */
package com.didi.onecar.component.newform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

public class FormContentView extends LinearLayout {
    public FormContentView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FormContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FormContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * There is a single package-private listener: setCallBack replaces it, and null turns
     * notification off.
     */
    SizeChangedCallBack callBack;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The callback is optional. Its notification carries no sizes, so the listener has to read
        // any dimensions itself.
        if(callBack != null)
            callBack.notifySizeChanged();
    }


    public void setCallBack(SizeChangedCallBack callBack) {
        this.callBack = callBack;
    }

    public interface SizeChangedCallBack {
        public void notifySizeChanged();
    }


}
