/*
 * Serializable record for the logged-in user, filled by LoginManager from a login reply or stored
 * preferences, with a getter and setter per field.
 */
package com.dc.mode;

public class People extends Mode {
	/**
	 * Starts as an empty string rather than null, so a fresh instance's session id can be compared
	 * without a null check.
	 */
	private String session_id = "";
	private String IconUrl = null;
	private String user_name = null;
	private int member_identity;
	private String other_name;
	private String invate;


	public String getInvate() {
		return invate;
	}

	public void setInvate(String invate) {
		this.invate = invate;
	}

	public String getOther_name() {
		return other_name;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getMember_identity() {
		return member_identity;
	}

	public void setMember_identity(int member_identity) {
		this.member_identity = member_identity;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
