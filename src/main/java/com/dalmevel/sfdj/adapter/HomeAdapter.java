/*
 * Builds the home page column list from HomeModel items of three view types: a column header, a
 * content row that holds a nested news list, and a footer with no bound data. Header rows show the
 * column title and a more link. Content rows create a ListAdapter over the item's news and open a
 * tapped story through NewsActivity.jumpNews. When the saved dayStudy value is positive, each
 * story tap also posts an addIntegral request with task id 5, and its response is only logged.
 */
package com.dalmevel.sfdj.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.ListActivity;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.HomeModel;
import com.dalmevel.sfdj.entity.Information;
import com.dalmevel.sfdj.utils.SharePreferenceUtils;
import com.dalmevel.sfdj.utils.WebUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 首页栏目适配器
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeModel, BaseViewHolder> {

    public HomeAdapter(List<HomeModel> data) {
        super(data);
        addItemType(HomeModel.PARENT, R.layout.home_column_item_parent);
        addItemType(HomeModel.CONTENT, R.layout.home_column_item_child);
        addItemType(HomeModel.FOOTER, R.layout.home_column_item_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeModel item) {
        switch (helper.getItemViewType()) {
            case HomeModel.PARENT://动态分栏数据
                // Only the header at adapter position 1 hides its gray divider view; headers at
                // every other position show it.
                if (1 == helper.getAdapterPosition()) {
                    helper.setVisible(R.id.gray_view, false);
                } else {
                    helper.setVisible(R.id.gray_view, true);
                }
                helper.setText(R.id.tv_column_title, item.getColumnTitle());
                helper.setOnClickListener(R.id.moreHotNewsTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target is fixed, so every header's more link opens the same
                        // ListActivity list, whatever the column title.
                        ListActivity.start(mContext, "党建动态", "204");
                    }
                });
                break;
            case HomeModel.CONTENT:
                // A content item with null news is skipped, and the nested list on this holder is
                // left as it was.
                if (null != item.getColumnNews()) {
                    RecyclerView caseIndexRecycler = helper.getView(R.id.case_index_column_recycler);
                    caseIndexRecycler.setNestedScrollingEnabled(false);
                    // A new layout manager and a new ListAdapter are made on each bind, so a
                    // reused content row shows the news of the item now bound.
                    caseIndexRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                    caseIndexRecycler.setFocusable(false);
                    ListAdapter listAdapter = new ListAdapter(item.getColumnNews());
                    caseIndexRecycler.setAdapter(listAdapter);
                    listAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            //增加 每日一学 积分
                            Information information = item.getColumnNews().get(position);
                            NewsActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(),
                                    information.getPublicationDate(), information.getSource());

                            // The request is sent after the news screen is started, on every tap
                            // while dayStudy stays positive; the value is not changed here.
                            if (SharePreferenceUtils.getValue("dayStudy", 0) > 0) {
                                addIntegral(5);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the task id to integral/addIntegral through WebUtils. Success is logged, and failure
     * or error responses are ignored, so callers get no result back.
     */
    private void addIntegral(int taskId) {
        Log.i(TAG, "addIntegral--taskId: " + taskId);
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/addIntegral"));
        params.addParameter("taskId", taskId);
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                Log.i(TAG, "result: " + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable throwable) {

            }
        });
    }
}
