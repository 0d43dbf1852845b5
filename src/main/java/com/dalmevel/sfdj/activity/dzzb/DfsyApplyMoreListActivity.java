/*
 * Shows a paged list of DfsyModel records for one of three views chosen by the "type" extra, each
 * read from its own endpoint (payduesListOfMine, payduesList, payduesListOfAll). A reload can come
 * from onResume, a pull-down refresh or an EventBus message. Each one sets page to 1, and getData
 * then fetches ten records, replacing the list on page 1 and appending on later pages. Tapping a
 * record opens either the apply screen for editing or the detail screen. The activity registers
 * with EventBus in init and unregisters in onDestroy.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dzzb.DfsyAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.DfsyModel;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 党建工作经费列表
 * */

@ContentView(R.layout.activity_dfsy_apply_more_list_activition)
public class DfsyApplyMoreListActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    String TAG="DfsyApplyMoreListActivity";
    @ViewInject(R.id.recycler)
    MyRecyclerView recycler;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    List<DfsyModel> allData;
    DfsyAdapter adapter;

    /**
     * Set from the "type" extra, defaulting to 1. It picks the title, the endpoint, the adapter
     * mode and what a tap opens; the values 1, 2 and 3 are handled.
     */
    private int showType = 0;

    @Override
    protected void init(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);

        showType = getIntent().getIntExtra("type", 1);
        if (showType == 1) {
            tv_title.setText("党建工作经费申请列表");
        } else if (showType == 2) {
            tv_title.setText("党建工作经费审核列表");
        } else if (showType == 3) {
            tv_title.setText("党建工作经费申请列表");
        }

        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DfsyAdapter(R.layout.dfsy_list_item, allData);
        adapter.setType(showType);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        recycler.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadmoreListener(this);
        // Load-more is switched off here, so onLoadmore runs only if it is enabled again.
        refresh.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DfsyModel jfsqModel = allData.get(position);
                // A CheckStat of 2 is what the detail screen labels as not approved. Only in view
                // 1 does such a record reopen DfsyApplyActivity with isModify set to true. Every
                // other record, and every record in views 2 and 3, goes to DfsyDetailActivity with
                // the current showType.
                if (showType == 1 && jfsqModel.getCheckStat() == 2) {
                    mIntent = new Intent(DfsyApplyMoreListActivity.this, DfsyApplyActivity.class);
                    mIntent.putExtra("dfsy", jfsqModel);
                    mIntent.putExtra("isModify", true);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(DfsyApplyMoreListActivity.this, DfsyDetailActivity.class);
                    mIntent.putExtra("dfsy", jfsqModel);
                    mIntent.putExtra("showType", showType);
                    startActivity(mIntent);
                }
            }
        });

        CommonUtils.setRefreshAttribute(mContext, refresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on the apply or detail screens visible when
        // the user comes back, at the cost of one fetch per resume.
        autoRefresh();
    }

    public void autoRefresh() {
        refresh.autoRefresh();
    }

    public void getData() {

        RequestParams requestParams = null;
        if (showType == 1) {
            requestParams = new RequestParams(WebUtils.getRequestUrl("paydues/payduesListOfMine"));
        } else if (showType == 2) {
            requestParams = new RequestParams(WebUtils.getRequestUrl("paydues/payduesList"));
        } else if (showType == 3) {
            requestParams = new RequestParams(WebUtils.getRequestUrl("paydues/payduesListOfAll"));
        }
        // page comes from BaseActivity and is 1-based, since onRefresh sets it to 1; pageSize is
        // fixed at ten.
        requestParams.addQueryStringParameter("startPage", "" + page);
        requestParams.addQueryStringParameter("pageSize", "10");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                // Page 1 replaces the list: for example, a refresh after two pages clears twenty
                // items before adding the new ten, while later pages append. The spinner is
                // stopped before the code check, so a non-success code still ends the animation,
                // and on page 1 it leaves the list cleared.
                if (page == 1) {
                    allData.clear();
                    refresh.finishRefresh(0, true);
                } else {
                    refresh.finishLoadmore(true);
                }
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    allData.addAll(DfsyModel.getListDfsy(result.optJSONArray("data")));
                }
                // Runs even when the code is not a success, so a cleared list shows the empty
                // view.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error, false);
                // On error the list is left as it was, and only the spinner matching the current
                // page is ended as failed.
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(false);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens this screen, passing showType as the "type" extra that init reads.
     */
    public static void jump(Context mContext, int showType) {
        Intent mIntent = new Intent(mContext, DfsyApplyMoreListActivity.class);
        mIntent.putExtra("type", showType);
        mContext.startActivity(mIntent);
    }

    @Event({R.id.iv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advances page before calling getData, so the request asks for the next page.
        ++page;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Subscribe
    public void onEvent(EventUtil mEventUtil) {
        Log.d("hml", "----onEvent收到了消息：" + mEventUtil.getMsg());
        // Both messages reload from page 1. DfsyDetailActivity posts sh_jfsq_ok after a successful
        // approval and when it receives jfsq_refuse_ok.
        if (mEventUtil.getMsg().equals("jfsq_refuse_ok")) {
            page=1;
            getData();
        }
        else if(mEventUtil.getMsg().equals("sh_jfsq_ok")){
            page=1;
            getData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init; EventBus keeps registered subscribers, so without
        // this call it would go on delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
