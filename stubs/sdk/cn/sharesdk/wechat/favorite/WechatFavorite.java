/* Stand-in for the ShareSDK 2.x WeChat favourites platform (cn.sharesdk.wechat.favorite.WechatFavorite). */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	@Override
	public String getName() {
		return NAME;
	}
}
