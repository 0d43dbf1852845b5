/*
 * Fills a list of name cells from a list of UserInfo. item_dnry_child_layout is inflated only when
 * no view is passed in for reuse, and its name TextView is kept in a ViewHolder set as the view's
 * tag. The type given at construction picks the name's background: 7001 and 7003 share one
 * drawable, 7002 uses another, and any other type leaves the layout's own background. getItem
 * returns null and getItemId returns 0 for every row, so callers read rows from their own list.
 */
package com.dalmevel.sfdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.UserInfo;

import java.util.List;

public class DnryChildAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<UserInfo> dataList;
    private int TYPE = 0;

    public DnryChildAdapter(Context context, List<UserInfo> dataList, int type) {
        mContext = context;
        this.dataList = dataList;
        this.TYPE = type;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed in, so the caller must call
        // notifyDataSetChanged after changing that list.
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_dnry_child_layout, parent, false);
            holder.dnry_child_name_tv = (TextView) convertView.findViewById(R.id.dnry_child_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // With any other type no background is set here, so a reused view keeps the one it already
        // has; all rows of one adapter share the same type.
        if (TYPE == 7001 || TYPE == 7003) {
            holder.dnry_child_name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_dnry_gr));
        } else if (TYPE == 7002) {
            holder.dnry_child_name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_dnry_dzzb));
        }

        final UserInfo userInfo = dataList.get(position);

        // 名称含全角冒号时只显示冒号后的部分
        String repRealName = "";
        // getRealName must not return null here, or contains throws.
        if (userInfo.getRealName().contains("：")) {
            // For example "部门：张三" shows "张三" and "部门：" shows nothing. With two colons, as in
            // "a：b：c", only the middle part "b" is shown.
            repRealName = userInfo.getRealName().split("：", -1)[1];
        } else {
            repRealName = userInfo.getRealName();
        }
        holder.dnry_child_name_tv.setText(repRealName);

        return convertView;
    }

    public class ViewHolder {
        TextView dnry_child_name_tv;
    }
}
