package com.cyraren.help;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cyraren.activity.R;
import com.cyraren.utils.App;
import com.bratenix.core.ImageLoader;

/**
 * @ClassName: ImageLoaderUtil
 */
public class ImageLoaderUtil {

    public static void display(ImageView view, String url) {
        if(!TextUtils.isEmpty(url))
        App.getInstance().getImageLoader()
                .display(url, view, R.drawable.zgws_news_default);
    }
    public static void displayBig(ImageView view, String url) {
        if(!TextUtils.isEmpty(url))
        App.getInstance().getImageLoader()
                .display(url, view, R.drawable.zgws_home_big_bg);
    }
    
    public static void display(ImageView view, String url, int drawableId) {
        if(!TextUtils.isEmpty(url)) {
            App.getInstance().getImageLoader()
            .display(url, view, drawableId);
        }
        
    }
    public static void display(ImageView view, String url, int drawableId, ImageLoader.ImageLoadCallback imageLoadCallback) {
        if(!TextUtils.isEmpty(url)) {
            App.getInstance().getImageLoader()
            .display(url, view, drawableId, imageLoadCallback);
        }
        
    }
    
    public static void display(ImageView view, String url, ImageLoader.ImageLoadCallback imageLoadCallback) {
        if(!TextUtils.isEmpty(url)) {
            App.getInstance().getImageLoader()
            .display(url, view, R.drawable.zgws_news_default, imageLoadCallback);
        }
        
    }
    /**
     * 根据图片原始地址获取本地缓存路径
     * 
     * @param imgUrl
     */
    public static String getFileCachePath(String imgUrl) {
       return App.getInstance().getImageLoader().getLocalPath(imgUrl);
    }
    
    /**
     * 获取硬盘上缓存图片的大小
     */
    public static long getCacheSize(){
        return  App.getInstance().getImageLoader().getCacheSize();
    }
    
}
