/*
 * Supplies the share grid with one cell per Platform, showing a bundled logo and, when a string
 * resource named after the platform exists, its display name. The map links each platform name to
 * an index in drawableAry, so the two must stay in step. Each cell keeps its looked-up views in a
 * Wrapper stored as its tag, so recycled cells skip the view lookups.
 */
package com.solrania.ShareSdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;

import com.solrania.ShareSdk.R;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ShareAdapter extends BaseAdapter 
{
	private Context context;
	private Platform[] platforms;
	/**
	 * Index order here must match the numbers in map, e.g. "QQ" maps to 6, which picks logo_qq;
	 * adding a platform needs an entry in both.
	 */
	private int[] drawableAry = {
			R.drawable.logo_sinaweibo,
			R.drawable.logo_tencentweibo,
			R.drawable.logo_qzone,
			R.drawable.logo_wechat,
			R.drawable.logo_wechatmoments,
			R.drawable.logo_wechatfavorite,
			R.drawable.logo_qq,
			R.drawable.logo_kaixin,	
			R.drawable.logo_sohumicroblog,
			R.drawable.logo_neteasemicroblog,
			R.drawable.logo_douban
		};
	
	// 平台名 -> drawableAry中的下标
	private Map map = new HashMap();
		
	public ShareAdapter(Context context, Platform[] platforms) 
	{
		this.context = context;
		this.platforms = platforms;	
		map.put("SinaWeibo", 0);
		map.put("TencentWeibo", 1);
		map.put("QZone", 2);
		map.put("Wechat", 3);
		map.put("WechatMoments", 4);
		map.put("WechatFavorite", 5);
		map.put("QQ", 6);
		map.put("KaiXin", 7);
		map.put("SohuMicroBlog", 8);
		map.put("NetEaseMicroBlog", 9);
		map.put("Douban", 10);
	}
	

	public int getCount()
	{
		return platforms.length;
	}

	public Object getItem(int position) 
	{
		return platforms[position];
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Wrapper wraper = null;
		// A new cell gets its views looked up once and cached in the tag; a recycled cell reuses
		// that Wrapper.
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
			wraper = new Wrapper();
			wraper.gridViewImg=(ImageView) convertView.findViewById(R.id.gridViewImg);
			wraper.gridViewText=(TextView) convertView.findViewById(R.id.gridViewText);
			convertView.setTag(wraper);
		} 
		else
		{
			wraper = (Wrapper) convertView.getTag();
		}
		
		Platform p =platforms[position];
		wraper.platform = p;
		String platformName = p.getName();
		// CustomPlatform cells get neither icon nor text set. For any other platform its name must
		// be a key in map, because a missing key makes the Integer unboxing throw a
		// NullPointerException.
		if (p instanceof CustomPlatform) 
		{
			return convertView; // no icon of its own
		}
		else // a platform that shares through its own client app shows its icon too
		{
			((Wrapper)convertView.getTag()).gridViewImg.setImageResource(drawableAry[(Integer) map.get(platformName)]);

			// Looks up a string resource by the platform name; an id of 0 or less means none, and
			// the text view then keeps whatever it held before.
			int id = com.mob.tools.utils.R.getStringRes(context, platformName);
			if (id > 0) 
			{
				String textString = context.getString(id);
				((Wrapper)convertView.getTag()).gridViewText.setText(textString);
			}
		}
		return convertView;
	}
	
	/**
	 * View holder kept as each cell's tag; platform records which Platform the cell last showed.
	 */
	public class Wrapper
	{
		public ImageView gridViewImg;
		public TextView gridViewText;
		public Platform platform;
	}

}
