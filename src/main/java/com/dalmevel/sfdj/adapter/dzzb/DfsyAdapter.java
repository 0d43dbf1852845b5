/*
 * Binds one approval request per row and lets the reviewer approve or refuse it. Each row gets the
 * request's target, organisation, matter (rendered as HTML) and creation time. The request's
 * checkStat (0, 1 or 2) picks the action buttons and status label. The adapter-wide type field
 * then picks which time view, status label and button row are visible. Approve posts through
 * doApprove and then refreshes the host activity. Refuse hands the id to RefuseActivity instead.
 */
package com.dalmevel.sfdj.adapter.dzzb;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.RefuseActivity;
import com.dalmevel.sfdj.activity.dzzb.DfsyApplyMoreListActivity;
import com.dalmevel.sfdj.entity.DfsyModel;
import com.dalmevel.sfdj.utils.WebUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DfsyAdapter extends BaseQuickAdapter<DfsyModel, BaseViewHolder> {

    /**
     * Display mode read on every bind: 1 shows results, 2 shows pending actions, 3 hides only the
     * button row. Any other value, including the default 0, changes none of those visibilities.
     * Call setType before rows are bound, or rebind afterwards, for a change to show.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DfsyAdapter(@LayoutRes int layoutResId, @Nullable List<DfsyModel> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DfsyModel item) {
        final Button btnEnable = (Button) helper.getView(R.id.btn_status_enable);
        Button btnRefuse = (Button) helper.getView(R.id.btn_status_refuse);
        Button btnAble = (Button) helper.getView(R.id.btn_status_able);
        TextView dfsy_status_name = (TextView) helper.getView(R.id.tv_dfsy_status_name);

        // The id is stored as the button's tag on every bind, and the listeners read it back from
        // the view. A recycled row therefore acts on the item it currently shows, not the one it
        // was created for.
        helper.setTag(R.id.btn_status_refuse, "" + item.getId());
        helper.setOnClickListener(R.id.btn_status_refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, RefuseActivity.class);
                // Refusing is handed to RefuseActivity with stat "2" and the id as strings, so no
                // request is sent from here.
                intent.putExtra("stat", "2");
                intent.putExtra("id", "" + v.getTag());
                mContext.startActivity(intent);
            }
        });
        helper.setTag(R.id.btn_status_able, "" + item.getId());
        helper.setOnClickListener(R.id.btn_status_able, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval uses stat "1" and posts straight from the adapter.
                doApprove("" + v.getTag(), "1");
            }
        });
        // Each known state sets every button's visibility. A checkStat outside 0 to 2 runs no
        // branch, so a recycled row keeps the previous item's buttons and label.
        if (item.getCheckStat() == 0) {//审核中
            btnEnable.setVisibility(View.GONE);
            btnRefuse.setVisibility(View.VISIBLE);
            btnAble.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_dfsy_status_name, "审核中");
            helper.setTextColor(R.id.tv_dfsy_status_name, mContext.getResources().getColor(R.color.un_sign));
        } else if (item.getCheckStat() == 1) {//同意
            btnEnable.setVisibility(View.VISIBLE);
            btnRefuse.setVisibility(View.GONE);
            btnAble.setVisibility(View.GONE);
            btnEnable.setText("已通过");
            btnEnable.setTextColor(Color.parseColor("#48da21"));
            btnEnable.setBackgroundResource(R.mipmap.dfsy_enable_bg);
            // Each state sets its status text color: state 0 the layout's, 1 green and 2 red.
            helper.setText(R.id.tv_dfsy_status_name, "已同意");
            helper.setTextColor(R.id.tv_dfsy_status_name, Color.parseColor("#48da21"));
        } else if (item.getCheckStat() == 2) {//拒绝
            btnEnable.setVisibility(View.VISIBLE);
            btnRefuse.setVisibility(View.GONE);
            btnAble.setVisibility(View.GONE);
            btnEnable.setText("已拒绝");
            btnEnable.setTextColor(Color.parseColor("#ff2929"));
            btnEnable.setBackgroundResource(R.mipmap.dfsy_disable_bg);
            helper.setText(R.id.tv_dfsy_status_name, "已拒绝");
            helper.setTextColor(R.id.tv_dfsy_status_name, Color.RED);
        }
        // The target appears twice, once with a prefix in the name view and once alone in
        // tv_dfsy_sydx.
        helper.setText(R.id.tv_dfsy_name, "审核:" + item.getTarget());
        helper.setText(R.id.tv_dfsy_zbname, item.getOrgName());
        helper.setText(R.id.tv_dfsy_sysy, Html.fromHtml(item.getMatter()));
        helper.setText(R.id.tv_dfsy_sydx, item.getTarget());
        helper.setText(R.id.tv_dfsy_time, item.getCreateTime());
        // Both time views get the same creation time. Only the type branches below decide which
        // one is visible.
        helper.setText(R.id.tv_status_time, item.getCreateTime());

        LinearLayout ll_dfsy_btns=helper.getView(R.id.ll_dfsy_btns);
        // Mode 1 shows the status label and tv_status_time and hides the buttons. Mode 2 does the
        // reverse and shows tv_dfsy_time.
        if (type==1){//显示审核结果
            helper.setVisible(R.id.tv_status_time,true);
            dfsy_status_name.setVisibility(View.VISIBLE);
            ll_dfsy_btns.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_dfsy_time,false);
        }else if(type==2){//显示待审核
            dfsy_status_name.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_status_time,false);
            helper.setVisible(R.id.tv_dfsy_time,true);
            ll_dfsy_btns.setVisibility(View.VISIBLE);
        }else if(type==3){//显示全部
            // Mode 3 sets only the button row, so the status label and time views keep the
            // layout's or a recycled row's visibility.
            ll_dfsy_btns.setVisibility(View.GONE);
        }

    }

    /**
     * Posts id and stat as body parameters to the updateCheckStatById endpoint built by WebUtils.
     * The result arrives asynchronously in the callback below.
     */
    public void doApprove(String id, String stat) {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("paydues/updateCheckStatById"));
        params.addBodyParameter("id", id);
        params.addBodyParameter("stat", stat);
        WebUtils.doPost(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Success means the response's code equals WebUtils.SUCCESS_ID. In that case the
                // context is cast to DfsyApplyMoreListActivity to reload the list, so this adapter
                // must be hosted by that activity. Any other code shows the server's msg text.
                if (result.optInt("code") == WebUtils.SUCCESS_ID) {
                    Toast.makeText(mContext, "审核成功", Toast.LENGTH_LONG).show();
                    ((DfsyApplyMoreListActivity) mContext).autoRefresh();
                } else {
                    Toast.makeText(mContext, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure shows a generic network message, and the list is left as it
                // was.
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
