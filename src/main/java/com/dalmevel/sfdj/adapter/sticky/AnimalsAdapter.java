package com.dalmevel.sfdj.adapter.sticky;

import android.support.v7.widget.RecyclerView;

import com.dalmevel.sfdj.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the members a sticky-header list shows.
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<UserInfo> items = new ArrayList<>();

    public void addAll(Collection<UserInfo> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clearAddAll(Collection<UserInfo> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public UserInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
