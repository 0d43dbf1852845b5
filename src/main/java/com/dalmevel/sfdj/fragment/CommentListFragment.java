/*
 * Shows the comments on one news item as a paged pull-to-refresh list, under a header with the
 * item's title, time and source, and lets the user like or unlike a comment or post one. init
 * builds the adapter and calls autoRefresh, so onRefresh sets page to 1 and calls getCommentData.
 * Cached and network answers both pass through analyzeData into refreshAdapter, and these two
 * share page, allData and cacheData. zanSuccess and commentSuccessCallBack update the list after a
 * like or a posted comment.
 */
package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.CommentAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.CommentModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新闻评论列表的fragment
 */

public class CommentListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recycler)
    MyRecyclerView recycler;
    @ViewInject(R.id.comment_news_time)
    TextView tvTime;
    @ViewInject(R.id.comment_news_title)
    TextView tvTitle;
    @ViewInject(R.id.comment_news_source)
    TextView tvSource;
    @ViewInject(R.id.news_bottom_et)
    EditText etComment;

    /**
     * Arguments from newInstance, set at the start of init and read by getHeaderView,
     * getCommentData and click, so none of these may run before init.
     */
    private Bundle fragmentArgs;
    List<CommentModel> allData;
    /**
     * 这个存评论的数据，下拉加载更多的时候，防止重复添加
     */
    List<CommentModel> cacheData;

    CommentAdapter adapter;

    public static CommentListFragment newInstance(String id,String newsTitle,String time,String source){
        CommentListFragment fragment=new CommentListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("id",id);
        bundle.putString("title",newsTitle);
        bundle.putString("time",time);
        bundle.putString("source",source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_comment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        fragmentArgs=getArguments();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        allData=new ArrayList<>();
        cacheData=new ArrayList<>();
        adapter=new CommentAdapter(R.layout.comment_list_item,allData);
        // The header is built only after fragmentArgs is set, since getHeaderView reads the title,
        // time and source from it.
        adapter.addHeaderView(getHeaderView());
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        refresh.setEnableLoadMore(false);
        CommonUtils.setRefreshAttribute(mContext,refresh);
        refresh.autoRefresh();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked child is cast to TextView, and its tag must hold the row's
                // CommentModel; a row without a tag is ignored.
                TextView tv= (TextView) view;
                CommentModel cm= (CommentModel) view.getTag();
                if (cm!=null){
                    // 1 点赞，2 取消点赞
                    if (cm.isZan())
                        commentLike(2,""+cm.getId(),tv,position);
                    else
                        commentLike(1,""+cm.getId(),tv,position);
                }
            }
        });
    }

    @Override
    protected void zanSuccess(int type, int position) {
        super.zanSuccess(type, position);
        // Flips the row's like flag and moves its count by one, never below zero: a count of 3
        // with type 2 becomes 2, while a count of 0 with type 2 stays 0.
        CommentModel cm=allData.get(position);
        cm.setZan(!cm.isZan());
        if (1==type)
            cm.setZanCount(cm.getZanCount()+1);
        else if (2==type&&cm.getZanCount()>0)
            cm.setZanCount(cm.getZanCount()-1);
        adapter.setNewData(allData);
    }

    /**
     * 返回头部item的view
     * @return
     */
    private View getHeaderView() {
        View headerView= LayoutInflater.from(mContext).inflate(R.layout.news_comment_header_layout,null);
        // Binds the @ViewInject fields found in the header, such as tvTitle, to the header's
        // views; the setText calls below need this to happen first.
        x.view().inject(this,headerView);

        tvTitle.setText(fragmentArgs.getString("title"));
        tvTime.setText(fragmentArgs.getString("time"));
        tvSource.setText(fragmentArgs.getString("source"));

        return headerView;
    }

    private void getCommentData(){
        // Requests the page held in page, at 10 rows per page; cached and network answers both go
        // to analyzeData, flagged so it can tell them apart.
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("commonLogApi/commonLogListByInfoIdAndUid"));
        params.addQueryStringParameter("infoId",fragmentArgs.getString("id"));
        params.addQueryStringParameter("startPage",page+"");
        params.addQueryStringParameter("pageSize","10");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String s) {
                analyzeData(s,true);
            }

            @Override
            public void onNetWorkData(String s) {
                analyzeData(s,false);
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // A failure on the first page ends the refresh indicator after 500 ms; on later
                // pages it ends load-more instead, and page is left unchanged so the next
                // load-more asks for the same page.
                if (1==page)
                    refresh.finishRefresh(500,false);
                else
                    refresh.finishLoadmore(false);

                showToast(R.string.network_error);
            }
        });

    }

    private void analyzeData(String s,boolean isCache) {
        // Only network answers end the refresh or load-more indicator; a cached answer leaves it
        // running.
        if (!isCache){
            if (1==page)
                refresh.finishRefresh(500,true);
            else
                refresh.finishLoadmore(true);
        }
        // An empty answer after a full cached page moves page on and drops cacheData, so the
        // cached rows stay in the list as that page. For example, 10 cached rows for page 2
        // followed by an empty network answer make the next load-more ask for page 3.
        if (TextUtils.isEmpty(s)){
            if (cacheData.size()>0&&Constant.PAGE_SIZE==cacheData.size()){
                page++;
                cacheData.clear();
            }
            return;}

        //进行解析.
        try {
            JSONObject json=new JSONObject(s);
            if (WebUtils.SUCCESS_ID==json.optInt("code")){
                List<CommentModel> list=CommentModel.getCommentListAsJson(json.optJSONArray("data"));
                refreshAdapter(list,isCache);

                // cacheData is replaced only after refreshAdapter runs, so a later network copy of
                // the same page can remove these rows before adding its own.
                if (isCache) {
                    cacheData.clear();
                    if (list != null)
                        cacheData.addAll(list);
                }
            }else if (WebUtils.NO_DATA==json.optInt("code")){
                if (!isCache){
                    allData.clear();
                    adapter.setNewData(allData);
                }
            }else {
                LogUtil.e(json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<CommentModel> list,boolean isCache){
        if (list!=null){
            if (1==page){
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            }else{
                // On a later page, rows shown from the cache are removed first, matched by equals,
                // so a network copy does not duplicate them. For example, 10 rows of page 1 plus
                // 10 cached rows of page 2 give 20, and the network copy of page 2 swaps those 10
                // for its own, leaving 20.
                if (!isCache)
                    allData.removeAll(cacheData);
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A page with fewer than 10 rows means the end of the list. Only a full network page
            // moves page forward, so a cached page never skips one; a full page also clears an
            // earlier end.
            if (Constant.PAGE_SIZE!=list.size())
                refresh.finishLoadmoreWithNoMoreData();
            else {
                if (!isCache)
                    page++;
                refresh.setNoMoreData(false);
                refresh.setEnableLoadMore(true);
            }
        }else{
            refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is not raised here; refreshAdapter already raised it when the last full network
        // page arrived.
        getCommentData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page=1;
        getCommentData();
    }

    /**
     * 点击事件
     * @param view
     */
    @Event(R.id.news_bottom_comment_ll)
    private void click(View view){
        if (view.getId()==R.id.news_bottom_comment_ll){
            // Only a logged-in user can post, and the typed text is passed as it is.
            if (checkLogin()){
                doComment(fragmentArgs.getString("id"),etComment.getText().toString());
            }
        }
    }

    @Override
    protected void commentSuccessCallBack() {
        super.commentSuccessCallBack();
        etComment.setText("");
        page=1;
        getCommentData();
    }
}
