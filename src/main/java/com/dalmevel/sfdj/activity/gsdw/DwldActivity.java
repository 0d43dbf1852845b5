/*
 * Lists DwldModel entries fetched from the partyOrgApi/listLeader endpoint in a RecyclerView
 * inside a pull-to-refresh layout. init wires the adapter and refresh callbacks, shows a loading
 * dialog and makes the first request. Each successful response goes through analyzeData, which
 * reparses the JSON and, depending on its code, hands the parsed list to refreshAdapter, clears
 * the list or logs the message. Every change to allData is followed by notifyDataSetChanged on
 * DwldAdapter.
 */
package com.dalmevel.sfdj.activity.gsdw;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.DwldAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.DwldModel;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dwld)
public class DwldActivity extends BaseActivity {
    @ViewInject(R.id.dwldRv)
    RecyclerView dwldRv;
    @ViewInject(R.id.dwldRefresh)
    SmartRefreshLayout dwldRefresh;
    private ArrayList<DwldModel> allData;
    DwldAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("党委领导");
        allData = new ArrayList<>();
        dwldRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DwldAdapter(allData, this);
        dwldRv.setAdapter(adapter);
        dwldRv.setHasFixedSize(true);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // REFRESH_HEADER_LASTTIME is a static field, so this text pattern is shared by every
        // ClassicsHeader, not just this one.
        ClassicsHeader.REFRESH_HEADER_LASTTIME="上次更新 yyyy-MM-dd HH:mm";
        dwldRefresh.setRefreshHeader(classicsHeader);
        dwldRefresh.setRefreshFooter(new ClassicsFooter(this));
        dwldRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more is disabled at the end of init, so this path only runs if that setting
                // is changed; it advances page so that refreshAdapter appends.
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        dwldRefresh.setEnableLoadMore(false);
        showLoading("正在获取...");
        getData();
    }

    private void getData() {
        WebUtils.doGetNoCache(new RequestParams(WebUtils.getRequestUrl("partyOrgApi/listLeader")), new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // This check only gates the log line; analyzeData below checks the code again
                // itself.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    Log.i("JflsActivity", "党委领导：" + "data: " + result.toString());
                }
                analyzeData(result.toString());
                // analyzeData catches its own JSONException, so the loading dialog and refresh
                // animation are still finished when the body has an unexpected shape.
                dismissLoading();
                dwldRefresh.finishRefresh(0,true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error,false);
                // Passing false marks the refresh as failed; allData is left as it was, so the
                // previous rows stay visible.
                dwldRefresh.finishRefresh(0,false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }


    private void analyzeData(String json) {
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(json);
            if (WebUtils.SUCCESS_ID == object.optInt("code")){
                // getJSONArray throws if "data" is missing or not an array; the catch below then
                // leaves the list unchanged.
                List<DwldModel> dwld = DwldModel.getIntegral(object.getJSONArray("data"));
                refreshAdapter(dwld);
            } else if (WebUtils.NO_DATA == object.optInt("code")){
                allData.clear();
                // A no-data code empties the shown list, so a refresh that returns nothing does
                // not leave old rows on screen.
                adapter.notifyDataSetChanged();
            } else {
                LogUtil.e(object.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<DwldModel> dwld) {
        // A null list from getIntegral leaves allData untouched.
        if (dwld != null) {
            // Page 1 replaces the list and any other page appends. For example, with 5 rows shown,
            // a page-2 result of 3 gives 8 rows, while a page-1 result of 3 gives 3.
            if (page == 1){
                allData.clear();
                allData.addAll(dwld);
                adapter.notifyDataSetChanged();
            } else {
                allData.addAll(dwld);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Event({R.id.iv_back})
    private void backClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
