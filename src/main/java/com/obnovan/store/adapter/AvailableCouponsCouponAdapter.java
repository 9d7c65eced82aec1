/*
 * Builds a coupon list where each entry is either a String, shown as a section header, or a
 * Coupon, shown as a coupon card. The row layout holds both parts and toggles which one is
 * visible. A coupon whose tag is 1 is drawn selectable, with a check mark that is on only when its
 * code matches the code passed to setCouponsCode; tapping the mark reports the coupon through the
 * setCouponscallback given to the constructor. A coupon whose tag is 2 is drawn grey without a
 * check mark.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.object.Coupon;
import com.obnovan.store.util.StringUtils;

import java.util.List;

public class AvailableCouponsCouponAdapter extends CommonAdapter<Object> {
	
	/**
	 * May be null; taps on the check mark are then ignored.
	 */
	private setCouponscallback couponscallback;
	/**
	 * Code of the currently chosen coupon, compared with each row's couponCode. Rows reflect a new
	 * value only when getView runs again.
	 */
	private String CouponsCode;
	public AvailableCouponsCouponAdapter(Context context,List<Object> mlist,setCouponscallback setback) {
		this.context=context;
		list=mlist;
		couponscallback=setback;
	}

	
	public void setCouponsCode(String _CouponsCode){
		CouponsCode=_CouponsCode;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		if (convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_discount_coupon_ok, parent,false);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
        Object object =list.get(position);
        // A header row hides the coupon block and a coupon row hides the header, because one
        // recycled view may serve both kinds.
        if (object instanceof String) {
			 String texttitles=(String)object;
			 viewHolder.title_item.setVisibility(View.VISIBLE);
			 viewHolder.lin_coupons.setVisibility(View.GONE);
			 viewHolder.texttitle.setText(texttitles);
		}
        else if (object instanceof com.obnovan.store.model.object.Coupon) {
			final Coupon  availableCouponsDataResultModle=(Coupon ) object;
			viewHolder.title_item.setVisibility(View.GONE);
			viewHolder.lin_coupons.setVisibility(View.VISIBLE);
			viewHolder.mony_data.setText(availableCouponsDataResultModle.discount);
			viewHolder.agiotype.setText(availableCouponsDataResultModle.couponType);
			viewHolder.service_conditions.setText(availableCouponsDataResultModle.restrictions);//满足任意条件
			// startTime and endTime must parse as a long, or Long.valueOf throws
			// NumberFormatException. Each is turned into a date by StringUtils.LongtoDate and
			// placed after the bracketed expiry message, joined by a dash.
			viewHolder.action_date.setText("["+availableCouponsDataResultModle.expireMsg+"]"+StringUtils.LongtoDate(Long.valueOf(availableCouponsDataResultModle.startTime))+"-"+StringUtils.LongtoDate(Long.valueOf(availableCouponsDataResultModle.endTime)));
			viewHolder.source.setText("来源："+availableCouponsDataResultModle.source);//来源
			// In this branch the disabled background and hidden check are set first and then
			// overwritten below. The row ends with the title_coupon background, a visible check
			// and the orange and dark colors.
			if (availableCouponsDataResultModle.getTag()==1) {
				viewHolder.coupons_image.setBackgroundResource(R.drawable.title_coupon_dis);
				viewHolder.okcoupons_check.setVisibility(View.INVISIBLE);
				viewHolder.mony_data.setTextColor(Color.parseColor("#f98b0b"));
				viewHolder.agiotype.setTextColor(Color.parseColor("#363636"));
				viewHolder.service_conditions.setTextColor(Color.parseColor("#363636"));//满足任意条件
				viewHolder.action_date.setTextColor(Color.parseColor("#363636"));
				viewHolder.source.setTextColor(Color.parseColor("#363636"));
				viewHolder.money_background.setTextColor(Color.parseColor("#f98b0b"));
				viewHolder.coupons_image.setBackgroundResource(R.drawable.title_coupon);
				viewHolder.okcoupons_check.setVisibility(View.VISIBLE);
				// The check is off unless both codes are non-empty and equal.
				viewHolder.okcoupons_check.setBackgroundResource(R.drawable.btn_check_off);
				if (availableCouponsDataResultModle.couponCode!=null&&!availableCouponsDataResultModle.couponCode.equals("")&&CouponsCode!=null&&!CouponsCode.equals("")) {
					 if (CouponsCode.equals(availableCouponsDataResultModle.couponCode)) { //优惠卷是否相同
						 viewHolder.okcoupons_check.setBackgroundResource(R.drawable.btn_check_on);
					}else {
						 viewHolder.okcoupons_check.setBackgroundResource(R.drawable.btn_check_off);
					}
				}
				// The listener captures this row's coupon and is reassigned on every tag 1 bind,
				// so a recycled row reports the coupon it currently shows.
				viewHolder.okcoupons_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (couponscallback!=null) {
							// Passes the code, the discount, and a label built from a minus sign,
							// dollarSign, discount and couponName in parentheses; e.g. dollarSign
							// ¥, discount 10 and name A give -¥10(A).
							couponscallback.setcouponsCode(availableCouponsDataResultModle.couponCode,availableCouponsDataResultModle.discount,"-"+availableCouponsDataResultModle.dollarSign+availableCouponsDataResultModle.discount+"("+availableCouponsDataResultModle.couponName+")");
						}
					}
				});
			} else if(availableCouponsDataResultModle.getTag()==2) {
				// Tag 2 greys every text and keeps the check invisible, and this branch sets no
				// click listener.
				viewHolder.coupons_image.setBackgroundResource(R.drawable.title_coupon_dis);
				viewHolder.okcoupons_check.setVisibility(View.INVISIBLE);
				viewHolder.mony_data.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.agiotype.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.service_conditions.setTextColor(Color.parseColor("#cccccc"));//满足任意条件
				viewHolder.action_date.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.source.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.money_background.setTextColor(Color.parseColor("#cccccc"));
			}
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView money_background;//优惠券背景
		ImageView coupons_image;
		ImageView okcoupons_check;//选中状态
		TextView texttitle;
		LinearLayout lin_coupons;
		LinearLayout title_item;
		TextView source;//来源
		TextView number;//优惠券数量显示
		TextView action_date;
		TextView service_conditions;//满足任意条件
		TextView agiotype;//优惠券类型
		TextView mony_data;
		
		public ViewHolder(View view){
			money_background = (TextView) view.findViewById(R.id.money_background);
			coupons_image = (ImageView) view.findViewById(R.id.coupons_image);
			okcoupons_check = (ImageView) view.findViewById(R.id.okcoupons_check);
			texttitle = (TextView) view.findViewById(R.id.texttitle);
			lin_coupons = (LinearLayout) view.findViewById(R.id.lin_coupons);
			title_item = (LinearLayout) view.findViewById(R.id.title_item);
			source = (TextView) view.findViewById(R.id.source);
			number = (TextView) view.findViewById(R.id.number);
			action_date = (TextView) view.findViewById(R.id.action_date);
			service_conditions = (TextView) view.findViewById(R.id.service_conditions);
			agiotype = (TextView) view.findViewById(R.id.agiotype);
			mony_data = (TextView) view.findViewById(R.id.mony_data);
		
		}
	}
	
	/**
	 * Receives the tapped coupon's code, discount and display label. It is called only from the
	 * check mark of a tag 1 row.
	 */
	public interface setCouponscallback{
		public void setcouponsCode(String couponsCode,String discount,String couponsName); //传递数据
	}
}
