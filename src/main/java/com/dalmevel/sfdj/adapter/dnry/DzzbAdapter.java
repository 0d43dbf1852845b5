/*
 * Shows the same year, level and category hierarchy as DygrAdapter and builds it the same way.
 * convert writes the year, clears the card container and appends a freshly inflated block for each
 * level, each holding a block per category. The innermost list differs: each category's users go
 * into a single-column vertical RecyclerView using the layout_dwgzz_child_rv_item row layout
 * instead of a grid. Containers are cleared before refilling because holders are recycled between
 * years.
 */
package com.dalmevel.sfdj.adapter.dnry;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.DygrItemModel;
import com.dalmevel.sfdj.utils.CommonUtils;

import java.util.List;

public class DzzbAdapter extends BaseQuickAdapter<DygrItemModel, BaseViewHolder> {
    public DzzbAdapter(int layoutResId, @Nullable List<DygrItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DygrItemModel item) {
        helper.setText(R.id.tv_year, item.getYear());

        final LinearLayout vp = helper.getView(R.id.parent_container_ll);
        List<DygrItemModel.LevelModel> list = item.getLevelList();

        // Clearing in both branches keeps a recycled card from showing level blocks left over from
        // the year it displayed before. An empty list leaves only the year visible.
        if (list.size() > 0) {
            vp.removeAllViews();
            loadLevelData(list, vp);
        } else {
            vp.removeAllViews();
        }
    }

    /**
     * Blocks are appended in list order, so the on-screen order of levels follows the model's
     * list.
     */
    private void loadLevelData(List<DygrItemModel.LevelModel> list, LinearLayout vp) {
        for (DygrItemModel.LevelModel model : list) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dygr_child_parent_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv_level);
            tv.setText(model.getLevel());

            // Only these five exact strings, compared with equals, get an icon. Any other level
            // string is displayed with its text alone.
            if (model.getLevel().equals("国家级")) {
                tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.level_1), null, null, null);
            } else if (model.getLevel().equals("省部级")) {
                tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.level_2), null, null, null);
            } else if (model.getLevel().equals("中国商飞级")) {
                tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.level_3), null, null, null);
            } else if (model.getLevel().equals("上飞公司级")) {
                tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.level_4), null, null, null);
            } else if (model.getLevel().equals("其他")) {
                tv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.level_5), null, null, null);
            }

            List<DygrItemModel.LevelCategory> categoryList = model.getCategoryList();
            LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.child_parent_container_ll);
            if (categoryList.size() > 0) {
                ll.removeAllViews();
                loadLevelCategory(categoryList, ll);
            } else {
                ll.removeAllViews();
            }

            vp.addView(inflate);
        }
    }

    /**
     * Each category gets a new adapter over its own user list, so no adapter is shared between
     * categories.
     */
    private void loadLevelCategory(List<DygrItemModel.LevelCategory> categoryList, LinearLayout vp) {
        for (DygrItemModel.LevelCategory category : categoryList) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dygr_child_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv_tag);
            tv.setText(category.getTagName());

            RecyclerView rv = (RecyclerView) inflate.findViewById(R.id.item_rv);
            // A LinearLayoutManager with default settings stacks the users vertically, one per
            // row, unlike the four-column grid in DygrAdapter.
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            DygrChildAdapter adapter = new DygrChildAdapter(R.layout.layout_dwgzz_child_rv_item, category.getUserList());
            rv.setAdapter(adapter);

            vp.addView(inflate);
        }
    }
}
