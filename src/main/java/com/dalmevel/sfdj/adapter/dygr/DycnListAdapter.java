/*
 * Fills a yearly pledge card with a title built from the year, the pledge text, a completion icon
 * chosen from the finish code, and separate review-status labels for the pledge and its summary.
 * The two review codes also decide the card's text colours, greying the card once both are
 * approved. Each row's detail icon carries the model as a tag and is registered as a child click
 * target, so the owning screen's child-click handler can read the item from the clicked view.
 */
package com.dalmevel.sfdj.adapter.dygr;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DycnModel;

import java.util.List;

public class DycnListAdapter extends BaseQuickAdapter<DycnModel, BaseViewHolder> {
    public DycnListAdapter(int layoutResId, @Nullable List<DycnModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DycnModel item) {
        helper.setText(R.id.item_title, item.getDate() + "年党员承诺");
        helper.setText(R.id.item_content, item.getCn());

        // Finish codes 2 and 1 show the summary text with different icons, while 0 shows a
        // placeholder instead. Any other value changes neither the icon nor the summary text.
        if (2 == item.getIsFinish()) {
            helper.setImageResource(R.id.item_status_iv, R.mipmap.dycn_list_qbwc);
            helper.setText(R.id.item_zj_content, item.getZj());
        } else if (item.getIsFinish() == 0) {
            helper.setImageResource(R.id.item_status_iv, R.mipmap.dycn_list_wwc);
            helper.setText(R.id.item_zj_content, "待总结");
        } else if (1 == item.getIsFinish()) {
            helper.setImageResource(R.id.item_status_iv, R.mipmap.dycn_list_jbwc);
            helper.setText(R.id.item_zj_content, item.getZj());
        }

        TextView cn_status = helper.getView(R.id.item_cn_status_tv);
        TextView zj_status = helper.getView(R.id.item_zj_status_tv);

        // INVISIBLE rather than GONE keeps the summary status label's space, so rows line up
        // whether or not a summary exists.
        if(!TextUtils.isEmpty(item.getZj())){
            zj_status.setVisibility(View.VISIBLE);
        }else{
            zj_status.setVisibility(View.INVISIBLE);
        }

        // Review code 0 maps to pending in amber, 1 to approved in green and 2 to rejected in red.
        // The summary label below uses the same mapping.
        if (item.getCnStatus() == 0) {
            cn_status.setText("审核中");
            cn_status.setTextColor(Color.parseColor("#ffbc2c"));
        } else if (1 == item.getCnStatus()) {
            cn_status.setText("已审核");
            cn_status.setTextColor(Color.parseColor("#33d03a"));
        } else if (2 == item.getCnStatus()) {
            cn_status.setText("审核未通过");
            cn_status.setTextColor(Color.parseColor("#ff3737"));
        }

        if (item.getZjStatus() == 0) {
            zj_status.setText("审核中");
            zj_status.setTextColor(Color.parseColor("#ffbc2c"));
        } else if (1 == item.getZjStatus()) {
            zj_status.setText("已审核");
            zj_status.setTextColor(Color.parseColor("#33d03a"));
        } else if (2 == item.getZjStatus()) {
            zj_status.setText("审核未通过");
            zj_status.setTextColor(Color.parseColor("#ff3737"));
        }

        // When both codes are 1, the card text turns light grey, and the pledge status label is
        // greyed too, while the summary label keeps the green set above. Otherwise this branch
        // leaves the pledge status label in its status colour and shows the summary title and text
        // in red.
        if (1 == item.getZjStatus() && 1 == item.getCnStatus()) {
            helper.setTextColor(R.id.item_sub_title, Color.parseColor("#999999"));
            helper.setTextColor(R.id.item_content, Color.parseColor("#999999"));
            helper.setTextColor(R.id.item_cn_status_tv, Color.parseColor("#999999"));
            helper.setTextColor(R.id.item_zj_title, Color.parseColor("#999999"));
            helper.setTextColor(R.id.item_zj_content, Color.parseColor("#999999"));
        } else {
            helper.setTextColor(R.id.item_sub_title, Color.parseColor("#666666"));
            helper.setTextColor(R.id.item_content, Color.parseColor("#666666"));
            helper.setTextColor(R.id.item_zj_title, Color.parseColor("#e51c23"));
            helper.setTextColor(R.id.item_zj_content, Color.parseColor("#e51c23"));
        }
        // The tag lets the click handler read the bound DycnModel straight from the clicked view
        // without looking up its position.
        helper.setTag(R.id.item_detail_iv, item);
        helper.addOnClickListener(R.id.item_detail_iv);
    }
}
