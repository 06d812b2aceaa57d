package com.didi.one.login.card.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.one.login.view.CodeInputView;

/**
 * The card login pages' code boxes: the same view as the full-page CodeInputView.
 */
public class CardCodeInputView extends CodeInputView {

    public CardCodeInputView(Context context) {
        super(context);
    }

    public CardCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
