/*
 * Shows a fixed title and coupon message through CustomDialog.show on the given activity.
 */
package com.obnovan.store.view.common;

import android.app.Activity;

/**
 * 新会员登录后提示已发放新人优惠券
 */
public class CouponDialog {

    public static void show(Activity activity) {
        CustomDialog.show(activity, "新人礼包",
                "欢迎加入！新人优惠券已放入您的账户，可在“我的-优惠券”中查看。", "", null);
    }
}
