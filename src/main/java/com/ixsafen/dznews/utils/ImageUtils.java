/*
 * Loads pictures by URL into bitmaps. A memory LRU cache keyed by URL and requested size is
 * checked first; otherwise a worker thread reads the disk file or downloads it, decodes it
 * downsampled and hands the result back on the main thread. Images and icons differ only in the
 * directory they are stored in. The class is a process-wide singleton holding the application
 * context, a three-thread pool and the memory cache, and separate helpers read a picture's EXIF
 * rotation and rotate a bitmap.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片 工具类: 下载(缓存到SD卡image/icon目录)、按尺寸采样解码、旋转
 */
public class ImageUtils {

	/**
	 * After a background load these are called on the main thread. A memory-cache hit or an empty
	 * URL is reported directly on the calling thread.
	 */
	public interface ImageLoadHandler<T> {
		void imageLoaded(T target, Bitmap bitmap);

		void imageLoadError(T target);
	}

	private static ImageUtils instance;

	private final Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Bounded at 8 MB, counting each bitmap by its pixel bytes (row bytes times height) rather
	 * than by the number of entries.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private ImageUtils(Context context) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtils(context);
		}
		return instance;
	}

	public <T> void loadImg(T target, ImageLoadHandler<T> handler, String url) {
		// Sizes of 0 mean the picture is decoded at full size.
		loadImg(target, handler, url, 0, 0);
	}

	public <T> void loadImg(T target, ImageLoadHandler<T> handler, String url, int reqWidth, int reqHeight) {
		load(target, handler, url, reqWidth, reqHeight, SDCardUtils.getImageDir(context));
	}

	public <T> void loadIcon(T target, ImageLoadHandler<T> handler, String url) {
		loadIcon(target, handler, url, 0, 0);
	}

	public <T> void loadIcon(T target, ImageLoadHandler<T> handler, String url, int reqWidth, int reqHeight) {
		load(target, handler, url, reqWidth, reqHeight, SDCardUtils.getIconDir(context));
	}

	private <T> void load(final T target, final ImageLoadHandler<T> loadHandler, final String url,
			final int reqWidth, final int reqHeight, final File dir) {
		if (TextUtils.isEmpty(url)) {
			loadHandler.imageLoadError(target);
			return;
		}
		// The requested size is part of the key, so "a.png@0x0" and "a.png@100x100" are cached as
		// two bitmaps.
		final String key = url + "@" + reqWidth + "x" + reqHeight;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			loadHandler.imageLoaded(target, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, reqWidth, reqHeight, dir);
				if (bitmap != null) {
					// Failed loads are not cached, so the next call tries again.
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							loadHandler.imageLoaded(target, bitmap);
						} else {
							loadHandler.imageLoadError(target);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, int reqWidth, int reqHeight, File dir) {
		// The file name is the hex hash code and the hex length of the URL, so the same URL always
		// maps to the same file. Without a directory, the app's cache directory is used.
		File file = new File(dir != null ? dir : context.getCacheDir(), Integer.toHexString(url.hashCode()) + "_"
				+ Integer.toHexString(url.length()));
		// An existing file is decoded without any network access.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		return decodeSampledBitmap(file, reqWidth, reqHeight);
	}

	private boolean download(String url, File file) {
		// Writes to a .tmp file and renames it only after the whole body has arrived, so a partial
		// download never appears under the final name.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200 fails without writing a file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return temp.renameTo(file);
		} catch (IOException e) {
			// Removes the partial temporary file after a failed read or write.
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 采样率: 宽高都不小于要求尺寸的最大2的幂; 要求尺寸为0时不采样
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while both halved sides still reach the request. For 800 x 600 at 100 x 100 it
		// goes to 2 (400 x 300), then 4 (200 x 150), then stops because 100 x 75 is too short,
		// giving 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, so the sample size is chosen
		// before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The stream is decoded only once, at full size, and the result is scaled down afterwards.
		// This decode also fills the outWidth and outHeight used below.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
			return bitmap;
		}
		int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		if (inSampleSize == 1) {
			return bitmap;
		}
		// Scales by the same power of two, so 800 x 600 with a sample of 4 becomes 200 x 150.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, true);
	}

	/**
	 * 图片的EXIF旋转角度
	 */
	public int readPicDegree(String path) {
		// Orientations other than the three rotations, and files that cannot be read, count as 0.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new rotated bitmap and leaves the input as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
