/* Stand-in for the ShareSDK 2.x Tencent Weibo platform (cn.sharesdk.tencent.weibo.TencentWeibo). */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
