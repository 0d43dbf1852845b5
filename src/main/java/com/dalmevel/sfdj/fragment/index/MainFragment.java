/*
 * Home screen with a title bar holding scan, search and message buttons, and one RecyclerView. The
 * list's header holds a four-wide grid of entry columns, and its rows are HomeModel items from
 * MAIN_HOT_NEWS. init wires the buttons, builds the header and list, registers with EventBus and
 * calls getData. getData runs again for each "refresh" EventUtil until onDestroyViewLazy
 * unregisters. A column tap starts the activity named by the column's id, after a login check when
 * its type is 1. The scan button goes through MainFragmentPermissionsDispatcher, and
 * onRequestPermissionsResult hands the grant results to it.
 */
package com.dalmevel.sfdj.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.MessageGroupActivity;
import com.dalmevel.sfdj.activity.SmActivity;
import com.dalmevel.sfdj.activity.my.MyActivity;
import com.dalmevel.sfdj.activity.search.SearchActivity;
import com.dalmevel.sfdj.activity.dwwd.DwwdActivity;
import com.dalmevel.sfdj.activity.dygr.DygrActivity;
import com.dalmevel.sfdj.activity.zxwd.OnlineQuestionActivity;
import com.dalmevel.sfdj.activity.dzzb.DzzbActivity;
import com.dalmevel.sfdj.activity.gsdw.DnryActivity;
import com.dalmevel.sfdj.activity.gsdw.GsdwActivity;
import com.dalmevel.sfdj.adapter.HomeAdapter;
import com.dalmevel.sfdj.adapter.home.ColumnAdapter1;
import com.dalmevel.sfdj.base.BaseFragment;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.HomeModel;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页: a header grid of columns, then each column's title row and its news from index/module.
 */
public class MainFragment extends BaseFragment {

    @ViewInject(R.id.iv_back) TextView ivBack;
    @ViewInject(R.id.tv_title) TextView tvTitle;
    @ViewInject(R.id.iv_sm) ImageView ivSm;
    @ViewInject(R.id.iv_search) ImageView ivSearch;
    @ViewInject(R.id.iv_msg) ImageView ivMsg;
    @ViewInject(R.id.main_recycler) RecyclerView recycler;

    private List<HomeModel> allData;
    private HomeAdapter adapter;
    private List<CommonModel> columnData;
    private ColumnAdapter1 columnAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ivBack.setVisibility(View.GONE);
        tvTitle.setText("首页");
        ivSm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragmentPermissionsDispatcher.skipSmWithPermissionCheck(MainFragment.this);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MessageGroupActivity.class));
            }
        });
        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // HomeAdapter is given the same allData list that getData refills, so setNewData later
        // receives this very list back.
        adapter = new HomeAdapter(allData);
        // The header takes adapter position 0, so HomeAdapter's first title row is position 1.
        adapter.addHeaderView(getHeaderView());
        recycler.setAdapter(adapter);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated init from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getData();
    }

    /**
     * The grid of top entries; later screens are joined here as their columns.
     */
    private View getHeaderView() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.main_header, recycler, false);
        RecyclerView columnRecycler = (RecyclerView) header.findViewById(R.id.column_recycler);
        // The six columns, four to a row, make two rows: four, then two.
        columnRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        // With nested scrolling off, the grid moves with the outer list instead of taking scroll
        // gestures itself.
        columnRecycler.setNestedScrollingEnabled(false);
        columnData = new ArrayList<>();
        columnAdapter = new ColumnAdapter1(R.layout.main_column_item, columnData);
        columnRecycler.setAdapter(columnAdapter);
        // Each column keeps its screen's class name as id; type 1 means the screen needs a login.
        columnData.add(column("党(总)支部", DzzbActivity.class, 1));
        columnData.add(column("党务问答", DwwdActivity.class, 1));
        columnData.add(column("在线反馈", OnlineQuestionActivity.class, 0));
        columnData.add(column("党员个人", DygrActivity.class, 0));
        columnData.add(column("党内荣誉", DnryActivity.class, 0));
        columnData.add(column("公司党委", GsdwActivity.class, 0));
        columnAdapter.setonRecyclerItemViewClick(new ColumnAdapter1.OnRecyclerViewItemViewClickListener() {
            @Override
            public void onRecyclerItemViewClick(int position) {
                CommonModel column = columnData.get(position);
                // A type 1 column stops here when checkLogin returns false; type 0 columns open
                // straight away.
                if (column.getType() == 1 && !checkLogin()) {
                    return;
                }
                // The id is a full class name, such as
                // com.dalmevel.sfdj.activity.dzzb.DzzbActivity, resolved in this app's package
                // through mContext.
                startActivity(new Intent().setClassName(mContext, column.getId()));
            }
        });
        return header;
    }

    private static CommonModel column(String title, Class<?> target, int type) {
        // CommonModel takes the type first and the title second.
        CommonModel column = new CommonModel(type, title);
        column.setId(target.getName());
        return column;
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(Constant.MAIN_HOT_NEWS));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                List<HomeModel> list = HomeModel.getListAsJson(result.optJSONArray("data"));
                // Clearing first means a refresh replaces the rows rather than adding to them.
                allData.clear();
                // A null list leaves only the header on screen, with no footer row. Otherwise one
                // FOOTER item follows the news, so five items give six rows below the header.
                if (list != null) {
                    allData.addAll(list);
                    HomeModel footer = new HomeModel();
                    footer.setType(HomeModel.FOOTER);
                    allData.add(footer);
                }
                adapter.setNewData(allData);
            }

            @Override
            public void onFailBack(JSONObject result) {
                // On failure the rows already shown are kept.
                showToast(result.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * MainActivity posts "refresh" on every resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        // Events with any other message are ignored.
        if ("refresh".equals(event.getMsg())) {
            getData();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unregistering together with the view means no getData runs while the view is gone; the
        // next init registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The title bar's "我的" opens the My page.
     */
    @Event(R.id.tv_my)
    private void toMy(View v) {
        startActivity(new Intent(mContext, MyActivity.class));
    }

    void skipSm() {
        // mIntent is the inherited field and is replaced on every scan; the title extra names the
        // scan screen 扫一扫.
        mIntent = new Intent(mContext, SmActivity.class);
        mIntent.putExtra("title", "扫一扫");
        startActivity(mIntent);
    }

    void skipSmDenied() {
        showToast("没有相机权限!");
    }

    /**
     * The denied and never-ask-again outcomes show the same camera-permission toast.
     */
    void skipSmNeverAskAgain() {
        showToast("没有相机权限!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
