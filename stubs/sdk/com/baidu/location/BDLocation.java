/* Stand-in for Baidu location's fix: position, and city and address where they are known. */
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String city, address;

	BDLocation(double latitude, double longitude, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return address;
	}
}
