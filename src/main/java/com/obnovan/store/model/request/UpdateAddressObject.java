/*
 * Token-carrying request that edits one saved delivery address. Unlike the other requests, its
 * fields are private and can only be written through setters; GsonTools still serializes them
 * because Gson reads private fields. The int fields default to 0, and the field notes give 0 a
 * meaning: male, default address and not the current home address. Leaving them unset therefore
 * sends those meanings, so callers should set each one explicitly.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 修改收货地址（modAddressTwo）
 */
public class UpdateAddressObject extends ObjectWithToken {

	public UpdateAddressObject(Context context) {
		super(context);
	}

	/**
	 * 收货地址id
	 */
	private String addressId;
	/**
	 * 用户姓名
	 */
	private String userName;
	/**
	 * 性别, 0: 男 1: 女
	 */
	private int sex;
	/**
	 * 电话号码
	 */
	private String mobile;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 地图地址
	 */
	private String detailAddr;
	/**
	 * 地图地址UID
	 */
	private String mapUid;
	/**
	 * 大厦公寓
	 */
	private String building;
	/**
	 * 门牌号
	 */
	private String roomNo;
	/**
	 * 0 默认地址，1 非默认
	 */
	private int isDefault;
	/**
	 * Longitude and latitude are boxed Doubles, so until they are set they stay null and Gson
	 * leaves them out of the JSON instead of sending 0.
	 */
	private Double longitude;
	private Double latitude;
	private String label;
	/**
	 * 1 是首页当前选择的地址，0 不是
	 */
	private int isCurrentAdd;

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public void setMapUid(String mapUid) {
		this.mapUid = mapUid;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIsCurrentAdd(int isCurrentAdd) {
		this.isCurrentAdd = isCurrentAdd;
	}
}
