/*
 * Serializable holder of a user public key, auth token, user info and app session, read and
 * written through plain accessors.
 */
package com.callarix.core.model;

import java.io.Serializable;

public class ResponseRequest implements Serializable {

	private String userPk;
	private String auth_token;
	private String userInfo;
	/**
	 * Starts as an empty string instead of null, so getAppSession returns "" until a value is set.
	 */
	private String appSession = "";

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getUserPk() {
		return userPk;
	}

	public void setUserPk(String userPk) {
		this.userPk = userPk;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getAppSession() {
		return appSession;
	}

	public void setAppSession(String appSession) {
		this.appSession = appSession;
	}
}
