/*
 * Shows the comments of one news item in a list that can be pulled from either end. The news id
 * comes from the launching intent. onCreate and a pull-down request the first page, which replaces
 * the adapter; a pull-up requests the page after the adapter's current page and appends it. Every
 * reply, success or error, ends the refresh animation first.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.adapter.CommentsAdapter;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class CommentsListActivity extends Activity implements HttpUtils.HttpClientHandler,PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{
    private ViewGroup back;
    private TextView title;
    private PullToRefreshListView refreshListView;

    private String newsId; //资讯内容id
    private CommentsAdapter commentsAdapter; //评论适配器，用于分页加载新数据

    private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

    @Override
    public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult result) {
        // Completing the refresh before parsing stops the spinner even when the body fails to
        // parse or reports failure.
        refreshListView.onRefreshComplete();
        JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
        if (jsonResult!=null) {
            if (!jsonResult.isSuccess()) {
                Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                switch ((Integer) requestId) {
                    case HttpTargets.REQUEST_COMMENTLIST:
                        List comments = jsonResult.getData(); //评论列表
                        // A first-page reply builds a new adapter, discarding any pages appended
                        // before, so a pull-down resets paging.
                        commentsAdapter = new CommentsAdapter(this,comments);

                        //绑定数据
                        refreshListView.setAdapter(commentsAdapter);

                        break;
                    case HttpTargets.REQUEST_COMMENTLIST_MORE:
                        comments = jsonResult.getData(); //评论列表
                        // Adds the page to the adapter built by the last first-page reply.
                        commentsAdapter.addData(comments);
                        break;
                }
            }
        }
    }

    @Override
    public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult result) {
        refreshListView.onRefreshComplete();
    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T requestId, long downloadSize, long totalSize) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreComments();
    }

    //加载下一页评论数据，基于commentsAdapter已加载的数据[必须保证当前adapter不为空]
    public void loadMoreComments(){
        // Without an adapter no first page has loaded, so the pull-up is ended at once instead of
        // waiting for a reply. With getCurPage() at 1, for example, the request asks for pageNo 2.
        if(commentsAdapter!=null){
            int nextPage = commentsAdapter.getCurPage() + 1;
            HttpUtils.httpPost(HttpTargets.REQUEST_COMMENTLIST_MORE,this,ResourcesUtils.getDataApiUrl(this,R.string.config_url_newsCommentList),
                    "newsId", newsId,"pageNo",nextPage);
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);

        title = (TextView) this.findViewById(R.id.title);
        title.setText("评论列表");
        back = (ViewGroup) this.findViewById(R.id.backBtn);
        back.setOnClickListener(this);

        // This view is shown by the list whenever the adapter has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty,null);
        TextView message = (TextView)emptyView.findViewById(R.id.message);
        message.setText("无评论数据");

        refreshListView = (PullToRefreshListView) this.findViewById(R.id.refreshListView) ;
        refreshListView.setEmptyView(emptyView);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setShowIndicator(false);
        refreshListView.setOnRefreshListener(this);

        newsId = this.getIntent().getStringExtra("newsId");

        requestComments();

        mBeHaviorInfo.setOperateObjID("");
        mBeHaviorInfo.setOperateType("999");
        AnalyticsAgent.setEvent(this, mBeHaviorInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(this,"CommentsListActivity");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(this,"CommentsListActivity");
        AnalyticsAgent.onResume(this);
    }

    //加载评论列表
    public void requestComments(){
        // The first-page request sends only newsId, with no pageNo.
        HttpUtils.httpPost(HttpTargets.REQUEST_COMMENTLIST,this,ResourcesUtils.getDataApiUrl(this,R.string.config_url_newsCommentList),
                "newsId", newsId);
    }
}
