/*
 * Binds one user name per row for the nested user lists built by DygrAdapter and DzzbAdapter.
 */
package com.dalmevel.sfdj.adapter.dnry;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.entity.DygrItemModel;

import java.util.List;

public class DygrChildAdapter extends BaseQuickAdapter<DygrItemModel.CategoryUser, BaseViewHolder> {
    public DygrChildAdapter(int layoutResId, @Nullable List<DygrItemModel.CategoryUser> data) {
        super(layoutResId, data);
    }

    /**
     * The row's root view itself is cast to TextView, so any layout passed to the constructor must
     * have a TextView root or binding throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, DygrItemModel.CategoryUser item) {
        TextView textView = (TextView) helper.itemView;
        textView.setText(item.getName());
    }
}
