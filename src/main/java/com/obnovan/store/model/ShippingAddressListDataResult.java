package com.obnovan.store.model;

import java.io.Serializable;

public class ShippingAddressListDataResult implements Serializable
{
	/**
	 * isDelivery and isDefault are string flags, not booleans, and the coordinates are strings
	 * too.
	 */
	public String isDelivery;//是否可以配送
	public String lon; // 经度
	public String lat; // 纬度
	public String addressId; // 收货地址id
	public String userName; // 收货人
	public String sex;//性别
	public String  mobile; // 手机号
	public String building;//大厦公寓
	public String unit; // 单元
	public String address;// 地址
	public String  city;//城市
	public String isDefault; // 是否默认
}
