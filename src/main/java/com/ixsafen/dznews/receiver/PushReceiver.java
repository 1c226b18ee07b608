/*
 * Handles broadcasts from PushManager. Action 10001 carries a JSON payload; action 10002 carries a
 * client id, which is saved to preferences and DeviceInfo.clientId. A payload with a positive id
 * triggers a post to the news-details URL tagged with an HttpTarget, and httpClientSuccess
 * reshapes the response before calling informs. A payload with a non-positive id goes straight to
 * informs with no news map. informs picks the target activity from newsType, then shows a system
 * alert dialog if this client's task is on top, or posts a notification otherwise.
 */
package com.ixsafen.dznews.receiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.activity.SmellDetailsActivity;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.widget.VideoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver implements HttpUtils.HttpClientHandler {

    /**
     * Carries the context and the original payload through the asynchronous request, since the
     * callback receives only this tag; tag selects how the response is handled.
     */
    class HttpTarget {
        public Context context;
        public Map<String, Object> data;
        public int tag;
    }

    /**
     * Set by informs and read later by the dialog's positive button. Each informs call overwrites
     * it, so an open dialog starts whichever intent the latest call chose.
     */
    private Intent intent = null;

    /**
     * @return whether the top task belongs to this client
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is checked, and its package is compared with
        // DeviceInfo.clientBundleID.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        return (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(DeviceInfo.clientBundleID));
    }

    /**
     * When the details request fails, no dialog or notification is shown for that push.
     */
    @Override
    public <T> void httpClientError(T tag, HttpUtils.HttpClientResult result) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult result) {
        HttpTarget target = (HttpTarget) tag;
        JsonResult json = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
        if (json != null) {
            if (!json.isSuccess()) {
                // A parsed response with a non-success status only shows its message as a toast.
                Toast.makeText(target.context, json.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                switch (target.tag) {
                    case HttpTargets.REQUEST_NEWS:// 一条新闻
                        Map<String, Object> data = json.getData();
                        // Rebuilds the detail response into a flat news map. description, mid and
                        // updateDate are blanked, and the imgs objects are reduced to their url
                        // strings under imgUrl: imgs [{url:a},{url:b}] becomes imgUrl [a,b].
                        Map<String, Object> newsData = new HashMap<String, Object>();
                        newsData.put("description", "");
                        newsData.put("newsType", data.get("newsType"));
                        newsData.put("mid", "");
                        newsData.put("videoUrl", data.get("videoUrl"));
                        newsData.put("url", data.get("url"));
                        newsData.put("updateDate", "");
                        List<String> imgUrls = new ArrayList<String>();
                        for (Map img : (List<Map>) data.get("imgs")) {
                            imgUrls.add((String) img.get("url"));
                        }
                        newsData.put("imgUrl", imgUrls);
                        newsData.put("id", data.get("id"));
                        newsData.put("title", data.get("title"));
                        // target.data is the original push payload, so the notification text comes
                        // from the push "content" and the title from the fetched news.
                        this.informs(target.context, newsData, target.data);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T tag, long count, long current) {
    }

    /**
     * Shows a dialog when the app is in the foreground, otherwise posts a notification.
     */
    @SuppressWarnings("deprecation")
    public void informs(Context context, Map<String, Object> newsData, Map<String, Object> data) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo);
        String title = "新华社－云南通";
        // With no news map (the non-positive id path) the fixed default title is kept.
        if (newsData != null) {
            title = (String) newsData.get("title");
        }

        // The content title and ticker come from the payload's "content" field; the content text
        // is the news title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon_logo).setContentTitle((String) data.get("content"))
                .setContentText(title);
        builder.setTicker((String) data.get("content"));
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // 查看详情
        if ((Integer) data.get("id") > 0) {
            // With a positive id but no newsType, the method returns before anything is shown,
            // neither dialog nor notification.
            if (data.get("newsType") == null) {
                return;
            }
            // 10001 and 10004 open NewsDetailsActivity with the whole news map, 10002 opens
            // VideoActivity with videoUrl, 10005 opens SmellDetailsActivity, and any other value
            // opens LoadingActivity.
            switch ((Integer) data.get("newsType")) {
                case 10001:
                case 10004:
                    intent = new Intent(context, NewsDetailsActivity.class);
                    intent.putExtra("news", (Serializable) newsData);
                    break;
                case 10002:
                    intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("uri", (String) newsData.get("videoUrl"));
                    break;
                case 10005:
                    intent = new Intent(context, SmellDetailsActivity.class);
                    intent.putExtra("data", (Serializable) newsData);
                    break;
                default:
                    intent = new Intent(context, LoadingActivity.class);
                    break;
            }
        } else {
            // Messages with a non-positive id only open LoadingActivity.
            intent = new Intent(context, LoadingActivity.class);
        }
        if (isRunningForeground(context)) {
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setMessage(data.get("content").toString()).setTitle("推送信息").setPositiveButton("查看信息", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Started from a receiver context, so the activity needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }).setNegativeButton("不查看信息", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = ad.create();
            // The receiver has no activity window, so the dialog is raised as a system alert
            // window above other apps.
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // Touching outside does not dismiss it; one of the two buttons has to be pressed.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
            // replaces the extras of the previous one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is fixed, so a new push replaces the earlier notification instead
            // of adding another.
            notificationManager.notify(0, builder.getNotification());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only actions 10001 and 10002 are handled; any other value is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] data = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 发送cnt消息
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                if (data != null) {
                    // The payload bytes are decoded with the platform default charset before being
                    // parsed into a map.
                    Map<String, Object> map = JsonUtils.jsonToObject(new String(data), HashMap.class);
                    if (map != null && !map.isEmpty() && map.get("id") != null) {
                        if ((Integer) map.get("id") > 0) {// 根据消息内容获取详情
                            HttpTarget target = new HttpTarget();
                            target.context = context;
                            target.data = map;
                            target.tag = HttpTargets.REQUEST_NEWS;
                            // The request passes newsId and newsType taken from the payload, and
                            // the response comes back to httpClientSuccess with this target.
                            HttpUtils.httpPost(target, this, ResourcesUtils.getDataApiUrl(context, R.string.config_url_newsDetails), "newsId", map.get("id"), "newsType",
                                    map.get("newsType"));
                        } else {
                            this.informs(context, null, map);
                        }
                    }
                }
                break;
            case 10002:
                String clientid = bundle.getString("clientid");
                // The client id is saved both in preferences and in the in-memory DeviceInfo
                // field.
                PreferencesUtils.setString(context, "clientid", clientid);
                DeviceInfo.clientId = clientid;
                break;
        }
    }

}
