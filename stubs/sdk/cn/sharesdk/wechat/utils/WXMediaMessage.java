/* Stand-in for the WeChat SDK message class repackaged by ShareSDK (cn.sharesdk.wechat.utils.WXMediaMessage). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
