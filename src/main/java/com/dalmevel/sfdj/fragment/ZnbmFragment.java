/*
 * Lists people in a pull-to-refresh RecyclerView. init builds the adapter around allData and calls
 * autoRefresh, which leads to onRefresh; its GET to ZZJG_PERSON_LIST replaces the rows on success.
 * Tapping a row opens PersonDetailActivity for allData at that position. Tapping a row's child
 * view dials the number of the UserInfo stored in that view's tag.
 */
package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.dzzb.PersonDetailActivity;
import com.dalmevel.sfdj.adapter.dzzb.ZzjgRecyclerAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 党委职能部门: the people of the party committee's departments. A row opens the person's card, the
 * phone icon dials.
 */
public class ZnbmFragment extends BaseFragment implements OnRefreshListener {
    @ViewInject(R.id.recycler_view)
    MyRecyclerView recyclerView;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    private ZzjgRecyclerAdapter adapter;
    /**
     * Each successful load swaps in a new list rather than changing this one; the row click
     * listener reads the field, so it indexes the list the adapter was last given.
     */
    private List<UserInfo> allData;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_zzjg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The empty view covers the time before the first load and any load that returns no
        // people.
        recyclerView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null));
        adapter = new ZzjgRecyclerAdapter(R.layout.zzjg_item, allData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonDetailActivity.start(mContext, allData.get(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The person comes from the clicked child view's tag, not from position, so the
                // adapter has to tag that view with its UserInfo.
                UserInfo userInfo = (UserInfo) view.getTag();
                // A null or empty number shows a toast instead of opening the dialer.
                if (TextUtils.isEmpty(userInfo.getMobile())) {
                    showToast("暂无手机号");
                } else {
                    CommonUtils.call(mContext, userInfo.getMobile());
                }
            }
        });
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);
        // autoRefresh shows the refresh header and fires onRefresh, which makes the first load.
        refresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(Constant.ZZJG_PERSON_LIST));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                // Every callback ends the refresh, with success or failure, so the header stops
                // spinning in each case.
                refresh.finishRefresh(true);
                allData = UserInfo.getDzbPersonListAsJson(json.optJSONArray("data"));
                adapter.setNewData(allData);
            }

            @Override
            public void onFailBack(JSONObject json) {
                // On failure the rows from the last good load stay on screen.
                refresh.finishRefresh(false);
                showToast(json.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                refresh.finishRefresh(false);
                showToast(R.string.network_error);
            }
        });
    }
}
