/*
 * Binds each CommonModel to a list row: FrescoUtils loads the image, two TextViews get the title
 * and description, and the newIv marker shows only when the count is above zero. A row tap sends
 * the row's adapter position to the listener registered through setonRecyclerItemViewClick.
 */
package com.dalmevel.sfdj.adapter.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.List;

public class ColumnAdapter1 extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    OnRecyclerViewItemViewClickListener listener;

    public ColumnAdapter1(int layoutResId, @Nullable List<CommonModel> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommonModel item) {
        SimpleDraweeView view = helper.getView(R.id.column_item_img);
        FrescoUtils.loadImg(view, item.getImgUrl());
        helper.setText(R.id.column_item_title, item.getText());
        helper.setText(R.id.column_item_desc, item.getDesc());
        // A count of 0 or less hides the marker. Setting it on every bind keeps a recycled row
        // from keeping an earlier item's state.
        helper.setVisible(R.id.newIv, item.getCount() > 0);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not bind time, so it stays correct after items
                // move. The listener must be registered before rows can be tapped.
                listener.onRecyclerItemViewClick(helper.getAdapterPosition());
            }
        });
    }


    // 创建声明自定义的接口
    public interface OnRecyclerViewItemViewClickListener {
        void onRecyclerItemViewClick(int position);
    }

    // 提供set方法，参数依旧是自定义的接口
    public void setonRecyclerItemViewClick(OnRecyclerViewItemViewClickListener listener) {
        this.listener = listener;
    }
}
