/*
 * Feeds a carousel with one page per news map. Each page shows the map's title, a loading drawable
 * and then the first image from imgUrl, which ImageUtils loads with this adapter as the callback.
 * An ImageView-tag timestamp keeps an older load result from replacing a newer one. Tapping a page
 * rebuilds a NewsChannel from the map and hands it to RouterUtils.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.widget.CarouselLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsFocusAdapter implements CarouselLayout.Adapter,
        ImageUtils.ImageLoadHandler<NewsFocusAdapter.ImageLoadTarget>, View.OnClickListener {
    private List<Map>    list;
    private Context context;

    public NewsFocusAdapter(Context context, List<Map> list){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero pages.
        return (list == null || list.isEmpty()) ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return (list == null || list.isEmpty()) ? 0 : list.get(i);
    }

    @Override
    public View getView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.dz_news_item_focus, null);
        TextView     titleView     = (TextView) view.findViewById(R.id.title);
        ImageView    imageView     = (ImageView) view.findViewById(R.id.image);
        ViewGroup imgViewGroup = (ViewGroup) view.findViewById(R.id.imgViewGroup);

        Map news     = list.get(i);
        imgViewGroup.setOnClickListener(this);
        // The map rides on the view's tag, so one shared listener can tell the pages apart.
        imgViewGroup.setTag(news);
        titleView.setText((String) news.get("title"));

        imageView.setImageResource(R.drawable.icon_img_loading_big);

        // imgUrl may be a single String or a List. A String is wrapped into a one-element list so
        // both shapes take one path, and only the first URL is used.
        List imgUrl;
        if (news.get("imgUrl") instanceof String) {
            imgUrl = new ArrayList();
            imgUrl.add(news.get("imgUrl"));
        } else {
            imgUrl = (List) news.get("imgUrl");
        }
        String imageUrl = (imgUrl != null && imgUrl.size() > 0) ? imgUrl.get(0).toString() : null;
        // With no URL, no load starts and the loading drawable stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadTarget target = new ImageLoadTarget();
            target.requestTime = new Date().getTime();
            target.imageView = imageView;

            ImageUtils.getInstance(context).loadImg(target, this, imageUrl,
                    DeviceInfo.focusImageWidth, DeviceInfo.focusImageHeight);
        }

        return view;
    }

    @Override
    public void imageLoadError(ImageLoadTarget target) {
        ImageView imageView = target.imageView;
        Long          curTime   = (Long) imageView.getTag();

        // The tag holds the time of the last result applied. A freshly inflated view has no tag,
        // so its first result always lands. Once 5000 is stored, a result stamped 4200 is dropped,
        // and ties pass because the test is >=.
        if (curTime == null ||
                target.requestTime >= curTime) {
            imageView.setTag(target.requestTime);
            imageView.setImageResource(R.drawable.icon_img_loading_big);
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
    public boolean isEmpty() {
        return (list == null) ? true : list.isEmpty();
    }


    @Override
    public void onClick(View v) {
        Map news     = (Map) v.getTag();
        // The map goes to JSON and back as a NewsChannel. A page with an empty showModuleType is
        // not routed, so the tap does nothing.
        NewsChannel newsChannel = JsonUtils.jsonToObject(JsonUtils.toJson(news), NewsChannel.class);
        if(!TextUtils.isEmpty(newsChannel.getShowModuleType())){
            RouterUtils.indexRouter(context,newsChannel);
        }
    }


    public void updateData(List<Map> list) {
        // Only swaps the list reference without notifying the carousel, so pages that getView
        // builds later read the new list.
        this.list = list;
    }



    class ImageLoadTarget {
        public ImageView imageView;
        public long      requestTime;
    }
}
