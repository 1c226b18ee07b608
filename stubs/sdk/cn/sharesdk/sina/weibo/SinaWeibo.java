/* Stand-in for the ShareSDK 2.x Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
