/*
 * Shows a pull-to-refresh list of branch records fetched from the index/moduleStrong endpoint, in
 * one of two modes chosen by the "type" intent extra. init builds the list and adapter, wires the
 * refresh layout to this activity and calls autoRefresh, which runs onRefresh and so getData.
 * getData's callback hands both cached and network responses to analyzeData, which swaps allData
 * for the parsed list and pushes it into the adapter. Only the network reply or an error ends the
 * refresh animation.
 */
package com.dalmevel.sfdj.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dzzb.ZbzxRecyclerAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * describe: 强支部
 */

@ContentView(R.layout.activity_qzb)
public class QzbActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    private String TAG = "QzbActivity";
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.qzbRv)
    private MyRecyclerView recycler;
    @ViewInject(R.id.qzbRefresh)
    private SmartRefreshLayout refresh;
    /**
     * Backing list given to the adapter at creation; analyzeData later replaces this reference and
     * passes the new list through setNewData, which is what keeps the two in step.
     */
    private List<CommonModel> allData;
    private ZbzxRecyclerAdapter adapter;
    private int id = 0;
    //0:强支部 1:支部列表
    private int type = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        // A missing extra gives 0, so callers that pass nothing, such as QzbThemeActivity, get the
        // 强支部 mode.
        type = getIntent().getIntExtra("type", 0);
        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The two modes differ only in the title and in the adapter's second constructor argument;
        // both load from the same endpoint.
        if (type == 0) {
            tv_title.setText("强支部");
            adapter = new ZbzxRecyclerAdapter(allData, 90, 0);
        } else if (type == 1) {
            tv_title.setText("支部列表");
            adapter = new ZbzxRecyclerAdapter(allData, 1, 0);
        }
        View emptyView= LayoutInflater.from(this).inflate(R.layout.layout_empty_view,null);
        recycler.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        CommonUtils.setRefreshAttribute(this,refresh);
        refresh.setOnRefreshLoadmoreListener(this);
        // Starts the first load without a user pull: autoRefresh triggers onRefresh, which calls
        // getData.
        refresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("index/moduleStrong"));
        // Cached data may arrive first and is shown at once; the network reply then overwrites it
        // through the same parsing.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String s) {
                analyzeData(s);
            }

            @Override
            public void onNetWorkData(String s) {
                analyzeData(s);
                refresh.finishRefresh(500, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the refresh is still closed with the success flag after a 500 ms delay,
                // and the failure is reported only by a toast.
                refresh.finishRefresh(500, true);
                showToast(R.string.network_error);
            }
        });
    }

    private void analyzeData(String s) {
        // A null or empty body is ignored, leaving the current list on screen.
        if (TextUtils.isEmpty(s))
            return;

        try {
            JSONObject object = new JSONObject(s);
            int c = object.optInt("code");
            if (WebUtils.SUCCESS_ID == c) {
                JSONArray arr = object.optJSONArray("data");
                // The whole list is replaced rather than appended to, so each refresh shows
                // exactly the latest response.
                allData = CommonModel.getZbListAsJson(arr);
                adapter.setNewData(allData);
            } else
                showToast(object.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
