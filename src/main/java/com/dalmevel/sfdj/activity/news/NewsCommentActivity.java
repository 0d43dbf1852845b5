/*
 * Shows all comments on one news item by hosting CommentListFragment, passing it the id, title,
 * time and source read from the launching intent.
 */
package com.dalmevel.sfdj.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.fragment.CommentListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * description: 查看新闻全部评论
 */
@ContentView(R.layout.activity_news_comment)
public class NewsCommentActivity extends BaseActivity {

    private Intent intent;

    /**
     * Launch helper: the date argument is stored under the time key, the key that init reads back.
     */
    public static void start(Context context, String id, String title, String date, String source) {
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("time", date);
        intent.putExtra("source", source);

        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intent = getIntent();
        tv_title.setText("评论");
        iv_back.setVisibility(View.VISIBLE);
        iv_finish.setVisibility(View.GONE);
        // Puts the fragment into comment_news_container; any extra not set on the intent reaches
        // newInstance as null.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment_news_container,
                CommentListFragment.newInstance(intent.getStringExtra("id"),
                        intent.getStringExtra("title"), intent.getStringExtra("time"), intent.getStringExtra("source"))).commit();
    }

    /**
     * Only the back button is wired here, and it closes the screen.
     */
    @Event({R.id.iv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }
}
