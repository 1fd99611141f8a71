package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation (a device service): one fix holding a city name. */
public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
