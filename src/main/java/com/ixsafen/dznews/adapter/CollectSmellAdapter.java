/*
 * Binds a list of map-based items to rows that each show a title and one image, and hides the
 * carousel slot that the row layout also contains. When a row is first inflated, getView sizes the
 * carousel and image areas from the screen width. On every bind it resets the image to a loading
 * placeholder and starts an asynchronous load of the first image URL. The loader reports back
 * through imageLoaded and imageLoadError, which receive the ImageView passed to loadImg.
 * updateData swaps the whole list and refreshes the view.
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
import com.ixsafen.dznews.utils.ViewUtils;
import com.ixsafen.dznews.widget.CarouselLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectSmellAdapter extends BaseAdapter implements ImageUtils.ImageLoadHandler<Object> {

    private Context context;
    //图片高度
    private int imageHeight;
    private int imageWidth;

    List<Map> newsList;
    private NewsChannel newsChannel;

    /**
     * The context must be an Activity, because the screen width is read through a cast to
     * Activity.
     */
    public CollectSmellAdapter(Context context, List<Map> list, NewsChannel newsChannel){
        this.context = context;
        this.newsList = list;
        imageHeight = ConvertUtils.dip2px(context,280);
        imageWidth = ViewUtils.getScreenWidth((Activity) context);
        this.newsChannel = newsChannel;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public NewsChannel getNewsChannel() {
        return newsChannel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wrapper wrapper;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.smell_fragment_item,null);
            wrapper = new Wrapper();
            wrapper.focusLayout = (CarouselLayout) convertView.findViewById(R.id.focusLayout);
            wrapper.smellItem = (ViewGroup) convertView.findViewById(R.id.smell_item);
            wrapper.smellImg = (ImageView) convertView.findViewById(R.id.smell_img);
            wrapper.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(wrapper);

            //设置focusLayout 高度
            ViewGroup.LayoutParams params =  wrapper.focusLayout.getLayoutParams();
            // Integer division runs before the multiply, so a 1080-pixel-wide screen gives 1080 /
            // 16 = 67, times 9 = 603, slightly under a true 16:9 height.
            params.height = ViewUtils.getScreenWidth((Activity) context) / 16 * 9;
            wrapper.focusLayout.setLayoutParams(params);

            //设置默认图片的高度
            params =  wrapper.smellItem.getLayoutParams();
            // Same order of operations: 1080 / 4 = 270, times 3 = 810 pixels.
            params.height = ViewUtils.getScreenWidth((Activity) context) / 4 * 3;
            wrapper.smellItem.setLayoutParams(params);
        }else {
            wrapper = (Wrapper) convertView.getTag();
        }
        // Reset on every bind, so a recycled row does not keep a carousel from an earlier item.
        wrapper.focusLayout.setAdapter(null);
        wrapper.focusLayout.setVisibility(View.GONE);
        wrapper.smellItem.setVisibility(View.VISIBLE);
        Map map = newsList.get(position);
        wrapper.title.setText((String)map.get("title"));

        // Clearing the bitmap first drops the image a recycled row showed before; the placeholder
        // then stays if no URL is found.
        wrapper.smellImg.setImageBitmap(null);
        wrapper.smellImg.setImageResource(R.drawable.icon_img_loading_big);
        List imgList;
        // "imgUrl" may hold a single string or a list; both shapes are reduced to a list, and only
        // its first entry is used.
        if(map.get("imgUrl") instanceof String){
            imgList = new ArrayList<>();
            imgList.add(map.get("imgUrl"));
        }else{
            imgList = (List) map.get("imgUrl");
        }
        String imgUrl = (imgList != null && imgList.size() > 0) ? imgList.get(0).toString() : null;
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.getInstance(context).loadImg(wrapper.smellImg, this, imgUrl, DeviceInfo.focusImageWidth, DeviceInfo.focusImageHeight);
        }
        return convertView;
    }


    @Override
    public void imageLoadError(Object obj) {
        // The object is the ImageView given to loadImg in getView, so the cast holds for loads
        // started here.
        ImageView view = (ImageView) obj;
        view.setImageBitmap(null);
        view.setImageResource(R.drawable.icon_img_loading_big);
    }

    @Override
    public void imageLoaded(Object obj, Bitmap bitmap) {
        ImageView imageView = (ImageView) obj;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 刷新数据
     * @param list
     */
    public void updateData(List<Map> list){
        // Replaces the data rather than appending; passing null gives an empty list, because
        // getCount treats null as zero.
        this.newsList = list;
        this.notifyDataSetChanged();
    }

    class Wrapper{
        public CarouselLayout focusLayout;
        public ViewGroup smellItem;
        public ImageView smellImg;
        public TextView title;
    }
}
