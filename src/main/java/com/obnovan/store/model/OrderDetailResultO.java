/*
 * Serializable response model for one order's details. data holds code, msg and a result. The
 * result nests a receiving-address object and an order object, each a non-static inner class.
 * Amounts, dates, counts and state in the order object are all kept as strings, so callers must
 * parse them before doing arithmetic or comparing dates.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class OrderDetailResultO implements Serializable
{
	public OrderDetailResultData data;
	/**
	 * Nested non-static, so every level of this tree needs an instance of the class that encloses
	 * it.
	 */
	public class OrderDetailResultData implements Serializable
	{
		public OrderDetailResultDataResult  result;
		public String  code;//返回码
		public String  msg; //返回信息
		/**
		 * Groups the two parts of the result, the address and the order, which are reached through
		 * receivingAddress and order.
		 */
		public class OrderDetailResultDataResult implements Serializable
		{

			//收货地址
			public class OrderDetailResultDataResultReceivingAddress implements Serializable
			{
				public String   consignee;// 收货人
				public String   mobile; // 手机号
				public String   building; // 大楼
				public String   unit;  //  单元信息
			    public String   address; // 地址信息
				public String   city; //  城市信息
				/**
				 * District and province carry no notes, unlike the other address fields.
				 */
				public String   district;
				public String    province;
			}
			// 订单信息
			public class OrderDetailResultDataResultOrder implements Serializable
			{
				public String  createdDate; //下单时间
				public String   orderNo; // 订单号
				/**
				 * Every money field in this class is a string, not a number.
				 */
				public String  totalAmount;//商品总金额
				public String  couponDesc; //优惠券信息
				public String  activityDesc;//活动描述
				public String  integrationDiscount;//积分抵扣金额
				public String  couponDiscount; // 优惠券抵扣金额
				public String  activityDiscount; //  活动优惠金额
				public String  freightAmount; // 运费金额
				public String  realAmount; // 订单实付金额
				public String  buyerMessage; // 给商家留言
				/**
				 * Held as a string here, while OrderQueryDataResultOrders holds state as an int.
				 */
				public String  orderState; // 订单状态
				public String payType; // 支付方式
				/**
				 * A string here, although TallyOrderO holds its itemNumber as an int.
				 */
				public String itemNumber; // 商品个数
				public String 	startDeliveryDate; //发货时间
				public String  predictDate;//预计日期
				public String balanceIntegration;//剩余积分
				public String expireTime; //超时时间
			}
			/**
			 * Null until filled, like every object field here.
			 */
			public OrderDetailResultDataResultReceivingAddress receivingAddress; // 收货地址对象
			public OrderDetailResultDataResultOrder    order;// 订单对象
		}
	}
}
