/*
 * Draws coupon rows and one "no coupon" row for a ListView, with a checkbox showing which coupon
 * id is selected. Rows whose entry is null or has an empty couponId use the plain none layout; all
 * other rows use the full coupon layout. A ViewHolder stored in each view's tag is filled on
 * inflate and reused on recycle. The coupons list is the caller's own list, so changes to it
 * appear after a notify. setSelectedCouponId moves the checkmark by re-rendering.
 */
package com.didi.sdk.payment.view.select;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.fastframe.util.AmountUtil;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.util.DateUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.CouponInfo;

import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {

    private static final int TYPE_COUPON = 0;
    private static final int TYPE_NONE = 1;

    private Context context = null;
    private LayoutInflater inflater = null;
    private String selectedCouponId = null;
    private ArrayList<CouponInfo> coupons = null;

    public CouponListAdapter(Context context, ArrayList<CouponInfo> coupons, String selectedId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.coupons = coupons;
        selectedCouponId = selectedId;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the ListView recycles a view only into rows of the same type, and the
        // holder cast in getView finds the fields it expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list gives TYPE_NONE without reading position; this only matters when
        // getCount is 0.
        if (CollectionUtil.isEmpty(coupons)) {
            return TYPE_NONE;
        }
        if (coupons.get(position) == null
                || TextUtils.isEmpty(coupons.get(position).couponId)) {
            return TYPE_NONE;
        }
        return TYPE_COUPON;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(coupons);
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public CouponInfo getCoupon(int position) {
        // Returns null for an empty or null list; any other position is read directly, so it must
        // be below getCount.
        return CollectionUtil.isEmpty(coupons) ? null : coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedCouponId(String couponId) {
        this.selectedCouponId = couponId;
        // Re-renders all rows so the old checkmark clears and the new one shows.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            switch (viewType) {
                case TYPE_COUPON:
                    convertView = inflater.inflate(R.layout.one_payment_item_coupon, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.layoutCoupon = (ViewGroup) convertView.findViewById(R.id.layout_coupon);
                    viewHolder.imageBackground = (ImageView) convertView.findViewById(R.id.image_background);
                    viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_coupon_title);
                    viewHolder.txtValidate = (TextView) convertView.findViewById(R.id.txt_coupon_validate);
                    viewHolder.txtAmountLeft = (TextView) convertView.findViewById(R.id.txt_coupon_amount_left);
                    viewHolder.txtAmount = (TextView) convertView.findViewById(R.id.txt_coupon_amount);
                    viewHolder.txtAmountRight = (TextView) convertView.findViewById(R.id.txt_coupon_amount_right);
                    viewHolder.txtRemark = (TextView) convertView.findViewById(R.id.txt_coupon_remark);
                    viewHolder.imageSelect = (ImageView) convertView.findViewById(R.id.image_coupon_select);
                    break;
                case TYPE_NONE:
                    convertView = inflater.inflate(R.layout.one_payment_item_coupon_none, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.layoutCoupon = (ViewGroup) convertView.findViewById(R.id.layout_coupon);
                    viewHolder.imageSelect = (ImageView) convertView.findViewById(R.id.image_coupon_select);
                    break;
                default:
                    break;
            }
            // Reached only with type 0 or 1, since getItemViewType returns nothing else, so a
            // holder is always set.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponInfo coupon = getCoupon(position);
        // A null entry is drawn as a none row but left unbound, keeping whatever state the
        // recycled view had.
        if (coupon != null) {
            switch (viewType) {
                case TYPE_COUPON:
                    Glide.with(context).load(coupon.validLogoUrl).into(viewHolder.imageBackground);
                    // Only a non-empty id can match; with a null selection every coupon row shows
                    // unchecked.
                    if (!TextUtils.isEmpty(coupon.couponId)
                            && coupon.couponId.equals(selectedCouponId)) {
                        viewHolder.imageSelect.setImageResource(R.drawable.one_payment_checkbox_select);
                    } else {
                        viewHolder.imageSelect.setImageResource(R.drawable.one_payment_checkbox_unselected);
                    }
                    viewHolder.txtTitle.setText(coupon.name);
                    viewHolder.txtTitle.setTextColor(resolveTextColor(coupon.getTextColor()));
                    // The expiry, held as "yyyy-MM-dd HH:mm:ss", is cut to "yyyy-MM-dd" and shown
                    // after the validity label.
                    viewHolder.txtValidate.setText(context.getString(R.string.one_payment_validity_date)
                            + DateUtil.parseDate(coupon.expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    viewHolder.txtValidate.setTextColor(resolveTextColor(coupon.getTextColor()));
                    viewHolder.txtRemark.setText(coupon.remark);
                    // Each known type sets visibility, text and colour on all three amount views,
                    // because a recycled holder may still show another type's values. Type 3 shows
                    // the currency symbol before amount, which is converted from fen to yuan (1500
                    // fen is 15 yuan).
                    if (coupon.couponType == 3) {
                        viewHolder.txtAmountLeft.setVisibility(View.VISIBLE);
                        viewHolder.txtAmountLeft.setText(context.getString(R.string.one_payment_amount_symbol));
                        viewHolder.txtAmountLeft.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmount.setVisibility(View.VISIBLE);
                        viewHolder.txtAmount.setText(AmountUtil.fenToYuan(coupon.amount));
                        viewHolder.txtAmount.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmountRight.setVisibility(View.GONE);
                        viewHolder.txtAmountRight.setText("");
                        viewHolder.txtAmountRight.setTextColor(resolveTextColor(coupon.getTextColor()));
                    } else if (coupon.couponType == 100) {
                        viewHolder.txtAmountLeft.setVisibility(View.GONE);
                        viewHolder.txtAmountLeft.setText("");
                        viewHolder.txtAmountLeft.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmount.setVisibility(View.VISIBLE);
                        viewHolder.txtAmount.setText(AmountUtil.getDiscountInteger(coupon.discount));
                        viewHolder.txtAmount.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmountRight.setVisibility(View.VISIBLE);
                        viewHolder.txtAmountRight.setText("." + AmountUtil.getDiscountDecimal(coupon.discount) +
                                context.getString(R.string.one_payment_discount));
                        viewHolder.txtAmountRight.setTextColor(resolveTextColor(coupon.getTextColor()));
                    } else if (coupon.couponType == 103) {
                        viewHolder.txtAmountLeft.setVisibility(View.VISIBLE);
                        viewHolder.txtAmountLeft.setText(context.getString(R.string.one_payment_only_need));
                        viewHolder.txtAmountLeft.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmount.setVisibility(View.VISIBLE);
                        viewHolder.txtAmount.setText(AmountUtil.fenToYuan(coupon.vAmount));
                        viewHolder.txtAmount.setTextColor(resolveTextColor(coupon.getTextColor()));
                        viewHolder.txtAmountRight.setVisibility(View.GONE);
                        viewHolder.txtAmountRight.setText("");
                        viewHolder.txtAmountRight.setTextColor(resolveTextColor(coupon.getTextColor()));
                    }
                    break;
                case TYPE_NONE:
                    viewHolder.layoutCoupon.setBackgroundResource(R.drawable.one_payment_coupon_none);
                    // The none row is checked when no coupon id is selected, null or empty, so on
                    // a fresh list it is checked unless the caller passed an id.
                    if (TextUtils.isEmpty(selectedCouponId)) {
                        viewHolder.imageSelect.setImageResource(R.drawable.one_payment_checkbox_select);
                    } else {
                        viewHolder.imageSelect.setImageResource(R.drawable.one_payment_checkbox_unselected);
                    }
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Empty input falls back to the main text colour resource. Otherwise Color.parseColor is
     * tried, which takes forms such as "#RRGGBB" and "#AARRGGBB" and throws on anything else.
     */
    private int resolveTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return context.getResources().getColor(R.color.one_payment_text_main);
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // 颜色格式不合法时使用默认文字颜色
            return context.getResources().getColor(R.color.one_payment_text_main);
        }
    }

    /**
     * For none rows only layoutCoupon and imageSelect are found; the other fields stay null and
     * are never read for that type.
     */
    static class ViewHolder {
        ViewGroup layoutCoupon = null;
        ImageView imageBackground = null;
        TextView txtTitle = null;
        TextView txtValidate = null;
        TextView txtAmountLeft = null;
        TextView txtAmount = null;
        TextView txtAmountRight = null;
        TextView txtRemark = null;
        ImageView imageSelect = null;
    }

}
