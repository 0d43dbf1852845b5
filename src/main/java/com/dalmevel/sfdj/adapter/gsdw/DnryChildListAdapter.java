/*
 * Binds one honour level: its name, a level icon and one block per tag. Each tag block holds the
 * tag name and a 4-column grid of that tag's people, backed by DnryChildAdapter. TYPE is only
 * forwarded to that grid adapter.
 */
package com.dalmevel.sfdj.adapter.gsdw;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.DnryChildAdapter;
import com.dalmevel.sfdj.entity.DnryItemModel;
import com.dalmevel.sfdj.view.FlowLayout;
import com.dalmevel.sfdj.view.MyGridView;

import java.util.List;

public class DnryChildListAdapter extends BaseQuickAdapter<DnryItemModel.DnryChildItem, BaseViewHolder>{

    private int TYPE = 0;
    public DnryChildListAdapter(int layoutResId, @Nullable List<DnryItemModel.DnryChildItem> data,int TYPE) {
        super(layoutResId, data);
        this.TYPE = TYPE;
    }

    @Override
    protected void convert(BaseViewHolder helper, DnryItemModel.DnryChildItem item) {
        helper.setText(R.id.item_tv,item.getLevel());
        // The level string must match one of the five exact values, which map in order to level_1
        // through level_5. Any other string sets no icon, so a recycled row keeps its previous
        // image.
        if(item.getLevel().equals("国家级")){
            helper.setImageResource(R.id.levelIv,R.mipmap.level_1);
        }else if(item.getLevel().equals("省部级")){
            helper.setImageResource(R.id.levelIv,R.mipmap.level_2);
        }else if(item.getLevel().equals("中国商飞级")){
            helper.setImageResource(R.id.levelIv,R.mipmap.level_3);
        }else if(item.getLevel().equals("上飞公司级")){
            helper.setImageResource(R.id.levelIv,R.mipmap.level_4);
        }else if(item.getLevel().equals("其他")){
            helper.setImageResource(R.id.levelIv,R.mipmap.level_5);
        }
        FlowLayout item_flow_layout = helper.getView(R.id.item_flow_layout);
        List<DnryItemModel.DnryChildItem.TagName> personList = item.getPersonList();
        // Old tag views are cleared on every bind, so a recycled row with an empty list shows none.
        item_flow_layout.removeAllViews();
        // With an empty list no blocks are added, so the cleared layout stays empty.
        if(personList.size()>0){
            for(int c = 0;c < personList.size();c++){
                DnryItemModel.DnryChildItem.TagName tagName = personList.get(c);
                // Each tag gets its own inflated block and a new grid adapter on every bind.
                // Blocks are added in list order.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dnry_layout,null);
                TextView dnry_name_tv = (TextView) view.findViewById(R.id.dnry_name_tv);
                dnry_name_tv.setText(tagName.getTagName());
                MyGridView dnry_gv = (MyGridView) view.findViewById(R.id.dnry_gv);
                // The grid column count is fixed in code at four, whatever the layout sets.
                dnry_gv.setNumColumns(4);
                dnry_gv.setAdapter(new DnryChildAdapter(mContext, tagName.getPersonList(),TYPE));
                item_flow_layout.addView(view);
            }

        }
    }
}
