/*
 * Binds each Coupon in the list to a coupon row. getView reuses or inflates a row, keeps its child
 * views in a ViewHolder stored as the view's tag, and then copies in the discount, type,
 * restrictions, validity dates, code and source. A single status set by setStatus applies to every
 * row alike. For status 3 or 4, getView greys every text and swaps the background drawable. The
 * context and list fields read by getView are the ones the constructor assigns.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.object.Coupon;
import com.obnovan.store.util.StringUtils;

import java.util.List;

public class CouponAdapter extends CommonAdapter<Coupon> {


    /**
     * Status shared by all rows; only the values 3 and 4 change how a row looks. It is read on
     * every getView call, so rows bound after setStatus pick it up.
     */
    private int mStatus;

    public CouponAdapter(Context context, List<Coupon> mlist) {
        this.context = context;
        this.list = mlist;
    }

    public void setStatus(int status){
        this.mStatus = status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is offered for reuse, so a new one is inflated.
        // attachToRoot is false because the list itself adds the returned view to its parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discount_coupon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coupon couponDataResultCoupons= list.get(position);
        holder.mony_data.setText(couponDataResultCoupons.discount);
        holder.agiotype.setText(couponDataResultCoupons.couponType);
        // Restrictions are wrapped in square brackets, e.g. "over 100" is shown as "[over 100]".
        holder.service_conditions.setText("["+couponDataResultCoupons.restrictions+"]");
        // startTime and endTime are epoch-millisecond strings. The date line is filled only when
        // both are non-empty, because Long.valueOf throws on "", and is emptied otherwise. A null value throws
        // NullPointerException here.
        if(!couponDataResultCoupons.startTime.equals("")&&!couponDataResultCoupons.endTime.equals("")){
            holder.action_date.setText("["+couponDataResultCoupons.expireMsg+"]"+StringUtils.LongtoDate2(Long.valueOf(couponDataResultCoupons.startTime).longValue())+"-"+StringUtils.LongtoDate2(Long.valueOf(couponDataResultCoupons.endTime).longValue()));
        } else {
            holder.action_date.setText("");
        }

        holder.number.setText("编号："+couponDataResultCoupons.couponCode);
        holder.source.setText("来源："+couponDataResultCoupons.source);

        // Statuses 3 and 4 draw every text, the units label included, in #cccccc and switch to the
        // title_coupon_dis background. Other statuses set no color or background here.
        if(mStatus==4||mStatus==3){
            holder.mony_data.setTextColor(Color.parseColor("#cccccc"));
            holder.agiotype.setTextColor(Color.parseColor("#cccccc"));
            holder.service_conditions.setTextColor(Color.parseColor("#cccccc"));
            holder.action_date.setTextColor(Color.parseColor("#cccccc"));
            holder.number.setTextColor(Color.parseColor("#cccccc"));
            holder.source.setTextColor(Color.parseColor("#cccccc"));

            holder.image_bk.setBackgroundResource(R.drawable.title_coupon_dis);
            holder.tv_units.setTextColor(Color.parseColor("#cccccc"));
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and kept in its tag, so a
     * reused row skips the view-tree lookups.
     */
    private static class ViewHolder {


        TextView tv_units;
        TextView source;
        TextView number;
        TextView action_date;
        TextView service_conditions;
        TextView agiotype;
        TextView mony_data;
        ImageView image_bk;
        public ViewHolder(View convertView) {

            tv_units = (TextView) convertView.findViewById(R.id.tv_units);
            source = (TextView) convertView.findViewById(R.id.source);
            number = (TextView) convertView.findViewById(R.id.number);
            action_date = (TextView) convertView.findViewById(R.id.action_date);
            service_conditions = (TextView) convertView.findViewById(R.id.service_conditions);
            agiotype = (TextView) convertView.findViewById(R.id.agiotype);
            mony_data = (TextView) convertView.findViewById(R.id.mony_data);
            image_bk = (ImageView) convertView.findViewById(R.id.image_bk);


        }
    }
}
