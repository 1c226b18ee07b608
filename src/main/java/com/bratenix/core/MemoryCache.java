package com.bratenix.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: MemoryCache 内存缓存类
 */
public class MemoryCache {
    /** 硬引用缓存的容量 */
    private static final int HARD_CACHE_CAPACITY = 30;
    /** 硬引用缓存区 */
    private HashMap<String, SoftReference<Bitmap>> mHardBitmapCache;
    /** 软引用缓存区 */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache;
    private static MemoryCache instance = null;

    private MemoryCache() {
        mHardBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
                HARD_CACHE_CAPACITY / 2, 0.75f, true) {
            private static final long serialVersionUID = 8873184667639123345L;

            @Override
            protected boolean removeEldestEntry(
                    Map.Entry<String, SoftReference<Bitmap>> eldest) {
                if (size() > HARD_CACHE_CAPACITY) {
                    mSoftBitmapCache.put(eldest.getKey(), eldest.getValue());
                    return true;
                }
                return false;
            }
        };

        // 软引用缓存
        mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
                HARD_CACHE_CAPACITY / 2);
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    /**
     * 当前图片id 是否在缓存中
     * 
     * @param id
     */
    public boolean isContains(String id) {
        return mHardBitmapCache.containsKey(id) ? true : mSoftBitmapCache
                .containsKey(id);
    }

    /**
     * 从缓存中获取图片
     * 
     * @param id
     */
    public Bitmap get(String id) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(id)) {
            synchronized (mHardBitmapCache) {
                final SoftReference<Bitmap> object = mHardBitmapCache.get(id);
                if (object != null) {
                    // 将当前ID所对应的对象，放到末尾,这里维护一个最近使用的顺序
                    mHardBitmapCache.remove(id);
                    mHardBitmapCache.put(id, object);
                    bitmap = object.get();
                    return bitmap;
                }
            }

            // 从软引用缓存区, 检测缓存图片
            SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(id);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap == null) {
                    // 引用的对象被回收掉的话，就移除引用
                    mSoftBitmapCache.remove(id);
                }
            }
        }
        return bitmap;

    }

    public boolean remove(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        SoftReference<Bitmap> bitmapToRemove = null;

        synchronized (mHardBitmapCache) {
            bitmapToRemove = mHardBitmapCache.remove(imageUrl);
            if (bitmapToRemove == null) {
                bitmapToRemove = mSoftBitmapCache.remove(imageUrl);
            }
        }

        if (bitmapToRemove != null) {
            Bitmap bitmap = bitmapToRemove.get();
            bitmapToRemove.clear();

            if (bitmap != null && !bitmap.isRecycled()) {
                // not recycled here: a view may still show it, and the GC frees it once none does
                return true;
            }
        }
        return false;
    }

    /**
     * 向Bitmap缓存中压入新的图片
     * 
     * @param imageUrl
     * @param newBitmap
     */
    public void put(String imageUrl, Bitmap newBitmap) {
        synchronized (mHardBitmapCache) {
            mHardBitmapCache.put(imageUrl, new SoftReference<Bitmap>(newBitmap));
        }
    }

    /**
     * 清空Bitmap缓存中的所有图片
     */
    public void clear() {
        synchronized (mHardBitmapCache) {
            mHardBitmapCache.clear();
        }
        mSoftBitmapCache.clear();
    }
}
