/*
 * Shows a paged list of honors, either a general honor wall or the user's own, chosen by the
 * intent extra type (0 or 1, default 1) and filtered by a selected level. Pull-to-refresh,
 * load-more, an add_honor_ok bus event and a level pick all end in getData. getData reads the
 * shared page, currentLevel and TYPE fields and merges its results into arrayList. Tapping the
 * top-right area fetches the level list and shows it in a full-screen popup. Picking an entry
 * there sets currentLevel and reloads from page one.
 */
package com.dalmevel.sfdj.activity.my;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.dalmevel.sfdj.adapter.WdryAdapter;
import com.dalmevel.sfdj.adapter.dygr.DygrPopAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.RyModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description:我的荣誉墙
 */
@ContentView(R.layout.activity_wdry)
public class WdryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    String TAG = "WdryActivity";
    @ViewInject(R.id.activity_wdry)
    LinearLayout activity_wdry;

    @ViewInject(R.id.wdryRefresh)
    SmartRefreshLayout wdryRefresh;
    @ViewInject(R.id.wdryRv)
    RecyclerView wdryRv;
    @ViewInject(R.id.dygr_top_right_iv)
    ImageView dygr_top_right_iv;
    @ViewInject(R.id.dygr_top_right_rl)
    RelativeLayout dygr_top_right_rl;
    WdryAdapter adapter;
    /**
     * Single list owned by the activity and handed to the adapter; getData clears or extends it in
     * place and passes the same list back to the adapter.
     */
    ArrayList<RyModel> arrayList = new ArrayList<>();
    //层级pop
    PopupWindow pop;
    RecyclerView popRecycler;
    DygrPopAdapter popAdapter;
    private Animation showAnimation;
    private Animation hideAnimation;
    @ViewInject(R.id.dateLine)
    View dateLine;
    @ViewInject(R.id.levelLine)
    View levelLine;
    @ViewInject(R.id.top_line)
    View top_line;
    /**
     * Holds the list the current popup was built from, so onItemClick can map a tapped position to
     * its level id.
     */
    private List<CommonModel> popDataList;
    /**
     * Sent as the level parameter of every list request; starts at 0 and is replaced by the id of
     * a picked popup entry.
     */
    private String currentLevel = "0";//当前层级
    private int TYPE = 1;//记录类型 ， 0荣誉墙， 1个人荣誉

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; between the two, onEvent receives posted
        // EventUtil messages.
        EventBus.getDefault().register(this);
        TYPE = getIntent().getIntExtra("type", 1);
        dygr_top_right_rl.setVisibility(View.GONE);
        // Only types 0 and 1 set a title; type 1 also shows the submit button, whose click opens
        // AddRyActivity.
        if (TYPE == 0) {
            tv_title.setText("荣誉墙");
        } else if (TYPE == 1) {
            tv_title.setText("我的荣誉");
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setText("添加");
        }

        wdryRv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WdryAdapter(R.layout.item_wdry, arrayList);
        wdryRv.setAdapter(adapter);
        CommonUtils.setRefreshAttribute(mContext, wdryRefresh);
        //设置监听
        wdryRefresh.setOnRefreshListener(this);
        wdryRefresh.setOnLoadMoreListener(this);
        // autoRefresh fires onRefresh, so the first page loads through the same path as a manual
        // pull.
        wdryRefresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Advanced before the request; the failure paths in getData step it back so the same page
        // is asked for again next time.
        page++;
        getData();
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        String msg = eventUtil.getMsg();
        // Reloads page one without the refresh animation; onSuccess still sees page 1 and replaces
        // the whole list.
        if (msg.equals("add_honor_ok")) {
            page = 1;
            getData();
        }
    }

    /**
     * Builds the query from page, currentLevel and TYPE at call time, so callers must set those
     * fields before calling.
     */
    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/honorOutList"));
        params.addParameter("pageSize", Constant.PAGE_SIZE);
        params.addParameter("startPage", page);
        params.addParameter("level", currentLevel);
        params.addParameter("type", TYPE);
        WebUtils.doGetNoCache(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "result: " + result.toString());
                dismissLoading();
                // Page 1 means a refresh, so the refresh indicator is closed; any other page
                // closes the load-more indicator.
                if (1 == page) {
                    wdryRefresh.finishRefresh(0, true);
                } else {
                    wdryRefresh.finishLoadMore(true);
                    // A refused load-more gives its page back, so the next one asks for it again.
                    if (result.optInt("code") != WebUtils.SUCCESS_ID) {
                        page--;
                    }
                }
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    //要把原始数据给他保存咯
                    ArrayList<RyModel> arrayList = new ArrayList<>();
                    // For example, page 2 returning 10 items while 10 are held leaves 20 in the
                    // list; page 1 discards the held items first.
                    arrayList = RyModel.getRyList(result.optJSONArray("data"));
                    if (1 == page) {
                        WdryActivity.this.arrayList.clear();
                        WdryActivity.this.arrayList.addAll(arrayList);
                    } else {
                        WdryActivity.this.arrayList.addAll(arrayList);
                    }
                    adapter.setNewData(WdryActivity.this.arrayList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                if (1 == page) {
                    wdryRefresh.finishRefresh(0, false);
                } else {
                    wdryRefresh.finishLoadMore(false);
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // on the next load-more.
                    page--;
                }
                showToast(R.string.network_error);
                Log.i(TAG, "getData - onCancelled: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
                Log.i(TAG, "getData - onCancelled: " + cex.getMessage());
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Event({R.id.dygr_top_right_rl, R.id.tv_submit, R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                mIntent = new Intent(this, AddRyActivity.class);
                startActivity(mIntent);
                break;
            case R.id.dygr_top_right_rl:
                getLevelData();
                break;
        }
    }


    /**
     * Each call builds a new popup, recycler and adapter over dataList, replacing pop, popRecycler
     * and popAdapter; showPop must follow to display it.
     */
    private void initPop(List<CommonModel> dataList) {
        pop = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dygr_pop_layout, null);
        popRecycler = view.findViewById(R.id.dygr_pop_recycler);
        //俩列布局
        popRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        popRecycler.setNestedScrollingEnabled(false);
        // Lists of more than 10 entries get a fixed height of half the screen (a 1920 px screen
        // gives 960 px) and scroll inside it. The cast requires the recycler's parent in
        // dygr_pop_layout to be a RelativeLayout.
        if (dataList.size() > 10) {
            int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popRecycler.getLayoutParams();
            params.height = screenHeight / 2;
            popRecycler.setLayoutParams(params);
        }
        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item, dataList);
        popRecycler.setAdapter(popAdapter);
        // Taps go to this activity's onItemClick, which looks up popDataList by position.
        popAdapter.setOnItemClickListener(this);
        //设置popWindow popWindow
        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the whole screen, so the background drawable covers the page behind the list.
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //消失
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_like_drop_down);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.out_like_shrink_on);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    private void showPop() {
        // Requires initPop to have run first, or pop is null; the popup is anchored to the root
        // layout at its top-left corner.
        pop.showAtLocation(activity_wdry, Gravity.NO_GRAVITY, 0, 0);
        pop.update();
        popRecycler.setAnimation(showAnimation);
    }

    private void dismissPop() {
        // pop stays null until the first level list is parsed, so this guard allows calls before
        // then.
        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * 动画
     */
    private void startPropertyAnim(View targetView, float start, float end) {
        // Rotates targetView from start to end degrees over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    /**
     * 获取层级
     */
    private void getLevelData() {
        // The loading dialog is closed again in analyzeLevelData or in onError.
        showLoading("正在加载层级数据");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));

        // Both cached and network results go to analyzeLevelData. If both arrive, the popup is
        // rebuilt for each, the earlier one closed first.
        WebUtils.doGet(params, new MyCallBack<String>(){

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
     * Empty input only closes the loading dialog. A success code rebuilds and shows the popup, any
     * other code toasts the server's msg, and malformed JSON is just printed.
     */
    private void analyzeLevelData(String result) {
        dismissLoading();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (WebUtils.SUCCESS_ID == obj.optInt("code")) {
                //获取层级数据
                List<CommonModel> dataList = CommonModel.getDnryLevelListAsJson(obj
                        .optJSONArray("data"));
                popDataList = dataList;
                // The first response creates the popup. A later one closes the old popup and
                // builds a fresh one, so only one stays on screen.
                if (pop == null) {
                    initPop(dataList);
                    showPop();
                } else {
                    popAdapter.setNewData(dataList);
                    dismissPop();
                    initPop(dataList);
                    showPop();
                }
            } else {
                showToast(obj.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // popDataList is the same list the visible popup was built from, so position indexes the
        // tapped entry.
        currentLevel = popDataList.get(position).getId();
        dismissPop();
        page = 1;
        // autoRefresh runs onRefresh, which loads page one with the new level.
        wdryRefresh.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
