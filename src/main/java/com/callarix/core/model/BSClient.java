/*
 * Serializable record of a client application: identity, type, domain, public key, status list,
 * display name, image URIs and creation date, each read and written through getters and setters.
 * Several accessors rename the stored field, such as getAppDid for did and getId for _id, so the
 * method name does not always match the field it touches.
 */
package com.callarix.core.model;

import java.io.Serializable;
import java.util.Arrays;

public class BSClient implements Serializable {

	/**
	 * Part of Java serialization: objects written earlier can be read back only while this value
	 * matches.
	 */
	private static final long serialVersionUID = 1L;
	private String _id;
	private String type;
	private String admin_domain;
	private String client;
	private String did;
	private String publicKey;
	/**
	 * Holds several status strings rather than one; getStatus and setStatus hand over the array
	 * itself without copying it.
	 */
	private String[] status;
	private String name;
	private String logo_uri;
	private String background_uri;
	private String notification_image_uri;
	private String created_date;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdminDomain() {
		return admin_domain;
	}

	public void setAdminDomain(String adminDomain) {
		this.admin_domain = adminDomain;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getAppDid() {
		return did;
	}

	public void setAppDid(String appDid) {
		this.did = appDid;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String[] getStatus() {
		return status;
	}

	public void setStatus(String[] status) {
		this.status = status;
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUri() {
		return logo_uri;
	}

	public void setLogoUri(String logoUri) {
		this.logo_uri = logoUri;
	}

	public String getBackgroundUri() {
		return background_uri;
	}

	public void setBackgroundUri(String backgroundUri) {
		this.background_uri = backgroundUri;
	}

	public String getNotificationImageUri() {
		return notification_image_uri;
	}

	public void setNotificationImageUri(String notificationImageUri) {
		this.notification_image_uri = notificationImageUri;
	}

	public String getCreatedDate() {
		return created_date;
	}

	public void setCreatedDate(String createdDate) {
		this.created_date = createdDate;
	}

	/**
	 * Prints every field, using Arrays.toString so status shows its elements instead of an array
	 * reference; null fields appear as null.
	 */
	@Override
	public String toString() {
		return "BSClient{" +
				"_id='" + _id + '\'' +
				", type='" + type + '\'' +
				", admin_domain='" + admin_domain + '\'' +
				", client='" + client + '\'' +
				", did='" + did + '\'' +
				", publicKey='" + publicKey + '\'' +
				", status=" + Arrays.toString(status) +
				", name='" + name + '\'' +
				", logo_uri='" + logo_uri + '\'' +
				", background_uri='" + background_uri + '\'' +
				", notification_image_uri='" + notification_image_uri + '\'' +
				", created_date='" + created_date + '\'' +
				'}';
	}


	/**
	 * Inner (non-static) class, so an instance can only be created through an enclosing BSClient
	 * instance, and serializing it also serializes that outer object. BSClient declares no field
	 * of this type.
	 */
	public class SSOCOnfig implements Serializable {

		private String app_id;
		private String publicKey;

		public String getApp_id() {
			return app_id;
		}

		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}

		public String getPublicKey() {
			return publicKey;
		}

		public void setPublicKey(String publicKey) {
			this.publicKey = publicKey;
		}

	}

}
