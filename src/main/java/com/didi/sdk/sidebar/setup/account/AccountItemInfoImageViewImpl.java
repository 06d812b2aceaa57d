/*
 * An avatar row widget for the account editing screen that keeps all of its parent's behaviour and
 * overrides only getLayoutId, so that the image-item layout is inflated. The three constructors
 * follow the standard Android View constructors, so the widget can be created in code or inflated
 * from XML, with or without a default style attribute.
 */
package com.didi.sdk.sidebar.setup.account;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoImageView;

public class AccountItemInfoImageViewImpl extends AccountItemInfoImageView {

    public AccountItemInfoImageViewImpl(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AccountItemInfoImageViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AccountItemInfoImageViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The parent uses this resource id to inflate the row, so changing it changes the whole look
     * of the avatar row without touching its logic.
     */
    @Override
    protected int getLayoutId() {
        return com.didi.product.br.R.layout.a_guarana_account_edit_item_image;
    }
}
