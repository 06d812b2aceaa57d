/*
 * Row renderer for this sidebar variant: simple rows and wallet rows both get white label and
 * extra-label text on the sidebar_home_bg colour, with the guarana selector drawable as the row
 * background.
 */
package com.didi.sdk.sidebar;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.sidebar.adapter.AbsSideBarRender;
import com.didi.sdk.sidebar.adapter.ExtViewHolder;
import com.didi.sdk.sidebar.adapter.SimpleViewHolder;

public class SideBarRenderImpl extends AbsSideBarRender {
    public SideBarRenderImpl(ISidebarDelegate delegate, Context context) {
        super(delegate, context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void initSimpleViewStyle(SimpleViewHolder holder) {
        holder.label.setTextColor(context.getResources().getColor(R.color.white));
        holder.extLabel.setTextColor(context.getResources().getColor(R.color.white));
        holder.label.setBackgroundColor(context.getResources().getColor(R.color.sidebar_home_bg));
        holder.extLabel.setBackgroundColor(context.getResources().getColor(R.color.sidebar_home_bg));
        holder.root.setBackgroundResource(R.drawable.guarana_side_list_item_selector);
    }

    @Override
    protected void initWalletViewStyle(ExtViewHolder holder) {
        holder.label.setTextColor(context.getResources().getColor(R.color.white));
        holder.extLabel.setTextColor(context.getResources().getColor(R.color.white));
        holder.label.setBackgroundColor(context.getResources().getColor(R.color.sidebar_home_bg));
        holder.extLabel.setBackgroundColor(context.getResources().getColor(R.color.sidebar_home_bg));
        holder.root.setBackgroundResource(R.drawable.guarana_side_list_item_selector);
    }
}
