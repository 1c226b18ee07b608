/*
 * Builds the index screen as a list of sections, each a map whose key picks the row type. Flash
 * becomes a carousel backed by NewsFocusAdapter, Recommend a banner image, NewsList and ImageList
 * a nested ListView, and any other key a hidden row. One extra trailing row holds a button that
 * opens the side menu. The banner loads through ImageUtils behind a tag-timestamp check, and a
 * banner tap opens Activity11004 with a NewsChannel built from the banner data. Every getView call
 * inflates a fresh row.
 */
package com.ixsafen.dznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ViewUtils;
import com.ixsafen.dznews.widget.CarouselLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsIndexAdapter extends BaseAdapter implements View.OnClickListener,
        ImageUtils.ImageLoadHandler<NewsIndexAdapter.ImageLoadTarget> {
    private List<Map>    list;
    private Context context;
    private NewsChannel channel;
    private int         height;

    public NewsIndexAdapter(Context context, NewsChannel channel, List<Map> list) {
        super();
        this.context = context;
        this.channel = channel;
        this.list = list;
        height = ConvertUtils.dip2px(context, 80);
    }

    public NewsChannel getChannel() {
        return channel;
    }

    @Override
    public int getCount() {
        // The +1 is the trailing more-button row. A null or empty list still shows that one row,
        // and positions 0 to size-1 map to sections.
        return list == null ? 1 : list.size() + 1;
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
        View view = null;

        // A null list or the last position selects the more-button row; every other position
        // indexes a section.
        if (list == null || position == list.size()) {
            view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_more, null);
            Button btn = (Button) view.findViewById(R.id.indexMoreBtn);
            btn.setOnClickListener(this);
        } else {
            Map    index = list.get(position);
            String key   = (String) index.get("key");
            Log.i("taoyuandi","getview key="+key+";position="+position+";list="+list);
            Log.i("taoyuandi","getview convertView="+convertView+";parent="+parent);
            // Keys are matched ignoring case, so "flash" and "FLASH" both select the carousel.
            if ("Flash".equalsIgnoreCase(key)) {
                view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_focus, null);
                CarouselLayout layout = (CarouselLayout) view.findViewById(R.id.focusLayout);
                ViewGroup.LayoutParams   params = layout.getLayoutParams();
                // The cast needs an Activity context. Division happens first: a 1080-pixel width
                // gives 1080/16 = 67, times 9 = 603, slightly under an exact 16:9 height of 607.
                params.height = (ViewUtils.getScreenWidth((Activity) context)) / 16 * 9;
                layout.setLayoutParams(params);
                // Flash data is a list of page maps, while Recommend and ImageList data are a
                // single map.
                List           data   = (List) index.get("data");
                NewsFocusAdapter adapter = new NewsFocusAdapter(context, data);
                layout.setAdapter(adapter);
            } else if ("Recommend".equalsIgnoreCase(key)) {
                view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_adv, null);
                ViewGroup advImgLayout = (ViewGroup) view.findViewById(R.id.advImgLayout);
                ImageView advImageView = (ImageView) view.findViewById(R.id.advLayout);
                ViewGroup.LayoutParams params = advImageView.getLayoutParams();
                // The banner height is about two ninths of the width: 1080/9 = 120, times 2 = 240.
                params.height = (ViewUtils.getScreenWidth((Activity) context)) / 9 * 2;
                advImageView.setLayoutParams(params);
                Map data = (Map) index.get("data");
                List imgUrl;
                // A single String URL is wrapped into a list, and only the first entry is used.
                if (data.get("imgUrl") instanceof String) {
                    imgUrl = new ArrayList();
                    imgUrl.add(data.get("imgUrl"));
                } else {
                    imgUrl = (List) data.get("imgUrl");
                }
                String imageUrl = (imgUrl != null && imgUrl.size() > 0) ? imgUrl.get(0).toString() : null;
                // The banner view is freshly inflated, so its tag starts empty and the first
                // callback for it is always applied.
                ImageLoadTarget target = new ImageLoadTarget();
                target.requestTime = new Date().getTime();
                target.imageView = advImageView;

                ImageUtils.getInstance(context).loadImg(target, this, imageUrl,
                        DeviceInfo.advImageWidth, DeviceInfo.advImageHeight);
                advImgLayout.setOnClickListener(this);
                // onClick reads the banner map back from this tag to build the NewsChannel extra.
                advImgLayout.setTag(data);
            } else if("NewsList".equalsIgnoreCase(key)){
                view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_newslist, null);
                ListView newsListView = (ListView) view.findViewById(R.id.newsListView);
                List data = (List) index.get("data");
                // The nested list gets this adapter's channel along with the section's list of
                // news maps.
                NewsListCommonAdapter adapter = new NewsListCommonAdapter(context,data,this.channel);
                newsListView.setAdapter(adapter);
                // The height helper runs after setAdapter, since the rows it measures come from
                // that adapter.
                ViewUtils.setListViewHeightBasedOnChildren(newsListView);
            }else if("ImageList".equalsIgnoreCase(key)){
                view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_newslist, null);
                ListView newsListView = (ListView) view.findViewById(R.id.newsListView);
                Map data = (Map) index.get("data");
                // The section's single map is wrapped in a one-element list to fit SmellAdapter's
                // list argument.
                List<Map> dataList = new ArrayList<Map>();
                dataList.add(data);
                SmellAdapter adapter = new SmellAdapter(context,this.channel,null,dataList);
                newsListView.setAdapter(adapter);
                ViewUtils.setListViewHeightBasedOnChildren(newsListView);

            }else{ // an empty or unknown key: a row that shows nothing
                Log.i("taoyuandi","进入！！");
                view = LayoutInflater.from(context).inflate(R.layout.dz_index_items_more, null);
                view.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void imageLoadError(ImageLoadTarget target) {
        ImageView imageView = target.imageView;
        Long          curTime   = (Long) imageView.getTag();

        // An older load result never overwrites a newer one: it is applied only when its request
        // time is at least the stored tag.
        if (curTime == null ||
                target.requestTime >= curTime) {
            imageView.setTag(target.requestTime);
            imageView.setImageResource(R.drawable.icon_img_loading_small);
        }
    }

    @Override
    public void imageLoaded(ImageLoadTarget target, Bitmap bitmap) {
        ImageView imageView = target.imageView;
        Long          curTime   = (Long) imageView.getTag();

        if (curTime == null ||
                target.requestTime >= curTime) {
            imageView.setTag(target.requestTime);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by view id. The more button
        // calls MainNewsActivity.showLeftMenu statically.
        switch (v.getId()) {
            case R.id.indexMoreBtn: {
                MainNewsActivity.showLeftMenu();
                break;
            }

            case R.id.advImgLayout: {
                Map data = (Map) v.getTag();
                Intent intent = new Intent(context, Activity11004.class);
                // The banner map is converted through JSON, so only keys matching NewsChannel's
                // fields reach the started activity.
                intent.putExtra("channel", JsonUtils.jsonToObject(JsonUtils.toJson(data), NewsChannel.class));

                context.startActivity(intent);
                break;
            }
        }
    }

    public void updateData(List<Map> list) {
        this.list = list;
        // Unlike NewsFocusAdapter.updateData, this notifies the ListView, so every row is rebuilt
        // from the new sections.
        notifyDataSetChanged();
    }

    class ImageLoadTarget {
        public ImageView imageView;
        public long      requestTime;
    }

}
