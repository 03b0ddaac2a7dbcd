/*
 * Mutable holder for an account name and its BSClient application; toString nests the client's own
 * toString output, and unset fields print as null.
 */
package com.callarix.core.model;

public class BSAccount {


	private String name;
	private BSClient application;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BSClient getApplication() {
		return application;
	}

	public void setApplication(BSClient application) {
		this.application = application;
	}

	@Override
	public String toString() {
		return "BSAccount{" +
				"name='" + name + '\'' +
				", application=" + application +
				'}';
	}
}
