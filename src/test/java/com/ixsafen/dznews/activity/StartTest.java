package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.dao.DataDao;
import com.solrania.ShareSdk.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunDownloadsAreasAndMenuThenShowsTheGuide() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		FirstImageActivity guide = follow(FirstImageActivity.class);
		assertNotNull(guide);
		assertEquals("德宏傣族景颇族自治州", DataDao.getInstance().findAreasAll(app).get(1).get("areaName"));
		List<Map> menu = DataDao.getInstance().findLeftMenu(app, "533122");
		assertEquals("要闻", menu.get(0).get("title"));
	}

	@Test
	public void mainScreenListsTheServersChannels() {
		MainNewsActivity main = startApp();
		waitFor(() -> ((ListView) main.findViewById(R.id.listView)).getCount() > 0);
		System.out.println(texts(main.getWindow().getDecorView()));
	}
}
