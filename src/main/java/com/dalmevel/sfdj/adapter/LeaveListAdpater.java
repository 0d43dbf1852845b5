/*
 * Builds one row per leave entry, showing the training name, its start time and a status button
 * styled by the sign status. Each bind stores the item as the button's tag. The click handler
 * reads that tag back and passes the item's name and detail URL to
 * NewsActivity.jumpSurpportZoomNews.
 */
package com.dalmevel.sfdj.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.news.NewsActivity;
import com.dalmevel.sfdj.entity.LeaveModel;

import java.util.List;

public class LeaveListAdpater extends BaseQuickAdapter<LeaveModel,BaseViewHolder> {

    public LeaveListAdpater(@LayoutRes int layoutResId, @Nullable List<LeaveModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveModel item) {
        helper.setText(R.id.tv_leave_theme,item.getTrainName());
        helper.setText(R.id.tv_leave_date,item.getTrainStartTime());
        final Button btn = helper.getView(R.id.btn_leave_status);
        // Only a status of exactly 0 gets the red "我要请假" style; every other value gets the grey
        // "已请假" style, and both branches set background, colour and text so a recycled button
        // keeps nothing from its previous row.
        if(item.getSignStatus()==0){
            btn.setBackgroundResource(R.drawable.leave_btn_red_bg);
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.text_red));
            btn.setText("我要请假");
        }else{
            btn.setBackgroundResource(R.drawable.leave_item_btn_bg);
            btn.setTextColor(Color.parseColor("#999999"));
            btn.setText("已请假");
        }
        // The listener reads the item from the view tag rather than from the bound parameter, so
        // this tag must be set before any click can reach it.
        helper.setTag(R.id.btn_leave_status,item);
        helper.setOnClickListener(R.id.btn_leave_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaveModel item = (LeaveModel) v.getTag();
                NewsActivity.jumpSurpportZoomNews(mContext,0,item.getTrainName(),
                        item.getDetailUrl(),"","",886);
            }
        });
    }
}
