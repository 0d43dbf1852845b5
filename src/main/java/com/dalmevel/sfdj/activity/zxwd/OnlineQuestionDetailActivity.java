/*
 * Shows one FeedBackModel passed in through start() as an intent extra. init fills the header text
 * from the model and, when there is an attached image, shows it in a three-column grid that opens
 * an ImageDialog on tap. init then disables both refresh and load-more and calls the no-argument
 * loadReplyData, which adds a single reply row built from the model's own check fields when
 * checkStat is 1. A paged reply path also exists: onRefresh and onLoadMore call queryReplyData,
 * whose results go to loadReplyData(list). That method appends rows and advances page after every
 * response.
 */
package com.dalmevel.sfdj.activity.zxwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.DwwdQuestionModel;
import com.dalmevel.sfdj.entity.FeedBackModel;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.Constant;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.ImageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online_question_detail)
public class OnlineQuestionDetailActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.img_rv)
    RecyclerView rv;
    @ViewInject(R.id.ll_container)
    LinearLayout llContainer;
    @ViewInject(R.id.detail_category)
    TextView tvCategory;
    @ViewInject(R.id.detail_time)
    TextView tvTime;
    @ViewInject(R.id.detail_desc)
    TextView tvDesc;
    @ViewInject(R.id.detail_ly_time)
    TextView tvLyTime;
    OnlineQuestionDetailImgAdapter imgAdapter;
    /**
     * The same key is written by start and read in init, so opening the screen through start keeps
     * the two in step.
     */
    public static final String KEY_MODEL = "all_question_detail";
    FeedBackModel fm;
    /**
     * Holds at most one URL, because only sugImage is ever added, and only once in init.
     */
    private List<String> imgUrlList = new ArrayList<>();

    public static void start(Context context, FeedBackModel fm) {
        Intent i = new Intent(context, OnlineQuestionDetailActivity.class);
        i.putExtra(KEY_MODEL, fm);
        context.startActivity(i);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("详情");
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        fm = getIntent().getParcelableExtra(KEY_MODEL);
        if (fm != null) {
            tvCategory.setText("问题分类：".concat(fm.getSugTypeName()));
            tvTime.setText("故障时间：".concat(fm.getSugTime()));
            tvDesc.setText("故障描述：".concat(fm.getSugDetail()));
            tvLyTime.setText("留言时间：".concat(fm.getCreateTime()));
            // With no image, the RecyclerView gets no adapter and shows nothing.
            if (!TextUtils.isEmpty(fm.getSugImage())) {
                imgUrlList.add(fm.getSugImage());
                imgAdapter = new OnlineQuestionDetailImgAdapter(R.layout.feed_back_img_item, imgUrlList);
                imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ImageDialog dialog = new ImageDialog(mContext);
                        // The list holds a single URL, so index 0 is always the item that was
                        // tapped, whatever position is passed in.
                        dialog.setUrl(imgUrlList.get(0));
                        dialog.show();
                    }
                });
                rv.setAdapter(imgAdapter);
            }
        }
        CommonUtils.setRefreshAttribute(mContext, refreshLayout);

        // With both gestures disabled, the user cannot start paging from the layout, so the reply
        // shown by default comes from the model fields rather than from question/listAnswer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        loadReplyData();
    }

    private void queryReplyData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("question/listAnswer"));
        // Pages through question/listAnswer ten at a time, keyed by the model id. page says which
        // page to ask for and is advanced by loadReplyData(list).
        params.addQueryStringParameter("quesId", "" + fm.getId());
        params.addQueryStringParameter("startPage", page + "");
        params.addQueryStringParameter("pageSize", "10");
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Ends whichever action is running, a refresh or a load-more, before the new rows
                // are added.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(true);
                }
                if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore(true);
                }
                List<DwwdQuestionModel> list = DwwdQuestionModel.analyzeReplyDataToList(result.optJSONArray("data"));
                loadReplyData(list);

            }

            @Override
            public void onFailBack(JSONObject result) {
                //非以上错误码之外的其他错误码，提示错误信息
                if (WebUtils.NO_DATA == result.optInt("code")) {//没有数据了
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(true);
                    }
                    // NO_DATA ends a running load-more and marks the end of the list, so no
                    // further load-more takes place until onRefresh clears the flag.
                    refreshLayout.finishLoadMoreWithNoMoreData();

                } else {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    }
                    if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMore(false);
                    }

                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                e.printStackTrace();
                // A transport error shows a fixed message rather than a server text.
                showToast("获取回复数据失败");
            }
        });
    }

    /**
     * Appends without clearing the container. A later first page from loadReplyData(list) removes
     * this row along with the rest.
     */
    public void loadReplyData() {
        if (fm != null && fm.getCheckStat()==1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dwwd_detail_ff_item, null);
            ((TextView) view.findViewById(R.id.item_ffr)).setText("回复人：".concat(fm.getCheckRealName()));
            ((TextView) view.findViewById(R.id.item_ffsj)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.item_content)).setText(fm.getCheckReply());
            llContainer.addView(view);
        }
    }

    /**
     * Load-more is switched on again for every response, then switched off when the first page has
     * fewer items than Constant.PAGE_SIZE. For example, page 1 returning 3 items, with PAGE_SIZE
     * above 3, disables it.
     */
    private void loadReplyData(List<DwwdQuestionModel> list) {
        refreshLayout.setEnableLoadMore(true);
        if (1 == page && list.size() < Constant.PAGE_SIZE) {
            refreshLayout.setEnableLoadMore(false);
        }
        if (list.size() > 0) {

            // Only page 1 clears the container; later pages append below the rows already there.
            if (1 == page) {
                llContainer.removeAllViews();
            }

            for (DwwdQuestionModel replyModel : list) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.dwwd_detail_ff_item, null);
                ((TextView) view.findViewById(R.id.item_ffr)).setText("回复人：".concat(replyModel.getCreateUser()));
                ((TextView) view.findViewById(R.id.item_ffsj)).setText("回复时间：".concat(replyModel.getCreateTime()));
                ((TextView) view.findViewById(R.id.item_content)).setText(replyModel.getQuesDetail());
                llContainer.addView(view);
            }

        }
        // page advances even when the list is empty, so the next load asks for the page after it.
        page++;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 and clearing the no-more-data flag lets load-more work again after
        // a NO_DATA response stopped it.
        page = 1;
        refreshLayout.setNoMoreData(false);
        queryReplyData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses page as loadReplyData left it, which already points past the last page shown.
        queryReplyData();
    }

    @Event({R.id.iv_back})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private class OnlineQuestionDetailImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public OnlineQuestionDetailImgAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The cast requires the root view of feed_back_img_item to be a SimpleDraweeView; any
            // other root type throws ClassCastException here.
            SimpleDraweeView dv = (SimpleDraweeView) helper.itemView;
            FrescoUtils.loadImg(dv, item);
        }
    }
}
