/* Stand-in for ShareSDK 2.x (cn.sharesdk.framework.ShareSDK): keeps each platform's dev info in memory
 * and hands out the platform objects; nothing is sent to the ShareSDK servers. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, HashMap<String, Object>> devInfos = new LinkedHashMap<String, HashMap<String, Object>>();
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static String appKey;

	public static synchronized void initSDK(Context context, String key) {
		appKey = key;
	}

	/** Registers (or replaces) a platform's dev info; the registration order is kept. */
	public static synchronized void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
		devInfos.put(platformName, new HashMap<String, Object>(devInfo));
	}

	/** The registered platforms whose "Enable" is not "false", in registration order. */
	public static synchronized Platform[] getPlatformList() {
		List<Platform> list = new ArrayList<Platform>();
		for (String name : devInfos.keySet()) {
			Platform p = getPlatform(name);
			if (p != null && isEnabled(name)) {
				list.add(p);
			}
		}
		return list.toArray(new Platform[list.size()]);
	}

	/** The platform with this name (one object per name), or null if this SDK has no such platform. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
			else if (TencentWeibo.NAME.equals(name)) p = new TencentWeibo();
			else if (QZone.NAME.equals(name)) p = new QZone();
			else if (QQ.NAME.equals(name)) p = new QQ();
			else if (Wechat.NAME.equals(name)) p = new Wechat();
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
			else if (WechatFavorite.NAME.equals(name)) p = new WechatFavorite();
			else return null;
			platforms.put(name, p);
		}
		return p;
	}

	/** A platform can share once initSDK has run and its dev info is registered without Enable=false. */
	static synchronized boolean isEnabled(String name) {
		HashMap<String, Object> info = devInfos.get(name);
		return appKey != null && info != null && !"false".equals(String.valueOf(info.get("Enable")));
	}
}
