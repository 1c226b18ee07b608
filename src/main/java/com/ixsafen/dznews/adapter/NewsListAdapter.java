/*
 * Backs the news feed ListView. When focusList has entries, an extra first row shows them in a
 * CarouselLayout, and each later row renders one news map as a single-image, video, three-image or
 * text-only card chosen by newsType. Rows are recycled through a Wrapper holder kept in the view
 * tag. Each bind resets the placeholders and stamps the image views with the bind time, so
 * callbacks for a row's previous item are dropped. addData appends a page and advances curPage,
 * while updateData replaces both lists and restarts at page 1.
 */
package com.ixsafen.dznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.ConvertUtils;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.ViewUtils;
import com.ixsafen.dznews.widget.CarouselLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter implements CarouselLayout.Delegate,
        ImageUtils.ImageLoadHandler<NewsListAdapter.ImageLoadTarget>, View.OnClickListener {
    private Context context;

    private List<Map>    focusList;
    private List<Map>    newsList;
    private NewsChannel channel;
    /**
     * Page counter: 1 after construction or updateData, plus one for each non-empty addData.
     */
    private int         curPage  = 1;
    /**
     * Created on the first focus-row bind and reused afterwards, so every bind of the carousel row
     * gets the same adapter.
     */
    private NewsFocusAdapter focusAdapter;
    private int         imageHeight;
    private int         imageWidth;

    public NewsListAdapter(Context context, NewsChannel channel, List<Map> focusList, List<Map> newsList) {
        super();
        this.context = context;
        this.channel = channel;
        this.focusList = focusList;
        this.newsList = newsList;
        focusAdapter = null;
        imageHeight = ConvertUtils.dip2px(context, 85);
        // Thumbnails are square: 85dp in pixels on both sides.
        imageWidth = imageHeight;
        curPage = 1;
    }

    private boolean hasFocusList() {
        // Null and empty both mean no focus row, so news positions are not shifted.
        return (focusList == null || focusList.isEmpty()) ? false : true;
    }

    public void addData(List<Map> list){
        // A null or empty page is ignored, so curPage only advances when news arrived. A null
        // newsList is created on the first append.
        if(list != null && !list.isEmpty()){
            if(newsList == null){
                newsList = new ArrayList<Map>();
            }
            newsList.addAll(list);
            curPage++;
            notifyDataSetChanged();
        }
    }

    @Override
    public void carouseLayoutOnItemClick(CarouselLayout.Adapter adapter, int pos) {
        // The page map is passed as a Serializable extra. The cast throws ClassCastException if
        // that Map implementation is not serializable.
        Map    data     = (Map) adapter.getItem(pos);
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra("news", (Serializable) data);
        context.startActivity(intent);
    }

    public NewsChannel getChannel() {
        return channel;
    }

    @Override
    public int getCount() {
        if (hasFocusList()) {
            // With a focus row, 20 news items give 21 rows. A null newsList still leaves the
            // carousel row alone, and without focus entries a null newsList gives zero rows.
            return newsList == null ? 1 : newsList.size() + 1;
        } else {
            return newsList == null ? 0 : newsList.size();
        }
    }

    public int getCurPage(){
        return curPage;
    }

    @Override
    public Object getItem(int position) {
        if (hasFocusList() && position == 0) {
            // Position 0 returns the whole focus list rather than one map, so callers get a
            // different type there.
            return focusList;
        } else {
            // Subtracting one undoes the focus-row offset: with focus entries, position 3 is
            // newsList index 2.
            return hasFocusList() ? newsList.get(position - 1) : newsList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (hasFocusList() && position == 0) {
            return 0;
        } else {
            return hasFocusList() ? position - 1 : position;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Inflation and child lookup happen only for new rows; a recycled view brings its Wrapper
        // back through the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dz_news_items, null);

            Wrapper wrapper = new Wrapper();
            wrapper.focusLayout = (CarouselLayout) view.findViewById(R.id.focusLayout);
            wrapper.imageTextLayout = (ViewGroup) view.findViewById(R.id.imagetextLayout);
            wrapper.imageThreeLayout = (ViewGroup) view.findViewById(R.id.imagethreeLayout);
            wrapper.textLayout = (ViewGroup) view.findViewById(R.id.textLayout);
            wrapper.newsOtherLayout = (ViewGroup) view.findViewById(R.id.otherNewsLayout);

            // Making this adapter the delegate routes carousel page taps to
            // carouseLayoutOnItemClick.
            wrapper.focusLayout.setDelegate(this);
            ViewGroup.LayoutParams params = wrapper.focusLayout.getLayoutParams();
            // The cast needs an Activity context. Division comes first: 1080/16 = 67, times 9 =
            // 603.
            params.height = ViewUtils.getScreenWidth((Activity) context) / 16 * 9;
            wrapper.focusLayout.setLayoutParams(params);


            Wrapper child = new Wrapper();
            child.title = (TextView) wrapper.imageTextLayout.findViewById(R.id.title);
            child.desc = (TextView) wrapper.imageTextLayout.findViewById(R.id.desc);
            child.image = (ImageView) wrapper.imageTextLayout.findViewById(R.id.image);
            child.video = (ImageView) wrapper.imageTextLayout.findViewById(R.id.video);
            wrapper.imageTextChild = child;


            child = new Wrapper();
            child.title = (TextView) wrapper.imageThreeLayout.findViewById(R.id.title);
            child.images[0] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image1);
            child.images[1] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image2);
            child.images[2] = (ImageView) wrapper.imageThreeLayout.findViewById(R.id.image3);
            wrapper.imageThreeChild = child;

            ViewGroup images = (ViewGroup) wrapper.imageThreeLayout.findViewById(R.id.images);
            params = images.getLayoutParams();
            // The three-image strip is a quarter of the width: 1080/12 = 90, times 3 = 270.
            params.height = ViewUtils.getScreenWidth((Activity) context) / 12 * 3;
            images.setLayoutParams(params);

            child = new Wrapper();
            child.title = (TextView) wrapper.textLayout.findViewById(R.id.title);
            child.desc = (TextView) wrapper.textLayout.findViewById(R.id.desc);
            wrapper.textChild = child;

            view.setTag(wrapper);
        }

        Wrapper wrapper = (Wrapper) view.getTag();
        // Detaching the carousel adapter first keeps a recycled row from holding its old pages
        // while it shows a news card.
        wrapper.focusLayout.setAdapter(null);
        long bindTime = new Date().getTime(); // loads asked for this row's earlier item are stale from now
        wrapper.imageTextChild.image.setImageResource(R.drawable.icon_img_loading_small);
        // Every load started below takes its time after bindTime, so its result passes the >=
        // check. A late result for the row's earlier item, say stamped 4200 against a bindTime of
        // 5000, is discarded.
        wrapper.imageTextChild.image.setTag(bindTime);
        // The video overlay is cleared on every bind, because only the video branch draws it.
        wrapper.imageTextChild.video.setImageBitmap(null);
        ImageView[] images = wrapper.imageThreeChild.images;
        for (ImageView image : images) {
            image.setImageResource(R.drawable.icon_img_loading_small);
            image.setTag(bindTime);
        }

        if (position == 0 && hasFocusList()) {
            //焦点图
            wrapper.focusLayout.setVisibility(View.VISIBLE);
            wrapper.newsOtherLayout.setVisibility(View.GONE);
            if (focusAdapter == null) {
                focusAdapter = new NewsFocusAdapter(context, focusList);
            }
            wrapper.focusLayout.setAdapter(focusAdapter);
        } else {
            // News rows start at position 1 when the carousel row exists.
            Map news     = hasFocusList() ? newsList.get(position - 1) : newsList.get(position);
            wrapper.focusLayout.setVisibility(View.GONE);
            wrapper.newsOtherLayout.setVisibility(View.VISIBLE);
            wrapper.newsOtherLayout.setOnClickListener(this);

            // Wrapping the map lets onClick read it back from the tag of this shared listener.
            NewsOtherTarget newsOtherTarget = new NewsOtherTarget();
            newsOtherTarget.news = news;
            wrapper.newsOtherLayout.setTag(newsOtherTarget);


            // String.valueOf turns a numeric 10001 into "10001" to match the string tests, while a
            // missing newsType becomes "null" and falls to the final branch.
            String     newsType = String.valueOf(news.get("newsType"));
            List imgUrl;
            if ("10001".equals(newsType)) {
                //单图
                wrapper.imageThreeLayout.setVisibility(View.GONE);

                // A single String URL is wrapped into a list so both shapes are read the same way.
                if (news.get("imgUrl") instanceof String) {
                    imgUrl = new ArrayList();
                    imgUrl.add(news.get("imgUrl"));
                } else {
                    imgUrl = (List) news.get("imgUrl");
                }

                // Without an image the card falls back to the text-only layout, still showing the
                // title and description.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    wrapper.imageTextLayout.setVisibility(View.VISIBLE);
                    wrapper.textLayout.setVisibility(View.GONE);

                    wrapper.imageTextChild.title.setText((String) news.get("title"));
                    wrapper.imageTextChild.desc.setText((String) news.get("description"));

                    ImageLoadTarget target = new ImageLoadTarget();
                    target.requestTime = new Date().getTime();
                    target.imageView = wrapper.imageTextChild.image;
                    ImageUtils.getInstance(context).loadImg(target, this, imgUrl.get(0).toString(),
                            DeviceInfo.newsSingleImageWidth, DeviceInfo.newsSingleImageHeight);
                } else {
                    wrapper.imageTextLayout.setVisibility(View.GONE);
                    wrapper.textLayout.setVisibility(View.VISIBLE);

                    wrapper.textChild.title.setText((String) news.get("title"));
                    wrapper.textChild.desc.setText((String) news.get("description"));
                }

            } else if ("10002".equals(newsType) || "10004".equals(newsType)) {
                // single image with a video cover overlay
                wrapper.imageThreeLayout.setVisibility(View.GONE);
                wrapper.textLayout.setVisibility(View.GONE);
                wrapper.imageTextLayout.setVisibility(View.VISIBLE);
                wrapper.imageTextChild.video.setVisibility(View.VISIBLE);
                wrapper.imageTextChild.video.setImageResource(R.drawable.icon_video_cover);

                wrapper.imageTextChild.title.setText((String) news.get("title"));
                wrapper.imageTextChild.desc.setText((String) news.get("description"));

                if (news.get("imgUrl") instanceof String) {
                    imgUrl = new ArrayList();
                    imgUrl.add(news.get("imgUrl"));
                } else {
                    imgUrl = (List) news.get("imgUrl");
                }

                // With no cover URL the bitmap is cleared, so the image view shows nothing instead
                // of the bind-time placeholder.
                if (imgUrl != null && !imgUrl.isEmpty()) {

                    ImageLoadTarget target = new ImageLoadTarget();
                    target.requestTime = new Date().getTime();
                    target.imageView = wrapper.imageTextChild.image;
                    ImageUtils.getInstance(context).loadImg(target, this, imgUrl.get(0).toString(),
                            DeviceInfo.newsSingleImageWidth, DeviceInfo.newsSingleImageHeight);
                } else {
                    wrapper.imageTextChild.image.setImageBitmap(null);
                }


            } else if ("10005".equals(newsType)) {
                //多图
                wrapper.imageThreeLayout.setVisibility(View.VISIBLE);
                wrapper.textLayout.setVisibility(View.GONE);
                wrapper.imageTextLayout.setVisibility(View.GONE);

                wrapper.imageThreeChild.title.setText((String) news.get("title"));

                if (news.get("imgUrl") instanceof String) {
                    imgUrl = new ArrayList();
                    imgUrl.add(news.get("imgUrl"));
                } else {
                    imgUrl = (List) news.get("imgUrl");
                }

                if (imgUrl != null && !imgUrl.isEmpty()) {
                    // At most three URLs are loaded, one per slot. Five URLs load indexes 0 to 2,
                    // while two URLs leave the third slot on its placeholder.
                    for (int i = 0; i < imgUrl.size() && i != 3; i++) {
                        ImageLoadTarget target = new ImageLoadTarget();
                        target.requestTime = new Date().getTime();
                        target.imageView = wrapper.imageThreeChild.images[i];
                        ImageUtils.getInstance(context).loadImg(target, this, imgUrl.get(i).toString(),
                                DeviceInfo.newsThreeImageWidth, DeviceInfo.newsThreeImageHeight);
                    }
                }

            }  else {
                // For an unrecognised type, both the carousel and the card are hidden, leaving an
                // empty row.
                wrapper.focusLayout.setVisibility(View.GONE);
                wrapper.newsOtherLayout.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void imageLoadError(ImageLoadTarget target) {
        ImageView imageView = target.imageView;
        Long          curTime   = (Long) imageView.getTag();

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

        // This is the same freshness test as imageLoadError, applied to the loaded bitmap.
        if (curTime == null ||
                target.requestTime >= curTime) {
            imageView.setTag(target.requestTime);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        NewsOtherTarget target = (NewsOtherTarget) view.getTag();
        // The news map comes from the tag set during binding, and the adapter's channel is passed
        // along with it.
        RouterUtils.newsDetailsRouter(context,target.news,channel);
    }

    public void updateData(List<Map> focusList, List<Map> newsList) {
        this.focusList = focusList;
        this.newsList = newsList;
        if (focusAdapter != null) {
            // The reused focus adapter also needs the new list, since it is not recreated when the
            // carousel row is bound again.
            focusAdapter.updateData(focusList);
        }
        // Paging restarts because the lists were replaced, and notifyDataSetChanged then rebinds
        // every row.
        curPage = 1;
        notifyDataSetChanged();
    }

    class ImageLoadTarget {
        public ImageView imageView;
        public long      requestTime;
    }


    /**
     * Holds the bound news map on the card's tag for onClick.
     */
    class NewsOtherTarget {
        public Map news;
    }

    /**
     * One class serves both as the row holder (layouts plus child holders) and as the child
     * holders (title, desc, image, video, images). Each instance fills only the fields for its
     * role, and images always has three slots.
     */
    class Wrapper {
        public CarouselLayout              focusLayout;

        public ViewGroup                   imageTextLayout;
        public Wrapper                     imageTextChild;

        public ViewGroup                   imageThreeLayout;
        public Wrapper                     imageThreeChild;

        public ViewGroup                   textLayout;
        public Wrapper                     textChild;

        public ViewGroup                   newsOtherLayout;


        public TextView                    title;
        public TextView                    desc;
        public ImageView                   image;
        public ImageView                   video;
        public ImageView[]                 images = new ImageView[3];
    }
}
