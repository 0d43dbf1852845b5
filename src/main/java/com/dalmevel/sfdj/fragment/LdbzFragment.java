/*
 * Lists the leadership members of one organization, grouped under sticky headers with dividers.
 * The organization id comes from the arguments set by newInstance. The refresh layout is the only
 * trigger for loading: init starts an automatic refresh and registers this fragment as its
 * listener, and onRefresh calls getData. The reply goes through analyzeData into allData and the
 * adapter. A click on a row opens UserDetailActivity with the matching UserInfo from allData, and
 * each whole-set change of the adapter makes the header decoration rebuild its headers.
 */
package com.dalmevel.sfdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.UserDetailActivity;
import com.dalmevel.sfdj.adapter.my.DzbAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyRecyclerView;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.DividerDecoration;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 *  详情页面   基层组织  领导班子  班子成员 也就是工作人员
 */
public class LdbzFragment extends BaseFragment implements OnRefreshListener {

    private String TAG = LdbzFragment.class.getSimpleName();
    @ViewInject(R.id.ldbzRv)
    private MyRecyclerView recyclerview;
    @ViewInject(R.id.ldbzRefresh)
    private SmartRefreshLayout refresh;
    private DzbAdapter adapter;
    private int id = 0;
    private List<UserInfo> allData;
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * The id is stored under "id" in the arguments, where init reads it back; a fragment made
     * without this factory has no arguments for init to read.
     */
    public static LdbzFragment newInstance(int id) {
        LdbzFragment fragment = new LdbzFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        // A missing id falls back to 0, which is then sent as oid.
        id = getArguments().getInt("id", 0);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        recyclerview.setEmptyView(view);
        adapter = new DzbAdapter(getActivity());

        // allData is still empty here; rows arrive later through clearAddAll in analyzeData.
        adapter.addAll(allData);
        recyclerview.setAdapter(adapter);

        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerview.addItemDecoration(headersDecor);
        recyclerview.addItemDecoration(new DividerDecoration(getActivity()));
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(recyclerview, headersDecor);
        // Header clicks are received, but the handler below does nothing with them.
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
            }
        });
        recyclerview.addOnItemTouchListener(touchListener);

        adapter.setDzbOnItemClidkListener(new DzbAdapter.DzbOnItemClickListener() {
            @Override
            public void onItemClidkListener(final int position) {
                //跳转到详情
                mIntent = new Intent(getActivity(), UserDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes allData, which analyzeData replaces on every successful
                // load. Clicks therefore map onto the latest response.
                bundle.putSerializable("UserInfo", allData.get(position));
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is handled, so the headers are rebuilt after whole-set
                // notifications but not after range notifications.
                headersDecor.invalidateHeaders();
            }
        });

        CommonUtils.setRefreshAttribute(getActivity(), refresh);
        // onRefresh is the only path to getData in this class, so the first load depends on this
        // automatic refresh reaching the listener set on the next line.
        refresh.autoRefresh();
        refresh.setOnRefreshListener(this);


    }

    private void getData() {
        RequestParams request = new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoLeaderList"));
        request.addParameter("oid", id);
        Log.i(TAG, "领导班子：orgId---" + request.getUri() + " ; " + id);
        WebUtils.doGetNoCache(request, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "领导班子：onSuccess---" + result.toString());
                // analyzeData also ends the refresh spinner, in both of its branches.
                analyzeData(result);
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "领导班子：请求信息失败---" + ex.getMessage());
                // On failure the previous rows stay, and the spinner stops as failed.
                showToast(getActivity().getResources().getString(R.string.network_error),false);
                refresh.finishRefresh(0,false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analyzeData(JSONObject result) {
        if (WebUtils.SUCCESS_ID == result.optInt("code")) {
            JSONArray array = result.optJSONArray("data");
            // optJSONArray yields null when data is missing or not an array, and that null goes to
            // the parser unchanged.
            allData = UserInfo.getDzbPersonListAsJson(array);
            adapter.clearAddAll(allData);
            refresh.finishRefresh(0,true);
        } else {
            // A non-success code still ends the spinner as successful, keeps the old rows and
            // shows the server's msg as a toast.
            refresh.finishRefresh(0,true);
            showToast(result.optString("msg"));
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_ldbz;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

}
