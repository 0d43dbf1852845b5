/*
 * Shows the text of each CommonModel as one row of a simple list.
 */
package com.dalmevel.sfdj.adapter.dygr;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.entity.CommonModel;

import java.util.List;

public class DygrPopAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    public DygrPopAdapter(int layoutResId, @Nullable List<CommonModel> data) {
        super(layoutResId, data);
    }

    /**
     * The row root is cast directly to TextView, so the row layout passed in must have a TextView
     * as its root.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        TextView tv=(TextView)helper.itemView;
        tv.setText(item.getText());
    }
}
