/*
 * Decodes image files into bitmaps and writes bitmaps back to files. decodeFile reads only the
 * dimensions first and derives an integer sample factor from the target view size. It then decodes
 * with that factor and rescales to the original size divided by it. getBitmap decodes a path
 * as-is, with a colour depth chosen by file extension. put compresses a bitmap to JPEG or PNG
 * depending on its opacity.
 */
package com.dralafen.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecodeBitmap {

	/**
	 * Upper bounds handed to ImageSizeUtil when deriving a view's target size.
	 */
	public static int imgMaxWidth = 320;
	public static int imgMaxHeight = 480;

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		FileInputStream fs = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inPurgeable = true;
				op.inInputShareable = true;
				op.inTempStorage = new byte[25 * 1024];
				// Paths ending in jpg decode at 32-bit ARGB_8888; all others use the smaller
				// 16-bit RGB_565.
				if (path.endsWith("jpg")) {
					op.inPreferredConfig = Bitmap.Config.ARGB_8888;
				} else {
					op.inPreferredConfig = Bitmap.Config.RGB_565;
				}
				fs = new FileInputStream(path);
				if (fs != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(),
							null, op);
				}
			} catch (IOException e) {
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	public void put(File file, Bitmap bitmap) {
		BufferedOutputStream out = null;
		if (bitmap != null) {
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				Drawable d = new BitmapDrawable(bitmap);
				out = new BufferedOutputStream(new FileOutputStream(file));
				CompressFormat format = CompressFormat.JPEG;
				// Anything not fully opaque goes to PNG so transparency survives, since JPEG has
				// no alpha channel.
				if (d.getOpacity() != PixelFormat.OPAQUE) {
					format = CompressFormat.PNG;
				}
				if (bitmap.compress(format, 80, out)) {
					out.flush();
				}
			} catch (IOException e) {
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap decodeFile(File localPath, ImageView view) {
		FileInputStream fs = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(localPath);
			try {
				BitmapFactory.decodeStream(boundsStream, null, options);
			} finally {
				try {
					boundsStream.close();
				} catch (IOException e) {
				}
			}
			int be = 1;
			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			if (view != null) {
				ImageSizeUtil.ImageSize targetSize = ImageSizeUtil.defineTargetSizeForView(view,
						imgMaxWidth, imgMaxHeight);
				int width = targetSize.getWidth();
				int height = targetSize.getHeight();
				// Example: a 1000x600 image into a 300x400 view gives h_be=ceil(600/400)=2 and
				// w_be=ceil(1000/300)=4, so be=4.
				int h_be = (int) Math.ceil(height_tmp / (float) height);
				int w_be = (int) Math.ceil(width_tmp / (float) width);
				// The larger factor wins, so both dimensions fit inside the target; be stays 1
				// when the image already fits.
				if (h_be > 1 || w_be > 1) {
					if (h_be > w_be) {
						be = h_be;
					} else {
						be = w_be;
					}
				}
			}
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = be;
			fs = new FileInputStream(localPath);
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					op);
			if(be>1) {
				// Forces an exact size of original/be, because the decoder may round the sample
				// size down to a power of two. For example, be=3 may decode at half size, and this
				// step rescales a 900x600 source to 300x200.
				bitmap = zoomBitmapBySize(bitmap, width_tmp / be, height_tmp / be);
			}
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	public static Bitmap zoomBitmapBySize(Bitmap bitmap, int lastWidth, int lastHegiht) {
		Bitmap newBitmap = null;
		try {
			int bmpW = bitmap.getWidth();
			int bmpH = bitmap.getHeight();
			float scaleW = (float)lastWidth/bmpW;
			float scaleH = (float)lastHegiht/bmpH;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true);
			// createBitmap can return the source itself when no change is needed, so the source is
			// recycled only when a new bitmap was made.
			if (newBitmap != bitmap) {
				bitmap.recycle();
			}
			System.gc();
		}catch(Exception e){
			
		}
		return newBitmap;
	}
}
