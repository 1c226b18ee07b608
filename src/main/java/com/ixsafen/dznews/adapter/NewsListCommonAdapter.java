/*
 * Binds a list of news records, each a map, into list rows, and picks one of three sub-layouts per
 * row from the record's "newsType". Image loads run asynchronously and report back through
 * imageLoaded or imageLoadError. Each row view keeps its Wrapper holder as its tag. Each ImageView
 * keeps a millisecond timestamp as its tag, so a result requested for an item the row no longer
 * shows is dropped. addData appends one page and advances curPage, which callers read to ask for
 * the next page. A row click opens the detail route for the record held in that row's holder.
 */
package com.ixsafen.dznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsListCommonAdapter extends BaseAdapter implements
		ImageUtils.ImageLoadHandler<NewsListCommonAdapter.ImageLoadTarget>, View.OnClickListener {

	/**
	 * May be null: getCount reports 0 and addData creates it. It is the caller's list object, so
	 * addData appends to that same list in place.
	 */
	private List<Map> list;
	private Context context;
	private NewsChannel channel;
	/**
	 * Counts the constructor's list as page 1, and each non-empty addData adds one; after two
	 * appended pages it reads 3.
	 */
	private int curPage = 1;
	private int height;

	public NewsListCommonAdapter(Context context, List<Map> list, NewsChannel channel) {
		this.context = context;
		this.list = list;
		this.channel = channel;
		height = ConvertUtils.dip2px(this.context, 80.0F);
	}
	
	public void addData(List<Map> data) {
		// An empty or null page returns before curPage is incremented, so the next request for
		// more data asks for the same page number again.
		if(data == null || data.isEmpty()) return;
		if(list == null) {
			list = new ArrayList<Map>();
		}
		list.addAll(data);
		curPage++;
		this.notifyDataSetChanged();
	}
	
	public NewsChannel getChannel() {
		return channel;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	public int getCurPage() {
		return curPage;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row does the findViewById lookups; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dz_common_news_items, null);
			Wrapper wrapper = new Wrapper();
			wrapper.imageTextLayout = (ViewGroup) convertView.findViewById(R.id.imagetextLayout);
			wrapper.imageThreeLayout = (ViewGroup) convertView.findViewById(R.id.imagethreeLayout);
			wrapper.textLayout = (ViewGroup) convertView.findViewById(R.id.textLayout);
			wrapper.newsLayout = (ViewGroup) convertView.findViewById(R.id.news_layout);
			
			//img text news
			Wrapper child = new Wrapper();
			// Each sub-layout gets its own child holder looked up inside that sub-layout, because
			// all of them reuse ids such as R.id.title.
			child.title = (TextView) wrapper.imageTextLayout.findViewById(R.id.title);
			child.desc = (TextView) wrapper.imageTextLayout.findViewById(R.id.desc);
			child.image = (ImageView) wrapper.imageTextLayout.findViewById(R.id.image);
			child.video = (ImageView) wrapper.imageTextLayout.findViewById(R.id.video);
			wrapper.imageTextChild = child;
			
			//img three news
			child = new Wrapper();
			child.title = (TextView) wrapper.imageThreeLayout.findViewById(R.id.title);
			child.images[0] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image1);
			child.images[1] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image2);
			child.images[2] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image3);
			wrapper.imageThreeChild = child;
			ViewGroup images = (ViewGroup) wrapper.imageThreeLayout.findViewById(R.id.images);
			ViewGroup.LayoutParams params = images.getLayoutParams();
			// Integer division happens before the multiply. A 1080 px screen gives 1080/12*3 =
			// 270, and a 1000 px screen gives 83*3 = 249. The context must be an Activity for this
			// cast to succeed.
			params.height = ViewUtils.getScreenWidth((Activity) context) / 12 * 3;
			images.setLayoutParams(params);
			
			//text news
			child = new Wrapper();
			child.title = (TextView) wrapper.textLayout.findViewById(R.id.title);
			child.desc = (TextView) wrapper.textLayout.findViewById(R.id.desc);
			wrapper.textChild = child;
			
			// onClick reads the holder back from this tag, so both the tag and the listener are
			// set once per inflated row.
			convertView.setTag(wrapper);
			convertView.setOnClickListener(this);
		}
		Wrapper wrapper = (Wrapper) convertView.getTag();
		
		// A recycled row would otherwise keep showing the previous item's pictures until the new
		// loads finish.
		wrapper.imageTextChild.image.setImageResource(R.drawable.icon_img_loading_small);
		wrapper.imageThreeChild.images[0].setImageResource(R.drawable.icon_img_loading_small);
		wrapper.imageThreeChild.images[1].setImageResource(R.drawable.icon_img_loading_small);
		wrapper.imageThreeChild.images[2].setImageResource(R.drawable.icon_img_loading_small);
		Long bindTime = new Date().getTime(); // loads asked for this row's earlier item are stale from now
		wrapper.imageTextChild.image.setTag(bindTime);
		for (ImageView image : wrapper.imageThreeChild.images) {
			image.setTag(bindTime);
		}
		
		Map map = list.get(position);
		wrapper.news = map;
		
		//newsType  10001（信息流单图):10002(信息流视频):10004(信息流小视频):10005（信息流三图).
		String newsType = String.valueOf(map.get("newsType"));
		// A single-image record with at least one URL uses the image-and-text layout; with no URL
		// it falls back to the text-only layout.
		if("10001".equals(newsType)) {
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			
			// "imgUrl" may be a lone string, which is wrapped in a one-element list, or a list. A
			// missing value fails instanceof and casts to null, which the check below handles.
			List imageUrl = map.get("imgUrl") instanceof String ? new ArrayList():(List) map.get("imgUrl");
			if(map.get("imgUrl") instanceof String) {
				imageUrl.add(map.get("imgUrl"));
			}
			if(imageUrl != null && !imageUrl.isEmpty()) {
				wrapper.imageTextLayout.setVisibility(View.VISIBLE);
				wrapper.textLayout.setVisibility(View.GONE);
				wrapper.imageTextChild.video.setVisibility(View.GONE);
				wrapper.imageTextChild.title.setText((String)map.get("title"));
				wrapper.imageTextChild.desc.setText((String)map.get("description"));
				ImageLoadTarget target = new ImageLoadTarget();
				target.requestTime = new Date().getTime();
				target.imageView = wrapper.imageTextChild.image;
				// Only the first URL is used, even when the record lists several.
				ImageUtils.getInstance(context).loadImg(target, this, imageUrl.get(0).toString(),
						DeviceInfo.newsSingleImageWidth, DeviceInfo.newsSingleImageHeight);
			} else {
				wrapper.imageTextLayout.setVisibility(View.GONE);
				wrapper.textLayout.setVisibility(View.VISIBLE);
				wrapper.textChild.title.setText((String)map.get("title"));
				wrapper.textChild.desc.setText((String)map.get("description"));
			}
			
		} else if("10002".equals(newsType) || "10004".equals(newsType)) {
			// Both video types reuse the image-and-text layout with the play overlay made visible.
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.VISIBLE);
			wrapper.imageTextChild.video.setVisibility(View.VISIBLE);
			wrapper.imageTextChild.video.setImageResource(R.drawable.icon_video_cover);
			wrapper.imageTextChild.title.setText((String)map.get("title"));
			wrapper.imageTextChild.desc.setText((String)map.get("description"));
			List imageUrl = map.get("imgUrl") instanceof String ? new ArrayList():(List) map.get("imgUrl");
			if(map.get("imgUrl") instanceof String) {
				imageUrl.add(map.get("imgUrl"));
			}
			if(imageUrl != null && !imageUrl.isEmpty()) {
				ImageLoadTarget target = new ImageLoadTarget();
				target.requestTime = new Date().getTime();
				target.imageView = wrapper.imageTextChild.image;
				ImageUtils.getInstance(context).loadImg(target, this, imageUrl.get(0).toString(),
						DeviceInfo.newsSingleImageWidth, DeviceInfo.newsSingleImageHeight);
			} else {
				// With no cover URL the placeholder set above is cleared, leaving the image empty.
				wrapper.imageTextChild.image.setImageBitmap(null);
			}
		} else if("10005".equals(newsType)) {
			wrapper.imageThreeLayout.setVisibility(View.VISIBLE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.GONE);
			
			wrapper.imageThreeChild.title.setText((String)map.get("title"));
			
			List imageUrl = map.get("imgUrl") instanceof String ? new ArrayList():(List) map.get("imgUrl");
			if(map.get("imgUrl") instanceof String) {
				imageUrl.add(map.get("imgUrl"));
			}
			if(imageUrl != null && !imageUrl.isEmpty()) {
				for (int i = 0; i < imageUrl.size(); i++) {
					// At most three images are loaded. With two URLs, images[2] keeps the loading
					// placeholder.
					if(i == 3) break;
					ImageLoadTarget target = new ImageLoadTarget();
					target.requestTime = new Date().getTime();
					target.imageView = wrapper.imageThreeChild.images[i];
					ImageUtils.getInstance(context).loadImg(target, this, imageUrl.get(i).toString(),
							DeviceInfo.newsThreeImageWidth, DeviceInfo.newsThreeImageHeight);
				}
			}
		} else {
			// Any other type hides all three sub-layouts, so the row shows no content.
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void imageLoadError(ImageLoadTarget target) {
		ImageView imageView = target.imageView;
		Long saveRequestTime = (Long) imageView.getTag();
		// The result is accepted only if it was requested at or after the time on the view's tag.
		// A load started at 1000 for an item, then the row rebound at 1500, finishes with 1000 <
		// 1500 and is ignored.
		if (saveRequestTime == null || target.requestTime >= saveRequestTime) {
			// Raising the tag to this request's time also rejects any earlier request for the same
			// view that finishes after this one.
			imageView.setTag(Long.valueOf(target.requestTime));
			imageView.setImageResource(R.drawable.icon_img_loading_small);
		}
	}

	@Override
	public void imageLoaded(ImageLoadTarget target, Bitmap bitmap) {
		ImageView imageView = target.imageView;
		Long saveRequestTime = (Long) imageView.getTag();
		if (saveRequestTime == null || target.requestTime >= saveRequestTime) {
			imageView.setTag(Long.valueOf(target.requestTime));
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		Wrapper wrapper = (Wrapper) v.getTag();
		RouterUtils.newsDetailsRouter(context, wrapper.news, channel);
	}

	/**
	 * Serves as both the row holder, which holds the layouts, child holders and news, and the
	 * child holder, which holds the title, desc, image and video fields; each level fills only its
	 * own fields.
	 */
	class Wrapper {
		public ViewGroup imageTextLayout;
		public ViewGroup imageThreeLayout;
		public ViewGroup textLayout;
		public ViewGroup newsLayout;
		public Wrapper textChild;
		public Wrapper imageTextChild;
		public Wrapper imageThreeChild;
		public TextView title;
		public TextView desc;
		public ImageView video;
		public ImageView image;
		public ImageView[] images = new ImageView[3];
		Map news;
	}
	
	/**
	 * Pairs the target view with the time the load was requested, which the callbacks compare
	 * against the view's tag.
	 */
	class ImageLoadTarget {
		public ImageView imageView;
		public long requestTime;
	}
}
