package com.callarix.core.model;

public class BSSDKData {

	private static BSSDKData instance;
	private BSAuthRequestDetails bsAuthRequestDetails;
	/**
	 * Static, so it is shared across the whole process and kept apart from CallaRix's own debug
	 * flag.
	 */
	private static boolean isDebug;

	private BSSDKData(){}

	/**
	 * Creates the single instance on first call; later calls return that same object.
	 */
	public static BSSDKData getInstance(){
		if (instance == null ) {
			instance = new BSSDKData();
		}
		return instance;
	}

	public static void debug() {
		isDebug = true;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	public BSAuthRequestDetails getBsAuthRequestDetails() {
		return bsAuthRequestDetails;
	}

	public void setBsAuthRequestDetails(BSAuthRequestDetails bsAuthRequestDetails) {
		this.bsAuthRequestDetails = bsAuthRequestDetails;
	}
}
