/*
 * Reads files bundled in the app's assets through the Context's AssetManager. It can check whether
 * a name exists in an asset folder, decode an image (sampled toward a wanted size) or a Drawable,
 * or read a whole file into a String. Most failures are swallowed: the image methods return null,
 * and the text reader returns an empty string.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets文件操作工具类
 */

public class AssetsUtils {

    /**
     * 根据Context获取AssetManager对象
     *
     * @return AssetManager
     */
    private static AssetManager getAssetManager(Context context) {
        return context.getAssets();
    }

    /**
     * 文件是否存在
     *
     * @return boolean
     */
    public static boolean exist(Context context, String path, String fileName) {
        boolean isExist = false;
        AssetManager assetManager = getAssetManager(context);
        try {
            // The list holds only entry names directly under path, so fileName must be a bare
            // name. It is compared with exact, case-sensitive equals. If list throws, the method
            // returns false.
            String fileNames[] = assetManager.list(path);
            for (String file : fileNames) {
                if (file.equals(fileName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (IOException e) {
        }
        return isExist;
    }

    /**
     * 获得Bitmap
     *
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, String fileName,
                                   int wantWidth, int wantHeight) {
        Bitmap bitmap = null;
        AssetManager assetManager = getAssetManager(context);
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            // The stream goes to ImageUtils, which samples the decode toward wantWidth by
            // wantHeight. A missing asset gives a null bitmap instead of an exception.
            bitmap = ImageUtils.getInstance(context).decodeSampledBitmap(
                    inputStream, wantWidth, wantHeight);
        } catch (IOException e) {
        } finally {
            // The stream is closed whether or not decoding succeeded, and close errors are
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 获得Drawable
     *
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, String fileName) {
        Drawable drawable = null;
        AssetManager assetManager = getAssetManager(context);
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            // The source name passed is null, and an IOException while opening leaves the result
            // null.
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return drawable;
    }

    /**
     * 读取assets文件
     *
     * @return String
     */
    public static String readFileToLine(Context context, String filePath) {
        // 获取AssetManager
        AssetManager assetManager = getAssetManager(context);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // decoded whole, so no character is split
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        int len;
        byte[] buffer = new byte[1024];
        try {
            inputStream = assetManager.open(filePath);
            bis = new BufferedInputStream(inputStream);
            // 读取文件内容
            while ((len = bis.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            // All bytes are turned into a String at once with the platform default charset.
            return bytes.toString();
        } catch (IOException e) {
            // A missing or unreadable asset yields an empty string, not null.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    // Closing the buffered wrapper also closes the asset stream under it. bis is
                    // always set once the open succeeds.
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
