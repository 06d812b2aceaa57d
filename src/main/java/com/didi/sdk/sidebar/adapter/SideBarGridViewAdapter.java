/*
 * Supplies sidebar entrance tiles to a grid view. setEntrance stores the list and refreshes the
 * grid, getCount reports how many tiles to show (at most three when limited), and getView inflates
 * or reuses a tile whose cached views bindView fills. Each tile shows the entrance name, an icon
 * loaded from its URL with Glide or a bundled default, and a red dot and a "new" badge while their
 * isClicked flag is 0.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;

import java.util.List;

public class SideBarGridViewAdapter extends BaseAdapter
{
   private static final String TAG    = "new-sidebar";
   private Context context;
   private List<SideBarEntranceItem> entrances;
   /**
    * When true, getCount caps the tile count at three. Only the two-argument constructor sets it.
    */
   private boolean limited            = false ;

   public SideBarGridViewAdapter(Context context)
   {
       this.context = context;
   }

    public SideBarGridViewAdapter(Context context, boolean limited)
    {
        this.limited = limited;
        this.context = context;
    }

   public void setEntrance(List<SideBarEntranceItem> data)
   {
       this.entrances = data;
       // notifyDataSetChanged makes the grid ask getCount and getView again; without it the old
       // tiles stay on screen after the list changes.
       notifyDataSetChanged();
   }

    public List<SideBarEntranceItem> getEntrance() {
        return entrances;
    }

   @Override
   public int getCount()
   {
       if(entrances == null) {
           return 0;
       } else {
           if(limited) {
               // Example: five entries give 3 tiles, two entries give 2.
               return entrances.size() < 3 ? entrances.size() : 3 ;
           } else {
               return entrances.size();
           }
       }
   }

   @Override
   public SideBarEntranceItem getItem(int i)
   {
       if(entrances == null)
           return null;
       // There is no bounds check here; a null list gives null, but an index past the end throws.
       return entrances.get(i);
   }

   @Override
   public long getItemId(int i)
   {
       // Every item reports id 0, so ids cannot tell entries apart.
       return 0;
   }

   @Override
   public View getView(int i, View view, ViewGroup viewGroup)
   {
       // An index outside the list, or a missing list, yields no view at all.
       if(i < 0 || entrances == null || i >= entrances.size())
           return null ;

       ViewHolder holder ;
       // A recycled view already carries its ViewHolder in its tag, so findViewById runs only once
       // per inflated tile.
       if(view == null)
       {
           view = LayoutInflater.from(context).inflate(R.layout.sidebar_grild_item_layout, null);
           holder = new ViewHolder();
           holder.redPoint = (ImageView) view .findViewById(R.id.s_iv_red_point);
           holder.newSign = (ImageView) view .findViewById(R.id.s_iv_new_sign);
           holder.itemImage = (ImageView) view.findViewById(R.id.s_iv_bottom_item_image);
           holder.itemName = (TextView) view.findViewById(R.id.s_tv_bottom_item_name);
           view.setTag(holder);
       }else{
           holder = (ViewHolder) view.getTag();
       }
       bindView(holder, i);
       return view;
   }

   private void bindView (ViewHolder holder, int position)
   {
       SideBarEntranceItem entrance = entrances.get(position);
       // A null entry is skipped, and the holder's views are left as they were.
       if(entrance != null)
       {
           holder.itemName.setText(entrance .getName());
           // A null or empty icon URL uses the bundled drawable; otherwise Glide loads the URL and
           // shows that same drawable until the image arrives.
           if(TextUtils.isEmpty(entrance .getIcon()))
           {
               holder.itemImage.setImageResource(R.drawable.side_bar_grid_item_icon);
           }else{
               Glide.with(context)
                       .load(entrance .getIcon())
                       .placeholder(R.drawable.side_bar_grid_item_icon)
                       .into(holder.itemImage);
           }

           // The badge shows only when the alert exists and isClicked is exactly 0. It is
           // otherwise set to GONE, so a recycled tile does not keep the badge of an earlier
           // entry.
           if(entrance .getRedDot() != null && entrance .getRedDot() .getIsClicked() == 0)
           {
               holder.redPoint .setVisibility(View.VISIBLE);
           }else{
               holder.redPoint .setVisibility(View.GONE);
           }

           if (entrance.getNew() != null && entrance.getNew().getIsClicked() == 0) {
               holder.newSign.setVisibility(View.VISIBLE);
           } else {
               holder.newSign.setVisibility(View.GONE);
           }
       }

   }

    /**
     * Caches the four child views of one tile, stored in the tile's tag by getView.
     */
    private class ViewHolder
    {
        public ImageView redPoint;
        public ImageView newSign ;
        public ImageView itemImage;
        public TextView itemName;
   }


}
