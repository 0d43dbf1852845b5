/*
 * Binds CommonModel items to rows that show a network image loaded through FrescoUtil and a title.
 * Row taps are reported to the single listener by adapter position. A new click listener is
 * attached on every bind, replacing the one set when that row view was last bound.
 */
package com.dalmevel.sfdj.adapter.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.FrescoUtil;

import java.util.List;

public class ColumnAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    /**
     * Receives row taps; it has to be set through setOnRecyclerviewItemClickListener before any
     * row is clicked.
     */
    public OnRecyclerviewItemClickListener listener;
    public ColumnAdapter(int layoutResId, @Nullable List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CommonModel item) {
        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.item_column_img),item.getImgUrl());
        helper.setText(R.id.item_column_title,item.getText());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than when the row is bound,
                // so it follows later insertions or removals.
                listener.onRvItemClick(helper.getAdapterPosition());
            }
        });
    }


    public interface OnRecyclerviewItemClickListener {
        void onRvItemClick(int position);
    }

    public void setOnRecyclerviewItemClickListener(OnRecyclerviewItemClickListener listener) {
        this.listener = listener;
    }
}
