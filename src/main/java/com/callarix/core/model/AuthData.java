/*
 * Pairs an auth token with an app type, both set by the constructor, mutable through setters and
 * stored under snake_case field names.
 */
package com.callarix.core.model;

public class AuthData {

	private String auth_token;
	private String app_type;

	public AuthData(String auth_token, String app_type) {
		this.auth_token = auth_token;
		this.app_type = app_type;
	}

	public String getAuthToken() {
		return auth_token;
	}

	public void setAuthToken(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getAppType() {
		return app_type;
	}

	public void setAppType(String app_type) {
		this.app_type = app_type;
	}

}
