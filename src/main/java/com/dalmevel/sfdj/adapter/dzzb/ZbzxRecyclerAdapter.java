/*
 * Renders a sectioned list from CommonModel items: HEADER rows show a title, and CONTENT rows hold
 * a nested list of child entries. A tap on a child opens a screen chosen by the FROM and TYPE
 * values fixed at construction. The child's id and text are passed along as extras.
 */
package com.dalmevel.sfdj.adapter.dzzb;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.dzzb.DzzbInformationActivity;
import com.dalmevel.sfdj.activity.dzzb.GzjlActivity;
import com.dalmevel.sfdj.activity.dzzb.ZbzxActivity;
import com.dalmevel.sfdj.activity.my.DzbActivity;
import com.dalmevel.sfdj.entity.CommonModel;

import java.util.List;

public class ZbzxRecyclerAdapter extends BaseMultiItemQuickAdapter<CommonModel,BaseViewHolder> {

    String TAG = "ZbzxRecyclerAdapter";

    /**
     * FROM selects the destination family: 90, 10, 30 or 1. Any other value makes child taps do
     * nothing.
     */
    private int FROM = 0;
    /**
     * TYPE matters only when FROM is 30. There, 1 and 2 pick different screens, and other values
     * do nothing.
     */
    private int TYPE = 0;

    public ZbzxRecyclerAdapter(List<CommonModel> data, int FROM, int TYPE) {
        super(data);
        this.FROM = FROM;
        this.TYPE = TYPE;
        // Each view type must be registered with its layout before rows bind. Otherwise the base
        // adapter cannot inflate HEADER or CONTENT rows.
        addItemType(CommonModel.HEADER, R.layout.zbzx_item_header_layout);
        addItemType(CommonModel.CONTENT, R.layout.zbzx_item_content_layout);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommonModel item) {
        switch (helper.getItemViewType()) {
            case CommonModel.HEADER://header
                helper.setText(R.id.item_tv, item.getText());
                break;
            case CommonModel.CONTENT://content list
                // A fresh layout manager and child adapter are built on every bind, so a recycled
                // row always shows the current item's child list.
                RecyclerView recycler = helper.getView(R.id.recycler);
                recycler.setLayoutManager(new LinearLayoutManager(mContext));
                // Nested scrolling is disabled so the inner list scrolls with the outer one
                // instead of on its own.
                recycler.setNestedScrollingEnabled(false);
                final ZbzxContentRecyclerAdapter contentRecyclerAdapter = new ZbzxContentRecyclerAdapter(R.layout.recycler_zbzx_item, item.getChildList());
                recycler.setAdapter(contentRecyclerAdapter);
                contentRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int childPosition) {
                        if (FROM == 90) {
                            DzzbInformationActivity.start(mContext, item.getChildList().get(childPosition).getText(), item.getChildList().get(childPosition).getId(), "");
                        } else if (FROM == 10) {
                            Intent intent = new Intent(mContext, DzbActivity.class);
                            intent.putExtra("orgId", item.getChildList().get(childPosition).getId());
                            intent.putExtra("title", item.getChildList().get(childPosition).getText());
                            mContext.startActivity(intent);
                        } else if (FROM == 30) {
                            if (TYPE == 1) {
                                Intent intent = new Intent(mContext, ZbzxActivity.class);
                                intent.putExtra("title", item.getChildList().get(childPosition).getText());
                                // The id is parsed to int for this screen only, so a non-numeric
                                // id throws NumberFormatException here. The other branches pass it
                                // as a string.
                                intent.putExtra("id", Integer.parseInt(item.getChildList().get(childPosition).getId()));
                                intent.putExtra("type", 0);
                                mContext.startActivity(intent);
                            } else if (TYPE == 2) {
                                Intent intent = new Intent(mContext, DzbActivity.class);
                                intent.putExtra("orgId", item.getChildList().get(childPosition).getId());
                                intent.putExtra("title", item.getChildList().get(childPosition).getText());
                                // Same destination as FROM 10, plus the isZsdzb flag set to true.
                                intent.putExtra("isZsdzb", true);
                                mContext.startActivity(intent);
                            }
                        }else if(FROM==1){
                            Intent intent = new Intent(mContext, GzjlActivity.class);
                            // This branch passes the id under the key "code" and sends no title.
                            intent.putExtra("code", item.getChildList().get(childPosition).getId());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

}
