/*
 * A plain text row widget for the account editing screen that keeps its parent's behaviour and
 * overrides only getLayoutId, so that the normal edit-item layout is inflated. The three
 * constructors follow the standard Android View constructors, so the row can be built in code, as
 * the account screen does, or inflated from XML.
 */
package com.didi.sdk.sidebar.setup.account;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoView;

public class AccountItemInfoViewImpl extends AccountItemInfoView {
    public AccountItemInfoViewImpl(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AccountItemInfoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AccountItemInfoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The layout returned here is the only difference from the parent widget, and it applies to
     * every name and email row created on the account screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.a_guarana_account_edit_item_normal;
    }
}
