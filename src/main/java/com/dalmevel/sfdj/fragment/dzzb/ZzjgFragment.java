/*
 * Loads an organization-structure list from orgInfoApi/orgFramework for the type given to
 * newInstance and shows it in a refreshable list. init reads code from the arguments, sets up the
 * adapter over an empty list with an empty view, and calls autoRefresh. Every load, first or
 * pulled, goes from onRefresh to getData to analyzeData, and each successful response replaces the
 * adapter's data entirely.
 */
package com.dalmevel.sfdj.fragment.dzzb;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dzzb.ZbzxRecyclerAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ZzjgFragment  extends BaseFragment implements OnRefreshListener {
    @ViewInject(R.id.recycler_view)
    MyRecyclerView recyclerView;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    private ZbzxRecyclerAdapter adapter;
    List<CommonModel> allData;
    String TAG = "ZzjgFragment";
    /**
     * Type from the arguments, sent to the server as type and passed to the adapter.
     */
    private int code = 0;

    public static ZzjgFragment newInstance(int code) {
        ZzjgFragment fragment = new ZzjgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getContentRes() {
        return R.layout.fragment_zzjg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Requires arguments, which newInstance always sets; a fragment created without them
        // throws here.
        code = getArguments().getInt("code");

        allData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ZbzxRecyclerAdapter(allData,30,code);
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);

        refresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    private void getData() {

        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgFramework"));
        requestParams.addParameter("type",code);

        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The refresh header closes 500 ms later, while analyzeData fills the list at
                // once.
                refresh.finishRefresh(500,true);
                analyzeData(result);
                Log.i(TAG, "组织架构 - 获取数据 onSuccess：" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refresh.finishRefresh(500,false);
                showToast(R.string.network_error);
                Log.i(TAG, "组织架构 - 获取数据 - onError：" + ex.getMessage());
            }

            // A cancelled request is handled like a network error: the refresh ends as failed and
            // the error toast shows.
            @Override
            public void onCancelled(CancelledException cex) {
                refresh.finishRefresh(500,false);
                showToast(R.string.network_error);
                Log.i(TAG, "组织架构 - 获取数据 - onCancelled：" + cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });

    }
    private void analyzeData(String result){
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = null;
                // This local code holds the response status and hides the field code within this
                // method.
                int code = jsonObject.optInt("code");
                if (WebUtils.SUCCESS_ID == code) {
                    dataArray = jsonObject.optJSONArray("data");

                    // The new list replaces allData instead of extending it; a non-success code or
                    // bad JSON leaves the previous rows on screen.
                    allData = CommonModel.getZzjgList(dataArray);
                    adapter.setNewData(allData);
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
