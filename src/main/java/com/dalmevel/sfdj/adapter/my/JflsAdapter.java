/*
 * Binds points-history records to rows, showing the description, the creation time and a signed
 * score. The sign comes from the type passed to the constructor.
 */
package com.dalmevel.sfdj.adapter.my;

import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.JflsModel;

import java.util.List;

public class JflsAdapter extends BaseQuickAdapter<JflsModel.LsData, BaseViewHolder> {

    /**
     * Type 1 marks gains and any other value marks deductions; the constructor always overwrites
     * this default.
     */
    private int TYPE = 1;

    public JflsAdapter(int layoutResId, @Nullable List<JflsModel.LsData> data, int type) {
        super(layoutResId, data);
        this.TYPE = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, JflsModel.LsData item) {
        helper.setText(R.id.tv_jfls_name, item.getDescription());
        helper.setText(R.id.tv_jfls_time, item.getCreateTime());
        // For example, type 2 with integral 5 shows "-5 积分".
        helper.setText(R.id.tv_jfls_score, (TYPE == 1 ? "+" : "-") + item.getIntegral() + " 积分");
        Log.i("JfhqFragment", "TYPE == " + TYPE + "---" + item.getIntegral());
    }
}
