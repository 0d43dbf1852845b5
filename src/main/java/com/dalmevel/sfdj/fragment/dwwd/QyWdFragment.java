/*
 * Shows a paged list of questions from question/listQuestion and opens a question's detail screen
 * when one is tapped. init puts the adapter over allDataList and registers the fragment for
 * refresh and load-more. onRefresh and setUserVisibleHint reset page to 1, while onLoadMore keeps
 * it; all three call queryData. queryData finishes whichever SmartRefreshLayout action is running
 * and passes the parsed rows to loadData, which replaces or extends allDataList and moves page
 * forward only after a successful response.
 */
package com.dalmevel.sfdj.fragment.dwwd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.activity.dwwd.QuestionDetailActivity;
import com.dalmevel.sfdj.adapter.dwwd.QmWdListAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class QyWdFragment extends BaseFragment implements OnRefreshLoadMoreListener{
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    QmWdListAdapter listAdapter;
    /**
     * Backing list shared with listAdapter and changed in place by loadData, so a click position
     * indexes the same rows the adapter shows.
     */
    List<DwwdQuestionModel> allDataList;
    @Override
    protected int getContentRes() {
        return R.layout.fragment_qy_wd;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        allDataList = new ArrayList<>();
        CommonUtils.setRefreshAttribute(mContext,refreshLayout);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        listAdapter = new QmWdListAdapter(R.layout.layout_qy_wd_item,allDataList);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        listAdapter.setEmptyView(emptyView);
        rv.setAdapter(listAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        //item点击
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DwwdQuestionModel model = allDataList.get(position);
                //用户角色与问题的操作角色有交集时以模式2打开，否则以模式1打开
                String[] strings = intersect(SfdjApp.getInstance().getUserInfo().getRoleIds().split(","), model.getOperRoleIds().split(","));

                if (strings.length>0){
                    QuestionDetailActivity.start(mContext,model,2);
                }else {
                    QuestionDetailActivity.start(mContext,model,1);
                }
            }
        });
    }

    private void queryData(){
        Log.i("queryData","queryData11111");
        // Sends the current page with a fixed page size of 10; because page only advances in
        // loadData, a failed request is retried with the same page number.
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("question/listQuestion"));
        requestParams.addQueryStringParameter("startPage",page+"");
        requestParams.addQueryStringParameter("pageSize","10");

        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

                // One callback serves both pull-to-refresh and load-more, so it finishes whichever
                // is running; a request started from setUserVisibleHint finishes neither.
                if (refreshLayout.getState() == RefreshState.Refreshing){
                    refreshLayout.finishRefresh(true);
                }
                if (refreshLayout.getState() == RefreshState.Loading){
                    refreshLayout.finishLoadMore(true);
                }

                List<DwwdQuestionModel> questionList = DwwdQuestionModel.analyzeDataToList(result.optJSONArray("data"));
                loadData(questionList);
            }

            @Override
            public void onFailBack(JSONObject result) {
                if (refreshLayout.getState() == RefreshState.Refreshing){
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.getState() == RefreshState.Loading){
                    refreshLayout.finishLoadMore(false);
                }
                // A NO_DATA code locks load-more until onRefresh clears it, and any other failure
                // code shows the server's msg.
                int code = result.optInt("code");
                //306：没有更多数据
                if (WebUtils.NO_DATA == code){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (refreshLayout.getState() == RefreshState.Refreshing){
                    refreshLayout.finishRefresh(false);
                }
                if (refreshLayout.getState() == RefreshState.Loading){
                    refreshLayout.finishLoadMore(false);
                }
                // Network errors leave page and the list untouched, so the next pull or scroll
                // retries the same page.
                ex.printStackTrace();
            }
        });
    }

    /**
     * Example: a page 1 result with fewer rows than Constant.PAGE_SIZE replaces the list and
     * disables load-more because no second page can follow, while a page 2 result appends; in both
     * cases page is then incremented.
     */
    private void loadData(List<DwwdQuestionModel> list){

        // Load-more is re-enabled on every success, so a full first page undoes an earlier
        // disable.
        refreshLayout.setEnableLoadMore(true);
        if (1 == page && list.size()<Constant.PAGE_SIZE){
            refreshLayout.setEnableLoadMore(false);
        }
        if (page == 1){
            allDataList.clear();
            allDataList.addAll(list);
        }else {
            allDataList.addAll(list);
        }
        listAdapter.setNewData(allDataList);
        page++;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        queryData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears the no-more-data lock so scrolling can load again once the list restarts from
        // page 1.
        refreshlayout.setNoMoreData(false);
        page = 1;
        queryData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the first page is reloaded and replaces the
        // rows.
        if (isVisibleToUser){
            page = 1;
            queryData();
        }
    }

}
