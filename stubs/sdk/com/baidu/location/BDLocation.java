/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one position fix. A run or test makes
 * it and hands it to LocationClient.setTestLocation; address fields not set stay null.
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;
	private String cityCode;
	private String street;
	private String streetNumber;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Sets the address a fix with address lookup carries, e.g. ("北京市海淀区中关村大街27号", "北京市",
	 * "131", "中关村大街", "27号").
	 */
	public BDLocation setAddr(String addrStr, String city, String cityCode, String street, String streetNumber) {
		this.addrStr = addrStr;
		this.city = city;
		this.cityCode = cityCode;
		this.street = street;
		this.streetNumber = streetNumber;
		return this;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	/** Accuracy in metres; the stand-in device has none to report. */
	public float getRadius() {
		return 0;
	}

	/** Heading in degrees; the stand-in device has none to report. */
	public float getDirection() {
		return 0;
	}
}
