/*
 * Feeds a grid of square picture cells from CommonModel items, where getType picks the image
 * source and whether the delete icon shows. Type 0 loads getText as an image address and shows the
 * icon. Type 1 parses getText as a drawable resource id and hides the icon. Type 3 loads an
 * address and hides the icon. A tap on the delete icon sends the cell position to the
 * GridViewItemClickListener set through setOnGridViewItemClickListener. getItem returns null and
 * getItemId returns 0, so callers keep their own list.
 */
package com.dalmevel.sfdj.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.FrescoUtils;

import java.util.ArrayList;

//图片适配器
public class ImageAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<CommonModel> dataList;

    public ImageAdapter(Context context, ArrayList<CommonModel> commonModels) {
        mContext = context;
        dataList = commonModels;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        SimpleDraweeView pivIv;//圆角图片（加号 或 本地地址 或 服务器地址）
        ImageView deleteIv;//删除按钮
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_imageview, parent, false);
            holder.pivIv = (SimpleDraweeView) convertView.findViewById(R.id.pivIv);//加号图片
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.deleteIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each cell's side is a third of the screen width minus 20 pixels; for example, a screen
        // 1080 pixels wide gives 1080 / 3 = 360, so both width and height become 340.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        screenWidth = screenWidth / 3;
        //动态改变图片的宽高
        int Width = screenWidth - 20;
        ViewGroup.LayoutParams RoundLp = holder.pivIv.getLayoutParams();
        RoundLp.width = Width;
        RoundLp.height = Width;
        holder.pivIv.setLayoutParams(RoundLp);

        CommonModel commonModel = dataList.get(position);
        // Any other type loads nothing here, and the icon keeps the visibility the reused view
        // already had.
        if (commonModel.getType() == 0) {
            FrescoUtils.loadImg(holder.pivIv, commonModel.getText());
            holder.deleteIv.setVisibility(View.VISIBLE);
        } else if (commonModel.getType() == 1) {
            // For type 1 the text must be a decimal number, or parseInt throws
            // NumberFormatException.
            FrescoUtils.loadImg(holder.pivIv, Integer.parseInt(commonModel.getText()));
            holder.deleteIv.setVisibility(View.INVISIBLE);
        } else if (commonModel.getType() == 3) {
            FrescoUtils.loadImg(holder.pivIv, commonModel.getText());
            holder.deleteIv.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind, so a reused view captures its current position;
        // while the icon is INVISIBLE it gets no taps.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGridViewItemClickListener(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Read when the icon is tapped, so it may be set after the grid is already shown.
     */
    GridViewItemClickListener listener;

    public interface GridViewItemClickListener {
        void onGridViewItemClickListener(int position);
    }

    public void setOnGridViewItemClickListener(GridViewItemClickListener listener) {
        this.listener = listener;
    }
}
