/*
 * Adds getters and setters over address fields that it inherits from
 * ShippingAddressListDataResult, so an address can be built field by field. unit, address and city
 * have only setters here.
 */
package com.obnovan.store.db.model;

import com.obnovan.store.model.ShippingAddressListDataResult;

/**
 * 首页使用的收货地址（定位得到的或用户选择的），字段同收货地址列表的一项
 */
public class HomeSaveAddress extends ShippingAddressListDataResult {

	/**
	 * A fixed serialVersionUID keeps instances written earlier readable for as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -3208417468905742157L;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
