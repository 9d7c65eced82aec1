/*
 * Response shape for login, nested as data, then result, then the user. All fields are private and
 * filled by deserialization, and callers read them through getData().getResult().getUserInfo().
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;
import com.obnovan.store.model.object.UserInfo;

import java.io.Serializable;

/**
 * 登录（login）：data.result.userInfo 为登录用户
 */
public class LoginResponse extends BaseEntity {

	private static final long serialVersionUID = 4157204470633850268L;

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public class LoginData extends BaseData {

		private static final long serialVersionUID = -7212840128896405213L;

		private LoginResult result;

		public LoginResult getResult() {
			return result;
		}
	}

	public class LoginResult implements Serializable {

		private static final long serialVersionUID = 2695233186590214707L;

		private UserInfo userInfo;

		/**
		 * Null if the response carried no userInfo object.
		 */
		public UserInfo getUserInfo() {
			return userInfo;
		}
	}
}
