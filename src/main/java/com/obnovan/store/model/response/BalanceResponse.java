/*
 * Reply model for the account balance: data extends BaseData, and its result gives the balance, a
 * description of recharge offers and a list of RechargeActivity entries.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;
import java.util.List;

public class BalanceResponse implements Serializable {

	private static final long serialVersionUID = -2386347891118654543L;

	public Data data;

	public class Data extends BaseData {

		private static final long serialVersionUID = -871883551404925868L;
		public Result result;

	}

	public class Result implements Serializable {

		private static final long serialVersionUID = 4240988415331955059L;
		/**
		 * Amounts arrive as strings here and in RechargeActivity, so any arithmetic on them needs
		 * parsing first.
		 */
		public String balanceAmount;

		public String rechargeActivityDesc;

		public List<RechargeActivity> rechargeActivitys;
	}

	public class RechargeActivity implements Serializable {

		private static final long serialVersionUID = -4069215467915398429L;

		public String activityId;
		public String amount;
		public String description;
		/**
		 * Start and end times are raw strings; this class enforces no format on them.
		 */
		public String endTime;
		public String giveAmount;
		public String name;
		public String startTime;
		public String userLimit;
	}
}
