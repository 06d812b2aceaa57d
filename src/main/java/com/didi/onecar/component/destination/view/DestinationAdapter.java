/*
 * RecyclerView adapter for at most three recommended destinations. Each row shows an icon chosen
 * from the item's poi_ui_tag and the item's display name. Items arrive through the constructor or
 * setItems, and both keep only the first three. Clicks go to a single OnItemClickListener with the
 * row's current position. A nested item decoration draws a thin tinted divider under every visible
 * row except the last.
 */
package com.didi.onecar.component.destination.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.travel.psnger.model.response.PoimapRecommendModel;
import com.garmetro.guarana.R;

import java.util.List;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    
    class DestinationViewHolder extends RecyclerView.ViewHolder {
        
    	public DestinationViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.displayname);
        }

        
    	ImageView icon;
        
    	TextView title;
    }

    
    private Context context;
    
    private List<PoimapRecommendModel.PoimapRecommendToplistItem> items;
    
    private OnItemClickListener listener;

    
    public DestinationAdapter(List<PoimapRecommendModel.PoimapRecommendToplistItem> items, Context context) {
        // A list longer than three is cut to a subList view of its first three entries, so five
        // items become indices 0 to 2. The view stays backed by the caller's list, which must not
        // be structurally changed while the adapter holds it. A null list throws here.
        if (items.size() > 3) {
            this.items = items.subList(0, 3);
        } else {
            this.items = items;
        }
        this.context = context;
    }

    
    public void setItems(List<PoimapRecommendModel.PoimapRecommendToplistItem> items) {
        if (items.size() > 3) {
            this.items = items.subList(0, 3);
        } else {
            this.items = items;
        }
        // Whole-list refresh; no per-item change notifications are computed.
        notifyDataSetChanged();
    }

    
    public PoimapRecommendModel.PoimapRecommendToplistItem getItem(int position) {
        return items.get(position);
    }

    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    
    /**
     * The pos argument receives the view type from onCreateViewHolder and is ignored, because one
     * layout serves every row.
     */
    public DestinationViewHolder buildViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.gua_home_guess_dest_list_item, parent, false);
        return new DestinationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DestinationViewHolder holder, int position) {
        bindItem(holder, position);
    }

    
    public void bindItem(final DestinationViewHolder holder, int position) {
        // Rows tagged home or company get their own icon; any other tag, including null, falls
        // back to the history icon.
        PoimapRecommendModel.PoimapRecommendToplistItem item = items.get(position);
        //偏好类型
        if (TextUtils.equals(item.poi_ui_tag, "home")) {
            holder.icon.setImageResource(R.drawable.one_address_home);
        } else if (TextUtils.equals(item.poi_ui_tag, "company")) {
            holder.icon.setImageResource(R.drawable.one_address_company);
        }else {
            holder.icon.setImageResource(R.drawable.one_address_history);
        }
        holder.title.setText(item.displayname);
        // A click handler is attached only if a listener was set before binding, so a listener set
        // later reaches only rows bound afterward.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured from the bind argument, so
                    // it stays correct if rows moved after binding.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    
    static class DestinationDividerDecoration extends RecyclerView.ItemDecoration {
        private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};
        private Drawable divider;

        public DestinationDividerDecoration(Context context) {
            // Reads the theme's listDivider drawable; ADD mode adds the grey to the drawable's
            // colours.
            final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
            divider = styledAttributes.getDrawable(0);
            divider.setColorFilter(Color.parseColor("#e1e2e6"), PorterDuff.Mode.ADD);
            styledAttributes.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            // The divider spans the padded width, widened by 7 px on the left and 4 px on the
            // right.
            int left = parent.getPaddingLeft() - 7;
            int right = parent.getWidth() - parent.getPaddingRight() + 4;

            int childCount = parent.getChildCount();
            // Stopping at childCount - 1 skips the last visible child, so three rows get two
            // dividers.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                // Each divider is a 2 px band that starts just below the child's bottom margin.
                int bottom = top + 2;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
