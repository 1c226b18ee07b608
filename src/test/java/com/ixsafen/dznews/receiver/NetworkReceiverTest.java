/*
 * Starts the app and sends two connectivity broadcasts. With no active network, the device info's
 * client network becomes none and a toast tells the user. With an active Wi-Fi network it becomes
 * wifi and no toast appears.
 */
package com.ixsafen.dznews.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixsafen.dznews.ToolsTestBase;
import com.ixsafen.dznews.utils.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class NetworkReceiverTest extends ToolsTestBase {

	@Test
	public void theMainScreenTellsANetworkLossAndSendsTheNetworkTypeInUse() {
		startApp();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver runs on the main looper, so the looper is idled before the results are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("none", DeviceInfo.clientNet);
		assertEquals("网络无法访问,请检查网络连接", toast());

		// The toast from the network loss is cleared first, so the null check below proves that
		// the Wi-Fi change shows no toast.
		ShadowToast.reset();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wifi", DeviceInfo.clientNet);
		assertNull(toast());
	}
}
