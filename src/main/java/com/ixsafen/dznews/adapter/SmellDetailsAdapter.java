/*
 * Supplies a CarouselSmellLayout with one page per entry of the "imgs" list in the given map. Each
 * page loads its image from that entry's "url", and a failed load falls back to the loading
 * placeholder.
 */
package com.ixsafen.dznews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.ImageUtils;
import com.ixsafen.dznews.widget.CarouselSmellLayout;

import java.util.List;
import java.util.Map;

public class SmellDetailsAdapter implements
        CarouselSmellLayout.Adapter, ImageUtils.ImageLoadHandler<Object> {
    private Context context;
    private Map map;
    private List list;

    public SmellDetailsAdapter(Context context, Map map) {
        this.context = context;
        this.map = map;
        // The map must hold a List or null under "imgs". With null, the adapter reports zero items
        // and isEmpty returns true.
        this.list = (List) map.get("imgs");
    }

    @Override
    public int getCount() {
        return this.list != null && !this.list.isEmpty() ? this.list.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // When there is no list, Integer 0 is returned in place of an item.
        return this.list != null && !this.list.isEmpty() ? this.list
                .get(position) : 0;
    }

    public Map getMap() {
        return map;
    }

    @Override
    public View getView(int position) {
        // Nothing is recycled here; every call inflates a fresh page.
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.smell_details_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Each entry is itself a map. An empty or missing "url" leaves the placeholder showing.
        Map map = (Map) this.list.get(position);
        imageView.setImageResource(R.drawable.icon_img_loading_big);
        String url = (String) map.get("url");
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance(this.context).loadImg(imageView, this,
                    url, DeviceInfo.focusImageWidth,
                    DeviceInfo.focusImageHeight);
        }
        return view;
    }

    @Override
    public void imageLoadError(Object tag) {
        ImageView imageView = (ImageView) tag;
        imageView.setImageBitmap(null);
        imageView.setImageResource(R.drawable.icon_img_loading_big);
    }

    @Override
    public void imageLoaded(Object tag, Bitmap bitmap) {
        ((ImageView) tag).setImageBitmap(bitmap);
    }

    @Override
    public boolean isEmpty() {
        return this.list == null ? true : this.list.isEmpty();
    }

}
