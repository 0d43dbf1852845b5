/*
 * Shows a filterable list from the honor list endpoint, with two top tabs that open a drop-down
 * grid of years or of levels. Picking a grid entry stores its id in year or level and starts a
 * refresh, whose onRefresh calls getData with the current year, level and keyword filters. initPop
 * rebuilds the drop-down on every tab load. showPop sets currentType, which tells onItemClick and
 * the dismiss handlers which filter and which arrow belong to the open popup. popDataList must
 * hold the same list the popup shows, because clicks are resolved by position in it.
 */
package com.dalmevel.sfdj.fragment.dnry;

import android.animation.ObjectAnimator;
import android.graphics.Color;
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
import com.dalmevel.sfdj.adapter.dnry.DzzbAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 党组织博览
 */
public class DzzbFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    //顶部控件
    @ViewInject(R.id.dygr_top_ll)
    LinearLayout topLl;
    @ViewInject(R.id.top_line_view)
    View topLineView;
    @ViewInject(R.id.dygr_top_left_iv)
    ImageView leftIv;
    @ViewInject(R.id.dygr_top_right_iv)
    ImageView rightIv;


    /**
     * The adapter is given dataList once; every load clears and refills this same list rather than
     * replacing it.
     */
    DzzbAdapter adapter;
    PopupWindow pop;
    List<DygrItemModel> dataList;
    DygrPopAdapter popAdapter;
    RecyclerView popRecycler;

    /**
     * Rows of the popup built last, read by click position in onItemClick.
     */
    private List<CommonModel> popDataList;
    /**
     * Filter values sent on every getData call. They start empty and persist across refreshes, so
     * choosing a year keeps any level chosen earlier.
     */
    private String year = "";
    private String level = "";
    private String keyWord = "";
    /**
     * Set only in showPop, so it names the tab whose popup was opened last.
     */
    private int currentType = 1;//当前是顶部选项卡那种，1为年份、2为级别


    @Override
    protected int getContentRes() {
        return R.layout.fragment_new_dygr;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        dataList = new ArrayList<>();
        adapter = new DzzbAdapter(R.layout.layout_dygr_parent_item, dataList);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        rv.setAdapter(adapter);
        // The first load runs directly, with no refresh in progress, which is why getData's
        // callbacks check the refresh state before finishing it.
        getData();// 获取列表

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // All three filters go out on every request, including empty ones.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/honorList"));
        // type类型 7002：党组织博览
        params.addQueryStringParameter("type", "7002");
        // 进行年份或层级的筛选
        params.addQueryStringParameter("year", year);
        params.addQueryStringParameter("level", level);
        params.addQueryStringParameter("keyword", keyWord);
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject success) {
                // The refresh is finished only when one is running, because the first load from
                // init has no refresh to finish.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
                loadData(success);
            }

            @Override
            public void onFailBack(JSONObject failBack) {
                // A no-data code is treated as a valid empty result: the list is cleared so the
                // empty view shows, and the refresh ends as successful. Any other failure keeps
                // the old rows and shows the server message.
                if (WebUtils.NO_DATA == failBack.optInt("code")) {//返回数据为空
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                    dataList.clear();
                    adapter.setNewData(dataList);
                } else {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }
                    showToast(failBack.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable cause) {
                // A network error leaves the current rows in place and only ends the refresh as
                // failed.
                cause.printStackTrace();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    /**
     * 解析数据
     */
    private void loadData(JSONObject success) {
        // An empty data array clears the list so the adapter falls back to the empty view set in
        // init; otherwise the old rows are replaced as a whole.
        JSONArray jsonArray = success.optJSONArray("data");
        List<DygrItemModel> list = DygrItemModel.getListDataAsArray(jsonArray);
        if (list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            adapter.setNewData(dataList);
        } else {
            dataList.clear();
            adapter.setNewData(dataList);
        }
    }

    /**
     * Only stores the keyword; it takes effect on the next getData, for example through
     * refreshData.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The null check covers a call made before the view fields are injected; autoRefresh leads
        // to onRefresh, which calls getData.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();// 获取列表
    }

    /**
     * 获取年份列表
     */
    private void getYearData() {
        // The loading dialog is closed in analyzeYearData on success and in onError. Each tap on
        // the year tab fetches the list again.
        showLoading("正在加载年份数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/yearList"));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply is turned back into text and parsed again in analyzeYearData, the same
                // text parsing the level reply goes through.
                analyzeYearData(result.toString());
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 解析年份数据
     */
    private void analyzeYearData(String result) {
        // Closed first so the loading dialog goes away even when the reply is empty and the method
        // returns early.
        dismissLoading();
        if (TextUtils.isEmpty(result))
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                List<CommonModel> list = CommonModel.getDnryYearListAsJson(jsonArray);
                popDataList = list;
                // Both branches end by building a new popup with initPop and showing it as the
                // year tab, so pop and popAdapter refer to the latest build.
                if (pop == null) {
                    initPop(list);
                    showPop(1);
                } else {
                    popAdapter.setNewData(list);
                    initPop(list);
                    showPop(1);
                }
            } else {
                showToast(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取级别列表
     */
    private void getLevelData() {
        showLoading("正在加载层级数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));
        // The cache callback and the network callback both parse the result. Each parse rebuilds
        // the popup and shows it in place of the one before.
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

    /**
     * 解析级别列表
     */
    private void analyzeLevelData(String result) {
        // Closed here because both the cached and the network reply end in this method.
        dismissLoading();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                List<CommonModel> list = CommonModel.getDnryLevelListAsJson(jsonArray);
                popDataList = list;
                // Same as the year list: the popup is rebuilt on every load, and popDataList must
                // match what it shows. The cached list's popup is closed before the network one
                // replaces it.
                if (pop == null) {
                    initPop(list);
                    showPop(2);
                } else {
                    popAdapter.setNewData(list);
                    pop.dismiss();
                    initPop(list);
                    showPop(2);
                }
            } else {
                showToast(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param list pop列表
     *             创建pop
     */
    private void initPop(List<CommonModel> list) {
        // Each call creates a new PopupWindow, recycler and adapter and overwrites the fields;
        // entries are laid out two per row.
        pop = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_dygr_pop_layout, null);
        popRecycler = view.findViewById(R.id.dygr_pop_recycler);
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.setNestedScrollingEnabled(false);
        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item, list);
        popRecycler.setAdapter(popAdapter);
        // The fragment handles the clicks itself, resolving them through popDataList and
        // currentType.
        popAdapter.setOnItemClickListener(this);
        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets a touch outside or the back key close the popup, which is why the
        // dismiss listener also turns the arrow back.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // currentType still holds the tab that opened this popup, because only showPop
                // changes it.
                if (1 == currentType) {
                    startPropertyAnim(leftIv, 180, 360);
                } else if (2 == currentType) {
                    startPropertyAnim(rightIv, 180, 360);
                }
            }
        });
    }

    /**
     * 箭头旋转动画
     */
    private void startPropertyAnim(View view, float fl, float tl) {
        // Animates the rotation property from fl to tl degrees in 200 ms. Opening turns an arrow
        // from 0 to 180, and closing turns it from 180 to 360, which looks the same as 0.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "rotation",
                new float[]{fl, tl});
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With currentType 1 the clicked entry's id becomes the year filter, and with 2 it becomes
        // the level filter. For example, clicking the third year sets year to
        // popDataList.get(2).getId().
        if (1 == currentType) {
            year = popDataList.get(position).getId();
        } else if (2 == currentType) {
            level = popDataList.get(position).getId();
        }
        // autoRefresh shows the refresh header and calls onRefresh, which reloads the list with
        // the new filter.
        refreshLayout.autoRefresh();
        dismissPop();
    }

    /**
     * 展示pop
     */
    private void showPop(int type) {
        // The popup drops below the top divider line; currentType is then set so the dismiss
        // handlers and onItemClick act on this tab.
        pop.showAsDropDown(topLineView);
        if (1 == type) {
            startPropertyAnim(leftIv, 0, 180);
        } else if (2 == type) {
            startPropertyAnim(rightIv, 0, 180);
        }
        currentType = type;
    }

    /**
     * 隐藏pop
     */
    private void dismissPop() {
        // The null check covers a call made before any popup has been built.
        if (pop != null)
            pop.dismiss();
        if (1 == currentType) {
            startPropertyAnim(leftIv, 180, 360);
        } else if (2 == currentType) {
            startPropertyAnim(rightIv, 180, 360);
        }
    }

    @Event({R.id.dygr_top_left_rl, R.id.dygr_top_right_rl})
    private void click(View view) {
        // The left tab loads years and the right tab loads levels; each tap requests the list anew
        // and rebuilds the popup.
        switch (view.getId()) {
            case R.id.dygr_top_left_rl:
                //点击了左边的时间按钮
                getYearData();
                break;
            case R.id.dygr_top_right_rl:
                getLevelData();
                break;
        }
    }
}
