package com.obnovan.store.constant;

import com.obnovan.store.util.Utils;

/**
 * SharedPrefrence的Key值集合
 */
public class ShareKey {
	public static final String USERID = "USERID";

	public static final String USERNAME = "USERNAME";
	
	public static final String CURRENT_TAB_INDEX="CURRENT_TAB_INDEX";

	public  static final String LAST_UPDATE_TIME="LAST_UPDATE_TIME";
	/**
	 * 是否是首次使用该版本
	 */
	public static final String IS_FIRST_USE_APP = "IS_FIRST_USE_APP"
			+ Utils.getInstance().getLocalVersionCode();
	/**
	 * Unlike IS_FIRST_USE_APP and OBNOVAN_STORE_ISLOGIN, this key has no version-code suffix, so its
	 * value carries over across app versions.
	 */
	public static final String NOT_FIRST_LOGIN="NOT_FIRST_LOGIN";
	/**
	 * 是否登录，包含是否是第一次打开该程序
	 */
	public  static final String OBNOVAN_STORE_ISLOGIN = "OBNOVAN_STORE_ISLOGIN"
			+ Utils.getInstance().getLocalVersionCode();

}
