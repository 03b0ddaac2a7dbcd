/*
 * Each constant carries its lowercase wire string in value, e.g. NFB_FAIL holds
 * "validation_failed_nfb".
 */
package com.callarix.core.model;

public enum AuthResponse {

	ACCEPTED("accepted"),
	REJECTED("rejected"),
	REPORTED("reported"),
	NFB_FAIL("validation_failed_nfb"),
	SUB_FAIL("validation_failed_sub"),
	ISS_FAIL("validation_failed_iss");

	public String value;

	AuthResponse(String string) {
		value = string;
	}
}
