/*
 * Public-field holder for one city's weather, with every value kept as a String.
 */
package com.zenviren.fjtraval.bean;

public class WeatherData {
	public String city;
	public String temp;
	public String current_temp;
	public String weather;
	public String washcar;
	public String date;
}
