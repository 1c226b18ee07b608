/*
 * Covers the column-list channel behind the menu's 图集 entry, whose list shows the columns of
 * border 501 from the server seed. A refresh picks up a column added to the seed in the meantime.
 * A column tap routes to a template activity with that column's own list. The stand-alone 19001
 * activity for the same border then lists all three columns.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.templete.Activity13002;
import com.ixsafen.dznews.activity.templete.Activity19001;
import com.ixsafen.dznews.utils.RouterUtils;
import com.solrania.ShareSdk.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class Fragment19001Test extends ChannelTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void columnsRefreshAndRouteToTheirTemplates() {
		MainNewsActivity main = main();
		tapMenu(main, "图集");
		PullToRefreshListView view = (PullToRefreshListView) content(main);
		ListView list = view.getRefreshableView();
		assertEquals(Arrays.asList("梁河风光", "民俗节庆"), titles(list, 2));

		// A column is appended to border 501's list in the live seed, and the next refresh must
		// bring it in as a third title with 梁河美食 last.
		Map<String, Object> column = new LinkedHashMap<>();
		column.put("title", "梁河美食");
		column.put("showModuleType", "10002");
		column.put("linkedDataId", "103");
		column.put("imgUrl", "http://localhost:18080/img/c103.png");
		((List<Map<String, Object>>) ((Map<String, Object>) server.seed.get("border")).get("501")).add(column);
		pull(view, true);
		assertEquals("梁河美食", titles(list, 3).get(2));

		// The 民俗节庆 column opens Activity13002, whose list shows the single title 梁河傣族泼水节.
		row(list, "民俗节庆").findViewById(R.id.column_item).performClick();
		Activity13002 pictures = follow(Activity13002.class);
		assertEquals(Arrays.asList("梁河傣族泼水节"), titles((ListView) pictures.findViewById(android.R.id.list), 1));

		RouterUtils.indexRouter(main, channel("{\"title\":\"图集\",\"showModuleType\":\"19001\",\"linkedDataId\":\"501\"}"));
		Activity19001 columns = follow(Activity19001.class);
		// The activity reads the seed after the column was added, so it also lists three columns.
		assertEquals(3, titles((ListView) columns.findViewById(android.R.id.list), 3).size());
	}
}
