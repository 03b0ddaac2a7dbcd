package com.callarix.core;

public class BSContants {

	public static final String BASE_URL = "https://api.sdk-vendor.example/";

	public static final long NETWORK_CONNECTION_TIMEOUT = 60;
	public static final long NETWORK_WRITE_TIMEOUT = 60;
	public static final long NETWORK_READ_TIMEOUT = 60;
	public static final String WRITE_AUTH_TOKEN = "<WRITE_AUTH_TOKEN>";
	public static final String READ_AUTH_TOKEN = "<READ_AUTH_TOKEN>";

	/**
	 * Compared against both the major and minor compatibility fields in CallaRix.checkAppVersion.
	 */
	public static final String APP_INCOMPATIBLE = "incompatible";

}
