/*
 * Shows a paged list of questions fetched from a server path chosen by the caller, with
 * pull-to-refresh and load-more. init reads the path and title from the launching intent and
 * starts the first request. Each request sends the page counter and a page size of 20. A good
 * reply goes through loadData, which replaces the rows on page 1 or appends them on later pages,
 * then advances the counter. Refresh resets the counter to 1 and load-more reuses it, and the
 * request callbacks end whichever refresh state is running. Tapping a row opens the detail screen
 * for that row's model.
 */
package com.dalmevel.sfdj.activity.zxwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.FeedBackModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online_all_question)
public class OnlineAllQuestionActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    String TAG=OnlineAllQuestionActivity.class.getSimpleName();
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private  String url="";
    List<FeedBackModel> allDataList;
    AllQuestionAdapter questionAdapter;
    /**
     * The extras put here are the ones init reads back; url is a path that WebUtils.getRequestUrl
     * turns into the full request address.
     */
    public static void  start(Context context,String urlPath,String title){
        Intent intent=new Intent(context,OnlineAllQuestionActivity.class);
        intent.putExtra("url",urlPath);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra("title"));
        url=getIntent().getStringExtra("url");
         CommonUtils.setRefreshAttribute(mContext,refreshLayout);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        allDataList=new ArrayList<>();
        questionAdapter=new AllQuestionAdapter(R.layout.layout_online_question_item,allDataList);
        questionAdapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view,null));
        rv.setAdapter(questionAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Starts the first page load; its result arrives later in the callbacks of
        // queryHotQuestion.
        queryHotQuestion();
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index allDataList, the list handed to the adapter and refilled by
                // loadData.
                Log.i(TAG, "onItemClick:  "+allDataList.get(position).getCheckStat());
                OnlineQuestionDetailActivity.start(mContext,allDataList.get(position));
            }
        });
    }

    @Event(R.id.iv_back)
    private void myClick(View view){
        finish();
    }
    private void  queryHotQuestion(){

        // startPage carries the page counter that loadData advances after each good reply, so
        // load-more asks for the next page; the page size of 20 matches the short-page threshold
        // in loadData.
        RequestParams params=new RequestParams(WebUtils.getRequestUrl(url));
        params.addQueryStringParameter("startPage",""+page);
        params.addBodyParameter("pageSize","20");

        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                Log.i(TAG, "全部-onSuccessBack:  "+jsonObject.toString());
              // This callback serves both refresh and load-more, so the rows are updated first and
              // then only the state that is actually running is finished.
              loadData(FeedBackModel.analyzeDataToArray(jsonObject.optJSONArray("data")));
                if(refreshLayout.getState()== RefreshState.Refreshing){
                    refreshLayout.finishRefresh(true);
                }
                if(refreshLayout.getState()==RefreshState.Loading){
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                Log.i(TAG, "全部-onSuccessBack:  "+jsonObject.toString());
               // NO_DATA means the requested page is empty. The footer switches to its
               // no-more-data state, which also ends a running load-more, and onRefresh clears
               // that state again.
               if(WebUtils.NO_DATA==jsonObject.optInt("code")){
                   if(refreshLayout.getState()== RefreshState.Refreshing){
                       refreshLayout.finishRefresh(true);
                   }
                   // On page 1 (a refresh) there is nothing left to show.
                   if(1==page){
                       allDataList.clear();
                       questionAdapter.setNewData(allDataList);
                   }
                   refreshLayout.finishLoadMoreWithNoMoreData();
               }else{
                   // Any other server error ends the running state as failed and shows the
                   // server's message.
                   if(refreshLayout.getState()== RefreshState.Refreshing){
                       refreshLayout.finishRefresh(false);
                   }
                   if(refreshLayout.getState()==RefreshState.Loading){
                       refreshLayout.finishLoadMore(false);
                   }
                   showToast(jsonObject.optString("msg"));
               }
            }

            @Override
            public void onRequestError(Throwable ex) {
                ex.printStackTrace();
                Log.i(TAG, "全部-onSuccessBack:  "+ex.getMessage());
                // A network error ends the running state as failed, as in onFailBack, but shows no
                // toast.
                if(refreshLayout.getState()== RefreshState.Refreshing){
                    refreshLayout.finishRefresh(false);
                }
                if(refreshLayout.getState()==RefreshState.Loading){
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
    private  void loadData(List<FeedBackModel> list){
        // Load-more is re-enabled on every success and turned off only when the first page comes
        // back short: 12 rows on page 1 disable it, while 20 rows keep it on and page becomes 2.
        refreshLayout.setEnableLoadMore(true);
        Log.i(TAG, "全部-loadData-list.size():  "+list.size());
        if(1==page){
            if(list.size()<20){
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // Page 1 replaces the rows and later pages append them. page++ runs last, so the next
        // load-more requests the following page and a refresh has to set it back to 1.
        if(page==1){
            allDataList.clear();
            allDataList.addAll(list);
        }else{
            allDataList.addAll(list);
        }
        questionAdapter.setNewData(allDataList);
        page++;
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
     queryHotQuestion();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
          // Clears the no-more-data state left by an earlier NO_DATA reply, and page 1 makes
          // loadData replace the list instead of appending to it.
          refreshLayout.setNoMoreData(false);
        page=1;
        queryHotQuestion();
    }
    private class  AllQuestionAdapter extends BaseQuickAdapter<FeedBackModel,BaseViewHolder>{

        public AllQuestionAdapter(int layoutResId, @Nullable List<FeedBackModel> data) {
            super(layoutResId, data);

        }
        @Override
        protected void convert(BaseViewHolder helper, FeedBackModel item) {
            helper.setText(R.id.item_tv,item.getSugDetail());
            // The flag icon shows only for items whose checkStat is 1.
            helper.setVisible(R.id.iv_flag,1==item.getCheckStat());
        }
    }
}
