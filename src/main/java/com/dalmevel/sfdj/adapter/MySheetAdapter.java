/*
 * Shows each CommonModel's text in the item_tv view of a row inflated from the layout passed in,
 * and keeps no other state.
 */
package com.dalmevel.sfdj.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommonModel;

import java.util.List;

public class MySheetAdapter extends BaseQuickAdapter<CommonModel,BaseViewHolder> {

    public MySheetAdapter(int layoutResId, @Nullable List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        helper.setText(R.id.item_tv,item.getText());
    }
}
