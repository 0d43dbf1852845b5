package com.dalmevel.sfdj.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.IntegralModel;

import java.util.List;

/**
 * Lists task descriptions; the integral view is made visible only on some rows.
 */
public class JfAdapter extends BaseQuickAdapter<IntegralModel.TaskListDate, BaseViewHolder> {



    public JfAdapter(int layoutResId, @Nullable List<IntegralModel.TaskListDate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralModel.TaskListDate item) {
        helper.setText(R.id.tv_jf_description, item.getDescription());
        // Only positions 1, 2 and 3 show the integral view; position 0 and positions from 4 on
        // hide it, as the layout does, also when the row is recycled.
        if (helper.getPosition() > 0 && helper.getPosition() < 4) {
            //是否显示积分获取情况
            helper.setVisible(R.id.tv_jf_integral, true);
        } else {
            helper.setVisible(R.id.tv_jf_integral, false);
        }
    }



}
