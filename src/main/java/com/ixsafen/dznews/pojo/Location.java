/*
 * Serializable value holding a resolved place (province, city, district, address) and its
 * coordinates. Only province, city and district have getters.
 */
package com.ixsafen.dznews.pojo;

import java.io.Serializable;

/**
 * 定位信息(定位广播中传递)
 */
public class Location implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * Coordinates stay 0.0 when never set.
	 */
	private double lat;
	private double lon;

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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
