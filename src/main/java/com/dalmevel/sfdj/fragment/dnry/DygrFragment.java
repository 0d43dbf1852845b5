/*
 * Shows a refreshable list of honor records for one category, filtered by year, level and keyword,
 * which are sent as query parameters to the honor list endpoint. On init it first fetches the year
 * list, takes its second entry as the starting year and then loads the list. Later loads run
 * through the refresh layout's onRefresh. Tapping the left or right header fetches year or level
 * options and shows them in a two-column drop-down popup, where a click sets the matching filter
 * and starts a refresh. The field currentType records which popup is open, which filter a click
 * writes and which arrow icon rotates.
 */
package com.dalmevel.sfdj.fragment.dnry;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dnry.DygrAdapter;
import com.dalmevel.sfdj.adapter.dygr.DygrPopAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.DygrItemModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DygrFragment extends BaseFragment implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {


    @ViewInject(R.id.dygr_top_left_iv)
    ImageView leftIv;
    @ViewInject(R.id.dygr_top_right_iv)
    ImageView rightIv;
    @ViewInject(R.id.rv)
    RecyclerView rv;

    @ViewInject(R.id.dygr_top_ll)
    LinearLayout topLl;
    @ViewInject(R.id.top_line_view)
    View topLineView;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Null until the first header response arrives; initPop replaces the window, recycler and
     * adapter on every year or level load.
     */
    PopupWindow pop;
    RecyclerView popRecycler;
    DygrPopAdapter popAdapter;

    /**
     * Filter values sent with every list request; empty strings until set.
     */
    private String year = "";
    private String level = "";
    private String keyWord = "";

    /**
     * 1 means the year popup and 2 the level popup; showPop writes it, and item clicks and the
     * dismiss listener read it.
     */
    private int currentType = 1;

    private String category = "";

    /**
     * Holds the options most recently loaded for either popup, so click positions index into
     * whichever list was loaded last.
     */
    private List<CommonModel> popDataList;

    DygrAdapter adapter;
    List<DygrItemModel> dataList;

    /**
     * Keeps the category in the fragment arguments, which survive recreation, so init can read it
     * back.
     */
    public static DygrFragment newInstance(String category) {
        DygrFragment fragment = new DygrFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentRes() {
        return  R.layout.fragment_new_dygr;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Falls back to the default code when no category argument was given.
        category = getArguments().getString("category", "7001");
        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        dataList = new ArrayList<>();
        adapter = new DygrAdapter(R.layout.layout_dygr_parent_item, dataList);
        adapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null));
        rv.setAdapter(adapter);
        // The first list request is made from getYearDataFirst once a year is known, not from a
        // refresh.
        getYearDataFirst();
        refreshLayout.setOnRefreshListener(this);
    }


    //获取荣誉列表数据
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/honorList"));
        // All four filters go out on every request, unset ones as empty strings.
        params.addQueryStringParameter("type", category);
        params.addQueryStringParameter("year", year);
        params.addQueryStringParameter("level", level);
        params.addQueryStringParameter("keyword", keyWord);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                // Only ends a refresh that is running; the first load from getYearDataFirst runs
                // without refresh state.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
                loadData(json);
            }

            @Override
            public void onFailBack(JSONObject json) {
                // A NO_DATA code ends the refresh as successful with an emptied list, so the
                // adapter's empty view shows; any other code ends it as failed and shows the
                // server message.
                if (WebUtils.NO_DATA == json.optInt("code")) {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                    dataList.clear();
                    adapter.setNewData(dataList);
                } else {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }
                    showToast(json.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Errors only end the refresh as failed; the rows already shown stay.
                ex.printStackTrace();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void loadData(JSONObject json) {
        List<DygrItemModel> modelList = DygrItemModel.getListDataAsArray(json.optJSONArray("data"));
        // Both branches clear the list, so an empty parsed result leaves the empty view showing
        // rather than old rows.
        if (modelList.size() > 0) {
            dataList.clear();
            dataList.addAll(modelList);
            adapter.setNewData(dataList);
        } else {
            dataList.clear();
            adapter.setNewData(dataList);
        }
    }

    /**
     * Only stores the keyword; it is sent with the next getData, for example after refreshData.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void refreshData() {
        // Skips the call while the injected layout field is still null.
        if (refreshLayout != null) {
            // autoRefresh puts the layout into refresh state and calls onRefresh, which runs
            // getData.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }


    private void getYearDataFirst() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/yearList"));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (WebUtils.SUCCESS_ID == result.optInt("code")) {
                    popDataList = CommonModel.getDnryYearListAsJson(result.optJSONArray("data"));
                    // The starting year is the second entry; with fewer than two entries year
                    // keeps its value, empty on first load. Example: entries A, B, C set year to
                    // B's id.
                    if (popDataList.size() > 1) {
                        year = popDataList.get(1).getId();
                    }
                    // Runs only after a success code, so on an error code or network error no list
                    // is requested until a refresh.
                    getData();
                } else {
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }


            @Override
            public void onFinished() {

            }
        });
    }

    //获取年份数据
    private void getYearData() {
        // Both onSuccess, through analyzeYearData, and onError dismiss this loading dialog.
        showLoading("正在加载年份数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/yearList"));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The object is turned back into text so that it goes through the same string
                // parsing as the level data.
                analyzeYearData(result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analyzeYearData(String result) {
        dismissLoading();
        // An empty response is ignored, and a parse failure is only printed.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == json.optInt("code")) {
                    popDataList = CommonModel.getDnryYearListAsJson(json.optJSONArray("data"));
                    // Both branches end in initPop, which builds a new window and adapter around
                    // the new year list; showPop(1) then marks the year popup as current.
                    if (pop == null) {
                        //年份pop里面数据的筛选
                        initPop(popDataList);
                        showPop(1);
                    } else {
                        popAdapter.setNewData(popDataList);
                        initPop(popDataList);
                        showPop(1);
                    }
                } else {
                    showToast(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //获取层级数据
    private void getLevelData() {
        showLoading("正在加载层级数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));
        // doGet's callback can give both a cached result and a network result; each of them goes
        // through analyzeLevelData.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeLevelData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeLevelData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    private void analyzeLevelData(String result) {
        dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == json.optInt("code")) {
                    // Replaces the shared option list, so later clicks read level ids from it.
                    popDataList = CommonModel.getDnryLevelListAsJson(json.optJSONArray("data"));
                    if (pop == null) {
                        //层级pop里面数据的筛选
                        initPop(popDataList);
                        showPop(2);
                    } else {
                        // As with years, initPop then rebuilds the popup around the level list and
                        // showPop(2) marks it current.
                        popAdapter.setNewData(popDataList);
                        initPop(popDataList);
                        showPop(2);
                    }
                } else {
                    showToast(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initPop(List<CommonModel> dataList) {
        pop = new PopupWindow(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.new_dygr_pop_layout, null);
        popRecycler = (RecyclerView) contentView.findViewById(R.id.dygr_pop_recycler);
        // Two columns of options; this fragment receives item clicks through onItemClick.
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.setNestedScrollingEnabled(false);
        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item, dataList);
        popRecycler.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);
        pop.setContentView(contentView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        // Half-transparent black backdrop behind the options.
        pop.setBackgroundDrawable(new ColorDrawable(0x80000000));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the open popup's arrow from 180 to 360 degrees, which looks the same as
                // its start at 0.
                if (1 == currentType) {
                    startPropertyAnim(leftIv, 180f, 360f);
                } else if (2 == currentType) {
                    startPropertyAnim(rightIv, 180f, 360f);
                }
            }
        });
    }

    private void startPropertyAnim(View target, float begin, float end) {
        // Animates the view's rotation property from begin to end over 200 ms.
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(target, "rotation", begin, end);
        objAnim.setDuration(200);
        objAnim.start();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes popDataList, the list the current popup adapter was built from in
        // initPop.
        if (1 == currentType) {
            year = popDataList.get(position).getId();
        } else if (2 == currentType) {
            level = popDataList.get(position).getId();
        }
        // Starts a refresh, so getData runs with the newly chosen filter.
        refreshLayout.autoRefresh();
        dismissPop();
    }

    /**
     * The parameter hides the field of the same name; the field is set last, after the arrow
     * starts turning to 180 degrees.
     */
    private void showPop(int currentType) {
        // Anchors the popup just below the header's bottom line.
        pop.showAsDropDown(topLineView);
        if (1 == currentType) {
            startPropertyAnim(leftIv, 0f, 180f);
        } else if (2 == currentType) {
            startPropertyAnim(rightIv, 0f, 180f);
        }
        this.currentType = currentType;
    }

    private void dismissPop() {
        if (pop != null) {
            // Dismissing also fires the listener set in initPop, which starts the same rotation
            // for the current type.
            pop.dismiss();
        }
        if (1 == currentType) {
            startPropertyAnim(leftIv, 180f, 360f);
        } else if (2 == currentType) {
            startPropertyAnim(rightIv, 180f, 360f);
        }
    }


    @Event({R.id.dygr_top_right_rl, R.id.dygr_top_left_rl})
    private void click(View view) {
        // Each tap fetches its option list again; the popup opens only once that response is
        // parsed.
        switch (view.getId()) {
            case R.id.dygr_top_left_rl:
                getYearData();
                break;
            case R.id.dygr_top_right_rl:
                getLevelData();
                break;
        }
    }

}
