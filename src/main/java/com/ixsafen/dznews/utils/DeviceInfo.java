package com.ixsafen.dznews.utils;

/**
 * Holds process-wide client and device details plus default image sizes as public static fields.
 * There are no methods, so any code may read or overwrite them. Fields without an initializer
 * start as null or 0.
 */
public class DeviceInfo {

    // 头文件
    public static String clientId;
    public static String clientKeys;
    public static String projectId;
    public static String cert;
    // 方法所需参数
    public static String userId; // 用户id
    /**
     * Font size level, which starts at 3 until something changes it.
     */
    public static int fontsize = 3; // 字体大小
    public static String deviceIMSI; // 设备号
    public static String clientVer; // 客户端版本号
    public static String clientType; // 客户端类型
    public static String clientModel; // 客户端型号
    public static String clientOs; // 操作系统版本号
    public static int clientWidth; // 屏幕宽度
    public static int clientHeight; // 屏幕高度
    public static double clientLongitude; // 用户经度
    public static double clientLatitude; // 用户纬度
    public static String clientNet; // 客户端网络
    public static String clientBundleID; // 客户端发布包
    public static String clientMarket; // 客户端应用市场
    public static String deviceBrand; // 设备品牌
    public static String appId; // 应用ID
    public static String appDownUrl; // 下载地址
    public static int ts; // 时间戳
    public static String partner; // 可选参数(安全字段)
    public static String areaCode; // 地区编码
    public static String address; // 地址

    public static String province; // 省份

    /**
     * Default width and height pairs for the advert, focus, single-image news, three-image news
     * and left-menu images.
     */
    public static int advImageWidth = 120;

    public static int advImageHeight = 50;

    public static int focusImageWidth = 480;

    public static int focusImageHeight = 320;

    public static int newsSingleImageWidth = 80;

    public static int newsSingleImageHeight = 60;

    public static int newsThreeImageWidth = 85;

    public static int newsThreeImageHeight = 85;

    public static int leftMenuImageWidth = 50;

    public static int leftMenuImageHeight = 50;

}
