/*
 * Feeds a list view with one row per string in the given array, showing "item " plus the string as
 * text and passing the same string to the image loader as the image path, with the launcher icon
 * as placeholder. Every image load reports to one callback object per adapter. That callback fades
 * in a bitmap the first time its path finishes loading. It then records the path in a static list
 * shared by all adapters, so later loads of that path appear without the fade.
 */
package com.bratenix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.core.ImageLoader;
import com.bratenix.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * listItem Adapter
 * 
 *
 */
public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private String[] data;
    /**
     * Static, so each constructor call replaces the inflater that every existing adapter uses in
     * getView.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    private LoadImageCallBack loadImageCallBack;

    public LazyAdapter(Activity a, String[] d, ImageLoader imageLoader) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        loadImageCallBack = new LoadImageCallBack();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	View vi = convertView;

        // Only inflate when no recycled row is passed in; a recycled row already contains the text
        // and image views looked up below.
        if (convertView == null) {
        	vi = inflater.inflate(R.layout.row_listview_item, null);
        }
        
        Log.i("tag", "=====================position: " + position + data[position]);
        
        TextView text = (TextView) vi.findViewById(R.id.text);
        ImageView image = (ImageView) vi.findViewById(R.id.image);
        
        text.setText("item " + data[position]);
        imageLoader.display(data[position], image, R.drawable.ic_launcher, loadImageCallBack);

        return vi;
    }

    private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback  {
    	
    	/**
    	 * Shared by every callback instance and adapter for the life of the process; contains
    	 * scans the whole list, so cost grows with the number of distinct paths shown.
    	 */
    	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    	
		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			// A failed load (null bitmap) records nothing, so a later successful load of the same
			// path still fades in.
			if (bitmap != null) {
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}
    	
    }
}
