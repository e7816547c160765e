/*
 * Public-field holder for one company's details, plus lat and lon as strings, with an empty
 * constructor and a five-value one.
 */
package com.zenviren.fjtraval.bean;

public class RepaireInfo {

	/**
	 * Each argument is copied to the field of the same name despite the different order;
	 * company_city, lat and lon stay null, as does every field after the no-argument constructor.
	 */
	public RepaireInfo(String company_name, String company_mobile,
			String company_quality, String company_address,
			String company_area) {
		super();
		this.company_name = company_name;
		this.company_address = company_address;
		this.company_quality = company_quality;
		this.company_mobile = company_mobile;
		this.company_area = company_area;
	}
	public RepaireInfo() {
		
	}
	public String company_name;
	public String company_city;
	public String company_area;
	public String company_address;
	public String company_quality;
	public String company_mobile;
	public String lat;
	public String lon;

	
	
}
