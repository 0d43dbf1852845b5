/*
 * Shows a search screen with the user's past queries and server-supplied hot words, and opens
 * SearchListActivity for a chosen query. History lives in list and is saved in the activity's
 * cache under cacheName as one comma-joined string. initFlow loads it, loadCache moves a query to
 * the front and rewrites both, and the clear button empties both. A text watcher narrows the shown
 * history to entries containing the typed text, reusing one adapter by swapping its data between
 * list and textHave. Hot words arrive through getHotList, and both its cached and its network
 * results rebuild the flow layout.
 */
package com.dalmevel.sfdj.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.HistoryListAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.et_search)
    private EditText etSearch;

    @ViewInject(R.id.iv_del)
    private ImageView iv_del;

    /**
     * Newest query first; initFlow builds the adapter over this list, and loadCache and the
     * watcher swap it back in with setNewData.
     */
    private List<String> list = new ArrayList<>();//存放历史搜索的集合

    /**
     * The stored value has each entry followed by a comma, such as "a,b,".
     */
    public static final String cacheName = "sfdj_search_cache";//缓存数据存放的键值

    private HistoryListAdapter listAdapter;

    @ViewInject(R.id.id_flowlayout)
    private FlowLayout mFlowLayout;

    /**
     * Entries of list that contain the current input, rebuilt on every keystroke and shown in
     * place of the full history.
     */
    List<String> textHave = new ArrayList<>();

    @ViewInject(R.id.recycler_list)
    private RecyclerView recycler_list;

    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;

    @ViewInject(R.id.search_clear_history)
    ImageView ivClear;

    @Override
    protected void init(Bundle savedInstanceState) {
        //加载历史记录和热词
        initFlow();
    }

    private void initFlow() {
        // Empty and absent cache values are both skipped. split(",") drops the trailing empty
        // piece, so "a,b," gives the two entries a and b.
        if (!"".equals(getaCache().getAsString(cacheName)) && null != getaCache().getAsString(cacheName)) {
            //说明缓存不为空
            String[] second = getaCache().getAsString(cacheName).split(",");
            Collections.addAll(list, second);
        }
        etSearch.setOnEditorActionListener(this);
        listAdapter = new HistoryListAdapter(R.layout.search_history_xcycle_item, list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycler_list.setLayoutManager(manager);
        recycler_list.setAdapter(listAdapter);
        refresh.setEnableRefresh(false);
        CommonUtils.setRefreshAttribute(this, refresh);
        // The clear button shows when the cache already held history at start-up; loadCache shows
        // it later.
        if (list.size() != 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }
        // Clearing removes the cache key and empties list in place, so a later loadCache starts
        // from an empty history.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getaCache().remove(cacheName);
                list.clear();
                listAdapter.setNewData(list);
                ivClear.setVisibility(View.GONE);
            }
        });

        // The watcher is added after list is filled, so it filters against the loaded history.
        etSearch.addTextChangedListener(new SearchTvChangeWatcher());
        getHotList();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Whitespace-only input counts as empty and only raises a toast.
                if ("".equals(v.getText().toString().trim())) {
                    showToast("请输入搜索内容", false);
                } else {
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) etSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //调用搜索之前判断缓存数据是否有数据，没有就要添加数据，然后进行搜索
                    loadCache(etSearch.getText().toString());

                    SearchListActivity.start(mContext,v.getText().toString().trim());
                }
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }


    //缓存数据
    private void loadCache(String string) {
        // Moves string to the front of the history, writes the history to the cache, then rebuilds
        // list from the cache string. Example: list [b, a] with string a becomes [a, b], and the
        // cache holds "a,b,".
        ivClear.setVisibility(View.VISIBLE);
        // With an empty list the query is not added here; the else branch below writes it straight
        // to the cache and the reload picks it up, so x becomes "x," and then list [x].
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only the first exactly equal entry is removed, so a repeated query moves to the
                // front instead of appearing twice.
                if (list.get(i).equals(string)) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, string);
        }
        if (list.size() > 0) {
            // 说明集合中有数据
            StringBuilder firsr = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                firsr.append(list.get(i) + ",");
            }
            getaCache().put(cacheName, firsr.toString());
        } else {
            //说明是第一次存入缓存
            getaCache().put(cacheName, string.trim() + ",");
        }

        // Reading back the string just written keeps list identical to the cached form; a query
        // that itself contains a comma comes back as several entries.
        if (!"".equals(getaCache().getAsString(cacheName)) && null != getaCache().getAsString(cacheName)) {
            //说明缓存不为空
            if (list.size() != 0) {
                list.clear();
            }
            String[] second = getaCache().getAsString(cacheName).split(",");

            for (int i = 0; i < second.length; i++) {
                list.add(second[i]);
            }
            listAdapter.setNewData(list);
        }
    }

    //获取热词
    private void getHotList() {
        RequestParams hotWord = new RequestParams(WebUtils.getRequestUrl("hotWordApi/hotList"));
        hotWord.addQueryStringParameter("type", "1");
        // Cached and fresh responses take the same path; a failure leaves the flow layout as it
        // was.
        WebUtils.doGet(hotWord, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                loadHotListData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                loadHotListData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //解析热词数据
    private void loadHotListData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (WebUtils.SUCCESS_ID == jsonObject.optInt("code")) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (null != data && data.length() > 0) {
                        // Old chips are removed only when a non-empty array arrives, so the
                        // network set replaces a cached set instead of doubling it, and an empty
                        // reply keeps what is shown.
                        mFlowLayout.removeAllViews();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            //利用layoutinflater将单个的view传递进来
                            final TextView tvSearch = (TextView) getLayoutInflater().inflate(R.layout.flow_layout_item, mFlowLayout, false);
                            tvSearch.setText(item.optString("hot_word"));
                            // The tag carries the word, so the click handler reads it from the tag
                            // rather than from the displayed text.
                            tvSearch.setTag(item.optString("hot_word"));
                            tvSearch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击之后判断缓存
                                    loadCache(v.getTag().toString());

                                    SearchListActivity.start(mContext,v.getTag().toString());
                                }
                            });
                            mFlowLayout.addView(tvSearch);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 监听取消点击
    @Event(value = {R.id.tv_qx})
    private void click(View v) {
        // Only the cancel view is bound here, so any click that arrives closes the screen.
        switch (v.getId()) {
            case R.id.tv_qx:
                finish();
                break;
        }
    }


    class SearchTvChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing first keeps matches from earlier keystrokes out of the new result.
            textHave.clear();//这个textHave集合 是一个缓存有符合条件的数据的集合
            if (list.size() != 0) {
                recycler_list.removeAllViews();
            }
            if (!"".equals(etSearch.getText().toString())) {
                for (int i = 0; i < list.size(); i++) {
                    // Case-sensitive substring match on the raw, untrimmed input. Example: history
                    // [apple, grape, kiwi] and input ap give [apple, grape].
                    if (list.get(i).contains(etSearch.getText().toString())) {
                        textHave.add(list.get(i));
                    }
                }
            }


            // Both branches hand textHave to the adapter, so input with no matches shows an empty
            // list; only the match case also forces the clear button visible.
            if (textHave.size() != 0) { //有搜索关键字 才会跳到这里来。

                // 这里是将符合结果的集合 重新装进去
                ivClear.setVisibility(View.VISIBLE);
                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(R.layout.search_history_xcycle_item, textHave);
                    recycler_list.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(textHave);
                    listAdapter.notifyDataSetChanged();
                }

            } else {
                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(R.layout.search_history_xcycle_item, textHave);
                    recycler_list.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(textHave);
                    listAdapter.notifyDataSetChanged();
                }
            }
            // Empty input overrides the filtered view and shows the whole history again.
            if ("".equals(etSearch.getText().toString())) {

                //输入为空时展示所有历史搜索记录
                if (list.size() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                }
                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(R.layout.search_history_xcycle_item, list);
                    recycler_list.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(list);
                    listAdapter.notifyDataSetChanged();
                }
            }
            // The delete icon shows only for non-blank input; tapping it sets empty text, which
            // re-enters this method and restores the full history.
            if (!"".equals(etSearch.getText().toString().trim())) {
                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etSearch.setText("");
                    }
                });
            } else {
                iv_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
