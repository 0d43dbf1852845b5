/*
 * Lists people as rows grouped under sticky headers, reading items through the inherited getItem.
 * Each row shows a sex icon, name, job, diploma and party age. A phone button in each row dials
 * the row's mobile number, and row taps are reported through DzbOnItemClickListener. As the header
 * adapter, it groups rows by getTitleType and labels each header with the title of the item at the
 * position it is asked for.
 */
package com.dalmevel.sfdj.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.sticky.AnimalsAdapter;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.view.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class DzbAdapter extends AnimalsAdapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Context used to place calls from the phone button.
     */
    private Context mContext;
    private DzbOnItemClickListener listener;

    public DzbAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dzb, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SimpleDraweeView view = holder.itemView.findViewById(R.id.sdv_head);

        // 1001 loads the boy icon and 1002 the girl icon; any other value clears the image.
        Log.i("SEX", getItem(position).getSex());
        if (getItem(position).getSex().equals("1001")) {
            FrescoUtils.loadImg(view, R.mipmap.icon_boy);
        } else if (getItem(position).getSex().equals("1002")) {
            FrescoUtils.loadImg(view, R.mipmap.icon_girl);
        } else {
            view.setImageURI((String) null);
        }

        if(getItem(position).getSex().equals("1002")){
            FrescoUtils.loadImg(view, R.mipmap.icon_girl);
        }

        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(getItem(position).getRealName());
        ((TextView) holder.itemView.findViewById(R.id.tv_zw)).setText(getItem(position).getJob());
        ((TextView) holder.itemView.findViewById(R.id.tv_xl)).setText(getItem(position).getDiplomaName());
        ((TextView) holder.itemView.findViewById(R.id.tv_desc)).setText("党龄：" + getItem(position).getJoinPartyAge() + "年");


        // The tag carries the bound item, so the click handler reads whatever item is bound to
        // this view when tapped. A null or empty mobile number makes the tap do nothing.
        holder.itemView.findViewById(R.id.item_phone).setTag(getItem(position));
        holder.itemView.findViewById(R.id.item_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = (UserInfo) view.getTag();
                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                    CommonUtils.call(mContext, userInfo.getMobile());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time; with no listener set, the tap
                    // does nothing.
                    listener.onItemClidkListener(position);
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that return the same title type are grouped under one sticky header.
        return getItem(position).getTitleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The header layout's root is cast straight to a TextView, so view_header needs a TextView
        // as its root.
        TextView textView = (TextView) viewholder.itemView;
        textView.setText(getItem(position).getTitle());
    }

    public void setDzbOnItemClidkListener(DzbOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row taps; it receives the bound position.
     */
    public interface DzbOnItemClickListener {
        void onItemClidkListener(int position);
    }

}
