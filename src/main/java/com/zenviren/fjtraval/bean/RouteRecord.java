/*
 * One planned route: id, start and end names with coordinates kept as strings, and the creation
 * time, each with a plain getter and setter. The fields follow the columns of the table
 * BaseDBHelper creates, with id matching _id.
 */
package com.zenviren.fjtraval.bean;

/**
 * A route the user planned: its two ends and when.
 */
public class RouteRecord {

	private Integer id;
	private String startname;
	/**
	 * Latitudes and longitudes are strings like the TEXT columns, so they must be parsed to
	 * doubles to build a LatLng.
	 */
	private String startlat;
	private String startlon;
	private String endname;
	private String endlat;
	private String endlon;
	/**
	 * A Date here, while the table stores createtime as TEXT, so reading or writing it needs a
	 * conversion.
	 */
	private java.util.Date createtime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStartname() {
		return startname;
	}

	public void setStartname(String startname) {
		this.startname = startname;
	}

	public String getStartlat() {
		return startlat;
	}

	public void setStartlat(String startlat) {
		this.startlat = startlat;
	}

	public String getStartlon() {
		return startlon;
	}

	public void setStartlon(String startlon) {
		this.startlon = startlon;
	}

	public String getEndname() {
		return endname;
	}

	public void setEndname(String endname) {
		this.endname = endname;
	}

	public String getEndlat() {
		return endlat;
	}

	public void setEndlat(String endlat) {
		this.endlat = endlat;
	}

	public String getEndlon() {
		return endlon;
	}

	public void setEndlon(String endlon) {
		this.endlon = endlon;
	}

	public java.util.Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(java.util.Date createtime) {
		this.createtime = createtime;
	}
}
