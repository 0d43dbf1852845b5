/*
 * Shows the user's points records ten to a page, with pull-to-refresh starting again from page 1
 * and load-more asking for the next page. The first display and both gestures go through getData,
 * which sends the inherited page counter to integral/integralGetList. Its callback passes the
 * reply to analyzeData, which takes the records from data.list and hands them to refreshAdapter to
 * replace or extend allData, then stops the spinners. The listener moves page before each request,
 * and the callback moves it back when a load-more fails.
 */
package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.my.JflsAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.entity.JflsModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class JfsyFragment extends BaseFragment {


    @Override
    protected int getContentRes() {
        return R.layout.fragment_lsjf;
    }

    @ViewInject(R.id.rv_jfls)
    RecyclerView rv_jfls;
    @ViewInject(R.id.refresh_jfls)
    SmartRefreshLayout refresh_jfls;

    JflsAdapter jflsAdapter;
    /**
     * refreshAdapter changes this list in place and only notifies the adapter, so the adapter has
     * to keep working on this same object; the empty case in analyzeData hands it over again
     * through setNewData.
     */
    private List<JflsModel.LsData> allData;
    private int type = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        rv_jfls.setLayoutManager(new LinearLayoutManager(getActivity()));
        jflsAdapter = new JflsAdapter(R.layout.jfls_item, allData, 2);
        rv_jfls.setAdapter(jflsAdapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        jflsAdapter.setEmptyView(view);
        CommonUtils.setRefreshAttribute(mContext, refresh_jfls);
        refresh_jfls.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request is sent, and getData sends it as startPage;
                // onError takes it back.
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes refreshAdapter replace the list instead of appending to it.
                page = 1;
                getData();
            }
        });

        // The dialog is shown only for this first load; later loads show just the refresh layout's
        // spinners.
        showLoading("正在获取积分记录...");
        getData();

    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("integral/integralGetList"));
        params.addParameter("opType", 1);
        // After a refresh this is 1, and each load-more raises it by one before the request, so
        // the second page is asked for as startPage 2.
        params.addParameter("startPage", page);
        params.addParameter("pageSize", "10");
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Every code goes to analyzeData, which clears the list on a 306 for page 1, and
                // ends the loading dialog and the spinners.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    Log.i("JflsActivity", "使用记录---data: " + result.toString());
                }
                // The reply is turned back into a string and parsed again there. A JSONException
                // is only printed, so a malformed success reply leaves the list as it was while
                // the spinners still finish as successful.
                analyzeData(result.toString());
                // A load-more that the server refuses gives its page back, as a failed one does.
                if (result.optInt("code") != WebUtils.SUCCESS_ID && page > 1) {
                    page--;
                }
                dismissLoading();
                // Both spinners are finished because the callback does not know whether a refresh
                // or a load-more sent the request.
                refresh_jfls.finishRefresh(0, true);
                refresh_jfls.finishLoadMore(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                dismissLoading();
                showToast(getActivity().getResources().getString(R.string.network_error), false);
                // Passing false ends the spinners in their failed state.
                refresh_jfls.finishRefresh(0, false);
                refresh_jfls.finishLoadMore(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation stops both spinners as failed.
                refresh_jfls.finishRefresh(0, false);
                refresh_jfls.finishLoadMore(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*解析积分记录数据*/
    private void analyzeData(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == object.optInt("code")) {
                JSONObject data = object.getJSONObject("data");
                // getJSONObject and getJSONArray throw if data or list is missing, which lands in
                // the catch and leaves the shown records unchanged.
                JSONArray list = data.getJSONArray("list");
                List<JflsModel.LsData> jflsModels = JflsModel.getIntegral(list);
                refreshAdapter(jflsModels);
            } else if (WebUtils.NO_DATA == object.optInt("code") && page == 1) {
                // Code 306 on page 1 clears the list, which shows the empty view; after the last
                // page it leaves the shown records.
                allData.clear();
                jflsAdapter.setNewData(allData);
            } else {
                // Any other code only logs the server's msg, and the list keeps its records.
                LogUtil.e(object.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(List<JflsModel.LsData> list) {
        // A null list changes nothing. On page 1 the records replace the list; on later pages they
        // are appended without a check for repeats, so the same page loaded twice shows its
        // records twice.
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                jflsAdapter.notifyDataSetChanged();
            } else {
                allData.addAll(list);
                jflsAdapter.notifyDataSetChanged();
            }
        }
    }

}
