/*
 * Lists trainings for sign-in lookup, showing each one's name, start time and a status word. The
 * word and its colour are picked from signStatus on every bind, and every branch sets both, so
 * recycled rows never keep an old status.
 */
package com.dalmevel.sfdj.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.LeaveModel;

import java.util.List;

public class SignSearchAdapter extends BaseQuickAdapter<LeaveModel,BaseViewHolder> {

    public SignSearchAdapter(@LayoutRes int layoutResId, @Nullable List<LeaveModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveModel item) {
        helper.setText(R.id.tv_sign_title,item.getTrainName());
        helper.setText(R.id.tv_sign_time,item.getTrainStartTime());
        /*
          0:未签到,1:已签到,2:未签到,已请假
         */
        if(item.getSignStatus()==0){
            helper.setText(R.id.tv_sign_status_name,"未签到");
            // Only the not-signed-in status uses the un_sign colour; both other statuses share
            // text_gray.
            helper.setTextColor(R.id.tv_sign_status_name,helper.itemView.getContext().getResources().getColor(R.color.un_sign));
        }else if(item.getSignStatus()==1){
            helper.setText(R.id.tv_sign_status_name,"已签到");
            helper.setTextColor(R.id.tv_sign_status_name,helper.itemView.getContext().getResources().getColor(R.color.text_gray));
        }else{
            helper.setText(R.id.tv_sign_status_name,"已请假");
            helper.setTextColor(R.id.tv_sign_status_name,helper.itemView.getContext().getResources().getColor(R.color.text_gray));
        }
    }
}
