/*
 * Stores server JSON and small flags in a local database through DBAdapter, keyed by area plus
 * channel id, linked-data id, metadata type, or news and user ids. Most insert methods first
 * delete the row for their key and then insert a new one stamped with the current time in
 * milliseconds. Find methods read the first column of the matching row and parse it through
 * JsonUtils into lists or maps. They return null, or 0 for times, when the context is null or no
 * row matches. Check methods return a MetaData whose flags report whether a row is present and,
 * for areas only, whether it has outlived a configured lifetime.
 */
package com.ixsafen.dznews.dao;

import android.content.Context;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.MetaData;
import com.ixsafen.dznews.utils.DBAdapter;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state; each call looks up the DBAdapter for the context it is given.
 */
public class DataDao {
	/**
	 * Created on the first getInstance call and reused after that; it is public, so other code can
	 * also read or replace it directly.
	 */
	public static DataDao dataDao;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DataDao() {

	}

	public static DataDao getInstance() {
		if (dataDao == null) {
			dataDao = new DataDao();
		}
		return dataDao;
	}

	/**
	 * Only the first column of the row is used; a null result from the adapter is treated as
	 * nothing cached.
	 */
	public String findNews(Context context, String area,
			String channelId) {
		String newsJson = null;
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from news where area = ? and channelId = ? ",
							new String[] { area, channelId });

			if (result != null) {
				newsJson = result[0];
			}
		}
		return newsJson;
	}

	/**
	 * Parses the millisecond timestamp written by insertNews; returns 0 when nothing is cached,
	 * which is earlier than any real timestamp.
	 */
	public long findNewsFreshTime(Context context, String area,
			String channelId) {
		long time = 0;
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select updateTime from news where area = ? and channelId = ? ",
							new String[] { area, channelId });

			if (result != null) {
				time = Long.parseLong(result[0]);
			}
		}
		return time;
	}

	/**
	 * Same as findNewsFreshTime, but reads the border table that insertBorder fills.
	 */
	public long findBoderFreshTime(Context context, String area,
			String linkedDataId) {
		long time = 0;
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select updateTime from border where area = ? and linkedDataId = ? ",
							new String[] { area, linkedDataId });

			if (result != null) {
				time = Long.parseLong(result[0]);
			}
		}
		return time;
	}

	public void insertNews(Context context, String area,
			String channelId, String newsJson) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);
			// Removing the old row before inserting keeps repeated refreshes for one area and
			// channel from piling up rows that the single-row reads would then have to choose
			// between.
			dbAdapter.execSQL(
					"delete from news where area = ? and channelId = ? ",
					new String[] { area, channelId });
			// The updateTime value comes from Date.getTime, in epoch milliseconds, which is the
			// unit findNewsFreshTime parses back.
			dbAdapter.insert("news", new String[] { "channelId", "area",
					"content", "updateTime" }, new Object[] { channelId, area,
					newsJson, new Date().getTime() });
		}
	}

	public boolean existCollect(Context context, String newsId) {
		boolean isExist = false;
		if (context != null) {
			String[] result = DBAdapter.getInstance(context).queryItemString(
					"select count(*) from collect where newsId = ? ",
					new String[] { newsId });
			if (result != null) {
				// count(*) yields exactly one row, so a value above zero means the news id has at
				// least one saved entry.
				isExist = Integer.parseInt(result[0]) > 0 ? true : false;
			}
		}
		return isExist;
	}

	public void insertCollect(Context context, String newsId,
			String newsJson, String newsType) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			// Saving the same newsId again replaces its content and type instead of adding a
			// second entry.
			dbAdapter.execSQL("delete from collect where newsId = ? ",
					new String[] { newsId });

			dbAdapter.insert("collect", new String[] { "newsId", "content",
					"newsType" }, new Object[] { newsId, newsJson, newsType });
		}
	}

	public void deleteCollect(Context context, String newsId) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			dbAdapter.execSQL("delete from collect where newsId = ? ",
					new String[] { newsId });
		}
	}

	/**
	 * The list from the adapter is changed in place: each String[] row becomes a HashMap parsed
	 * from its JSON, so callers get Maps, not arrays. Rows come highest id first.
	 */
	public List findCollect(Context context) {
		List result = null;
		if (context != null) {
			result = DBAdapter.getInstance(context).queryListArray(
					"select content from collect order by id desc ", null);
			if (result != null && !result.isEmpty()) {
				for (int i = 0; i < result.size(); i++) {
					String json = ((String[]) result.get(i))[0];
					Map collect = JsonUtils.jsonToObject(json, HashMap.class);
					result.set(i, collect);
				}
			} else {
				// An empty result is turned into null, so callers get null both when the context
				// is null and when nothing is saved.
				result = null;
			}
		}
		return result;
	}

	/**
	 * Same as findCollect, but returns only rows whose newsType equals the value passed to
	 * insertCollect.
	 */
	public List findCollectByType(Context context, String newsType) {
		List result = null;
		if (context != null) {
			result = DBAdapter
					.getInstance(context)
					.queryListArray(
							"select content from collect where newsType = ? order by id desc ",
							new String[] { newsType });
			if (result != null && !result.isEmpty()) {
				for (int i = 0; i < result.size(); i++) {
					String json = ((String[]) result.get(i))[0];
					Map collect = JsonUtils.jsonToObject(json, HashMap.class);
					result.set(i, collect);
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * The stored content is parsed as a JSON array into an ArrayList; returns null when no row
	 * matches.
	 */
	public List findBorder(Context context, String area,
			String linkedDataId) {
		List result = null;
		if (context != null) {
			String[] borderJson = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from border where area = ? and linkedDataId = ?  ",
							new String[] { area, linkedDataId });
			if (borderJson != null) {
				result = JsonUtils.jsonToObject(borderJson[0], ArrayList.class);
			}
		}
		return result;
	}

	/**
	 * Always returns a MetaData object; only the exist flag is set here, and the expire flag is
	 * left untouched.
	 */
	public MetaData checkSplash(Context context, String area) {
		MetaData metaData = new MetaData();
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select updateTime from metadata where type = ? and area = ? ",
							new String[] { SPLASH, area });
			if (result != null) {
				metaData.setExist(true);
			}
		}
		return metaData;
	}

	/**
	 * The placeholders are bound as area and then type, in the same order as the columns in the
	 * query.
	 */
	public List findSplash(Context context, String area) {
		List menus = null;
		if (context != null) {
			String[] menusJson = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from metadata where area = ? and type = ? ",
							new String[] { area, SPLASH });
			if (menusJson != null) {
				menus = JsonUtils.jsonToObject(menusJson[0], ArrayList.class);
			}

		}
		return menus;
	}

	public List findService(Context context, String area) {
		List menus = null;
		if (context != null) {
			String[] menusJson = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from metadata where area = ? and type = ? ",
							new String[] { area, SERVICE });
			if (menusJson != null) {
				menus = JsonUtils.jsonToObject(menusJson[0], ArrayList.class);
			}

		}
		return menus;
	}

	/**
	 * Same presence check as checkSplash, for the LEFT_MENU type.
	 */
	public MetaData checkLeftMenu(Context context, String area) {
		MetaData metaData = new MetaData();
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select updateTime from metadata where type = ? and area = ? ",
							new String[] { LEFT_MENU, area });
			if (result != null) {
				metaData.setExist(true);
			}
		}
		return metaData;
	}

	public List findLeftMenu(Context context, String area) {
		List menus = null;
		if (context != null) {
			String[] menusJson = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from metadata where area = ? and type = ? ",
							new String[] { area, LEFT_MENU });
			if (menusJson != null) {
				menus = JsonUtils.jsonToObject(menusJson[0], ArrayList.class);
			}

		}
		return menus;
	}

	/**
	 * Same presence check, for the INDEX_NAV type.
	 */
	public MetaData checkIndexNav(Context context, String area) {
		MetaData metaData = new MetaData();
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select updateTime from metadata where type = ? and area = ? ",
							new String[] { INDEX_NAV, area });
			if (result != null) {
				metaData.setExist(true);
			}
		}
		return metaData;
	}

	public List findIndexNav(Context context, String area) {
		List menus = null;
		if (context != null) {
			String[] menusJson = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select content from metadata where type = ? and area = ? ",
							new String[] { INDEX_NAV, area });
			if (menusJson != null) {
				menus = JsonUtils.jsonToObject(menusJson[0], ArrayList.class);
			}

		}
		return menus;
	}

	/**
	 * Replaces the single metadata row for this area and type, so findIndexNav and checkIndexNav
	 * then see only the newest JSON.
	 */
	public void insertIndexNav(Context context, String area, String json) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			dbAdapter.execSQL("delete from metadata where area=? and type = ? ",
					new String[] { area, INDEX_NAV });
			dbAdapter.insert("metadata", new String[] { "area", "type",
					"content", "updateTime" }, new Object[] { area, INDEX_NAV,
					json, new Date().getTime() });
		}
	}

	/**
	 * Same replace-then-insert pattern as insertIndexNav, for the LEFT_MENU type.
	 */
	public void insertLeftMenu(Context context, String area, String json) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			dbAdapter.execSQL(
					"delete from metadata where area=? and type = ? ",
					new String[] { area, LEFT_MENU });
			dbAdapter.insert("metadata", new String[] { "area", "type",
					"content", "updateTime" }, new Object[] { area, LEFT_MENU,
					json, new Date().getTime() });
		}
	}

	/**
	 * Same pattern, for the SPLASH type read by findSplash and checkSplash.
	 */
	public void insertSplash(Context context, String area, String json) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			dbAdapter.execSQL(
					"delete from metadata where area=? and type = ? ",
					new String[] { area, SPLASH });
			dbAdapter.insert("metadata", new String[] { "area", "type",
					"content", "updateTime" }, new Object[] { area, SPLASH,
					json, new Date().getTime() });
		}
	}

	/**
	 * Same pattern, for the SERVICE type read by findService.
	 */
	public void insertService(Context context, String area, String json) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			dbAdapter.execSQL(
					"delete from metadata where area=? and type = ? ",
					new String[] { area, SERVICE });
			dbAdapter.insert("metadata", new String[] { "area", "type",
					"content", "updateTime" }, new Object[] { area, SERVICE,
					json, new Date().getTime() });
		}
	}

	public void insertBorder(Context context, String area,
			String linkedDataId, String newsJson) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);

			// Clears the earlier row for this area and linked id so that findBorder and
			// findBoderFreshTime read just one row.
			dbAdapter
					.execSQL(
							"delete from border where area = ? and linkedDataId = ? ",
							new String[] { area, linkedDataId });
			dbAdapter.insert("border", new String[] { "area", "linkedDataId",
					"content", "updateTime" }, new Object[] { area,
					linkedDataId, newsJson, new Date().getTime() });
		}
	}

	/**
	 * Counts comment rows that match all three of type, newsId and userId; result[0] is used with
	 * no null check before parsing.
	 */
	public boolean existZang(Context context, String newsId, String userId) {
		boolean isExist = false;
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select count(*) from comment where type = ? and newsId= ? and userId = ? ",
							new String[] { ZANG, newsId, userId });
			isExist = Integer.parseInt(result[0]) > 0 ? true : false;
		}
		return isExist;
	}

	/**
	 * Same as existZang, but matches the CAI type.
	 */
	public boolean existCai(Context context, String newsId, String userId) {
		boolean isExist = false;
		if (context != null) {
			String[] result = DBAdapter
					.getInstance(context)
					.queryItemString(
							"select count(*) from comment where type = ? and newsId= ? and userId = ? ",
							new String[] { CAI, newsId, userId });
			isExist = Integer.parseInt(result[0]) > 0 ? true : false;
		}
		return isExist;
	}

	public void insertZang(Context context, String newsId, String userId) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);
			// A plain insert with no delete first, so each call adds a row; existZang stays true
			// from the first call onward.
			dbAdapter.insert("comment",
					new String[] { "type", "newsId", "userId" }, new Object[] {
							ZANG, newsId, userId });
		}
	}

	public void insertCai(Context context, String newsId, String userId) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);
			// Also inserts without deleting first; CAI and ZANG rows for the same news and user
			// can exist side by side.
			dbAdapter.insert("comment",
					new String[] { "type", "newsId", "userId" }, new Object[] {
							CAI, newsId, userId });
		}

	}

	public MetaData checkArea(Context context) {
		MetaData metaData = new MetaData();
		if (context != null) {
			String[] result = DBAdapter.getInstance(context).queryItemString(
					"select updateTime from metadata where type = ? ",
					new String[] { AREAS });
			if (result != null) {
				metaData.setExist(true);
				// updateTime was written by insertAreas as epoch milliseconds.
				long updateTime = Long.parseLong(result[0]);
				// areaExpireTime is given in hours
				if ((new Date().getTime() - updateTime) > ResourcesUtils
						.getInteger(context, R.integer.areaExpireTime) * 60l * 60l * 1000l) {
					metaData.setExpire(true);
				} else {
					metaData.setExpire(false);
				}
			}
		}
		return metaData;
	}

	public void insertAreas(Context context, String areas) {
		if (context != null) {
			DBAdapter dbAdapter = DBAdapter.getInstance(context);
			// The areas row is keyed by type alone, not by area, so this delete clears every AREAS
			// row before the new one is inserted.
			dbAdapter.execSQL("delete from metadata where type = ? ",
					new String[] { AREAS });
			dbAdapter.insert("metadata",
					new String[] { "type", "content", "updateTime" },
					new Object[] { AREAS, areas, new Date().getTime() });
		}
	}

	public Map findAreas(Context context) {
		Map areas = null;
		if (context != null) {
			String[] areasJson = DBAdapter.getInstance(context).queryItemString(
					"select content from metadata where type = ? ",
					new String[] { AREAS });
			if (areasJson != null) {
				// The stored JSON is an array, and the first element is returned as a Map.
				List list = JsonUtils.jsonToObject(areasJson[0], ArrayList.class);
				areas = (Map) list.get(0);
			}
		}
		return areas;
	}

	/**
	 * Flattens the tree: the first element's subAreas list is added after the top-level entries,
	 * and that key is then removed from the first element. Example: [{A, subAreas:[B, C]}] becomes
	 * [A, B, C], where A no longer holds subAreas.
	 */
	public List<Map> findAreasAll(Context context) {
		List<Map> areas = null;
		if (context != null) {
			String[] areasJson = DBAdapter.getInstance(context).queryItemString(
					"select content from metadata where type = ? ",
					new String[] { AREAS });
			if (areasJson != null) {
				areas = JsonUtils.jsonToObject(areasJson[0], ArrayList.class);
				Map area = areas.get(0);
				areas.addAll(((List<Map>) area.get("subAreas")));
				area.remove("subAreas");
			}
		}
		return areas;
	}

	/**
	 * These values are written verbatim into the metadata type column and the comment type column,
	 * and they are matched exactly on read.
	 */
	private static final String AREAS = "AREAS";
	private static final String INDEX_NAV = "INDEX_NAV";
	private static final String SPLASH = "SPLASH";
	private static final String SERVICE = "SERVICE";
	private static final String LEFT_MENU = "LEFT_MENU";
	private static final String ZANG = "ZANG";
	private static final String CAI = "CAI";
	private static final String SMELL = "SMELL";
	private static final String BORDER = "BORDER";

	/**
	 * A static field, so one value is shared by every caller whatever the instance.
	 */
	public static String shareUrl;
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		// The assignment goes to the static field through the instance reference, so every caller
		// sees the new value.
		this.shareUrl = shareUrl;
	}

	
}
