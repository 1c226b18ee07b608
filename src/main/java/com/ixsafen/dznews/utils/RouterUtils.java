/*
 * Turns a news channel record into navigation: each router reads the channel's show-module type,
 * parses it as an integer and switches on it to start an activity, swap the main screen's content
 * fragment, or launch or offer to download a companion app. indexRouter and convenienceRouter work
 * from any Context and only start activities or show a dialog. menuLeftInit and menuLeftRouter
 * work on the main activity and its left menu adapter, marking the clicked row active and
 * replacing the content in place for list-like types. getMap flattens a channel into the map that
 * is passed as the "news" extra and into newsDetailsRouter, which picks a detail screen by the
 * map's integer newsType. An empty type ends each router with no action, and a type with no
 * matching case falls through the switch with nothing done.
 */
package com.ixsafen.dznews.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyraren.activity.XwxcOrZgwsActivity;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.ConvenienceActivity;
import com.ixsafen.dznews.activity.HaveSayActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.activity.SmellDetailsActivity;
import com.ixsafen.dznews.activity.templete.Activity10002;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.ixsafen.dznews.activity.templete.Activity13002;
import com.ixsafen.dznews.activity.templete.Activity15001;
import com.ixsafen.dznews.activity.templete.Activity19001;
import com.ixsafen.dznews.activity.templete.Activity70001;
import com.ixsafen.dznews.adapter.MenuLeftAdapter;
import com.ixsafen.dznews.fragment.SmellFragment;
import com.ixsafen.dznews.fragment.templete.Fragment10002;
import com.ixsafen.dznews.fragment.templete.Fragment11004;
import com.ixsafen.dznews.fragment.templete.Fragment15001;
import com.ixsafen.dznews.fragment.templete.Fragment19001;
import com.ixsafen.dznews.fragment.templete.SimpleIndexFragment;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.widget.SlideFramePanel;
import com.ixsafen.dznews.widget.VideoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so each call depends only on its arguments and on the
 * app's resources.
 */
public class RouterUtils {

    /**
     * 首页频道点击路由
     *
     * @param c        context
     * @param channel  频道数据
     */
    public static void indexRouter(Context c, NewsChannel channel) {
        // The channel itself must be non-null, since its type is read before any check.
        String type = channel.getShowModuleType();
        if (type == null || type.length() == 0) {
            return;
        }

        // The empty check above covers only null and "", so a non-numeric type such as "abc" makes
        // parseInt throw NumberFormatException. For example, "10002" parses to 10002 and opens
        // Activity10002, while an unlisted code such as 99999 matches no case and nothing happens.
        switch (Integer.parseInt(type)) {
            case 10002:   //列表
                Intent intent = new Intent(c, Activity10002.class);
                // The target gets both the flattened map under "news" and the channel object under
                // "channel". The cast holds because getMap builds a HashMap whose values are
                // Strings, Integers and an ArrayList of Strings.
                intent.putExtra("news", (Serializable) RouterUtils.getMap(channel));
                intent.putExtra("channel", channel);
                c.startActivity(intent);
                break;
            case 11001:   //独家原创
                // What opens here depends on the channel's newsType, not its module type; if
                // newsType is empty, getMap adds no "newsType" key and newsDetailsRouter returns
                // without opening anything.
                RouterUtils.newsDetailsRouter(c, RouterUtils.getMap(channel), channel);
                break;
            case 11003:  // 警示宝典
                // The companion package name comes from a string resource, and whether it is
                // installed decides between launching it and offering a download.
                String packageName = ResourcesUtils.getString(c, R.string.jsbd_package);
                if (PackageUtils.isAppInstalled(c, packageName)) {
                    c.startActivity(c.getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    new AlertDialog.Builder(c)
                            .setTitle("提示")
                            .setMessage("需要下载《警示宝典客户端》\n确定要下载吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download URL also comes from resources, and the file is
                                    // saved as jsbd.apk. The toast appears as soon as downLoad
                                    // returns and does not wait for the download.
                                    DownLoadManagerUtils.downLoad(c, ResourcesUtils.getString(c, R.string.jsbd_downUrl), "警示宝典下载", "jsbd.apk");
                                    Toast.makeText(c, "正在后台下载", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; nothing is downloaded or
                            // launched.
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case 11004:  // 浏览器
                Intent intent11004 = new Intent(c, Activity11004.class);
                intent11004.putExtra("news", (Serializable) RouterUtils.getMap(channel));
                intent11004.putExtra("channel", channel);
                c.startActivity(intent11004);
                break;
            case 13002:   //听.闻
                // Unlike 10002, 11004, 19001 and 70001, this case and 15001 pass only the channel,
                // with no "news" map.
                Intent intent13002 = new Intent(c, Activity13002.class);
                intent13002.putExtra("channel", channel);
                c.startActivity(intent13002);
                break;
            case 15001:   //问政 （活动报名，电子投票，建议征集，在线访谈）
                Intent intent15001 = new Intent(c, Activity15001.class);
                intent15001.putExtra("channel", channel);
                c.startActivity(intent15001);
                break;
            case 16001:   //问政 （庭院问诊）
                // 16001 and 16002 open the same activity and differ only by the flag "1" or "0";
                // no channel data is passed.
                XwxcOrZgwsActivity.launcher(c, "1");
                break;
            case 16002:   //问政 （政务服务）
                XwxcOrZgwsActivity.launcher(c, "0");
                break;
            case 17001:    //便民查询页面
            case 17008:
            case 18002:
                // Three type codes share the convenience screen, which is started with no extras.
                c.startActivity(new Intent(c, ConvenienceActivity.class));
                break;
            case 17004:   //我要说
                c.startActivity(new Intent(c, HaveSayActivity.class).putExtra("channel", channel));
                break;
            case 19001:  // 高清图集
            case 19002:  // 普通图集
                // Both gallery types go to the same activity with the same extras.
                Intent intent19001 = new Intent(c, Activity19001.class);
                intent19001.putExtra("news", (Serializable) RouterUtils.getMap(channel));
                intent19001.putExtra("channel", channel);
                c.startActivity(intent19001);
                break;
            case 70001:  // 频道首页
                Intent intent70001 = new Intent(c, Activity70001.class);
                intent70001.putExtra("news", (Serializable) RouterUtils.getMap(channel));
                intent70001.putExtra("channel", channel);
                c.startActivity(intent70001);
                break;
        }
    }

    /**
     * 设置左栏点击事件
     *
     * @param activity     MainNewsActivity
     * @param menuAdapter  左边栏adapter
     * @param position     点击项position
     */
    public static void menuLeftInit(final MainNewsActivity activity, MenuLeftAdapter menuAdapter, int position) {

        // A final alias of the activity, so the anonymous dialog listener below can use it as a
        // Context.
        final Context c = activity;
        // The adapter item is cast to a map without a check, so an item of another type would
        // throw ClassCastException; a null item returns quietly.
        Map<String, Object> map = (Map<String, Object>) menuAdapter.getItem(position);
        if (map == null) {
            return;
        }
        // The menu row's map is converted to JSON and back to build a NewsChannel, so only the
        // fields that survive that mapping are available; a null result stops routing.
        NewsChannel channel = JsonUtils.jsonToObject(JsonUtils.toJson(map), NewsChannel.class);
        if (null == channel) {
            return;
        }
        String type = channel.getShowModuleType();
        if (type == null || type.length() == 0) {
            return;
        }
        switch (Integer.parseInt(type)) {
            case 10002:   //列表
                // In-place cases first set the active row and notify the adapter so the highlight
                // is redrawn, then swap the fragment, then set the panel's touch interception.
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                Fragment10002 fragment10002 = new Fragment10002(channel);
                activity.replaceContent(fragment10002);
                // Sets the slide panel's interception mode to SLIDE_LEFT_RIGHT after the new
                // fragment is in place.
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 11001:   //独家原创
                // This type opens a detail activity instead of swapping a fragment, so the active
                // row stays unchanged.
                RouterUtils.newsDetailsRouter(activity, RouterUtils.getMap(channel), channel);
                break;
            case 11003:  // 警示宝典
                String packageName = ResourcesUtils.getString(activity, R.string.jsbd_package);
                if (PackageUtils.isAppInstalled(activity, packageName)) {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("需要下载《警示宝典客户端》\n确定要下载吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownLoadManagerUtils.downLoad(c, ResourcesUtils.getString(c, R.string.jsbd_downUrl), "警示宝典下载", "jsbd.apk");
                                    Toast.makeText(c, "正在后台下载", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case 11004:  // 浏览器
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                // In the menu, the browser type gets a fragment built from the outer link alone,
                // whereas indexRouter starts Activity11004 with the map and the channel.
                Fragment11004 fragment11004 = new Fragment11004(channel.getOutLink());
                activity.replaceContent(fragment11004);
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 13002:   //听.闻
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                SmellFragment smellFragment = new SmellFragment(channel);
                activity.replaceContent(smellFragment);
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 15001:   //问政 （活动报名，电子投票，建议征集，在线访谈）
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                // The fragment receives only the linked data id and uses the main activity as its
                // delegate; unlike the other in-place cases, the panel interception mode is not
                // set here.
                Fragment15001 questioningFragment = new Fragment15001(channel.getLinkedDataId());
                questioningFragment.setDelegate(activity);
                activity.replaceContent(questioningFragment);
                break;
            case 16001:   //问政 （庭院问诊）
                XwxcOrZgwsActivity.launcher(activity, "1");
                break;
            case 16002:   //问政 （政务服务）
                XwxcOrZgwsActivity.launcher(activity, "0");
                break;
            case 70001:  // 频道首页
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                SimpleIndexFragment simpleIndexFragment = new SimpleIndexFragment(channel);
                activity.replaceContent(simpleIndexFragment);
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 17001:    //便民查询页面
            case 17008:
            case 18002:
                // Types that start a separate activity leave the active row and the current
                // content as they are.
                activity.startActivity(new Intent(activity, ConvenienceActivity.class));
                break;
            case 17004:   //我要说
                Intent intent17004 = new Intent(activity, HaveSayActivity.class);
                intent17004.putExtra("channel", channel);
                activity.startActivity(intent17004);
                break;

            case 19001:  // 高清图集
            case 19002:  // 普通图集
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                Fragment19001 fragment19001 = new Fragment19001(channel);
                activity.replaceContent(fragment19001);
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;

        }

    }
    /**
     * 设置左栏点击事件
     *
     * @param activity     MainNewsActivity
     * @param menuAdapter  左边栏adapter
     * @param position     点击项position
     */
    public static void menuLeftRouter(final MainNewsActivity activity, MenuLeftAdapter menuAdapter, int position) {

        // A final alias so the dialog's click listener can reach the activity as a Context.
        final Context c = activity;
        // The same unchecked map cast and null-item return as in menuLeftInit.
        Map<String, Object> map = (Map<String, Object>) menuAdapter.getItem(position);
        if (map == null) return;
        // The same JSON round trip as in menuLeftInit turns the row map into a NewsChannel.
        NewsChannel channel = JsonUtils.jsonToObject(JsonUtils.toJson(map), NewsChannel.class);
        String type = channel.getShowModuleType();

        if (type == null || type.length() == 0) {
            return;
        }

        // The cases match menuLeftInit except for 11004, but most of them also call
        // MainNewsActivity.closeMenu once the content or target is chosen.
        switch (Integer.parseInt(type)) {
            case 10002:   //列表
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                Fragment10002 fragment10002 = new Fragment10002(channel);
                activity.replaceContent(fragment10002);
                // closeMenu is a static call and runs after the fragment swap and before the
                // interception mode is set.
                MainNewsActivity.closeMenu();
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 11001:   //独家原创
                RouterUtils.newsDetailsRouter(activity, RouterUtils.getMap(channel), channel);
                // The menu closes right after newsDetailsRouter returns, even when that call
                // opened nothing because newsType was missing.
                MainNewsActivity.closeMenu();
                break;
            case 11003:  // 警示宝典
                String packageName = ResourcesUtils.getString(activity, R.string.jsbd_package);
                if (PackageUtils.isAppInstalled(activity, packageName)) {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("需要下载《警示宝典客户端》\n确定要下载吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownLoadManagerUtils.downLoad(c, ResourcesUtils.getString(c, R.string.jsbd_downUrl), "警示宝典下载", "jsbd.apk");
                                    Toast.makeText(c, "正在后台下载", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                // Runs in both branches, right after the external app is launched or the download
                // dialog is shown.
                MainNewsActivity.closeMenu();
                break;
            case 11004:  // 浏览器
                // Here the browser type starts Activity11004 with the map and channel, as
                // indexRouter does, instead of swapping in Fragment11004 as menuLeftInit does, and
                // the menu is not closed.
                Intent intent11004 = new Intent(activity, Activity11004.class);
                intent11004.putExtra("news", (Serializable) RouterUtils.getMap(channel));
                intent11004.putExtra("channel", channel);
                activity.startActivity(intent11004);
                break;
            case 13002:   //听.闻
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                SmellFragment smellFragment = new SmellFragment(channel);
                activity.replaceContent(smellFragment);
                MainNewsActivity.closeMenu();
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 15001:   //问政 （活动报名，电子投票，建议征集，在线访谈）
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                Fragment15001 questioningFragment = new Fragment15001(channel.getLinkedDataId());
                questioningFragment.setDelegate(activity);
                activity.replaceContent(questioningFragment);
                MainNewsActivity.closeMenu();
                break;
            case 16001:   //问政 （庭院问诊）
                // The 16001, 16002 and convenience cases start activities without closing the
                // menu.
                XwxcOrZgwsActivity.launcher(activity, "1");
                break;
            case 16002:   //问政 （政务服务）
                XwxcOrZgwsActivity.launcher(activity, "0");
                break;
            case 70001:  // 频道首页
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                SimpleIndexFragment simpleIndexFragment = new SimpleIndexFragment(channel);
                activity.replaceContent(simpleIndexFragment);
                MainNewsActivity.closeMenu();
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;
            case 17001:    //便民查询页面
            case 17008:
            case 18002:
                activity.startActivity(new Intent(activity, ConvenienceActivity.class));
                break;
            case 17004:   //我要说
                Intent intent17004 = new Intent(activity, HaveSayActivity.class);
                intent17004.putExtra("channel", channel);
                // The menu is closed before the activity starts, which is the reverse of the order
                // used for 11001.
                MainNewsActivity.closeMenu();
                activity.startActivity(intent17004);
                break;

            case 19001:  // 高清图集
            case 19002:  // 普通图集
                menuAdapter.setActivePosition(position);
                menuAdapter.notifyDataSetChanged();
                // Both gallery types swap in the same fragment built from the whole channel.
                Fragment19001 fragment19001 = new Fragment19001(channel);
                activity.replaceContent(fragment19001);
                MainNewsActivity.closeMenu();
                SlideFramePanel.interceptTouchEvent(activity, SlideFramePanel.InterceptStatus.SLIDE_LEFT_RIGHT);
                break;

        }

    }

    /**
     * 便民点击路由
     *
     * @param c        context
     * @param channel  频道数据
     */
    public static void convenienceRouter(final Context c, NewsChannel channel) {
        //便民信息
        String type = channel.getShowModuleType();

        if (type == null || type.length() == 0) {
            return;
        }

        // The type mapping follows indexRouter, but the list, browser, gallery and channel-home
        // cases pass no "news" map, and 17001, 17008 and 18002 have no case here, so those codes
        // do nothing.
        switch (Integer.parseInt(type)) {
            case 10002:   //列表
                // Only the channel is passed, so Activity10002 gets no "news" extra from this
                // route.
                Intent intent = new Intent(c, Activity10002.class);
                intent.putExtra("channel", channel);
                c.startActivity(intent);
                break;
            case 11001:   //独家原创
                RouterUtils.newsDetailsRouter(c, RouterUtils.getMap(channel), channel);
                break;
            case 11003:  // 警示宝典
                // The same install-or-download handling as in indexRouter.
                String packageName = ResourcesUtils.getString(c, R.string.jsbd_package);
                if (PackageUtils.isAppInstalled(c, packageName)) {
                    c.startActivity(c.getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    new AlertDialog.Builder(c)
                            .setTitle("提示")
                            .setMessage("需要下载《警示宝典客户端》\n确定要下载吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownLoadManagerUtils.downLoad(c, ResourcesUtils.getString(c, R.string.jsbd_downUrl), "警示宝典下载", "jsbd.apk");
                                    Toast.makeText(c, "正在后台下载", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case 11004:  // 浏览器
                Intent intent11004 = new Intent(c, Activity11004.class);
                intent11004.putExtra("channel", channel);
                c.startActivity(intent11004);
                break;
            case 13002:   //听.闻
                Intent intent13002 = new Intent(c, Activity13002.class);
                intent13002.putExtra("channel", channel);
                c.startActivity(intent13002);
                break;
            case 15001:   //问政 （活动报名，电子投票，建议征集，在线访谈）
                Intent intent15001 = new Intent(c, Activity15001.class);
                intent15001.putExtra("channel", channel);
                c.startActivity(intent15001);
                break;
            case 16001:   //问政 （庭院问诊）
                XwxcOrZgwsActivity.launcher(c, "1");
                break;
            case 16002:   //问政 （政务服务）
                XwxcOrZgwsActivity.launcher(c, "0");
                break;
            case 17004:   //我要说
                c.startActivity(new Intent(c, HaveSayActivity.class).putExtra("channel", channel));
                break;
            case 19001:  // 高清图集
            case 19002:  // 普通图集
                Intent intent19001 = new Intent(c, Activity19001.class);
                intent19001.putExtra("channel", channel);
                c.startActivity(intent19001);
                break;
            case 70001:  // 频道首页
                Intent intent70001 = new Intent(c, Activity70001.class);
                intent70001.putExtra("channel", channel);
                c.startActivity(intent70001);
                break;
        }
    }

    /**
     * 具体新闻路由
     * @param context
     * @param map 数据
     * @param channel 频道
     */
    public static void newsDetailsRouter(Context context, Map map,NewsChannel channel){
        // The map is raw; a missing "newsType" key, as getMap leaves when the channel's newsType
        // is empty, ends routing here.
        if (map.get("newsType") == null) {
            return;
        }
        // The value is unboxed through an int cast, so it must be an Integer as getMap stores it;
        // a String or Long would throw ClassCastException. For example, newsType "10004" on the
        // channel becomes Integer 10004 in getMap and opens NewsDetailsActivity.
        switch ((int)map.get("newsType")){
            case 10001:
            case 10004:
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                // The whole map goes to the detail screen under "news", alongside the channel.
                intent.putExtra("news", (Serializable) map);
                intent.putExtra("channel", channel);
                context.startActivity(intent);
                break;
            case 10005:
                Intent intentSmell = new Intent(context, SmellDetailsActivity.class);
                // The smell detail screen receives the same map under the key "data", not "news".
                intentSmell.putExtra("data", (Serializable) map);
                intentSmell.putExtra("channel",channel);
                context.startActivity(intentSmell);
                break;
            case 10002:
                Intent intentVideo = new Intent(context, VideoActivity.class);
                // The video screen gets only the videoUrl string under "uri", which is null when
                // the channel has no video URL.
                intentVideo.putExtra("uri",(String)map.get("videoUrl"));
                intentVideo.putExtra("channel", channel);
                context.startActivity(intentVideo);
                break;
        }

    }

    /**
     * Builds a fresh HashMap shaped like a news item from the channel's fields, with the keys
     * description, newsType, mid, videoUrl, url, updateDate, imgUrl, id and title; numeric fields
     * are stored as Integer.
     */
    public static Map getMap(NewsChannel channel) {
        // --------- 此处构造map
        Map<String, Object> map = new HashMap<String, Object>();
        // imgUrl is always a one-element list holding the channel's image URL, even when that URL
        // is null.
        List<String> list = new ArrayList();
        list.add(channel.getImgUrl());

        map.put("description", channel.getDescription());
        // newsType is added only when non-empty, and parseInt throws on non-numeric text, so a
        // value like "10x" aborts the whole build.
        if (!TextUtils.isEmpty(channel.getNewsType())) {
            map.put("newsType", Integer.parseInt(channel.getNewsType()));
        }
        if (!TextUtils.isEmpty(channel.getLinkedDataId())) {
            // The linked data id becomes the integer "mid" entry, and it is skipped when empty.
            map.put("mid", Integer.parseInt(channel.getLinkedDataId()));
        }
        map.put("videoUrl", channel.getVideoUrl());
        map.put("url", channel.getOutLink());
        // updateDate is always the empty string because the channel has no such value to supply.
        map.put("updateDate", "");
        map.put("imgUrl", list);
        // The news id wins unless it is empty or "0", and the channel id is the fallback. For
        // example, newsId "0" with id "57" gives id 57, newsId "123" gives 123, and both empty
        // leaves the "id" key out.
        if(!TextUtils.isEmpty(channel.getNewsId())&&!channel.getNewsId().equals("0")){
            map.put("id", Integer.parseInt(channel.getNewsId()));
        }else if(!TextUtils.isEmpty(channel.getId())){
            map.put("id", Integer.parseInt(channel.getId()));
        }
        // The title is copied as is, so a null title becomes a null value under "title".
        map.put("title", channel.getTitle());

       return map;
    }
}
