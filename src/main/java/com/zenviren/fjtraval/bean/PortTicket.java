/*
 * Mutable holder for one ship ticket entry, with every field a String set and read through getters
 * and setters that do no checking.
 */
package com.zenviren.fjtraval.bean;

public class PortTicket {
	private String date;
	private String shipname;
	private String ticketPrice;
	/**
	 * Both prices are kept as strings, so no number parsing or formatting happens here, and
	 * comparing prices needs a conversion outside this class.
	 */
	private String commonticketPrice;
	private String startPort;
	private String endPort;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getShipname() {
		return shipname;
	}
	public void setShipname(String shipname) {
		this.shipname = shipname;
	}
	public String getTicketPrice() {
		return ticketPrice;
	}
	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}
	public String getCommonticketPrice() {
		return commonticketPrice;
	}
	public void setCommonticketPrice(String commonticketPrice) {
		this.commonticketPrice = commonticketPrice;
	}
	public String getStartPort() {
		return startPort;
	}
	public void setStartPort(String startPort) {
		this.startPort = startPort;
	}
	public String getEndPort() {
		return endPort;
	}
	public void setEndPort(String endPort) {
		this.endPort = endPort;
	}
	
}
