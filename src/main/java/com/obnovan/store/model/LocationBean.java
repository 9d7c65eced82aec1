/*
 * Serializable and cloneable holder of one map place. Its coordinates are boxed Doubles that stay
 * null until set.
 */
package com.obnovan.store.model;

import java.io.Serializable;

/**
 * 地图上的一个位置：名称、地址、地图 uid 和经纬度
 */
public class LocationBean implements Serializable, Cloneable {

	private static final long serialVersionUID = 3606429164402958143L;

	private String locName;
	private String addStr;
	private String uid;
	private Double latitude;
	private Double longitude;

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getAddStr() {
		return addStr;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy of the fields, which is enough here because they
			// are all Strings and boxed Doubles, and those are immutable. The catch cannot be
			// reached, because the class implements Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
