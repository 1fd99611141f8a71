package com.baidu.location;

/** Stand-in for the Baidu location SDK's options: kept, not acted on (there is no GPS here). */
public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int span) {
	}
}
