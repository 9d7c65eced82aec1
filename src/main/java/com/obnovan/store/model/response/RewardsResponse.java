/*
 * Reply model whose data holds code, msg and result; result gives a rebateAmount string and an
 * ArrayList of UserShare entries.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardsResponse implements Serializable {

	private static final long serialVersionUID = 1033649404868690581L;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = -7724064450567319585L;

		public String code;
		public String msg;
		public Result result;

	}

	public class Result implements Serializable {

		private static final long serialVersionUID = -4171729164311737338L;

		public String rebateAmount;
		public ArrayList<UserShare> userShares;

	}
	
	public class UserShare implements Serializable{

		private static final long serialVersionUID = -3326122181692324759L;
		
		public String mobile;
		/**
		 * state is an int code whose values this class does not define; mobile and amount stay
		 * strings.
		 */
		public int state;
		public String amount;
	}
}
