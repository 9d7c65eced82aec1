/*
 * Groups the app's constants: the server and share addresses, the database name and version,
 * integer message codes for cart actions, thread results and pull refresh, user-facing error and
 * progress texts, the currency sign and broadcast action names.
 */
package com.obnovan.store.constant;

/**
 * @Description: 容纳url、tag、和其他常量
 */
public class Constant {
    public static final String PUBLIC_KEY_XML="";
    public static final String SHARE_IMAGE="http://shop.example/store/img/tpl/icon.png";//分享图标
	public static final String SINA_APP_KEY="YOUR_SINA_APP_KEY";//新浪分享appkey

    public static final String ROOT_URL="http://shop.example:8080/store/AppServlet";
    // =======================数据库名称=======================//
    public static final String DbName = "ObnoVanStore";
    // =======================数据库名称=======================//
    // 添加到购物车
    public static final int SHOP_CART_ADD = 10;
    // 点击减少购物车
    public static final int SHOP_CART_MINUS = 11;
    // 跳转到购物车界面
    public static final int GO_SHOP_CART = 12;
    // =======================线程=======================//
    public static final int THREAD_GETDATA = 1;
    /**
     * The thread result codes are plain ints. Receivers must compare them against these exact
     * values, with -1 marking an exception.
     */
    public static final int THREAD_SAVEDATA = 2;
    public static final int THREAD_UPDATEDATA = 3;
    public static final int THREAD_EXCEPTION = -1;

    /**
     * The database schema version number that goes with DbName.
     */
    public static final int DB_VERSION=6;
    // 下拉刷新
    public static final int PULL_DOWN_REFRESH = 21;
    /**
     * Each exception code is one above its success code: pull-down refresh is 21 and 22, pull-up
     * refresh is 23 and 24.
     */
    public static final int PULL_DOWN_REFRESH_EXCEPTION = 22;
    // 上拉加载更多
    public static final int PULL_UP_REFRESH = 23;
    public static final int PULL_UP_REFRESH_EXCEPTION = 24;

    // =======================异常类型=======================//
    // 网络访问异常
    public static final String TYPE_HTTP_ERROR = "网络访问异常";
    // 服务异常
    public static final String TYPE_PARSE_ERROR = "服务器异常";
    // 本地读写异常
    public static final String TYPE_IO_ERROR = "网络异常,请稍后再试";
    // =======================提示语=======================//
    public static final String TIPS_GETDATA = "请稍候...";
    /**
     * Progress text for submitting. TIPS_GETDATA is the text used while fetching.
     */
    public static final String TIPS_SAVEDATA = "提交中...";
    // 广播action
    public static final String ACTION_FOUNDS_CHANGE = "com.obnovan.store.reciever.founds.change";
    // 金额  符号
    public static final String MONEY_UNIT = "￥";

    // 注册成功后自动登陆的action
    public static final String ACTION_AUTO_LOGIN = "com.obnovan.store.register.autologin";
}
