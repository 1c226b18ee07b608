/*
 * Checks that the data access object starts with no area data and no left menu, then stores an
 * area tree and a menu for one area code and reads both back. It also checks that the stored areas
 * count as present and not expired. The test runs on Robolectric's application context.
 */
package com.ixsafen.dznews.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixsafen.dznews.utils.DBAdapter;
import com.ixsafen.dznews.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		// Runs after each test, whether it passed or failed, and closes the singleton adapter for
		// this context.
		DBAdapter.getInstance(context).close();
	}

	@Test
	public void areasAndLeftMenuAreStoredAndFoundAgain() {
		DataDao dao = DataDao.getInstance();
		// Both reads are checked before any insert, so a hit here could only come from state left
		// over by an earlier test.
		assertFalse(dao.checkArea(context).isExist());
		assertNull(dao.findLeftMenu(context, "533122"));

		// The seed is one entry, 533100, holding a single child, 533122, as nested JSON under
		// subAreas.
		dao.insertAreas(context, "[{\"areaCode\":\"533100\",\"areaName\":\"德宏州\",\"shortName\":\"德宏\","
				+ "\"subAreas\":[{\"areaCode\":\"533122\",\"areaName\":\"梁河县\",\"shortName\":\"梁河\",\"subAreas\":[]}]}]");
		dao.insertLeftMenu(context, "533122", "[{\"title\":\"要闻\",\"showModuleType\":\"10002\",\"linkedDataId\":\"11\"}]");

		assertTrue(dao.checkArea(context).isExist());
		assertFalse(dao.checkArea(context).isExpire());
		// findAreas returns the top entry only, while findAreasAll flattens the tree into two maps
		// with the parent first, so index 1 is the child whose shortName is 梁河.
		assertEquals("德宏州", dao.findAreas(context).get("areaName"));
		List<Map> all = dao.findAreasAll(context);
		assertEquals(2, all.size());
		assertEquals("梁河", all.get(1).get("shortName"));
		List<Map> menu = dao.findLeftMenu(context, "533122");
		assertEquals("要闻", menu.get(0).get("title"));
		// The menu was stored only under 533122, so the parent's code finds nothing: menu lookup
		// goes by exact area code.
		assertNull(dao.findLeftMenu(context, "533100"));
	}
}
