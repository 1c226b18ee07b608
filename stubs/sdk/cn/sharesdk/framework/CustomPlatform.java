/* Stand-in for ShareSDK 2.x cn.sharesdk.framework.CustomPlatform: the base of app-defined platforms. */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
