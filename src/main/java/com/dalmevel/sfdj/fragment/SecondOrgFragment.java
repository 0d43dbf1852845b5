/*
 * Shows a refreshable list of entries fetched for one organisation id, optionally narrowed to a
 * leader. newInstance packs id, leaderId and isInner into the arguments. init reads them back,
 * wires the adapter and the refresh layout, then calls autoRefresh, which drives onRefresh.
 * onRefresh picks the endpoint by leaderId and sends a GET without cache. It then either replaces
 * the adapter data or ends the refresh with a toast.
 */
package com.dalmevel.sfdj.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dzzb.ZbzxRecyclerAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 党支部: the branches under an organisation, or under one of its leaders when a leader is given. A
 * branch opens its members.
 */
public class SecondOrgFragment extends BaseFragment implements OnRefreshListener {
    @ViewInject(R.id.recycler_view)
    MyRecyclerView recyclerView;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;

    private ZbzxRecyclerAdapter adapter;
    private int id = 0;
    /**
     * Zero means no leader: the default endpoint is used and neither leaderId nor isInner is sent.
     */
    private int leaderId = 0;
    private int isInner = 0;

    public static SecondOrgFragment newInstance(int id) {
        // The single-argument form passes 0 for leaderId and isInner, which selects the
        // organisation-only request.
        return newInstance(id, 0, 0);
    }

    public static SecondOrgFragment newInstance(int id, int leaderId, int isInner) {
        SecondOrgFragment fragment = new SecondOrgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("leaderId", leaderId);
        bundle.putInt("isInner", isInner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_zzjg;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The arguments are set only by newInstance, so the fragment must be created through it; a
        // missing key reads back as 0.
        id = getArguments().getInt("id");
        leaderId = getArguments().getInt("leaderId");
        isInner = getArguments().getInt("isInner");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ZbzxRecyclerAdapter(new ArrayList<CommonModel>(), 10, 0);
        // The empty view shows whenever the adapter holds no rows, including after a successful
        // reply with an empty data array.
        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null));
        recyclerView.setAdapter(adapter);
        CommonUtils.setRefreshAttribute(mContext, refresh);
        refresh.setOnRefreshListener(this);
        // Runs onRefresh once on entry, so the list loads without the user having to pull.
        refresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Example: newInstance(5) requests the organisation view with oid=5, while newInstance(5,
        // 9, 1) requests the leader view with oid=5, leaderId=9 and isInner=1.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(leaderId == 0 ? Constant.DWLD_SECONED_VIEW : Constant.DWLD_SECONED_LEADER_VIEW));
        params.addParameter("oid", id);
        if (leaderId != 0) {
            params.addParameter("leaderId", leaderId);
            params.addParameter("isInner", isInner);
        }
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                refresh.finishRefresh(true);
                // setNewData replaces the whole list, so repeated pulls never append duplicate
                // rows.
                adapter.setNewData(CommonModel.getZzjgList(json.optJSONArray("data")));
            }

            @Override
            public void onFailBack(JSONObject json) {
                refresh.finishRefresh(false);
                // On a failure reply the server's msg is shown and the rows from the last
                // successful load stay in place.
                showToast(json.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                refresh.finishRefresh(false);
                // Transport errors have no reply body, so a fixed string resource is shown
                // instead.
                showToast(R.string.network_error);
            }
        });
    }
}
