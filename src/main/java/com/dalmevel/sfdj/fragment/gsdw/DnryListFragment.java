/*
 * Shows one tab's list of items, fetched from honor/honorList with the selected year, the selected
 * level and the tab's type code, and reloaded by pull-to-refresh. Two header buttons load year or
 * level options from the server into a full-screen popup grid. Picking an option stores it as
 * currentYear or currentLevel and starts a refresh, which requests the list again with the new
 * filter. currentType records which filter the popup is serving, and both the item click and the
 * arrow rotation depend on it. popDataList holds the options that match the popup's current
 * contents.
 */
package com.dalmevel.sfdj.fragment.gsdw;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dygr.DygrPopAdapter;
import com.dalmevel.sfdj.adapter.gsdw.DnryListAdapter;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.DnryItemModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DnryListFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    String TAG = "DnryListFragment";
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.dygr_top_left_iv)
    ImageView leftIv;
    @ViewInject(R.id.dygr_top_right_iv)
    ImageView rightIv;
    @ViewInject(R.id.dygr_top_left_rl)
    RelativeLayout topLeftRl;
    @ViewInject(R.id.dygr_top_right_rl)
    RelativeLayout topRightRl;
    @ViewInject(R.id.dygr_top_ll)
    LinearLayout topLl;
    @ViewInject(R.id.top_center_line)
    View topCenterLine;
    @ViewInject(R.id.top_line)
    View topLine;

    @ViewInject(R.id.dyryLl)
    LinearLayout dyryLl;

    DnryListAdapter adapter;
    List<DnryItemModel> allData;

    PopupWindow pop;
    DygrPopAdapter popAdapter;
    RecyclerView popRecycler;
    private Animation showAnimation;
    private Animation hideAnimation;
    private int currentType = 1;  // 1 -> 年份，2 -> 层级
    /**
     * Filter values sent as query parameters; both start as "0" and change only when a popup
     * option is picked.
     */
    private String currentYear = "0";
    private String currentLevel = "0";
    /**
     * Options last loaded into the popup; onItemClick indexes it by the clicked position, so it
     * must hold the same list popAdapter shows.
     */
    private List<CommonModel> popDataList;
    private int type = 7001; // 7001、7002、7003 分别对应三个页签

    /**
     * Stores the tab type in the arguments so that init can read it back; init falls back to 7001
     * when no type was stored.
     */
    public static DnryListFragment newInstance(int type) {
        DnryListFragment fg = new DnryListFragment();
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        fg.setArguments(bd);
        return fg;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dygr;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        CommonUtils.setRefreshAttribute(mContext, refresh);
        // Replaces the field default with the argument; getArguments is non-null for instances
        // built by newInstance.
        type = getArguments().getInt("type", 7001);

        allData = new ArrayList<>();
        // allData is handed over here, but analyzeData later replaces both the field and the
        // adapter's list through setNewData.
        adapter = new DnryListAdapter(R.layout.dygr_list_item, allData, type);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        // Starts the first load: autoRefresh fires onRefresh, which calls getData with the initial
        // filters.
        refresh.autoRefresh();
    }


    private void getData(String year, String level) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/honorList"));
        params.addQueryStringParameter("year", year);
        params.addQueryStringParameter("level", level);
        params.addParameter("type", type);
        // MyCallBack can deliver cached data and then network data; both replace the list, but
        // only the network result or an error ends the refresh indicator.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                Log.i(TAG, "党内荣誉数据 - onCacheData：" + result);
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                Log.i(TAG, "党内荣誉数据 - onNetWorkData：" + result);
                analyzeData(result);
                refresh.finishRefresh(0, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error);
                // The refresh ends in a failed state, and any list already shown from cache stays
                // in place.
                refresh.finishRefresh(0, false);
                Log.i(TAG, "党内荣誉数据 - onError：" + ex.getMessage());
            }
        });
    }

    /**
     * Replaces the whole list when the success code comes back; any other code shows the server
     * msg, and an empty result or malformed JSON leaves the current list unchanged.
     */
    private void analyzeData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt("code")) {
                    allData = DnryItemModel.getListAsJson(obj.optJSONArray("data"));
                    adapter.setNewData(allData);
                } else {
                    showToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化显示在PopWindow的View
     */
    private void initPop(List<CommonModel> list) {
        // Builds a new PopupWindow on each call, so pop, popRecycler and popAdapter are replaced
        // with fresh objects every time options load.
        pop = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dygr_pop_layout, null);
        popRecycler = (RecyclerView) view.findViewById(R.id.dygr_pop_recycler);
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.setNestedScrollingEnabled(false);
        // More than ten options cap the two-column grid at half the screen height. For example, 12
        // options on a screen 1920 pixels high give a grid 960 pixels high, while 10 options keep
        // the layout's own height.
        if (list.size() > 10) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int height = dm.heightPixels;
            // The cast assumes that the recycler's parent in the inflated layout is a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popRecycler.getLayoutParams();
            params.height = height / 2;
            popRecycler.setLayoutParams(params);
        }
        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item, list);
        popRecycler.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);
        // 加载popupWindow的布局文件
        pop.setContentView(view);
        //设置宽和高
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置可获取焦点
        pop.setFocusable(true);
        //设置半透明背景

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pop.setBackgroundDrawable(dw);
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_like_drop_down);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.out_like_shrink_on);
        //pop窗口关闭时把箭头转回原位
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside taps and the back key. It turns the
                // arrow for the filter in currentType from 180 back to 360 degrees.
                if (1 == currentType) {
                    startPropertyAnim(leftIv, 180f, 360f);
                } else if (2 == currentType) {
                    startPropertyAnim(rightIv, 180f, 360f);
                }
            }
        });
    }

    /**
     * Anchors the popup under topLine, rotates the matching arrow from 0 to 180 degrees, and
     * records the type so that onItemClick and the dismiss listener act on the same filter.
     */
    private void showPop(int type) {
        pop.showAsDropDown(topLine);
        pop.update();
        popRecycler.setAnimation(showAnimation);

        if (1 == type) {
            startPropertyAnim(leftIv, 0f, 180f);
        } else if (2 == type) {
            startPropertyAnim(rightIv, 0f, 180f);
        }
        currentType = type;
    }

    /**
     * Closes the popup if one has been built, then turns the arrow for currentType from 180 to 360
     * degrees.
     */
    private void dismissPop() {
        if (pop != null) {
            pop.dismiss();
        }
        if (1 == currentType) {
            startPropertyAnim(leftIv, 180f, 360f);
        } else if (2 == currentType) {
            startPropertyAnim(rightIv, 180f, 360f);
        }
    }

    /**
     * Rotates the view from start to end degrees over 200 ms. Ending at 360 looks the same as 0,
     * and each opening animation starts again from 0, so repeated opening and closing does not
     * drift.
     */
    private void startPropertyAnim(View view, float start, float end) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", start, end);
        anim.setDuration(200);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
            }
        });
        anim.start();
    }


    /**
     * The left header button opens the year filter and the right one opens the level filter; each
     * click fetches the options again before the popup is shown.
     */
    @Event({R.id.dygr_top_left_rl, R.id.dygr_top_right_rl})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.dygr_top_left_rl:
                getYearData();
                break;
            case R.id.dygr_top_right_rl:
                getLevelData();
                break;
        }
    }

    /**
     * Both pull-to-refresh and autoRefresh end up here and reuse the stored filters.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData(currentYear, currentLevel);
    }


    /**
     * Year options come through the request without cache, so the popup appears only after the
     * network answers, with the loading dialog covering the wait.
     */
    private void getYearData() {
        showLoading("正在加载年份数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/yearList"));
        WebUtils.doGetNoCache(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The code is already checked here, so analyzeYearData's own non-success branch
                // does not run on this path; a non-success code only hides the loading dialog.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    analyzeYearData(result.toString());
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "onError:" + ex.getMessage());
                dismissLoading();
                showToast(getActivity().getResources().getString(R.string.network_error), false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i(TAG, "onCancelled:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Parses the options, stores them in popDataList for onItemClick, and builds and shows a new
     * popup as the year filter (type 1).
     */
    private void analyzeYearData(String result) {
        dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt("code")) {
                    List<CommonModel> yearList = CommonModel.getDnryYearListAsJson(obj.optJSONArray("data"));
                    popDataList = yearList;
                    if (pop == null) {
                        initPop(yearList);
                        showPop(1);
                    } else {
                        // Loads the new list into the previous adapter, which initPop then
                        // replaces with a new adapter holding the same list.
                        popAdapter.setNewData(yearList);
                        initPop(yearList);
                        showPop(1);
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getLevelData() {
        showLoading("正在加载层级数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));
        // Levels go through the cached request. Cached and network results each run
        // analyzeLevelData, and each run closes the pop shown before, then rebuilds and shows it.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                Log.i(TAG, "层级数据 - onCacheData：" + result);
                analyzeLevelData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                Log.i(TAG, "层级数据 - onNetWorkData：" + result);
                analyzeLevelData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error);
                Log.i(TAG, "层级数据 - onError：" + ex.getMessage());
            }
        });
    }

    /**
     * Same parsing as analyzeYearData, but the popup is shown as the level filter (type 2).
     */
    private void analyzeLevelData(String result) {
        dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == obj.optInt("code")) {
                    List<CommonModel> levelList = CommonModel.getDnryLevelListAsJson(obj.optJSONArray("data"));
                    popDataList = levelList;
                    if (pop == null) {
                        initPop(levelList);
                        showPop(2);
                    } else {
                        popAdapter.setNewData(levelList);
                        // Dismissing here fires the dismiss listener with the previous
                        // currentType, which turns that filter's arrow back before showPop rotates
                        // the level arrow.
                        pop.dismiss();
                        initPop(levelList);
                        showPop(2);
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * position indexes popDataList, which matches the popup's list. For example, picking the third
     * year option sets currentYear to that option's id and keeps the current level, so the next
     * request combines both filters.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (1 == currentType) {
            currentYear = popDataList.get(position).getId();
        } else if (2 == currentType) {
            currentLevel = popDataList.get(position).getId();
        }
        // Refreshes first, so the new filter is already stored when onRefresh calls getData; the
        // popup is closed afterwards.
        refresh.autoRefresh();
        dismissPop();
    }
}
