/*
 * Request type holding a force flag, a version string and an update flag. All three are
 * package-private, so code outside the package reaches them only through the accessors.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class Version extends ObjectWithToken {

	public Version(Context context) {
		super(context);
	}
	
	/**
	 * 判断是否强制
	 * isForce()
	 */
	boolean force;
	
	/**
	 * 版本号
	 * getVersion()
	 */ 
	String version;

	/**
	 * update
	 * isUpdate()
	 */
	boolean update;

    /**
     * Both booleans start as false and version starts as null until their setters run.
     */
    public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
	

	public void setVersion(String version) {
		
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}


	public void setUpdate(boolean update) {
		
		this.update = update;
	}
	
	public boolean isUpdate() {
		return update;
	}

}
