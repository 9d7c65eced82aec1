/*
 * Reply model whose data holds code, msg and result; result carries rebate and amount strings, an
 * activity description, sharing fields (rule, name, description, URL) and an SMS template text.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;

public class RecommendResponse implements Serializable {

	private static final long serialVersionUID = -5421592904241685462L;
	
	public Data data;
	
	public class Data implements Serializable{
		
		private static final long serialVersionUID = -4242336375349544423L;
		
		public String code;
		public String msg;
		public Result result;
		
	}
	
	public class Result implements Serializable{
		
		private static final long serialVersionUID = 8196336874864988580L;
		
		public String rebateAmount;
		public String amount;
		public String activityDesc;
		public String shareRule;
		public String shareName;
		public String shareDesc;
		public String shareUrl;
		public String smsTemplate;
		
	}

}
