/*
 * Builds and fills sidebar list rows for SideBarAdapter. The adapter calls bind once to create a
 * row and a view holder, which is stored as the view's tag. It then calls render each time the row
 * is shown, to copy an item's label, icon, red point and side label into that holder and attach a
 * click listener. The item's what() value picks both the holder kind in bind and the fill path in
 * render, so the two switches must stay matched. A click sends the item's command through the
 * sidebar delegate and then refreshes the adapter given to setAdapter.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.util.TextUtil;

public class AbsSideBarRender implements Render {

    private LayoutInflater inflater = null;
    /**
     * Set by setAdapter and used only on clicks, so it must be set before any row is tapped.
     */
    private SideBarAdapter adapter;
    private ISidebarDelegate sidebarDelegate = null;

    /**
     * Passed to image loading and to item commands.
     */
    protected Context context = null;

    public AbsSideBarRender(ISidebarDelegate delegate, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.sidebarDelegate = delegate;
        this.context = context;
    }

    public void setAdapter(SideBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getTypeCount() {
        // Under the ListView adapter contract, every what() value must lie in 0..4 for this count.
        return 5;
    }

    @Override
    public int getItemType(Object item) {
        return ((SideBarItem) item).what();
    }

    public View bind(Object item) {
        View view = null;
        // Every case inflates the same layout. Type 2 differs only in its holder class and style
        // hook; every other type, 4 included, gets a SimpleViewHolder, so render can cast the tag.
        switch (((SideBarItem) item).what()) {
            case 0:
                // With a null parent, the inflated root is returned unattached; the list attaches
                // it later.
                view = inflater.inflate(R.layout.sidebar_list_item_layout, null);
                SimpleViewHolder svHolder = new SimpleViewHolder();
                svHolder.root = view;
                svHolder.icon = (ImageView) view.findViewById(R.id.s_iv_message_image);
                svHolder.label = (TextView) view.findViewById(R.id.s_tv_message_name);
                svHolder.extLabel = (TextView) view.findViewById(R.id.s_tv_message_small_name);
                svHolder.redPoint = new RedPoint(view.findViewById(R.id.s_iv_message_red_image));
                view.setTag(svHolder);
                initSimpleViewStyle(svHolder);
                break;
            case 2:
                view = inflater.inflate(R.layout.sidebar_list_item_layout, null);
                ExtViewHolder evHolder = new ExtViewHolder();
                evHolder.root = view;
                evHolder.icon = (ImageView) view.findViewById(R.id.s_iv_message_image);
                evHolder.label = (TextView) view.findViewById(R.id.s_tv_message_name);
                evHolder.extLabel = (TextView) view.findViewById(R.id.s_tv_message_small_name);
                evHolder.redPoint = new RedPoint(view.findViewById(R.id.s_iv_message_red_image));
                view.setTag(evHolder);
                initWalletViewStyle(evHolder);
                break;
            default:
                view = inflater.inflate(R.layout.sidebar_list_item_layout, null);
                SimpleViewHolder holder = new SimpleViewHolder();
                holder.root = view;
                holder.icon = (ImageView) view.findViewById(R.id.s_iv_message_image);
                holder.label = (TextView) view.findViewById(R.id.s_tv_message_name);
                holder.redPoint = new RedPoint(view.findViewById(R.id.s_iv_message_red_image));
                holder.extLabel = (TextView) view.findViewById(R.id.s_tv_message_small_name);
                initSimpleViewStyle(holder);
                view.setTag(holder);
                break;
        }

        return view;
    }

    /**
     * Empty hooks that subclasses can override to style a new row once, right after its holder is
     * built.
     */
    protected void initSimpleViewStyle(SimpleViewHolder holder) {
    }

    protected void initWalletViewStyle(ExtViewHolder holder) {
    }


    @Override
    public void render(View view, Object item) {
        // Any exception while filling a row is caught and printed, so a failing item leaves its
        // row partly filled instead of stopping the list.
        try {
            SideBarItem sbItem = null;
            sbItem = (SideBarItem) item;
            switch (sbItem.what()) {
                case 0:
                    SimpleViewHolder holder = (SimpleViewHolder) view.getTag();
                    holder.label.setText(sbItem.getLabel());
                    // The icon is set as a background; if the item has an image URL,
                    // ImageBinder.load later replaces that background with the loaded bitmap.
                    holder.icon.setBackgroundResource(sbItem.getIcon());

                    holder.redPoint.focus(sbItem);

                    if (sbItem.image.hasImage()) {
                        sbItem.image.load(context, holder.icon);
                    }

                    // An empty side label is both cleared and hidden, so a recycled row keeps no
                    // text from an earlier item.
                    if (!TextUtil.isEmpty(sbItem.getExtLabel())) {
                        holder.extLabel.setText(sbItem.getExtLabel());
                        holder.extLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.extLabel.setText("");
                        holder.extLabel.setVisibility(View.GONE);
                    }

                    // A new listener is set on each render, so a recycled row always sends the
                    // command of the item it now shows.
                    view.setOnClickListener(new CommandClickListener(sbItem));
                    break;
                case 2:
                    ExtViewHolder extViewHolder = (ExtViewHolder) view.getTag();
                    // Type 2 items must be WalletItem instances; otherwise the cast throws and the
                    // catch below skips the rest of the row.
                    WalletItem walletItem = (WalletItem) sbItem;
                    extViewHolder.label.setText(walletItem.getLabel());
                    extViewHolder.icon.setBackgroundResource(walletItem.getIcon());
                    extViewHolder.redPoint.focus(walletItem);
                    view.setOnClickListener(new CommandClickListener(walletItem));
                    if (TextUtil.isEmpty(walletItem.getExtLabel())) {
                        extViewHolder.extLabel.setText("");
                        extViewHolder.extLabel.setVisibility(View.GONE);
                    } else {
                        extViewHolder.extLabel.setText(walletItem.getExtLabel());
                        extViewHolder.extLabel.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    SimpleViewHolder holderCom = (SimpleViewHolder) view.getTag();
                    holderCom.label.setText(sbItem.getLabel());
                    // Type 4 ignores the item's icon id and state. It shows the URL icon, falling
                    // back to the built-in drawable, and shows its red point only while a red-dot
                    // config exists with isClicked equal to 0.
                    if(TextUtils.isEmpty(sbItem.getIconUrl())){
                        holderCom.icon.setImageResource(R.drawable.guarana_side_bar_grid_item_icon);
                    }else{
                        Glide.with(context).load(sbItem.getIconUrl())
                            .placeholder(R.drawable.guarana_side_bar_grid_item_icon)
                            .into(holderCom.icon);
                    }
                    if(sbItem.getCfgRedDot() != null && sbItem.getCfgRedDot().getIsClicked() == 0){
                        holderCom.redPoint.setVisibility(View.VISIBLE);
                    }else{
                        holderCom.redPoint.setVisibility(View.GONE);
                    }


                    view.setOnClickListener(new CommandClickListener(sbItem));
                    break;
                default:
                    SimpleViewHolder holderDefault = (SimpleViewHolder) view.getTag();
                    holderDefault.label.setText(sbItem.getLabel());
                    holderDefault.icon.setBackgroundResource(sbItem.getIcon());

                    holderDefault.redPoint.focus(sbItem);

                    if (sbItem.image.hasImage()) {
                        sbItem.image.load(context, holderDefault.icon);
                    }

                    if (!TextUtil.isEmpty(sbItem.getExtLabel())) {
                        holderDefault.extLabel.setText(sbItem.getExtLabel());
                        holderDefault.extLabel.setVisibility(View.VISIBLE);
                    } else {
                        holderDefault.extLabel.setText("");
                        holderDefault.extLabel.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new CommandClickListener(sbItem));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CommandClickListener implements View.OnClickListener {

        private SideBarItem item = null;

        public CommandClickListener(SideBarItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The adapter is refreshed after the command, so rows are redrawn with whatever item
            // state the command left.
            item.sendCommand(sidebarDelegate, item, context);
            adapter.notifyDataSetChanged();
        }
    }


}
