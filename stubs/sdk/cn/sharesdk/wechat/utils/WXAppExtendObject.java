/* Stand-in for the WeChat SDK app-extend media object repackaged by ShareSDK (cn.sharesdk.wechat.utils.WXAppExtendObject). */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
