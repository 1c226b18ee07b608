package com.ixsafen.dznews.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Directory helpers rooted at external storage, under the folder named by the APP_CACHE_DIR
 * manifest meta-data.
 */
public class SDCardUtils {

    private static String sdDir;

    public static File getSDCardPath() {
        // 获取根目录
        return Environment.getExternalStorageDirectory();
    }

    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * The meta-data is read on the first call only. Later calls return the cached value whatever
     * context they pass.
     */
    public static String getAppCacheDir(Context context){
       if(sdDir == null) {
           synchronized (ResourcesUtils.class) {
               if (sdDir == null) {
                   sdDir = PackageUtils.getManifestMetaData(context, "APP_CACHE_DIR");
               }
           }
       }
        return sdDir;
    }

    /**
     * Returns a path relative to the external storage root, not an absolute one. For example, a
     * cache dir of "cache" gives "cache/apk". A missing meta-data value gives "null/apk".
     */
    public static String getApkDirStr(Context context) {
        File sdCardPath = getSDCardPath();
        String sdDir = getAppCacheDir(context);
        File file = new File(sdCardPath, sdDir + "/apk");
        if (!file.exists()) {
            file.mkdirs();
        }

        return sdDir + "/apk";
    }

    /**
     * Unlike the photo, image and icon helpers, this one does not check the storage state first.
     * The result of mkdirs is ignored, so the returned directory may not exist.
     */
    public static File getApkDir(Context context) {
        File sdCardPath = getSDCardPath();
        String sdDir = getAppCacheDir(context);
        File file = new File(sdCardPath, sdDir + "/apk");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static File getPhotoDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File sdCardPath = getSDCardPath();
        String sdDir = getAppCacheDir(context);
        File file = new File(sdCardPath, sdDir + "/photo");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static File getImageDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File sdCardPath = getSDCardPath();
        String sdDir = getAppCacheDir(context);
        File file = new File(sdCardPath, sdDir + "/image");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static File getIconDir(Context context) {
        if (!hasSDCard()) {
            return null;
        }
        File sdCardPath = getSDCardPath();
        String sdDir = getAppCacheDir(context);
        File file = new File(sdCardPath, sdDir + "/icon");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Sums only the direct children of dir, with no recursion. Opening a subdirectory throws, so
     * subdirectories add 0. A missing dir gives 0.
     */
    public static long getDirSize(File dir) {
        long result = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return result; // a file, or a folder that can't be read
            }
            for (File file : files) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // For a regular file, available() on a freshly opened stream is taken as that
                    // file's size.
                    result += fis.available();
                } catch (IOException e) {
                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        return result;
    }

}
