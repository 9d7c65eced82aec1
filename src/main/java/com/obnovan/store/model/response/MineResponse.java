/*
 * Reply model for the user's own profile: data declares code and msg itself rather than extending
 * BaseData, and its result wraps one userInfo record. Most user fields, including counts, points
 * and balance, arrive as strings and need parsing for arithmetic; only notReadMsgNum and hasPayPwd
 * are ints.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;

public class MineResponse implements Serializable {

	private static final long serialVersionUID = 7954823692007521601L;

	public MineData data;

	public class MineData implements Serializable {

		private static final long serialVersionUID = -6922333252973368912L;

		public String code;
		public String msg;
		public MineDataResult result;

		public class MineDataResult implements Serializable {

			private static final long serialVersionUID = 9205975923497727329L;

			public MineDataResultUserInfo userInfo;

			public class MineDataResultUserInfo implements Serializable {

				private static final long serialVersionUID = -3845654774124833676L;

				public String userId;
				public String userName;
				public String mobile;
				public String headImgURL;
				public String isNewMember;
				public String couponNum;
				public String integration;
				public String balance;
				public String orderNum;// 待支付订单数量
				public String token;
				public int notReadMsgNum; // 新消息数量
				/**
				 * As primitive ints, the last two fields read as 0 when unset.
				 */
				public int hasPayPwd;	// 1已设置交易密码    0未设置交易密码
			}
		}
	}
}
