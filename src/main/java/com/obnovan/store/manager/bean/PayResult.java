/*
 * Keeps only the resultStatus and result fields and ignores other keys. Both stay empty strings
 * when the input is null or lacks them.
 */
package com.obnovan.store.manager.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，由 PayTask.pay 返回的串解析而来：
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 9000 为支付成功，4000 为支付宝未安装或未登录等，其余为失败或取消。
 */
public class PayResult {

	/**
	 * The lazy group ends only at a "}" that is followed by ";key={" or by the end of the string.
	 * For "resultStatus={9000};memo={};result={a}" the values are 9000, empty and a.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 支付宝返回的结果串，交给服务器核对。
	 */
	public String getResult() {
		return result;
	}
}
