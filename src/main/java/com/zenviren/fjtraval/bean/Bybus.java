/*
 * Mutable holder for one bus route summary: a text field plus four int values, each reached
 * through a plain getter and setter.
 */
package com.zenviren.fjtraval.bean;

public class Bybus {
		private String station_info;
		private int station_num;
		private int step_num;
		/**
		 * The class fixes no unit for distance or duration and checks nothing, so zero or negative
		 * values are stored exactly as given.
		 */
		private int distance;
		private int duration;
		public String getStation_info() {
			return station_info;
		}
		public void setStation_info(String station_info) {
			this.station_info = station_info;
		}
		public int getStation_num() {
			return station_num;
		}
		public void setStation_num(int station_num) {
			this.station_num = station_num;
		}
		public int getStep_num() {
			return step_num;
		}
		public void setStep_num(int step_num) {
			this.step_num = step_num;
		}
		public int getDistance() {
			return distance;
		}
		public void setDistance(int distance) {
			this.distance = distance;
		}
		public int getDuration() {
			return duration;
		}
		public void setDuration(int duration) {
			this.duration = duration;
		}
		
}
