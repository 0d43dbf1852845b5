/*
 * Lists past search terms, each with a delete icon, and keeps the term as the tag of both views so
 * the click handlers can read it back. Tapping a term opens SearchListActivity for it. Deleting
 * removes the term from the adapter's data and from the comma-separated string stored in ACache
 * under sfdj_search_cache. The cache is then rewritten, or the key is removed when no terms
 * remain.
 */
package com.dalmevel.sfdj.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.activity.search.SearchListActivity;
import com.dalmevel.sfdj.utils.ACache;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private ACache aCache;

    public HistoryListAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The cache handle is fetched on each bind and kept in a field that the delete handler
        // reads later.
        aCache = ACache.get(mContext);
        helper.setText(R.id.tv_history, item);
        helper.setTag(R.id.tv_history, item);
        helper.setTag(R.id.img_del, item);

        helper.setOnClickListener(R.id.tv_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchListActivity.start(mContext, "" + v.getTag());
            }
        });

        helper.setOnClickListener(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "" + v.getTag();
                for (int i = 0; i < mData.size(); i++) {
                    if (s.equals(mData.get(i))) {
                        remove(i);
                        notifyDataSetChanged();
                    }
                }
                // 从缓存的逗号分隔搜索记录中删除该条
                List<String> newList = new ArrayList<>();
                // The stored string is split directly, so the key must be present when a delete is
                // tapped. For example, "a,b," splits into [a, b] because split drops trailing
                // empty strings, and deleting b then rewrites the cache as "a,".
                String[] split = aCache.getAsString("sfdj_search_cache").split(",");
                for (int i = 0; i < split.length; i++) {
                    newList.add(split[i]);
                }

                for (int i = 0; i < newList.size(); i++) {
                    if (s.equals(newList.get(i))) {
                        newList.remove(i);
                    }
                }

                if (newList.size() > 0) {
                    StringBuilder cacheBuilder = new StringBuilder();
                    for (int i = 0; i < newList.size(); i++) {
                        // Each term is written with a trailing comma, which matches the format the
                        // split above reads back.
                        cacheBuilder.append(newList.get(i) + ",");
                    }

                    aCache.put("sfdj_search_cache", cacheBuilder.toString());
                } else {
                    aCache.remove("sfdj_search_cache");
                }
            }
        });
    }
}
