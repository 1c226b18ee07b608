/* Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). */
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;
	boolean openGps;
	String prodName;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * Only stored: the stub's LocationClient never reads it, whereas the SDK uses it to allow GPS
	 * positioning.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
