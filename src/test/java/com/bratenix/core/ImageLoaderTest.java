/*
 * Exercises the image loader that App provides, against pictures served over HTTP on localhost
 * port 18080. It covers the placeholder and memory cache on display, downsampling to the view
 * size, no cache file for a missing picture, list rows through LazyAdapter, the disk cache size
 * and its clearing, and CacheAction emptying the cache. Each test opens a bare Activity only to
 * give views a context, while AppTestBase starts and stops the server and resets the memory cache.
 */
package com.bratenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenix.ui.LazyAdapter;
import com.cyraren.action.CacheAction;
import com.cyraren.help.ImageLoaderUtil;
import com.cyraren.utils.App;
import com.ixsafen.dznews.AppTestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** The image loader that App (NewsApplication's base) gives, over the stand-in server's pictures. */
public class ImageLoaderTest extends AppTestBase {

	private static final String IMG = "http://localhost:18080/img/";
	private Activity activity;

	@Before
	public void openActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Null while the view shows anything other than a bitmap, such as the gradient placeholder.
	 */
	static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/**
	 * Displays a URL in a fresh view and waits until a bitmap replaces the placeholder.
	 */
	private ImageView load(String url) {
		ImageView view = new ImageView(activity);
		ImageLoaderUtil.display(view, url);
		waitFor(() -> shown(view) != null);
		return view;
	}

	@Test
	public void showsThePlaceholderThenTheServersImageThenTheCachedOne() {
		String url = IMG + "loader.png";
		ImageView first = new ImageView(activity);
		ImageLoaderUtil.display(first, url);
		// Before the load finishes, the view holds the gradient placeholder.
		assertTrue(first.getDrawable() instanceof GradientDrawable);
		waitFor(() -> shown(first) != null);
		assertEquals(64, shown(first).getWidth());

		// With the server stopped, later loads can only come from the caches.
		server.stop();
		ImageView second = new ImageView(activity);
		ImageLoaderUtil.display(second, url);
		// The memory cache hands back the very same bitmap object.
		assertSame(shown(first), shown(second));
		App.getInstance().getImageLoader().clearMemoryCache();
		// With the memory cache emptied, the picture is read from the disk file at its height of
		// 48.
		assertEquals(48, shown(load(url)).getHeight());
	}

	@Test
	public void aSmallViewGetsTheSmallerPictureAndAMissingOneNoCacheFile() {
		ImageView small = new ImageView(activity);
		small.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
		ImageLoaderUtil.display(small, IMG + "small.png");
		waitFor(() -> shown(small) != null);
		assertEquals(16, shown(small).getWidth()); // 64 x 48 read at a quarter

		String missing = "http://localhost:18080/missing.png"; // the server has no such picture
		ImageLoaderUtil.display(new ImageView(activity), missing);
		// The missing URL gives no bitmap to wait for, so the test waits until the loader's pool
		// has finished every task it was given.
		ThreadPoolExecutor loader = App.getInstance().getImageLoader().lifoThreadPool.getExecutor();
		waitFor(() -> loader.getCompletedTaskCount() == loader.getTaskCount());
		assertFalse(new File(ImageLoaderUtil.getFileCachePath(missing)).exists());
	}

	@Test
	public void aPictureLargerThanItsRowIsShownReadable() {
		LazyAdapter adapter = new LazyAdapter(activity, new String[] { IMG + "row1.png", IMG + "row2.png" },
				App.getInstance().getImageLoader());
		ListView list = new ListView(activity);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView image = (ImageView) adapter.getView(i, null, list).findViewById(com.bratenix.ui.R.id.image);
			waitFor(() -> shown(image) != null);
			assertFalse(shown(image).isRecycled()); // 64 x 48 read at a half for the 50 dp view
			assertEquals(32, shown(image).getWidth());
		}
	}

	@Test
	public void reportsTheDiskCacheSizeAndClearsIt() throws Exception {
		// Each test starts with an empty disk cache.
		assertEquals(0, ImageLoaderUtil.getCacheSize());
		load(IMG + "size1.png");
		load(IMG + "size2.png");
		File one = new File(ImageLoaderUtil.getFileCachePath(IMG + "size1.png"));
		File two = new File(ImageLoaderUtil.getFileCachePath(IMG + "size2.png"));
		long total = one.length() + two.length();
		assertTrue(one.length() > 0);
		// The size is updated after the file is written, so it is polled rather than read once.
		waitFor(() -> ImageLoaderUtil.getCacheSize() == total);
		// A second loader on the same directory counts the files already there and agrees with the
		// running total.
		assertEquals(total, new ImageLoader(app, App.IMAGE_CACHE_DIR).getCacheSize());

		App.getInstance().getImageLoader().clearDiskCache();
		assertEquals(0, ImageLoaderUtil.getCacheSize());
		assertFalse(one.exists() || two.exists());

		assertTrue(new File(app.getCacheDir(), "occupied").createNewFile()); // no folder can be made there
		// A directory name taken by a file gives a size of 0 instead of an error.
		assertEquals(0, new ImageLoader(app, "occupied").getCacheSize());
	}

	@Test
	public void cacheActionEmptiesTheDiskCacheAndUpdatesTrue() {
		load(IMG + "action.png");
		File file = new File(ImageLoaderUtil.getFileCachePath(IMG + "action.png"));
		assertTrue(file.exists());
		List<Object> results = new ArrayList<>();
		CacheAction action = new CacheAction(activity);
		// Collects each result the action reports; the first one should be true.
		action.setOnActionListener(results::add);
		action.execute();
		waitFor(() -> !results.isEmpty());
		assertEquals(true, results.get(0));
		assertFalse(file.exists());
		assertEquals(0, ImageLoaderUtil.getCacheSize());
	}

	@Test
	public void lazyAdapterRowsShowTheUrlAndFadeInTheImageOnlyTheFirstTime() {
		String[] urls = { IMG + "lazy1.png", IMG + "lazy2.png" };
		LazyAdapter adapter = new LazyAdapter(activity, urls, App.getInstance().getImageLoader());
		ListView list = new ListView(activity);
		ShadowChoreographer.setPaused(true); // frames follow the clock, so the 2 s fade-in is still running
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("item " + urls[1], ((TextView) row.findViewById(com.bratenix.ui.R.id.text)).getText().toString());
		ImageView image = (ImageView) row.findViewById(com.bratenix.ui.R.id.image);
		waitFor(() -> shown(image) != null);
		// The first display fades the bitmap in.
		assertTrue(image.getAnimation() instanceof AlphaAnimation);

		// A second row for the same URL is served from memory, with the same bitmap and no fade.
		ImageView again = (ImageView) adapter.getView(1, null, list).findViewById(com.bratenix.ui.R.id.image);
		assertSame(shown(image), shown(again));
		assertNull(again.getAnimation());
	}
}
