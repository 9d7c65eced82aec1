/*
 * Keeps the signed-in user's profile in shared preferences through the user-neutral
 * SharedPreferencesUtil instance: saveLoginInfo writes ten string fields, getUserData reads the
 * same ten keys back into a new UserInfo, and clearUserData overwrites them with empty strings.
 * The login flag read by checkLogin is not written by any method here. Client ID and phone live
 * only in memory on the single instance.
 */
package com.obnovan.store.util;

import android.content.Context;

import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.model.object.UserInfo;

/**
 * 该类提供操作登陆和登出的方法
 *
 */
public class UserInfoUtil {

	String clientId = "";
	String Phone = "";
	private static final UserInfoUtil _instance = new UserInfoUtil();
	public static UserInfoUtil getInstance(){
		return _instance;
	}
	/**
	 * 检测登陆状态：从SharedPreferences读取登录标记
	 * @return 是否已登录
	 */
	public boolean checkLogin(){
		// Uses the context held by Utils rather than a caller's, and gives false when the flag was
		// never stored.
		return SharedPreferencesUtil.getInstance(Utils.getInstance().getContext()).
						getSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN,false);
	}
	
	/**
	 * 获取用户数据
	 * @param context 上下文对象
	 * @return 用户信息
	 */
	public UserInfo getUserData(Context context){
		// getInstance(context) replaces any per-user shared instance, so these keys are scoped to
		// the empty userID and stay the same across users.
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(context);
		UserInfo userInfo = new UserInfo();
		// Each missing key reads as "", so before any login or after clearUserData every field is
		// an empty string, never null.
		userInfo.setUserName(sharedPreferencesUtil.getSharedString("userName", ""));
		userInfo.setUserId(sharedPreferencesUtil.getSharedString("userId", ""));
		userInfo.setBalance(sharedPreferencesUtil.getSharedString("balance", ""));
		userInfo.setHeadImgURL(sharedPreferencesUtil.getSharedString("headImgURL", ""));
		userInfo.setNotReadMsgNum(sharedPreferencesUtil.getSharedString("notReadMsgNum", ""));
		userInfo.setCouponNum(sharedPreferencesUtil.getSharedString("couponNum", ""));
		userInfo.setIntegration(sharedPreferencesUtil.getSharedString("integration", ""));
		userInfo.setMobile(sharedPreferencesUtil.getSharedString("mobile", ""));
		userInfo.setOrderNum(sharedPreferencesUtil.getSharedString("orderNum", ""));
		userInfo.setToken(sharedPreferencesUtil.getSharedString("token", ""));
		return userInfo;
	}
	
	/**
	 * 保存登录信息
	 * @param userInfo 用户的信息
	 * @param context 上下文对象
	 * @throws Exception 异常
	 */
	public void saveLoginInfo(Context context,UserInfo userInfo)throws Exception{
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(context);
		// A null getter value makes SharedPreferences remove that key, which then reads back as
		// "".
		sharedPreferencesUtil.setSharedString("userName", userInfo.getUserName());
		sharedPreferencesUtil.setSharedString("userId", userInfo.getUserId());
		sharedPreferencesUtil.setSharedString("balance", userInfo.getBalance());
		sharedPreferencesUtil.setSharedString("headImgURL", userInfo.getHeadImgURL());
		sharedPreferencesUtil.setSharedString("notReadMsgNum", userInfo.getNotReadMsgNum());
		sharedPreferencesUtil.setSharedString("couponNum", userInfo.getCouponNum());
		sharedPreferencesUtil.setSharedString("integration", userInfo.getIntegration());
		sharedPreferencesUtil.setSharedString("mobile", userInfo.getMobile());
		sharedPreferencesUtil.setSharedString("orderNum", userInfo.getOrderNum());
		sharedPreferencesUtil.setSharedString("token", userInfo.getToken());
	}
	
	/**
	 * 清除用户的登陆信息
	 * @param context 上下文对象
	 */
	public void clearUserData(Context context){
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(context);
		// Fields are set to "" rather than removed, so they read back the same as missing ones;
		// the login flag and ad ID are left untouched.
		sharedPreferencesUtil.setSharedString("userName", "");
		sharedPreferencesUtil.setSharedString("userId", "");
		sharedPreferencesUtil.setSharedString("balance", "");
		sharedPreferencesUtil.setSharedString("headImgURL", "");
		sharedPreferencesUtil.setSharedString("notReadMsgNum", "");
		sharedPreferencesUtil.setSharedString("couponNum", "");
		sharedPreferencesUtil.setSharedString("integration", "");
		sharedPreferencesUtil.setSharedString("mobile", "");
		sharedPreferencesUtil.setSharedString("orderNum", "");
		sharedPreferencesUtil.setSharedString("token", "");
	}

	/**
	 * 保存广告ID
	 * @param context 上下文对象
	 * @param adid 广告ID
	 */
	public void savead(Context context,String adid){
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(context);
		sharedPreferencesUtil.setSharedString("adid", adid);
	}

	/**
	 * 获取广告ID
	 * @param context 上下文对象
	 * @return 广告ID
	 */
	public String getsavead(Context context){
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(context);
		// Reads "" when no ad ID was saved.
		return sharedPreferencesUtil.getSharedString("adid");
	}

	/**
	 * 保存客户端ID
	 * @param key 客户端ID
	 */
	public void setClientId(String key){
		// A null is ignored, so the previous ID stays; the value is not persisted and starts again
		// at "" in a new process.
		if (key != null) {
			clientId = key;
		}
	}

	/**
	 * 获取客户端ID
	 * @return 客户端ID
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * 保存手机号码
	 * @param phone 手机号码
	 */
	public void setPhone(String phone){
		// Same rule as setClientId: a null keeps the previous number.
		if (phone != null)
			Phone = phone;
	}

	/**
	 * 获取手机号码
	 * @return 手机号码
	 */
	public String getPhone() {
		return Phone;
	}
}
