/*
 * Shows the sub-channels of a channel, each row an image and a title, and opens a channel when a
 * row is tapped. Every bind creates a fresh ImgTag, stores it on the row's ImageView and passes it
 * to the image loader. The callbacks compare that tag with the view's current tag, so a load that
 * finishes after the row was reused for another item is ignored. The adapter is also the click
 * listener for all rows and reads the item map from the tapped view's tag.
 */
package com.ixsafen.dznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class NewsColumnLv2Adapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<NewsColumnLv2Adapter.ImgTag>, View.OnClickListener {

	private Context context;
	
	/**
	 * 当前栏目
	 */
	private NewsChannel channel;
	
	/**
	 * 数据源
	 */
	private List list;
	
	/**
	 * 图片展示宽
	 */
	private int imgWidth;
	
	/**
	 * 图片展示高
	 */
	private int imgHeight;
	
	public NewsColumnLv2Adapter(Context context,NewsChannel channel,List list){
		this.context = context;
		this.channel = channel;
		this.list = list;
		this.imgWidth = ViewUtils.getScreenWidth((Activity) context);
		this.imgHeight = ConvertUtils.dip2px(context, 140);
	}

	public int getCount() {
		// Null and empty lists both give a count of zero.
		return list == null || list.isEmpty() ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Returns null when there is no data; otherwise it returns the raw element, which is
		// expected to be a Map.
		return list == null || list.isEmpty() ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.column_lv2_item, null);
			wrapper = new Wrapper();
			wrapper.columnItem = (ViewGroup) convertView.findViewById(R.id.column_item);
			wrapper.columnImg = (ImageView) convertView.findViewById(R.id.column_img);
			wrapper.columnTitle = (TextView) convertView.findViewById(R.id.column_title);
			convertView.setTag(wrapper);
		}else{
			wrapper = (Wrapper) convertView.getTag();
		}
		// Elements of the untyped list must be Maps with "imgUrl" and "title" entries.
		Map map = (Map) list.get(position);
		ImgTag tag = new ImgTag();
		tag.columnImg = wrapper.columnImg;
		wrapper.columnImg.setTag(tag); // the one load this row shows
		// The placeholder stays until the callback for this tag arrives.
		wrapper.columnImg.setImageResource(R.drawable.icon_img_loading_big);
		ImageUtils.getInstance(context).loadImg(tag, this,(String)map.get("imgUrl"));
		wrapper.columnTitle.setText((String)map.get("title"));
		// The listener is the adapter itself; the item map is stored on the same view so that
		// onClick can recover it.
		wrapper.columnItem.setOnClickListener(this);
		wrapper.columnItem.setTag(map);
		return convertView;
	}

	public void imageLoadError(ImgTag tag) {
		// A row rebound since the load began holds a newer ImgTag, so the identity check fails and
		// the view keeps its current image.
		if (tag.columnImg.getTag() == tag) {
			tag.columnImg.setImageResource(R.drawable.icon_img_loading_big);
		}
	}

	public void imageLoaded(ImgTag tag, Bitmap bitmap) {
		// Same identity check as for errors: only the latest load for this ImageView may set its
		// bitmap.
		if (tag.columnImg.getTag() == tag) {
			tag.columnImg.setImageBitmap(bitmap);
		}
	}

	public void onClick(View v) {
		Map map = (Map) v.getTag();
		// The row's map is turned into a NewsChannel by serializing it to JSON and parsing the
		// result back.
		NewsChannel newsChannel = JsonUtils.jsonToObject(JsonUtils.toJson(map), NewsChannel.class);
		// Rows without a module type are not routed, so tapping them does nothing.
		if (!TextUtils.isEmpty(newsChannel.getShowModuleType())) {
			RouterUtils.indexRouter(context, newsChannel);
		}
	}
	
	/**
	 * 更新数据
	 * @param list
	 */
	public void updateData(List list){
		// Replaces the data; null shows an empty list, because getCount treats null as zero.
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 列表项控件缓存对象Wrapper
	 */
	class Wrapper{
		 public ViewGroup columnItem;
		 public ImageView columnImg;
		 public TextView columnTitle;
	}
	
	/**
	 * 图片加载及设置对象
	 *
	 */
	class ImgTag{
		public ImageView columnImg;
	}
}
