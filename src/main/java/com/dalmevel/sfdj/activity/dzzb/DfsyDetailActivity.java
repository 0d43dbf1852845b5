/*
 * Shows one DfsyModel passed as the "dfsy" extra: its organization, matter, target, status, total,
 * first non-empty reply, item rows, approval flow and attached pictures. The "showType" extra
 * picks the title and decides whether the approve and refuse buttons appear. Approving posts the
 * update endpoint with stat 1. Refusing opens RefuseActivity with stat 2, and a later
 * jfsq_refuse_ok message on EventBus closes this screen. Both paths post sh_jfsq_ok so that
 * DfsyApplyMoreListActivity reloads.
 */
package com.dalmevel.sfdj.activity.dzzb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.photoview.PhotoX;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.RefuseActivity;
import com.dalmevel.sfdj.adapter.ImageAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.DfModel;
import com.dalmevel.sfdj.entity.DfsyModel;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 党建工作经费详情
 * */

@ContentView(R.layout.activity_dfsy_detail)
public class DfsyDetailActivity extends BaseActivity {
    String TAG = "DfsyDetailActivity";

    private int showType = 0;
    @ViewInject(R.id.tv_org_name)
    private TextView tv_org_name;
    @ViewInject(R.id.tv_status_name)
    private TextView tv_status_name;
    @ViewInject(R.id.tv_matter)
    private TextView tv_matter;
    @ViewInject(R.id.tv_target)
    private TextView tv_target;
    @ViewInject(R.id.countTv)
    private TextView countTv;
    @ViewInject(R.id.detailPpicGv)
    MyGridView detailPpicGv;
    @ViewInject(R.id.checkReplyPicLl)
    private LinearLayout checkReplyPicLl;
    @ViewInject(R.id.checkReplyContentTv)
    private TextView checkReplyContentTv;
    @ViewInject(R.id.checkReplyLl)
    private LinearLayout checkReplyLl;

    @ViewInject(R.id.ll_df_operate)
    private LinearLayout ll_df_operate;
    @ViewInject(R.id.ll_df_flow)
    private LinearLayout ll_df_flow;
    @ViewInject(R.id.ll_projuect_root)
    private LinearLayout ll_projuect_root;

    ImageAdapter imageAdapter;
    DfsyModel dfsyModel;
    private ArrayList<CommonModel> picList = new ArrayList<>();
    String[] urls;

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // Defaults to 1 when the extra is absent; values 1 and 3 give the same title, and both
        // hide the operation bar.
        showType = getIntent().getIntExtra("showType", 1);
        if (showType == 1) {
            tv_title.setText("党建工作经费申请");
        } else if (showType == 2) {
            tv_title.setText("党建工作经费审核");
        } else if (showType == 3) {
            tv_title.setText("党建工作经费申请");
        }

        dfsyModel = (DfsyModel) getIntent().getSerializableExtra("dfsy");
        if (dfsyModel != null) {

            tv_org_name.setText(dfsyModel.getOrgName());
            // The matter text is rendered as HTML, not shown as raw markup.
            tv_matter.setText(Html.fromHtml(dfsyModel.getMatter()));
            tv_target.setText(dfsyModel.getTarget());

            // CheckStat 0, 1 and 2 each get a label, with 1 shown in green and 2 in red; any other
            // value leaves the status view as the layout set it.
            if (dfsyModel.getCheckStat() == 0) {
                tv_status_name.setText("等待审核");
            } else if (dfsyModel.getCheckStat() == 1) {
                tv_status_name.setText("审核通过");
                tv_status_name.setTextColor(Color.parseColor("#48da21"));
            } else if (dfsyModel.getCheckStat() == 2) {
                tv_status_name.setText("审核未通过");
                tv_status_name.setTextColor(Color.RED);
            }

            // The approve/refuse bar shows only when showType is neither 1 nor 3 and CheckStat is
            // 0. For example, showType 2 with CheckStat 0 shows it, while showType 2 with
            // CheckStat 1 hides it.
            if (showType != 1 && showType != 3) {
                if (dfsyModel.getCheckStat() == 0) {
                    ll_df_operate.setVisibility(View.VISIBLE);
                } else {
                    ll_df_operate.setVisibility(View.GONE);
                }
            } else {
                ll_df_operate.setVisibility(View.GONE);
            }

            countTv.setText(dfsyModel.getTotal() + "");

            // Replies a to d are checked in that order, and the first one that is non-null and
            // non-empty is shown; if all four are empty, the whole reply block is hidden.
            if (dfsyModel.getCheckReplya() != null && !dfsyModel.getCheckReplya().equals("")) {
                checkReplyContentTv.setText(dfsyModel.getCheckReplya());
            } else if (dfsyModel.getCheckReplyb() != null && !dfsyModel.getCheckReplyb().equals("")) {
                checkReplyContentTv.setText(dfsyModel.getCheckReplyb());
            } else if (dfsyModel.getCheckReplyc() != null && !dfsyModel.getCheckReplyc().equals("")) {
                checkReplyContentTv.setText(dfsyModel.getCheckReplyc());
            } else if (dfsyModel.getCheckReplyd() != null && !dfsyModel.getCheckReplyd().equals("")) {
                checkReplyContentTv.setText(dfsyModel.getCheckReplyd());
            } else {
                checkReplyLl.setVisibility(View.GONE);
            }

            initProjects();
        }

        // initFlow does its own null check on dfsyModel.
        initFlow();

        // Each attachment name becomes a type-3 CommonModel for the grid and an entry in urls at
        // the same index, so a grid position can index urls directly. With no attachments the
        // picture section is hidden and urls stays null.
        if (dfsyModel.getArrayList().size() > 0) {
            urls = new String[dfsyModel.getArrayList().size()];
            for (int i = 0; i < dfsyModel.getArrayList().size(); i++) {
                CommonModel mCommonModel = new CommonModel();
                mCommonModel.setText(dfsyModel.getArrayList().get(i).getAttachName());
                mCommonModel.setType(3);
                picList.add(mCommonModel);
                urls[i] = dfsyModel.getArrayList().get(i).getAttachName();
            }
        } else {
            checkReplyPicLl.setVisibility(View.GONE);
        }

        imageAdapter = new ImageAdapter(mContext, picList);
        detailPpicGv.setAdapter(imageAdapter);
        // The adapter's own item callback does nothing; taps are handled by the GridView listener
        // below.
        imageAdapter.setOnGridViewItemClickListener(new ImageAdapter.GridViewItemClickListener() {
            @Override
            public void onGridViewItemClickListener(int position) {

            }
        });
        detailPpicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies every url into a list so the PhotoX viewer opens on the full set,
                // starting at the tapped picture.
                ArrayList arrayList = new ArrayList<>(Arrays.asList(urls));
                PhotoX.with(mContext).setPhotoStringList(arrayList).setCurrentPosition(position).start();
            }
        });
    }

    /**
     * Adds three rows for each item: the project name labelled with its 1-based number, the money
     * with a yuan suffix, and the number. A 1dp divider with a 5dp top margin goes between items
     * but not after the last one, so two items add 3 + 1 + 3 = 7 views.
     */
    private void initProjects() {
        View view = null;
        for (int i = 0; i < dfsyModel.getDfModelList().size(); i++) {
            DfModel dfModel = dfsyModel.getDfModelList().get(i);
            view = getProjectItemView(1, dfModel.getProjectName(), i + 1);
            ll_projuect_root.addView(view);
            view = getProjectItemView(2, dfModel.getMoney() + "元", i + 1);
            ll_projuect_root.addView(view);
            view = getProjectItemView(3, dfModel.getNumber(), i + 1);
            ll_projuect_root.addView(view);

            if (i != dfsyModel.getDfModelList().size() - 1) {
                //添加一个view作为分隔
                View line = new View(this);
                line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPix(this, 1));
                lineParams.topMargin = CommonUtils.dipToPix(this, 5);
                line.setLayoutParams(lineParams);
                ll_projuect_root.addView(line);
            }
        }
    }

    /**
     * type picks the label: 1 gives a fixed prefix followed by index, while 2 and 3 give fixed
     * words. Any other type keeps the layout's label, and content always fills the description.
     */
    public View getProjectItemView(int type, String content, int index) {
        View view = getLayoutInflater().inflate(R.layout.dfsq_detail_project_item, null);
        TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
        TextView tv_project_desc = (TextView) view.findViewById(R.id.tv_project_desc);
        if (type == 1) {
            tv_project.setText("项目" + index);
        } else if (type == 2) {
            tv_project.setText("金额");
        } else if (type == 3) {
            tv_project.setText("数量");
        }
        tv_project_desc.setText(content);
        return view;
    }

    /**
     * UserInfos are copied in reverse, so the last entry is added to ll_df_flow first and appears
     * at the top. Each row shows a head image, nickname and branch job; the date view shows
     * getBirthday. A workIn of -1 hides the status, 0, 1 and 2 each get a label, and 2 is shown in
     * red.
     */
    private void initFlow() {
        if (dfsyModel != null) {
            List<UserInfo> items = new ArrayList<>();
            for (int i = dfsyModel.getUserInfos().size() - 1; i >= 0; i--) {
                items.add(dfsyModel.getUserInfos().get(i));
            }
            for (UserInfo temp : items) {
                ll_root = (LinearLayout) getLayoutInflater().inflate(R.layout.df_flow_item, null);

                SimpleDraweeView sdv_flow_head = (SimpleDraweeView) ll_root.findViewById(R.id.sdv_flow_head);
                FrescoUtils.loadImg(sdv_flow_head, temp.getHeadImgUrl());
                TextView tv_flow_name = (TextView) ll_root.findViewById(R.id.tv_flow_name);
                tv_flow_name.setText(temp.getNickName());
                TextView tv_flow_job = (TextView) ll_root.findViewById(R.id.tv_flow_job);
                tv_flow_job.setText(temp.getBranchJob());

                TextView tv_flow_date = (TextView) ll_root.findViewById(R.id.tv_flow_date);
                TextView tv_flow_status = (TextView) ll_root.findViewById(R.id.tv_flow_status);
                tv_flow_date.setText(temp.getBirthday());
                if (temp.getWorkIn() == -1) {
                    tv_flow_status.setVisibility(View.GONE);
                } else {
                    tv_flow_status.setVisibility(View.VISIBLE);
                    if (temp.getWorkIn() == 0) {
                        tv_flow_status.setText("审核中");
                    } else if (temp.getWorkIn() == 1) {
                        tv_flow_status.setText("审核通过");
                    } else if (temp.getWorkIn() == 2) {
                        tv_flow_status.setText("审核未通过");
                        tv_flow_status.setTextColor(Color.RED);
                    }
                }

                ll_df_flow.addView(ll_root);
            }
        }
    }

    /**
     * Holds the most recently inflated flow row; it is assigned and read only inside initFlow.
     */
    LinearLayout ll_root;

    @Event(value = {R.id.iv_back, R.id.tv_apply_refuse, R.id.tv_apply_sure})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply_refuse:
                Intent mIntent = new Intent(mContext, RefuseActivity.class);
                // Refusal is handed to RefuseActivity with stat "2" and the record id as a string;
                // no request is sent from here.
                mIntent.putExtra("stat", "2");
                mIntent.putExtra("id", dfsyModel.getId() + "");
                mContext.startActivity(mIntent);
                break;
            case R.id.tv_apply_sure:
                // Approval sends stat "1" straight to doApprove, with no extra screen.
                doApprove(dfsyModel.getId() + "", "1");
                break;
        }
    }

    /**
     * Shows a loading dialog and posts id and stat as body parameters. A success code closes the
     * screen and posts sh_jfsq_ok; any other code shows the server's msg. dismissLoading runs in
     * every outcome and again in onFinished.
     */
    public void doApprove(String id, String stat) {
        showLoading("正在审核...");
        RequestParams mRequestParams = new RequestParams(WebUtils.getRequestUrl("paydues/updateCheckStatById"));
        mRequestParams.addBodyParameter("id", id);
        mRequestParams.addBodyParameter("stat", stat);
        WebUtils.doPost(mRequestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    showToast("审核成功", false);
                    finish();
                    // Posted after finish; DfsyApplyMoreListActivity still receives it, because it
                    // stays registered until its own onDestroy.
                    EventBus.getDefault().post(new EventUtil("sh_jfsq_ok"));
                } else {
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil mEventUtil) {
        // When the refusal succeeds elsewhere, this screen closes and passes the news on as
        // sh_jfsq_ok. The list screen also handles jfsq_refuse_ok directly, so one refusal can
        // reload it twice.
        if (mEventUtil.getMsg().equals("jfsq_refuse_ok")) {
            finish();
            EventBus.getDefault().post(new EventUtil("sh_jfsq_ok"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so EventBus stops delivering messages to this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
