/* Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): there is no Baidu service here,
 * so the fix comes from the Java system properties baidu.location.{province,city,district,address,lat,lon}
 * (defaults: Mangshi, Dehong, Yunnan) and is delivered to the listeners on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** Starts the client; like the real SDK it then reports a first fix. */
	public void start() {
		if (!started) {
			started = true;
			deliver();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0: a fix is on its way; 1: the client is not started; 2: no listener (the real SDK's codes). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return 2;
			}
		}
		deliver();
		return 0;
	}

	private void deliver() {
		boolean address = option.isNeedAddress;
		final BDLocation location = new BDLocation(
				address ? System.getProperty("baidu.location.province", "云南省") : null,
				address ? System.getProperty("baidu.location.city", "德宏傣族景颇族自治州") : null,
				address ? System.getProperty("baidu.location.district", "芒市") : null,
				address ? System.getProperty("baidu.location.address", "云南省德宏州芒市") : null,
				Double.parseDouble(System.getProperty("baidu.location.lat", "24.43")),
				Double.parseDouble(System.getProperty("baidu.location.lon", "98.58")));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
