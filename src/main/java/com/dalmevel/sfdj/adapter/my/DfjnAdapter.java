/*
 * Fills each list row with one DfModel, putting its money, message and date into the tv_df,
 * tv_df_message and tv_df_date TextViews. Rows get no click handling here.
 */
package com.dalmevel.sfdj.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DfModel;

import java.util.List;

public class DfjnAdapter extends BaseQuickAdapter<DfModel, BaseViewHolder> {
    public DfjnAdapter(int layoutResId, @Nullable List<DfModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DfModel item) {
        helper.setText(R.id.tv_df,item.getMoney());
        helper.setText(R.id.tv_df_message,item.getMessage());
        helper.setText(R.id.tv_df_date,item.getDate());
    }
}
