/*
 * Builds the right menu from two parallel arrays and pairs the icon and the title at each index
 * into one row.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;

public class MenuRightAdapter extends BaseAdapter {

	private Context context;
	
	private int[] menuIcons;
	
	private String[] menuTitles;
	
	public MenuRightAdapter(Context context, int[] menuIcons,String[] menuTitles){
		this.context = context;
		this.menuIcons = menuIcons;
		this.menuTitles = menuTitles;
	}
	
	public int getCount() {
		// The title array sets the count, so menuIcons must be at least as long, or binding the
		// last rows fails.
		return menuTitles.length;
	}

	public Object getItem(int position) {
		// Returns the title string, not the icon.
		return menuTitles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position,View convertView,ViewGroup parent){
		Wrapper wrapper;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_right_item, null);
			wrapper = new Wrapper();
			wrapper.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
			wrapper.menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
			convertView.setTag(wrapper);
		}else{
			wrapper = (Wrapper) convertView.getTag();
		}
		// Icons are resource ids and are set directly, without any asynchronous loading.
		wrapper.menuIcon.setImageResource(menuIcons[position]);
		wrapper.menuTitle.setText(menuTitles[position]);
		return convertView;
	}
	
	 class Wrapper{
		 public ImageView menuIcon;
		 public TextView menuTitle;
	}
	
}
