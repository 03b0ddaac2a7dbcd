package com.callarix.core.model;

public class RegisterUserRequest extends RegisterNewUserRequest {

	/**
	 * These fields are separate from any of the same name in RegisterNewUserRequest. The
	 * five-argument constructor passes auth_token to super and keeps it here as well.
	 */
	private String auth_token;
	private String did;

	public RegisterUserRequest(String[] devices, String firstName, String lastName, String email) {
		super(devices, firstName, lastName, email);
	}

	public RegisterUserRequest(String[] devices, String firstName, String lastName, String email, String auth_token) {
		super(devices, firstName, lastName, email, auth_token);
		this.auth_token = auth_token;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
