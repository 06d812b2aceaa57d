/*
 * Serves a ViewPager a fixed list of page views, built once when the adapter is constructed. The
 * page objects are the views themselves: instantiateItem adds the stored view and returns it,
 * isViewFromObject compares by identity, and destroyItem removes it again, so views are reused
 * rather than rebuilt. The base initData builds one page.
 */
package com.didi.sdk.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.product.br.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideAdapter extends PagerAdapter {

    protected List<View> views = new ArrayList<View>();
    protected Context context;

    public GuideAdapter(Context context) {
        this.context = context;
        // initData runs inside the constructor, so an override runs before the subclass's own
        // field initializers.
        initData();
    }

    protected void initData() {
        View view = LayoutInflater.from(context).inflate(R.layout.guarana_user_guid_item, null);
        Locale currentLocale = context.getResources().getConfiguration().locale;
        TextView titleView = (TextView) view.findViewById(R.id.guide_title);
        TextView contentView = (TextView) view.findViewById(R.id.guid_content);
        views.add(view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object == view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

}
