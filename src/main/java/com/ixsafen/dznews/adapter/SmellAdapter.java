/*
 * Feeds a list whose first row, when focus items exist, is a carousel backed by one shared
 * NewsFocusAdapter, and whose other rows each show a news map as a title and a large image. Every
 * row comes from one layout and is switched between carousel and news mode by visibility, so any
 * recycled view can serve either kind. Images load asynchronously and return through imageLoaded
 * or imageLoadError. A tap on a news row opens its details through RouterUtils with this adapter's
 * channel. addData appends a page and advances curPage, while updateData replaces both lists.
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
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.ViewUtils;
import com.ixsafen.dznews.widget.CarouselLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmellAdapter extends BaseAdapter implements
        ImageUtils.ImageLoadHandler<Object>, View.OnClickListener {
    /**
     * Tag set on a news row so that onClick can recover the map the row was last bound to.
     */
    class OtherLayoutTarget {
        public Map news;
    }

    class Wrapper {
        public CarouselLayout focusLayout;
        public ViewGroup smellItem;
        public ImageView smellImg;
        public TextView title;
    }

    List<Map> focusList;
    List<Map> newsList;
    private NewsFocusAdapter focusAdapter;
    /**
     * Starts at 1, grows by one for each non-empty addData, and returns to 1 on updateData.
     */
    private int curPage = 1;
    private Context context;
    private NewsChannel channel;
    private int imageHeight;
    private int imageWidth;

    /**
     * The context must be an Activity, because it is cast to one here and again in getView to read
     * the screen width.
     */
    public SmellAdapter(Context context, NewsChannel channel,
            List<Map> focusList, List<Map> newsList) {
        this.context = context;
        this.channel = channel;
        this.focusList = focusList;
        this.newsList = newsList;
        this.imageHeight = ConvertUtils.dip2px(context, 280.0F);
        this.imageWidth = ViewUtils.getScreenWidth((Activity) context);
    }

    private boolean hasFocusList() {
        return focusList != null && !focusList.isEmpty();
    }

    /**
     * A null or empty page changes nothing, including curPage. Otherwise the items are appended,
     * creating a list if none is held.
     */
    public void addData(List<Map> newsListTemp) {
        if (newsListTemp != null && !newsListTemp.isEmpty()) {
            if (this.newsList == null) {
                this.newsList = new ArrayList<Map>();
            }
            this.newsList.addAll(newsListTemp);
            this.curPage++;
            this.notifyDataSetChanged();
        }
    }

    public NewsChannel getChannel() {
        return this.channel;
    }

    @Override
    public int getCount() {
        // One extra row is counted for the carousel. With 3 focus items and 10 news the count is
        // 11; without focus items it is 10; with focus items but no news list it is 1.
        return hasFocusList() ? (this.newsList == null ? 1
                : this.newsList.size() + 1)
                : (this.newsList == null ? 0 : this.newsList.size());
    }

    public int getCurPage() {
        return this.curPage;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the whole focus list rather than a single item. Later positions are
        // shifted back by one to index the news list.
        return hasFocusList() && position == 0 ? this.focusList :
                hasFocusList() ? this.newsList.get(position - 1) :
                        this.newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return hasFocusList() && position == 0 ? 0 :
                hasFocusList() ? position - 1 : position;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.smell_fragment_item, null);
            Wrapper wrapper = new Wrapper();
            wrapper.focusLayout = (CarouselLayout) convertView
                    .findViewById(R.id.focusLayout);
            wrapper.smellItem = (ViewGroup) convertView
                    .findViewById(R.id.smell_item);
            wrapper.smellImg = (ImageView) convertView
                    .findViewById(R.id.smell_img);
            wrapper.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(wrapper);
            // Heights are set once per inflated row from the screen width, using integer division.
            // On a 1080-pixel screen the carousel gets 1080 / 16 * 9 = 603 and the news item 1080
            // / 4 * 3 = 810.
            ViewGroup.LayoutParams params = wrapper.focusLayout.getLayoutParams();
            params.height = ViewUtils.getScreenWidth((Activity) this.context) / 16 * 9;
            wrapper.focusLayout.setLayoutParams(params);
            ViewGroup.LayoutParams layoutParams = wrapper.smellItem.getLayoutParams();
            layoutParams.height = ViewUtils.getScreenWidth((Activity) this.context) / 4 * 3;
            wrapper.smellItem.setLayoutParams(layoutParams);
            
        }
        Wrapper wrapper = (Wrapper) convertView.getTag();
        // Clearing this first keeps a recycled carousel row from holding the focus adapter once it
        // is rebound as a news row.
        wrapper.focusLayout.setAdapter(null);
        if (position == 0 && hasFocusList()) {
            wrapper.focusLayout.setVisibility(View.VISIBLE);
            wrapper.smellItem.setVisibility(View.GONE);
            // Created on the first carousel bind and then reused, so updateData can push new focus
            // items into the same instance.
            if (this.focusAdapter == null) {
                this.focusAdapter = new NewsFocusAdapter(this.context,
                        this.focusList);
            }
            wrapper.focusLayout.setAdapter(this.focusAdapter);
        } else {
            wrapper.focusLayout.setVisibility(View.GONE);
            wrapper.smellItem.setVisibility(View.VISIBLE);
            Map news = hasFocusList() ? this.newsList.get(position - 1)
                    : this.newsList.get(position);
            OtherLayoutTarget otherTarget = new OtherLayoutTarget();
            otherTarget.news = news;
            wrapper.smellItem.setOnClickListener(this);
            wrapper.smellItem.setTag(otherTarget);
            wrapper.title.setText((String) news.get("title"));
            // Drops the recycled row's old bitmap and shows the placeholder until the new load
            // finishes.
            wrapper.smellImg.setImageBitmap(null);
            wrapper.smellImg.setImageResource(R.drawable.icon_img_loading_big);
            String imgUrl = null;
            // imgUrl may be a string, or a list whose first entry is used. An empty list returns
            // the row with only the placeholder, and any other type leaves imgUrl null so no load
            // starts.
            if (news.get("imgUrl") instanceof String) {
                imgUrl = (String) news.get("imgUrl");
            } else if (news.get("imgUrl") instanceof List) {
                List<String> imgUrls = (List<String>) news.get("imgUrl");
                if (imgUrls.size() == 0) {
                    return convertView;
                }
                imgUrl = imgUrls.get(0);
            }
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The callbacks cast their tag to ImageView, so the loader is expected to hand
                    // back the view passed here.
                    ImageUtils.getInstance(this.context).loadImg(
                        wrapper.smellImg, this, imgUrl,
                        DeviceInfo.focusImageWidth,
                        DeviceInfo.focusImageHeight);
            }
        }
        return convertView;
    }

    @Override
    public void imageLoadError(Object tag) {
        ImageView imageView = (ImageView) tag;
        imageView.setImageBitmap(null);
        imageView.setImageResource(R.drawable.icon_img_loading_big);
    }

    @Override
    public void imageLoaded(Object tag, Bitmap bitmap) {
        ImageView imageView = (ImageView) tag;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        OtherLayoutTarget otherTarget = (OtherLayoutTarget) view.getTag();
        RouterUtils.newsDetailsRouter(this.context, otherTarget.news,
                this.channel);
    }

    /**
     * Unlike addData, this replaces both lists outright. An existing carousel adapter is updated
     * in place, and paging restarts at 1.
     */
    public void updateData(List<Map> focusList, List<Map> newsList) {
        this.focusList = focusList;
        this.newsList = newsList;
        if (this.focusAdapter != null) {
            this.focusAdapter.updateData(focusList);
        }
        this.curPage = 1;
        this.notifyDataSetChanged();
    }

}
