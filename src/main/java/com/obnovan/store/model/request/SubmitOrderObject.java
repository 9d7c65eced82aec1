/*
 * Request type that gathers everything sent with an order: two activity ids, products, address,
 * three money amounts, coupon code, buyer message and start delivery date. Every field is public
 * and also has a getter and setter, so either access path works. Money values are doubles here,
 * while ClearingRequestObject and AvailableCouponsObject hold amounts as Strings.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

import java.util.List;

public class SubmitOrderObject extends ObjectWithToken {

	public SubmitOrderObject(Context context) {
		super(context);
	}
	
	/**
	 * Both activity ids are primitive ints, so an unset id reads 0, and the value alone does not
	 * show whether 0 was set on purpose.
	 */
	public int activityId;

	public int integrationActivityId;

	/**
	 * Holds whatever list reference setProducts receives, so later changes to that list show
	 * through here.
	 */
	public List<ClearingRequestProductsObject> products;
	public String addressId;
	/**
	 * These are plain doubles, so for example 0.1 + 0.2 gives 0.30000000000000004. Round before
	 * comparing or displaying totals.
	 */
	public double originalPrice;
	public double actureAmount;
	public double freightPayable;
	/**
	 * The reference fields stay null until set, unlike the numeric fields, which start at 0.
	 */
	public String couponCode;
	public String buyerMessage;
	/**
	 * Same long as CheckDeliveryTimeObject.startDeliveryDate, and it reads 0 until set.
	 */
	public long startDeliveryDate;
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getIntegrationActivityId() {
		return integrationActivityId;
	}
	public void setIntegrationActivityId(int integrationActivityId) {
		this.integrationActivityId = integrationActivityId;
	}
	public List<ClearingRequestProductsObject> getProducts() {
		return products;
	}
	public void setProducts(List<ClearingRequestProductsObject> products) {
		this.products = products;
	}
	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	public double getActureAmount() {
		return actureAmount;
	}
	public void setActureAmount(double actureAmount) {
		this.actureAmount = actureAmount;
	}
	public double getFreightPayable() {
		return freightPayable;
	}
	public void setFreightPayable(double freightPayable) {
		this.freightPayable = freightPayable;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public long getStartDeliveryDate() {
		return startDeliveryDate;
	}

	public void setStartDeliveryDate(long startDeliveryDate) {
		this.startDeliveryDate = startDeliveryDate;
	}

}
