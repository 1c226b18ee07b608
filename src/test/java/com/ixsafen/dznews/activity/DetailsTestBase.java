package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.solrania.ShareSdk.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** Opens news the way the lists do: an item of a channel's list from the server, routed by RouterUtils. */
public abstract class DetailsTestBase extends AppTestBase {

	/** the item with this id in the first page of a channel's list ("newsList" or "imageList") */
	protected Map listItem(String list, String mid, int id) throws Exception {
		// A POST to the local server on port 18080 with a form body mid=...
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/api/" + list).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("mid=" + mid).getBytes(StandardCharsets.UTF_8));
		}
		JsonResult r = JsonUtils.jsonToObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonResult.class);
		for (Map item : (List<Map>) ((Map) r.getData()).get("list")) {
			// Matches only when the parsed id is an Integer, since id is boxed as one.
			if (item.get("id").equals(id)) {
				return item;
			}
		}
		// Fails rather than returning null when the id isn't on the first page.
		throw new AssertionError("no news " + id + " in " + mid);
	}

	/** taps the item as a list row does (RouterUtils.newsDetailsRouter) and opens the screen it starts */
	protected <T extends Activity> T open(Map news, NewsChannel channel, Class<T> screen) {
		// A bare activity to start from. follow picks up the intent the router starts.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		RouterUtils.newsDetailsRouter(list, news, channel);
		return follow(screen);
	}

	/** the view with this id in any window shown (activities, popups, dialogs) */
	protected static View shown(int id) {
		// Looks through every root window, so popup and dialog views count too. The first shown
		// match wins.
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View v = wm.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("not shown: " + id);
	}

	/** the first visible TextView under root showing exactly this text */
	protected static TextView withText(View root, String text) {
		// Only this node's own visibility is checked. The search is depth-first and returns the
		// first match.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the favourites tab whose list has this kind of adapter */
	protected static ListView tab(NewsCollectActivity favourites, Class<?> adapter) {
		ViewGroup pages = (ViewGroup) favourites.findViewById(R.id.SimpleSlideTabLayoutTabContent);
		for (int i = 0; i < pages.getChildCount(); i++) {
			// Every tab page must hold a listView. Tabs are told apart by their adapter's class,
			// not their order.
			ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.listView);
			if (adapter.isInstance(list.getAdapter())) {
				return list;
			}
		}
		throw new AssertionError("no tab lists with " + adapter);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
