/*
 * Renders each year entry as a card whose body is built by hand. convert sets the year text, then
 * refills the card's container with one inflated block per level, and each level block holds one
 * block per category. Each category block owns a nested RecyclerView that shows that category's
 * users through DygrChildAdapter in a four-column grid. View holders are reused across years, so
 * every container is emptied before it is refilled, and blocks from a previously bound item never
 * remain.
 */
package com.dalmevel.sfdj.adapter.dnry;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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

public class DygrAdapter extends BaseQuickAdapter<DygrItemModel, BaseViewHolder> {
    public DygrAdapter(int layoutResId, @Nullable List<DygrItemModel> data) {
        super(layoutResId, data);
    }

    /**
     * Runs on every bind, including when a recycled holder still carries child views from another
     * year.
     */
    @Override
    protected void convert(BaseViewHolder helper, DygrItemModel item) {
        helper.setText(R.id.tv_year, item.getYear());

        final LinearLayout vp = helper.getView(R.id.parent_container_ll);
        List<DygrItemModel.LevelModel> list = item.getLevelList();

        // Both branches clear the container, so an empty level list leaves the card showing only
        // the year.
        if (list.size() > 0) {
            vp.removeAllViews();
            loadLevelData(list, vp);
        } else {
            vp.removeAllViews();
        }
    }

    /**
     * Inflates one level block per entry in list order and appends it to vp, so vp ends with
     * exactly list.size() children.
     */
    private void loadLevelData(List<DygrItemModel.LevelModel> list, LinearLayout vp) {
        for (DygrItemModel.LevelModel model : list) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dygr_child_parent_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv_level);
            tv.setText(model.getLevel());

            // Each of five fixed level strings gets its own left-side icon. A level that matches
            // none by equals shows text alone, and because the block is freshly inflated, no icon
            // from an earlier bind can carry over.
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
     * Builds one category block per entry, each with a new adapter over that category's user list,
     * so no adapter is shared between categories or between binds.
     */
    private void loadLevelCategory(List<DygrItemModel.LevelCategory> categoryList, LinearLayout vp) {
        for (DygrItemModel.LevelCategory category : categoryList) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dygr_child_item, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv_tag);
            tv.setText(category.getTagName());

            RecyclerView rv = (RecyclerView) inflate.findViewById(R.id.item_rv);
            // Four columns per row: a category with 10 users shows rows of 4, 4 and 2 names.
            rv.setLayoutManager(new GridLayoutManager(mContext, 4));
            DygrChildAdapter adapter = new DygrChildAdapter(R.layout.layout_gygr_child_rv_item, category.getUserList());
            rv.setAdapter(adapter);

            vp.addView(inflate);
        }
    }
}
