/*
 * Lists honor records from honor/honorList and lets the user filter them by year or level through
 * a drop-down popup. Tapping the left or right header cell fetches the year or level options,
 * builds a new PopupWindow over them and records in currentType which filter is open. Choosing an
 * entry stores its id in currentYear or currentLevel and calls autoRefresh, whose onRefresh
 * reloads the list with both filter values. popDataList and currentType link the popup to
 * onItemClick, and a non-empty key switches the list request to keyword search.
 */
package com.dalmevel.sfdj.fragment.dzzb;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DnryListFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    DnryListAdapter adapter;
    List<DnryItemModel> allData;
    String TAG = "DnryListFragment";
    @ViewInject(R.id.top_center_line)
    View topCenterLine;
    @ViewInject(R.id.dygr_top_left_rl)
    RelativeLayout topLeftRl;
    @ViewInject(R.id.dygr_top_right_rl)
    RelativeLayout topRightRl;
    @ViewInject(R.id.dygr_top_left_iv)
    ImageView leftIv;
    @ViewInject(R.id.dygr_top_right_iv)
    ImageView rightIv;
    @ViewInject(R.id.top_line_view)
    View topLine;
    @ViewInject(R.id.dygr_top_ll)
    LinearLayout topLl;
    PopupWindow pop;
    DygrPopAdapter popAdapter;
    private List<CommonModel> popDataList;
    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Identifies the open popup: 1 is years with the left arrow, 2 is levels with the right arrow.
     * The dismiss paths read it to turn the matching arrow back, and onItemClick reads it to pick
     * the filter to set.
     */
    private int currentType = 1;
    /**
     * Filter ids sent as year and level; both start as "0", and each keeps its value when the
     * other is changed.
     */
    private String currentYear = "0";
    private String currentLevel = "0";
    /**
     * Record type sent to the server and to the adapter; arguments from newInstance override the
     * 7001 default.
     */
    private int type = 7001;
    private String key = "";

    RecyclerView popRecycler;
    @ViewInject(R.id.dyryLl)
    LinearLayout dyryLl;

    /**
     * The arguments are read back in init; a fragment built without arguments keeps type 7001 and
     * an empty key.
     */
    public static DnryListFragment newInstance(int type, String key){
        DnryListFragment fragment = new DnryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("key",key);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getContentRes() {
        return R.layout.fragment_dygr;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        CommonUtils.setRefreshAttribute(mContext, refresh);
        if (getArguments()!=null){
            type = getArguments().getInt("type",7001);
            key = getArguments().getString("key");
        }

        allData = new ArrayList<>();
        adapter = new DnryListAdapter(R.layout.dygr_list_item, allData,type);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);

        refresh.setOnRefreshListener(this);

        // autoRefresh triggers onRefresh, so the first load takes the same path as a pull.
        refresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        getData(currentYear,currentLevel);
    }

    /**
     * With a keyword the request carries only type and keyword, so any chosen year or level is not
     * sent; without one it carries type, year and level.
     */
    private void getData(String year, String level) {

        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("honor/honorList"));
        requestParams.addParameter("type",type);
        if (!key.equals("")) {
            requestParams.addParameter("keyword", key);
            Log.i(TAG, "党内荣誉数据 - key：" + key);
        } else {
            requestParams.addQueryStringParameter("year", year);
            requestParams.addQueryStringParameter("level", level);
        }

        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Rows are parsed before the refresh ends, and a delay of 0 closes the refresh
                // header at once.
                analyzeData(result);
                refresh.finishRefresh(0,true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error);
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

    private void analyzeData(String result) {
        info(result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (WebUtils.SUCCESS_ID == code) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");

                    // Replaces allData rather than merging into it, so a refresh shows exactly the
                    // rows returned; a non-success code or bad JSON leaves the previous rows
                    // shown.
                    allData = DnryItemModel.getListAsJson(dataArray);

                    adapter.setNewData(allData);

                } else {
                    showToast(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // 单条日志长度有限，过长的字符串分段打印
    public void info(String msg){
        // Chunks are 2001 - TAG.length() characters, which is 1985 for this 16-character tag.
        // Example: a 4000-character message logs as 1985 and 1985 characters in the loop, then the
        // remaining 30 after it.
        while (msg.length()>2001-TAG.length()){
            Log.i(TAG,msg.substring(0,2001-TAG.length()));
            msg = msg.substring(2001-TAG.length());
        }
        Log.i(TAG,msg);
    }


    /**
     * Each call builds a new PopupWindow, recycler and adapter and overwrites the fields, so pop,
     * popRecycler and popAdapter refer to the latest list.
     */
    private void initPop(List<CommonModel> commonModelList) {

        pop = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dygr_pop_layout, null);
        popRecycler = (RecyclerView) view.findViewById(R.id.dygr_pop_recycler);

        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.setNestedScrollingEnabled(false);
        // More than 10 options caps the grid at half the screen height, e.g. 960 pixels on a
        // 1920-pixel screen. The cast requires the recycler's parent in dygr_pop_layout to be a
        // RelativeLayout.
        if (commonModelList.size()>10){
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popRecycler.getLayoutParams();
            layoutParams.height = height/2;
            popRecycler.setLayoutParams(layoutParams);
        }
        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item, commonModelList);
        popRecycler.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);
        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        // Semi-transparent black fills the full-screen popup behind the options.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        pop.setBackgroundDrawable(dw);
        //显示动画
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_like_drop_down);
        //隐藏动画
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.out_like_shrink_on);

        // Closing by an outside touch or back turns the open filter's arrow from 180 to 360
        // degrees, undoing the 0 to 180 turn in showPop.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (1 == currentType) {
                    startPropertyAnim(leftIv, 180f, 360f);
                } else if (2 == currentType) {
                    startPropertyAnim(rightIv, 180f, 360f);
                }
            }
        });
    }

    private void showPop(int flag) {

        // Anchored below topLine so the options drop under the header row.
        pop.showAsDropDown(topLine);
        pop.update();
        popRecycler.setAnimation(showAnimation);
        if (1 == flag) {
            startPropertyAnim(leftIv, 0f, 180f);
        } else if (2 == flag) {
            startPropertyAnim(rightIv, 0f, 180f);
        }
        // Recorded so later dismissals and item clicks know which filter this popup edits.
        currentType = flag;
    }

    /**
     * Closes the popup if one has been built and turns the arrow of the last shown filter back.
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

    //开始动画
    private void startPropertyAnim(View v, float startValue, float endValue){
        // Rotates the view over 200 ms; 360 and 0 degrees look the same, so one full 0, 180, 360
        // cycle returns the arrow to rest.
        ObjectAnimator colorAnim = ObjectAnimator.ofFloat(v, "rotation", startValue,
                endValue);
        colorAnim.setDuration(200);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  //给property animator设置监听器, 时刻监听变化的数值
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float temp = (float) valueAnimator.getAnimatedValue();
            }
        });
        colorAnim.start();
    }
    /**
     * xUtils binds this handler to both header cells: the left cell opens the year filter and the
     * right cell opens the level filter.
     */
    @Event(value = {R.id.dygr_top_left_rl, R.id.dygr_top_right_rl})
    private void click(View view){
        switch (view.getId()){
            case R.id.dygr_top_left_rl:
                getYearData();
                break;
            case R.id.dygr_top_right_rl:
                getLevelData();
                break;
        }
    }

    private void getYearData() {
        showLoading("正在加载年份数据");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("honor/yearList"));
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // On success the parsed object is turned back into a string for analyzeYearData,
                // which parses it and checks the code again.
                int code = result.optInt("code");
                dismissLoading();
                if (WebUtils.SUCCESS_ID == code) {

                    analyzeYearData(result.toString());
                } else {
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "onError:" + ex.getMessage());
                dismissLoading();
                showToast(getActivity().getResources().getString(R.string.network_error), false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "onCancelled:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void analyzeYearData(String result) {
        dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (WebUtils.SUCCESS_ID == code) {
                    JSONArray yearArray = jsonObject.optJSONArray("data");
                    List<CommonModel> commonModelList = CommonModel.getDnryYearListAsJson(yearArray);

                    popDataList = commonModelList;

                    // Both branches build a new popup with initPop and show it as the year filter;
                    // popDataList is set first so onItemClick maps positions onto this list.
                    if (pop == null) {
                        initPop(commonModelList);
                        showPop(1);
                    } else {
                        popAdapter.setNewData(commonModelList);
                        initPop(commonModelList);
                        showPop(1);
                    }
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getLevelData() {
        showLoading("正在加载层级数据");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));
        // Both the cached and the network result go through analyzeLevelData, and each of them
        // opens the popup in place of the one before.
        WebUtils.doGet(requestParams, new MyCallBack<String>() {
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
     * Same flow as analyzeYearData but for levels, and an existing popup is dismissed before its
     * replacement is built. It runs for each result getLevelData receives.
     */
    private void analyzeLevelData(String result) {
        dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (WebUtils.SUCCESS_ID == code) {
                    JSONArray levelArray = jsonObject.optJSONArray("data");

                    List<CommonModel> modelsLevelList = CommonModel.getDnryLevelListAsJson(levelArray);

                    popDataList = modelsLevelList;

                    if (pop == null) {
                        initPop(modelsLevelList);
                        showPop(2);
                    } else {
                        popAdapter.setNewData(modelsLevelList);
                        // Dismissing the old window fires its listener, which turns back the arrow
                        // of the previous currentType before showPop(2) turns the level arrow.
                        pop.dismiss();
                        initPop(modelsLevelList);
                        showPop(2);
                    }

                } else {
                    showToast(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes popDataList, the list the visible popup was built from. Example:
        // picking the third year sets currentYear to that entry's id while currentLevel keeps its
        // earlier value, and the reload sends both.
        if (1 == currentType) {
            currentYear = popDataList.get(position).getId();
        } else if (2 == currentType) {
            currentLevel = popDataList.get(position).getId();
        }
        // autoRefresh runs onRefresh, which calls getData with the updated filters.
        refresh.autoRefresh();
        dismissPop();
    }
}
