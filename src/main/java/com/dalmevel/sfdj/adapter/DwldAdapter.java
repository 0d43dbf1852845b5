/*
 * Shows one card per party leader: a head image, name, job, a list of duties split over lines, and
 * two rows of organization links built at bind time. Each link is a TextView that starts
 * ZbzxActivity with its title, organization id and type, the leader's id, and whether it is a
 * contact organization (0) or an inner one (1). A tap on the card itself goes to the
 * OnRecyclerViewListener, with the position saved in the holder during binding.
 */
package com.dalmevel.sfdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.dzzb.ZbzxActivity;
import com.dalmevel.sfdj.entity.DwldModel;

import java.util.ArrayList;

/**
 * 党委领导
 */
public class DwldAdapter extends RecyclerView.Adapter {
    private ArrayList<DwldModel> list;
    private Context context;


    //自定义监听
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public DwldAdapter(ArrayList<DwldModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own parameters, so the next line
        // sets full-width, wrap-height parameters instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dwld, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The position is stored for the whole-card click and is refreshed on each bind.
        myViewHolder.position = position;
        DwldModel dwldModel = list.get(position);
        if (!TextUtils.isEmpty(dwldModel.getHeadImgUrl())) {
            Glide.with(context).load(dwldModel.getHeadImgUrl()).into(myViewHolder.dwldHeadImageView);

        }
        Log.i("DwldAdapter","党委领导--适配器：头像url: " + dwldModel.getHeadImgUrl());
        myViewHolder.dwldNameTv.setText(dwldModel.getName());
        myViewHolder.dwldZwTv.setText(dwldModel.getJob());
        // Each 、 in the duty text becomes a line break, so "a、b、c" shows on three lines; getDetail
        // must not return null.
        myViewHolder.dwldFgbmTv.setText(dwldModel.getDetail().replace("、","\n"));

        LinearLayout lxzbLayout = (LinearLayout) myViewHolder.itemView.findViewById(R.id.lxzbLl);
        LinearLayout szzbLayout = (LinearLayout) myViewHolder.itemView.findViewById(R.id.szzbLl);
        // Holders are reused, so both link rows are emptied first; without this, links from the
        // leader last bound to this holder would stay and the new ones would be added after them.
        lxzbLayout.removeAllViews();
        szzbLayout.removeAllViews();
            ArrayList<DwldModel.ContactOrg> contactOrgArrayList =dwldModel.getContactOrgArrayList();
            for (int k = 0; k < contactOrgArrayList.size(); k++) {
                addProject(lxzbLayout, contactOrgArrayList.get(k).getName(),0,dwldModel.getId(),contactOrgArrayList.get(k).getId(),contactOrgArrayList.get(k).getType());
            }


            ArrayList<DwldModel.InnerOrg> innerOrgArrayList=   dwldModel.getInnerOrgArrayList();
            for (int i = 0; i < innerOrgArrayList.size(); i++) {
                addProject(szzbLayout,innerOrgArrayList.get(i).getName(),1,dwldModel.getId(),innerOrgArrayList.get(i).getId(),innerOrgArrayList.get(i).getType());
            }
    }

    /**
     * Adds one tappable organization link to the given row. The organization id and type are
     * stored in view tags and read back at click time, while the title, inner flag and leader id
     * are captured by the listener. isInner is 0 for the contact loop and 1 for the inner loop in
     * onBindViewHolder.
     */
    private void addProject(LinearLayout linearLayout, final String title, final int isInner ,final int leaderId,int id,int type) {
        // Inflated without a parent, so the layout's root must be a TextView; addView then gives
        // it the LinearLayout's default layout parameters.
        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_dwld_otherinfo, null);
        textView.setText(title);
        textView.setTag(R.id.tag_id,id);
        textView.setTag(R.id.tag_type,type);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ZbzxActivity.class);
                intent.putExtra("title",title);
                // Id and type are read from the tags set as Integers at the top of addProject.
                intent.putExtra("id",(Integer)v.getTag(R.id.tag_id));
                intent.putExtra("type",(Integer)v.getTag(R.id.tag_type));
                intent.putExtra("leaderId",leaderId);
                intent.putExtra("isInner",isInner);
                context.startActivity(intent);
            }
        });
        linearLayout.addView(textView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //创建ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public TextView dwldNameTv;
        public TextView dwldZwTv;
        public TextView dwldFgbmTv;
        public TextView dwldLxzbmTv;
        public TextView dwldSzzbTv;
        public SimpleDraweeView dwldHeadImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            dwldNameTv = (TextView) itemView.findViewById(R.id.dwldNameTv);
            dwldZwTv = (TextView) itemView.findViewById(R.id.dwldZwTv);
            dwldFgbmTv = (TextView) itemView.findViewById(R.id.dwldFgbmTv);
            dwldLxzbmTv = (TextView) itemView.findViewById(R.id.dwldLxzbmTv);
            dwldSzzbTv = (TextView) itemView.findViewById(R.id.dwldSzzbTv);
            dwldHeadImageView = (SimpleDraweeView) itemView.findViewById(R.id.dwldHeadImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }


    //自定义监听接口
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
