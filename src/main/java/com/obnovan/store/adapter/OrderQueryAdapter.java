/*
 * Binds each order to a row of the order list, reusing rows through a tagged ViewHolder. getView
 * shows the order time, up to two goods pictures, the item count and the amount to two decimals.
 * It then picks a status label and which action panel is visible from the order state. For an
 * unpaid order it wires the pay button and starts a countdown; both report back by order number
 * through the RequestPayorcancel callback passed to the constructor. With no callback, taps and
 * countdown ends do nothing. Image loads use the display options built in the three-argument
 * constructor.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.OrderQueryDataResultOrders;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.view.CountdownView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OrderQueryAdapter extends CommonAdapter<OrderQueryDataResultOrders> {

    /**
     * Host callbacks. This is null when the two-argument constructor is used, and both call sites
     * check for that.
     */
    private RequestPayorcancel requestPayorcancel;

    private DisplayImageOptions mOptions = null;


    public OrderQueryAdapter(Context context, List<OrderQueryDataResultOrders> mlist) {
        this.context = context;
        this.list = mlist;
    }

    public OrderQueryAdapter(Context context, List<OrderQueryDataResultOrders> mlist,RequestPayorcancel requestPayorcancel) {
        this.context = context;
        this.list = mlist;
        this.requestPayorcancel=requestPayorcancel;

        // Shared by every picture load. The nopic placeholder shows while loading and for a null
        // or empty URI, and images are cached in memory and on disk, decoded as ARGB_8888 and
        // scaled exactly to the view.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic_640x350)
                .showImageForEmptyUri(R.drawable.nopic_640x350)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when there is no view to reuse. attachToRoot is false because
            // the list adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_canceled_order_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's order comes from getItem. It is final because the click and countdown
        // listeners below read it after getView returns.
        final OrderQueryDataResultOrders orderQueryDataResultOrders= (OrderQueryDataResultOrders) getItem(position);

        // The null check guards the unboxing done by longValue(). An order whose expireInfo is
        // null throws NullPointerException here.
        if(orderQueryDataResultOrders.expireInfo.createTime!=null){
                holder.order_time.setText("下单时间:"+StringUtils.LongtoDate(orderQueryDataResultOrders.expireInfo.createTime.longValue()));
        }

        // One picture hides goods_img2. Two or more show the first two. An empty list shows the
        // placeholder and hides goods_img2. A null orderPics throws NullPointerException.
        if(orderQueryDataResultOrders.orderPics.size()!=0){
            if(orderQueryDataResultOrders.orderPics.size()==1){
                ImageLoader.getInstance().displayImage(orderQueryDataResultOrders.orderPics.get(0),holder.goods_img1,mOptions);
                holder.goods_img2.setVisibility(View.GONE);
            }else{
                ImageLoader.getInstance().displayImage(orderQueryDataResultOrders.orderPics.get(0),holder.goods_img1,mOptions);
                ImageLoader.getInstance().displayImage(orderQueryDataResultOrders.orderPics.get(1),holder.goods_img2,mOptions);
                holder.goods_img2.setVisibility(View.VISIBLE);
            }
        }else{
            ImageLoader.getInstance().displayImage(null,holder.goods_img1,mOptions);
            holder.goods_img2.setVisibility(View.GONE);
        }
        // itemNum fills the count sentence, e.g. 3 gives "共3件商品".
        holder.goods_number.setText("共"+orderQueryDataResultOrders.itemNum+"件商品");


        // %.2f rounds the amount to two decimals, e.g. 12.5 becomes "12.50" and is shown as
        // "￥12.50元". The amount must be a float, double or BigDecimal, or format throws
        // IllegalFormatConversionException.
        String formattedAmount=String.format("%.2f",orderQueryDataResultOrders.amount);
        holder.money.setText("￥"+formattedAmount+"元");
        // State codes: 1 unpaid, 2 paid, 3 cancelled, 4 timed out, 5 awaiting delivery, 6
        // delivering, 7 delivered. Each branch decides whether no_payment and for_distribution are
        // visible. Any other value hides both and leaves the dealtype text unchanged.
        // A recycled row's countdown is stopped first (start(0) reports no end); state 1 starts its own.
        holder.countdown.start(0);
        if(orderQueryDataResultOrders.state==1){
            holder.dealtype.setText("待付款");
            holder.no_payment.setVisibility(View.VISIBLE);
            holder.for_distribution.setVisibility(View.GONE);

            // A fresh listener on each bind makes a reused row pay for the order it now shows, not
            // the one it showed before.
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(requestPayorcancel!=null){
                        requestPayorcancel.RequestPay(orderQueryDataResultOrders.orderNo);
                    }

                }
            });


          //计算 订单倒计时
            holder.countdown.start(orderQueryDataResultOrders.expireInfo.exceedLimit.longValue());
            // When the countdown finishes, the host gets the order number of the unpaid order
            // whose time ran out.
            holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd() {
                    if(requestPayorcancel!=null){
                        requestPayorcancel.Ordertopaythecountdown(orderQueryDataResultOrders.orderNo);
                    }
                }
            });


        }else if(orderQueryDataResultOrders.state==2){
            // Paid orders and orders awaiting delivery (state 5) share the distribution panel with
            // its three counts.
            holder.dealtype.setText("已付款");
            holder.for_distribution.setVisibility(View.VISIBLE);
            holder.no_payment.setVisibility(View.GONE);

            // Concatenating with "" hands setText a string; if the counts are ints, passing them
            // bare would make setText treat them as string resource IDs. distributeInfo must be
            // non-null for states 2 and 5.
            holder.for_distribution_num.setText(orderQueryDataResultOrders.distributeInfo.distributableNum+"");
            holder.for_distribution_num_ing.setText(orderQueryDataResultOrders.distributeInfo.distributingNum+"");
            holder.for_distribution_num_ed.setText(orderQueryDataResultOrders.distributeInfo.distributedNum+"");
        }else if(orderQueryDataResultOrders.state==3){
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.GONE);
            holder.dealtype.setText("已取消");
        }else if(orderQueryDataResultOrders.state==4){
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.GONE);
            holder.dealtype.setText("订单超时");
        }else if(orderQueryDataResultOrders.state==5){
            holder.dealtype.setText("待配送");
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.VISIBLE);
            holder.for_distribution_num.setText(orderQueryDataResultOrders.distributeInfo.distributableNum+"");
            holder.for_distribution_num_ing.setText(orderQueryDataResultOrders.distributeInfo.distributingNum+"");
            holder.for_distribution_num_ed.setText(orderQueryDataResultOrders.distributeInfo.distributedNum+"");
        }else if(orderQueryDataResultOrders.state==6){
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.GONE);
            holder.dealtype.setText("配送中");
        }else if(orderQueryDataResultOrders.state==7){
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.GONE);
            holder.dealtype.setText("配送完成");
        }else {
            holder.no_payment.setVisibility(View.GONE);
            holder.for_distribution.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Views found once when the row is inflated and kept in its tag, so a reused row skips
     * findViewById.
     */
    private static class ViewHolder {

        CountdownView countdown;
        TextView dealtype;
        TextView for_distribution_num_ed;
        TextView for_distribution_num_ing;
        TextView for_distribution_num;
        LinearLayout for_distribution;
        LinearLayout no_payment;
        ImageView goods_img1;
        ImageView goods_img2;
        TextView pay;
        TextView order_time;
        TextView goods_number;
        TextView money;
        TextView remain_date;

        public ViewHolder(View convertView) {

            countdown = (CountdownView) convertView.findViewById(R.id.countdown);
            dealtype = (TextView) convertView.findViewById(R.id.dealtype);
            for_distribution_num_ed= (TextView) convertView.findViewById(R.id.for_distribution_num_ed);
            for_distribution_num_ing = (TextView) convertView.findViewById(R.id.for_distribution_num_ing);
            for_distribution_num = (TextView) convertView.findViewById(R.id.for_distribution_num);
            for_distribution = (LinearLayout) convertView.findViewById(R.id.for_distribution);
            no_payment = (LinearLayout) convertView.findViewById(R.id.no_payment);
            goods_img1 = (ImageView) convertView.findViewById(R.id.goods_img1);
            goods_img2 = (ImageView) convertView.findViewById(R.id.goods_img2);
            pay = (TextView) convertView.findViewById(R.id.pay);
            order_time = (TextView) convertView.findViewById(R.id.order_time);
            goods_number = (TextView) convertView.findViewById(R.id.goods_number);
            money = (TextView) convertView.findViewById(R.id.money);
            remain_date = (TextView) convertView.findViewById(R.id.remain_date);
        }
    }

    /**
     * Implemented by the host to act on a row. RequestPay gets the order number when pay is tapped
     * on an unpaid row, and Ordertopaythecountdown gets it when that row's countdown ends.
     */
    public interface RequestPayorcancel{
        public void Requestcancel();
        public void RequestPay(String order);
        public void Ordertopaythecountdown(String order);
    }
}
