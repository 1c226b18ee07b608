/*
 * On each connectivity broadcast, stores the current network type in DeviceInfo.clientNet and
 * shows a short warning toast when the type is "none".
 */
package com.ixsafen.dznews.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.NetUtils;

/**
 * 网络变化: 更新请求中的客户端网络类型, 断网时提示
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DeviceInfo.clientNet = NetUtils.getCurrentNetType(context);
		if ("none".equals(DeviceInfo.clientNet)) {
			Toast.makeText(context, "网络无法访问,请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
}
