/*
 * Fills the favorites list with news rows and picks the layout per item from its newsType value.
 * Type 10001 shows image with text, or text only when it has no image; 10002 and 10004 show image
 * with text and a video badge; 10005 shows a title over up to three images; any other type hides
 * all three layouts. Each row is a map read by newsType, title, description and imgUrl. Images
 * load through ImageUtils, which calls back imageLoaded or imageLoadError with an ImageLoadTarget.
 * Every ImageView's tag holds a timestamp, and a callback is applied only when its target is not
 * older than that tag, so a recycled row does not show a picture requested for an earlier item.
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
import com.ixsafen.dznews.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表填充适配器
 */
public class CollectListAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<CollectListAdapter.ImageLoadTarget> {

	/**
	 * Must be an Activity, because getView casts it to read the screen width.
	 */
	private Context context;
	private List<Map> list;
	private int height;
	/**
	 * The channel this list belongs to, returned by getNewsChannel when a row is opened.
	 */
	private NewsChannel newsChannel;

	public CollectListAdapter(Context context,List<Map> list,NewsChannel newsChannel) {
		this.context = context;
		this.list = list;
		height = ConvertUtils.dip2px(context, 80);
		this.newsChannel = newsChannel;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public NewsChannel getNewsChannel(){
		return newsChannel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Wrapper wrapper;
		// One inflated layout holds all three variants, and the holder keeps a child holder per
		// variant, so each bind only toggles visibility and fills in views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dz_common_news_items, null);
			wrapper = new Wrapper();
			wrapper.imageTextLayout = (ViewGroup) convertView.findViewById(R.id.imagetextLayout);
			wrapper.imageThreeLayout = (ViewGroup) convertView.findViewById(R.id.imagethreeLayout);
			wrapper.textLayout = (ViewGroup) convertView.findViewById(R.id.textLayout);
			wrapper.newsLayout = (ViewGroup) convertView.findViewById(R.id.news_layout);

			Wrapper imageTextChild = new Wrapper();
			imageTextChild.title = (TextView) wrapper.imageTextLayout.findViewById(R.id.title);
			imageTextChild.desc = (TextView) wrapper.imageTextLayout.findViewById(R.id.desc);
			imageTextChild.image = (ImageView) wrapper.imageTextLayout.findViewById(R.id.image);

			imageTextChild.video = (ImageView) wrapper.imageTextLayout.findViewById(R.id.video);
			wrapper.imageTextChild = imageTextChild;

			Wrapper imageThreeChild = new Wrapper();
			imageThreeChild.title = (TextView) wrapper.imageThreeLayout.findViewById(R.id.title);
			imageThreeChild.images[0] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image1);
			imageThreeChild.images[1] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image2);
			imageThreeChild.images[2] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image3);
			wrapper.imageThreeChild = imageThreeChild;
			ViewGroup images = (ViewGroup) wrapper.imageThreeLayout.findViewById(R.id.images);
			ViewGroup.LayoutParams layoutParams = images.getLayoutParams();
			// The strip height is three twelfths of the screen width with integer division: a 1080
			// px wide screen gives 1080 / 12 = 90, then 90 * 3 = 270 px.
			int width = ViewUtils.getScreenWidth((Activity) context) / 12;
			layoutParams.height = width * 3;
			images.setLayoutParams(layoutParams);

			Wrapper textChild = new Wrapper();
			textChild.title = (TextView) wrapper.textLayout.findViewById(R.id.title);
			textChild.desc = (TextView) wrapper.textLayout.findViewById(R.id.desc);
			wrapper.textChild = textChild;

			convertView.setTag(wrapper);
		}
		wrapper = (Wrapper) convertView.getTag();
		Map model = list.get(position);
		long bindTime = new Date().getTime(); // loads asked for this row's earlier item are stale from now
		wrapper.imageTextChild.image.setTag(bindTime);
		for (ImageView image : wrapper.imageThreeChild.images) {
			image.setTag(bindTime);
			image.setImageBitmap(null); // a set of fewer than three leaves the rest empty
		}
		// String.valueOf accepts newsType stored as either a number or a string; a missing key
		// becomes "null" and falls to the last branch.
		String newsType = String.valueOf(model.get("newsType"));
		if ("10001".equals(newsType)) {
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			List<Object> images = null;
			// imgUrl may be one string or a list; a string is wrapped so the code below can take
			// entry 0.
			if (String.class.isInstance(model.get("imgUrl"))) {
				images = new ArrayList<Object>();
				images.add(model.get("imgUrl"));
			} else {
				images = (List) model.get("imgUrl");
			}
			wrapper.imageTextChild.video.setVisibility(View.GONE);
			if (images == null || images.isEmpty()) {
				wrapper.imageTextLayout.setVisibility(View.GONE);
				wrapper.textLayout.setVisibility(View.VISIBLE);

				wrapper.textChild.title.setText((String) model.get("title"));
				wrapper.textChild.desc.setText((String) model.get("description"));
			} else {
				wrapper.imageTextLayout.setVisibility(View.VISIBLE);
				wrapper.textLayout.setVisibility(View.GONE);
				wrapper.imageTextChild.title.setText((String) model.get("title"));
				wrapper.imageTextChild.desc.setText((String) model.get("description"));
				ImageLoadTarget imageLoadTarget = new ImageLoadTarget();
				// This time is read after bindTime, so it is never older than the view's tag, and
				// the result is applied unless the row is bound again first.
				imageLoadTarget.requestTime = new Date().getTime();
				imageLoadTarget.imageView = wrapper.imageTextChild.image;
				ImageUtils.getInstance(context).loadImg(imageLoadTarget,
						this,
						images.get(0).toString(),
						DeviceInfo.newsSingleImageWidth,
						DeviceInfo.newsSingleImageHeight);
			}
		} else if ("10002".equals(newsType)) {
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.VISIBLE);
			// Types 10002 and 10004 are laid out the same way: image with text, with the video
			// badge shown over the picture.
			wrapper.imageTextChild.video.setVisibility(View.VISIBLE);
			wrapper.imageTextChild.video.setImageResource(R.drawable.icon_video_cover);
			wrapper.imageTextChild.title.setText((String) model.get("title"));
			wrapper.imageTextChild.desc.setText((String) model.get("description"));

			List<Object> nodeImages = null;
			if (String.class.isInstance(model.get("imgUrl"))) {
				nodeImages = new ArrayList<Object>();
				nodeImages.add(model.get("imgUrl"));
			} else {
				nodeImages = (List) model.get("imgUrl");
			}
			// No image, so the picture is cleared and the recycled view does not keep an earlier
			// bitmap.
			if (nodeImages == null || nodeImages.isEmpty()) {
				wrapper.imageTextChild.image.setImageBitmap(null);
			} else {
				ImageLoadTarget imageLoadTarget = new ImageLoadTarget();
				imageLoadTarget.requestTime = new Date().getTime();
				imageLoadTarget.imageView = wrapper.imageTextChild.image;
				ImageUtils.getInstance(context).loadImg(imageLoadTarget,
						this,
						nodeImages.get(0).toString(),
						DeviceInfo.newsSingleImageWidth,
						DeviceInfo.newsSingleImageHeight);
			}
		} else if ("10004".equals(newsType)) {
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.VISIBLE);
			wrapper.imageTextChild.video.setVisibility(View.VISIBLE);
			wrapper.imageTextChild.video.setImageResource(R.drawable.icon_video_cover);
			wrapper.imageTextChild.title.setText((String) model.get("title"));
			wrapper.imageTextChild.desc.setText((String) model.get("description"));

			List<Object> nodeImages = null;
			if (String.class.isInstance(model.get("imgUrl"))) {
				nodeImages = new ArrayList<Object>();
				nodeImages.add(model.get("imgUrl"));
			} else {
				nodeImages = (List) model.get("imgUrl");
			}
			if (nodeImages == null || nodeImages.isEmpty()) {
				wrapper.imageTextChild.image.setImageBitmap(null);
			} else {
				ImageLoadTarget imageLoadTarget = new ImageLoadTarget();
				imageLoadTarget.requestTime = new Date().getTime();
				imageLoadTarget.imageView = wrapper.imageTextChild.image;
				ImageUtils.getInstance(context).loadImg(imageLoadTarget,
						this,
						nodeImages.get(0).toString(),
						DeviceInfo.newsSingleImageWidth,
						DeviceInfo.newsSingleImageHeight);
			}
		} else if ("10005".equals(newsType)) {//组图模式
			wrapper.imageThreeLayout.setVisibility(View.VISIBLE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.GONE);

			// Same strip height as set when the row was inflated, applied again on each bind of
			// this type.
			ViewGroup images = (ViewGroup) wrapper.imageThreeLayout.findViewById(R.id.images);
			ViewGroup.LayoutParams layoutParams = images.getLayoutParams();
			int width = ViewUtils.getScreenWidth((Activity) context) / 12;
			layoutParams.height = width * 3;
			images.setLayoutParams(layoutParams);

			wrapper.imageThreeChild.title.setText((String) model.get("title"));
			List<Object> nodeImages = null;
			if (String.class.isInstance(model.get("imgUrl"))) {
				nodeImages = new ArrayList<Object>();
				nodeImages.add(model.get("imgUrl"));
			} else {
				nodeImages = (List) model.get("imgUrl");
			}
			if (nodeImages != null && !nodeImages.isEmpty()) {
				for (int i = 0; i < nodeImages.size(); i++) {
					// Only the first three images are requested, one per slot; further list
					// entries are ignored.
					if(i == 3){
						break;
					}
					ImageLoadTarget imageLoadTarget = new ImageLoadTarget();
					imageLoadTarget.requestTime = new Date().getTime();
					imageLoadTarget.imageView = wrapper.imageThreeChild.images[i];
					ImageUtils.getInstance(context).loadImg(imageLoadTarget,
							this,
							nodeImages.get(i).toString(),
							DeviceInfo.newsThreeImageWidth,
							DeviceInfo.newsThreeImageHeight);
				}
			}
		} else {
			// An unknown type leaves the row with none of its three layouts visible.
			wrapper.imageThreeLayout.setVisibility(View.GONE);
			wrapper.textLayout.setVisibility(View.GONE);
			wrapper.imageTextLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Keeps a reference to the given list in place of the old one and redraws every row.
	 */
	public void updateData(List<Map> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Row holder. The outer instance keeps the three layouts and the child holders, and each child
	 * fills in only the view fields of its own variant.
	 */
	class Wrapper {
		public ViewGroup imageTextLayout;
		public ViewGroup imageThreeLayout;
		public ViewGroup textLayout;
		public ViewGroup newsLayout;

		public ImageView image;
		public ImageView[] images = new ImageView[3];
		public ImageView video;
		public TextView title;
		public TextView desc;
		public Wrapper imageTextChild;
		public Wrapper imageThreeChild;
		public Wrapper textChild;
	}

	/**
	 * Pairs the target view with the time its load was requested, for the age check in the two
	 * callbacks.
	 */
	class ImageLoadTarget {
		public long requestTime;
		public ImageView imageView;
	}

	@Override
	public void imageLoadError(ImageLoadTarget target) {
		ImageView imageView = target.imageView;
		// Drops results requested before the view's current stamp. Example: a row bound at t=100
		// asks for a load at 100, then is rebound at 150; when the first load arrives, 100 < 150,
		// so it is ignored. Equal times pass.
		Long requestTime = (Long) imageView.getTag();
		if (requestTime != null && target.requestTime < requestTime) {
			return;
		}
		// Stamping the view with this target's time makes any result from an even older request
		// fail the check too.
		imageView.setTag(target.requestTime);
		// A failed load shows the small loading placeholder rather than whatever picture the view
		// held.
		imageView.setImageResource(R.drawable.icon_img_loading_small);
	}

	@Override
	public void imageLoaded(ImageLoadTarget target, Bitmap bitmap) {
		ImageView imageView = target.imageView;
		Long requestTime = (Long) imageView.getTag();
		if (requestTime != null && target.requestTime < requestTime) {
			return;
		}
		imageView.setTag(target.requestTime);
		imageView.setImageBitmap(bitmap);
	}
}
