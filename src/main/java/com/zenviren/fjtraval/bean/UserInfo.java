/*
 * A user record made only of string fields with plain accessors, Serializable so it can be passed
 * in an Intent extra or a Bundle. In TravelerAdapter, user_name is the row text and name_code the
 * grouping heading. Rows with equal name_code share one heading there.
 */
package com.zenviren.fjtraval.bean;

import java.io.Serializable;

/**
 * A user or one of the user's common travellers.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1L so serialized instances stay readable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id;
	/**
	 * Shown as the row text in TravelerAdapter.
	 */
	private String user_name;
	private String sex;
	/**
	 * Kept as a string; nothing here parses or checks it.
	 */
	private String user_birthday;
	private String country;
	private String identify;
	private String user_number;
	private String user_mail;
	private String user_type;
	private String user_mobile;
	private String user_phone;
	private String user_address;
	private String user_mailcode;
	private String user_password;
	private String traveler_id;
	/**
	 * TravelerAdapter calls equals on this value for every row after the first, unless that row is
	 * the account holder, so it must be non-null for those rows.
	 */
	private String name_code;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getUser_number() {
		return user_number;
	}

	public void setUser_number(String user_number) {
		this.user_number = user_number;
	}

	public String getUser_mail() {
		return user_mail;
	}

	public void setUser_mail(String user_mail) {
		this.user_mail = user_mail;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getUser_mailcode() {
		return user_mailcode;
	}

	public void setUser_mailcode(String user_mailcode) {
		this.user_mailcode = user_mailcode;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getTraveler_id() {
		return traveler_id;
	}

	public void setTraveler_id(String traveler_id) {
		this.traveler_id = traveler_id;
	}

	public String getName_code() {
		return name_code;
	}

	public void setName_code(String name_code) {
		this.name_code = name_code;
	}
}
