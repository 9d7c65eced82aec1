/*
 * Serializable holder of a balance and a pay-password flag, both strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class YEOkOrderDataResultBalanceInfo implements Serializable
{
	public String   balance;// 余额
	public String   hasPayPwd; //是否设置支付密码
}
