/*
 * Binds one year group, whose year gets a suffix. A nested list of level rows is built from the
 * group's child list through DnryChildListAdapter, and TYPE is forwarded down to the person grids.
 */
package com.dalmevel.sfdj.adapter.gsdw;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DnryItemModel;

import java.util.List;

public class DnryListAdapter extends BaseQuickAdapter<DnryItemModel, BaseViewHolder> {

    private int TYPE = 0;

    public DnryListAdapter(int layoutResId, @Nullable List<DnryItemModel> data,int TYPE) {
        super(layoutResId, data);
        this.TYPE = TYPE;
    }

    @Override
    protected void convert(BaseViewHolder helper, DnryItemModel item) {
        helper.setText(R.id.item_tv_date, item.getYear() + "年");
        RecyclerView item_recycler = helper.getView(R.id.item_recycler);
        // A new layout manager and adapter are set on every bind, so a recycled row shows only the
        // current year's children. With nested scrolling off, the inner list scrolls with the
        // outer one.
        item_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        item_recycler.setNestedScrollingEnabled(false);
        DnryChildListAdapter adapter = new DnryChildListAdapter(R.layout.dygr_child_list_item,item.getChildList(),TYPE);
        item_recycler.setAdapter(adapter);

    }
}
