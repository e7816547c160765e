/*
 * A ticket delivery address made only of string fields with plain accessors. It is Serializable so
 * it can travel in an Intent extra, as SendTicketActivity passes it to AddTicketActivity under
 * "address".
 */
package com.zenviren.fjtraval.bean;

import java.io.Serializable;

/**
 * An address tickets are sent to; num is its postcode.
 */
public class TicketAddress implements Serializable {

	/**
	 * Fixed at 1L so serialized instances stay readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String spdzId;
	/**
	 * "1" marks the default address, shown as "[默认]" in SendTicketActivity's list.
	 */
	private String isCy;
	private String num;
	private String name;
	private String detailAddr;
	/**
	 * Province, city, area and detailAddr are joined in that order without separators in the
	 * address list.
	 */
	private String province;
	private String city;
	private String area;
	/**
	 * Contact name and number make up the first line of each address row, with no null check.
	 */
	private String linkName;
	private String linkNumber;

	public String getSpdzId() {
		return spdzId;
	}

	public void setSpdzId(String spdzId) {
		this.spdzId = spdzId;
	}

	public String getIsCy() {
		return isCy;
	}

	public void setIsCy(String isCy) {
		this.isCy = isCy;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getLinkNumber() {
		return linkNumber;
	}

	public void setLinkNumber(String linkNumber) {
		this.linkNumber = linkNumber;
	}
}
