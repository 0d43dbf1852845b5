/*
 * Shows the user's points records in a paged pull-to-refresh list and posts the points total on
 * the default EventBus for any subscriber. init builds the adapter, header, footer and listeners,
 * shows a loading dialog and fetches page 1. Refresh resets page to 1 and load-more raises it;
 * getData then sends page through WebUtils.doGetNoCache, and a successful answer goes through
 * analyzeData into refreshAdapter. page is the shared cursor, and both callbacks lower it again
 * when a later page fails or the server refuses it.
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
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.JflsModel;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 获取积分
 */

public class JfhqFragment extends BaseFragment {

    String TAG = "JfhqFragment";

    @ViewInject(R.id.rv_jfls)
    RecyclerView rv_jfls;
    JflsAdapter jflsAdapter;
    private List<JflsModel.LsData> allData;
    @ViewInject(R.id.refresh_jfls)
    SmartRefreshLayout refresh_jfls;
    /**
     * Sent as opType with every request; no code in this class changes it from 0.
     */
    private int type = 0;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_lsjf;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        rv_jfls.setLayoutManager(new LinearLayoutManager(getActivity()));
        jflsAdapter = new JflsAdapter(R.layout.jfls_item, allData, 1);
        rv_jfls.setAdapter(jflsAdapter);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        jflsAdapter.setEmptyView(emptyView);
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        // This is a static field of the library class, so the new last-update pattern applies to
        // every ClassicsHeader, not only this one.
        ClassicsHeader.REFRESH_HEADER_LASTTIME = "上次更新 yyyy-MM-dd HH:mm";
        refresh_jfls.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
        refresh_jfls.setRefreshFooter(classicsFooter);
        refresh_jfls.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Unlike the comment list, the page is raised before the request here, and a
                // failed request lowers it again in onError.
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });

        // The dialog is dismissed by either onSuccess or onError of this first request.
        showLoading("正在获取积分记录...");
        getData();
    }

    private void getData() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("integral/integralGetList"));
        // pageSize is fixed at 10, and startPage carries the current page.
        requestParams.addParameter("opType", type);
        requestParams.addParameter("pageSize", "10");
        requestParams.addParameter("startPage", page);
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Every code goes to analyzeData and closes the loading dialog and the refresh
                // indicators.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    Log.i(TAG,"获取记录---data: "+result.toString());
                }
                analyzeData(result.toString());
                // A load-more that the server refuses gives its page back, as a failed one does.
                if (result.optInt("code") != WebUtils.SUCCESS_ID && page > 1) {
                    page--;
                }
                dismissLoading();
                // Both indicators are finished, with no delay, whichever one started the request.
                refresh_jfls.finishRefresh(0,true);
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
                refresh_jfls.finishRefresh(0,false);
                refresh_jfls.finishLoadMore(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                refresh_jfls.finishLoadMore(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses the response text again. The total is posted before the list is read, so a response
     * whose data lacks list still posts the total; reading the list then throws JSONException,
     * which is caught and printed while the shown rows stay.
     */
    private void analyzeData(String s) {
        if (TextUtils.isEmpty(s))
            return;

        //进行解析.
        try {
            JSONObject json = new JSONObject(s);
            if (WebUtils.SUCCESS_ID == json.optInt("code")) {
                // A missing totalIntegral reads as 0, so the event carries the text 0; a value of
                // 120 is sent as the text 120.
                EventBus.getDefault().post(new EventUtil(json.getJSONObject("data").optInt("totalIntegral") + ""));
                List<JflsModel.LsData> lsDatas = JflsModel.getIntegral(json.getJSONObject("data").getJSONArray("list"));
                refreshAdapter(lsDatas);
            } else if (WebUtils.NO_DATA == json.optInt("code") && 1 == page) {
                // No records at all: a 306 after the last page leaves the shown ones.
                allData.clear();
                jflsAdapter.setNewData(allData);
            } else {
                LogUtil.e(json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the list the adapter was built with, so notifyDataSetChanged redraws it: page 1
     * replaces the rows, later pages append, and a null list changes nothing.
     */
    private void refreshAdapter(List<JflsModel.LsData> list) {
        if (list != null) {
            if (1 == page) {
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
