/*
 * User details returned by register or login. Login_Page copies each getter into PreferenceUtil
 * under user_id, user_login, user_name, user_avatar and user_phone.
 */
package com.lantania.mba.bean;

/**
 * 注册/登录返回的用户信息
 */
public class RegisterOrLoginItem {
	private String ID;
	private String user_login;
	private String display_name;
	private String share_avatar;
	private String mobile;

	public String getID() {
		return ID;
	}
	public String getUser_login() {
		return user_login;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getShare_avatar() {
		return share_avatar;
	}
	public String getMobile() {
		return mobile;
	}
}
