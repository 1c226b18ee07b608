/*
 * String key names used across the app, plus a depth-first search over an area tree held as nested
 * maps, and two builders for refresh-time keys. findAreaInfo and findAreaInfoByName recurse
 * through each node's "subAreas" list and stop at the first node whose "areaCode" or "areaName"
 * equals the target. They copy that node's fields into the caller's Area. On the way down they
 * fill the Area's first empty parentId slot with each ancestor's code, and they put the slots back
 * when a branch fails, so one Area object carries state through the whole recursion.
 */
package com.ixsafen.dznews.utils;

import android.text.TextUtils;

import com.ixsafen.dznews.pojo.Area;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Fields {
	/**
	 * Every constant's value is the same as its field name, except LOCATION_BROADCAST, which holds
	 * a package-qualified string. The area walkers below read the same keys as literals, so
	 * changing a value here does not change them.
	 */
	public static final String appId = "appId",
			email="email",
			mobile="mobile",
			index = "index", 
			projectId = "projectId",
			clientCheckTime="clientCheckTime",// 检测升级
			updateType="updateType", // 升级方式
			versionCode = "versionCode", // 版本号
			versionName = "versionName", // 版本名称
			updateDate = "updateDate", // 更新日期
			shareUrl = "shareUrl", // 分享地址
			downUrl = "downUrl", // 下载地址

			// 设置-登录
			userId = "userId", loginInfo = "loginInfo", key = "key", timeout = "timeout", fontSize = "fontSize",

			// 记录当前 区划
			curAreaName = "curAreaName", 
			curAreaCode = "curAreaCode",

			// 左右菜单
			// 左右菜单 一级分类
			linkedDataId = "linkedDataId", 
			pushStatus="pushStatus",
			
			// 左右菜单 二级分类
			outLink = "outLink", // 外链地址
			canComment = "canComment", // 能否评论
			newsType = "newsType",

			// 左右菜单 列表
			a_imageUrl = "a_imageUrl", // 图片地址
			a_title = "a_title", // 标题
			a_note = "a_note", // 概要
			a_id = "a_id", // id
			a_showType = "a_showType", // 显示方式
			a_menuUrl = "a_menuUrl", // 菜单连接地址
			a_menuName = "a_menuName",
			a_fileUrl="a_fileUrl",// 文件地址

			// news
			title = "title", description = "description", data = "data",imgUrl = "imgUrl",shortName = "shortName",videoUrl="videoUrl",
			
			// 广播更新 list
			list = "list",
			
			areaCode="areaCode",
			areaName="areaName",
			note="note",
			subAreas="subAreas",
			parentAreaCode="parentAreaCode",

			like = "like",
			hate = "hate",
			commentCount = "commentCount",

			id = "id",

			url = "url",
			
			LOCATION_BROADCAST = "com.ixsafen.dznews.locationBroadCast";

	/**
	 * Pass an Area whose parentId slots are empty (null or "") so that ancestry is recorded from
	 * the root. There are only three slots, so ancestors beyond the third are not recorded. Every
	 * node needs a String "areaCode", or the equals call throws NullPointerException. Nodes are
	 * tried in pre-order, so if codes repeat, the first one met wins. Example: tree 100 > 110 >
	 * 111, target 111, empty slots. Entering 110 sets parentId1 to 100, entering 111 sets
	 * parentId2 to 110, and the match then writes its map's parentAreaCode into parentId3.
	 */
	public static boolean findAreaInfo(Map areaMap, String targetAreaCode,
			Area area) {
		if (((String) areaMap.get("areaCode")).equals(targetAreaCode)) {
			area.setAreaCode((String) areaMap.get("areaCode"));
			area.setAreaName((String) areaMap.get("areaName"));
			area.setShortName((String) areaMap.get("shortName"));
			area.setParentAreaCode((String) areaMap.get("parentAreaCode"));
			// The match's parent code goes into the first still-empty slot; if all three are
			// filled, it is dropped.
			if (TextUtils.isEmpty(area.getParentId1())) {
				area.setParentId1((String) areaMap.get("parentAreaCode"));
			} else if (TextUtils.isEmpty(area.getParentId2())) {
				area.setParentId2((String) areaMap.get("parentAreaCode"));
			} else if (TextUtils.isEmpty(area.getParentId3())) {
				area.setParentId3((String) areaMap.get("parentAreaCode"));
			}
			return true;
		}

		List<Map> children = (List<Map>) areaMap.get("subAreas");
		// A matching descendant overwrites this. If the whole search fails, the Area is left
		// holding the code of the last node visited.
		area.setParentAreaCode((String) areaMap.get("areaCode"));
		if (children != null && !children.isEmpty()) {
			String[] parentIds = { area.getParentId1(), area.getParentId2(), area.getParentId3() }; // the ancestry above this area
			for (Map child : children) {
				if (TextUtils.isEmpty(area.getParentId1())) {
					area.setParentId1((String) areaMap.get("areaCode"));
				} else if (TextUtils.isEmpty(area.getParentId2())) {
					area.setParentId2((String) areaMap.get("areaCode"));
				} else if (TextUtils.isEmpty(area.getParentId3())) {
					area.setParentId3((String) areaMap.get("areaCode"));
				}
				if (findAreaInfo(child, targetAreaCode, area)) {
					return true;
				}
				area.setParentId1(parentIds[0]); // not under this child: its ids are not ancestors
				area.setParentId2(parentIds[1]);
				area.setParentId3(parentIds[2]);
			}
		}

		return false;
	}
	
	/**
	 * The same walk as findAreaInfo, but keyed on "areaName"; since names can repeat across the
	 * tree, the first match in pre-order is the one returned. Each node needs a String "areaName",
	 * or the equals call throws NullPointerException.
	 */
	public static boolean findAreaInfoByName(Map areaMap, String targetAreaName,
			Area area) {
		if (((String) areaMap.get("areaName")).equals(targetAreaName)) {
			area.setAreaCode((String) areaMap.get("areaCode"));
			area.setAreaName((String) areaMap.get("areaName"));
			area.setShortName((String) areaMap.get("shortName"));
			area.setParentAreaCode((String) areaMap.get("parentAreaCode"));
			if (TextUtils.isEmpty(area.getParentId1())) {
				area.setParentId1((String) areaMap.get("parentAreaCode"));
			} else if (TextUtils.isEmpty(area.getParentId2())) {
				area.setParentId2((String) areaMap.get("parentAreaCode"));
			} else if (TextUtils.isEmpty(area.getParentId3())) {
				area.setParentId3((String) areaMap.get("parentAreaCode"));
			}
			return true;
		}

		List<Map> children = (List<Map>) areaMap.get("subAreas");
		area.setParentAreaCode((String) areaMap.get("areaCode"));
		if (children != null && !children.isEmpty()) {
			String[] parentIds = { area.getParentId1(), area.getParentId2(), area.getParentId3() }; // the ancestry above this area
			for (Map child : children) {
				if (TextUtils.isEmpty(area.getParentId1())) {
					area.setParentId1((String) areaMap.get("areaCode"));
				} else if (TextUtils.isEmpty(area.getParentId2())) {
					area.setParentId2((String) areaMap.get("areaCode"));
				} else if (TextUtils.isEmpty(area.getParentId3())) {
					area.setParentId3((String) areaMap.get("areaCode"));
				}
				if (findAreaInfoByName(child, targetAreaName, area)) {
					return true;
				}
				area.setParentId1(parentIds[0]); // not under this child: its ids are not ancestors
				area.setParentId2(parentIds[1]);
				area.setParentId3(parentIds[2]);
			}
		}

		return false;
	}

	/**
	 * 拼接 频道最近刷新时间 key
	 */
	public static String newsFreshTimeKey(String channelId, String page) {
		// Joins the two parts with an underscore: channel "12" and page "1" give "12_1". A null
		// argument appears as the text "null".
		return String.format("%s_%s", channelId, page);
	}
	
	/**
	 * Uses a fixed prefix instead of a page part, so channel "5" gives "china_news_5".
	 */
	public static String chinaNewsFreshTimeKey(String channelId) {
		return String.format("china_news_%s", channelId);
	}
}
