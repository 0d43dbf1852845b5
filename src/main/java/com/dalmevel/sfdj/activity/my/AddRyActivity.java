/*
 * Collects an honor record made of a date, a level and a name, and posts it to the server. Tapping
 * the date row opens a date picker that writes its choice into dateTv. Tapping the level row
 * fetches the level list, drops its first entry and shows the rest in a full-screen two-column
 * popup, and picking an item sets levelTv and currentLevel. submit requires all three fields to be
 * non-empty, sends them, and on a success code finishes the activity and posts an add_honor_ok
 * event.
 */
package com.dalmevel.sfdj.activity.my;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.adapter.dygr.DygrPopAdapter;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.EventUtil;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.datepicker.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_ry)
public class AddRyActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    String TAG = "AddRyActivity";

    @ViewInject(R.id.dateTv)
    TextView dateTv;
    @ViewInject(R.id.levelTv)
    TextView levelTv;
    @ViewInject(R.id.ryContentEt)
    EditText ryContentEt;
    @ViewInject(R.id.dateLine)
    View dateLine;
    @ViewInject(R.id.levelLine)
    View levelLine;
    @ViewInject(R.id.activity_add_ry)
    LinearLayout activity_add_ry;
    @ViewInject(R.id.submitBtn)
    Button submitBtn;

    RecyclerView popRecycler;
    PopupWindow pop;
    private List<CommonModel> popDataList;

    private Animation showAnimation;
    private Animation hideAnimation;

    private CustomDatePicker startPicker;
    @Override
    protected void init(Bundle savedInstanceState) {
        tv_title.setText("添加我的荣誉");
    }

    @Event(value = {R.id.iv_back,R.id.levelLl,R.id.dateLl,R.id.submitBtn})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

                // 时间条目
            case R.id.dateLl:
                // A new picker is built on every tap, so its range and options are set again each
                // time, and it opens at the current time formatted by sdf.
                initStartTime();
                startPicker.show(sdf.format(new Date()));
                break;
                // 层级条目
            case R.id.levelLl:
                getLevelData();
                break;

            case R.id.submitBtn:
                submit();
                break;
        }
    }

    /**
     * Uses the same yyyy-MM-dd HH:mm pattern as the picker's range bounds, so the start time
     * passed to show matches the format the picker is given.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    // 选择时间
    private void initStartTime() {
        // The chosen time string goes straight into dateTv, which submit later reads back as the
        // honor date; the allowed range runs from 1900-01-11 to 2099-12-31.
        startPicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                dateTv.setText(time);
            }
        }, "1900-01-11 00:00", "2099-12-31 00:00");

        startPicker.showSpecificTime(false); // 不显示时和分
        startPicker.setIsLoop(false); // 不允许循环滚动
    }


    /** 提交数据 */
    private void submit(){
        final String dateStr = dateTv.getText().toString().trim();
        String levelStr = levelTv.getText().toString().trim();
        String contentStr = ryContentEt.getText().toString().trim();

        // The fields are checked in the order date, level, name, and the first empty one shows its
        // toast and returns before any loading dialog or request.
        if(dateStr.equals("")){
            showToast("时间不能为空！");
            return;
        }
        if(levelStr.equals("")){
            showToast("层级不能为空！");
            return;
        }
        if(contentStr.equals("")){
            showToast("荣誉名称不能为空！");
            return;
        }

        showLoading("正在提交...");

        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/insertHonor"));
        params.addParameter("detail",contentStr);
        // currentLevel is the id taken from the popup item the user picked, and stays "0" until an
        // item is picked.
        params.addParameter("level",currentLevel);
        // Dashes are stripped and six zeros appended, so a date-only text such as 2020-05-01 is
        // sent as 20200501000000.
        params.addParameter("honorTime",dateStr.replace("-","") + "000000");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                // A response that reaches this callback with any code other than SUCCESS_ID only
                // closes the loading dialog, with no toast and no finish.
                if(jsonObject.optInt("code") == WebUtils.SUCCESS_ID){
                    showToast("提交成功！");
                    finish();
                    // The event is posted after finish so that any subscriber listening for
                    // add_honor_ok can reload its honor list once this screen closes.
                    EventBus.getDefault().post(new EventUtil("add_honor_ok"));
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
                Log.i(TAG,"提交失败： " + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                // Request errors close the loading dialog and are only logged, so the user sees no
                // message.
                dismissLoading();
                Log.i(TAG,"提交出错： " + throwable.getMessage());
            }
        });
    }


    DygrPopAdapter popAdapter;


    /**
     * The parameter shadows the popDataList field. If the list has more than 10 items, the
     * recycler height is capped at half the screen height, for example 960 px on a 1920 px tall
     * display; otherwise the layout's own height is kept. The cast requires the recycler's parent
     * in dygr_pop_layout to be a RelativeLayout.
     */
    private void initPop(List<CommonModel> popDataList) {
        pop = new PopupWindow(mContext);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.dygr_pop_layout,null);
        popRecycler = (RecyclerView) popView.findViewById(R.id.dygr_pop_recycler);
        popRecycler.setLayoutManager(new GridLayoutManager(mContext,2));
        popRecycler.setNestedScrollingEnabled(false);

        if(popDataList.size() > 10){
            int windowHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams lp  = (RelativeLayout.LayoutParams) popRecycler.getLayoutParams();
            lp.height = windowHeight / 2;
            popRecycler.setLayoutParams(lp);
        }

        popAdapter = new DygrPopAdapter(R.layout.dygr_pop_tv_item,popDataList);
        popRecycler.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);

        pop.setContentView(popView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup covers the whole screen with a translucent dark background and takes focus, so
        // it holds input until it is dismissed.
        pop.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        pop.setBackgroundDrawable(dw);

        // Both animations are reloaded on every initPop call; only showAnimation is applied, in
        // showPop.
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_like_drop_down);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.out_like_shrink_on);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Needs initPop to have run first, because pop and popRecycler are only created there; the
     * popup is anchored to the root layout at its top-left corner.
     */
    private void showPop() {
        pop.showAtLocation(activity_add_ry, Gravity.NO_GRAVITY,0,0);
        pop.update();
        popRecycler.setAnimation(showAnimation);
    }

    /**
     * The null check lets this be called before any popup has been built.
     */
    private void dismissPop() {
        if (pop != null) {
            pop.dismiss();
        }
    }



    /**
     *
     * 属性动画 ： 箭头动画
     * @param start
     * @param end
     *
     */
    private void startPropertyAnim(View view,float start,float end) {
        // Rotates the view from start to end degrees over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start,end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (Float) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    private void getLevelData(){
        // The loading dialog is closed either in analyzeLevelData or in onError.
        showLoading("正在加载层级数据");

        RequestParams params = new RequestParams(WebUtils.getRequestUrl("honor/levelList"));
        // Both cached and network results go to analyzeLevelData, and each one that parses with
        // code 200 rebuilds and shows the pop in place of the one shown before.
        WebUtils.doGet(params, new MyCallBack<String>(){
            @Override
            public void onCacheData(String result) {
                Log.i(TAG,"层级数据 - onCacheData：" + result);
                analyzeLevelData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                Log.i(TAG,"层级数据 - onNetWorkData：" + result);
                analyzeLevelData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(R.string.network_error);
                Log.i(TAG,"层级数据 - onError：" + ex.getMessage());
            }
        });
    }

    private void analyzeLevelData(String result){
        // Loading is closed first, so it goes away even when the result is empty, unparseable or
        // carries an error code.
        dismissLoading();

        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject obj = new JSONObject(result);
                if(WebUtils.SUCCESS_ID == obj.optInt("code")){
                    List<CommonModel> levelList = CommonModel.getDnryLevelListAsJson(obj.optJSONArray("data"));
                    // 去掉第一个层级
                    if(levelList.size() > 0){
                        // The first level is dropped before display; an empty list is left as is.
                        levelList.remove(0);
                    }

                    // popDataList must be the same list the adapter shows, because onItemClick
                    // looks items up in it by adapter position.
                    popDataList = levelList;
                    // 加载Pop
                    if(pop == null){
                        initPop(levelList);
                        showPop();
                    }else{
                        popAdapter.setNewData(levelList);
                        // The pop and its adapter are rebuilt on every load, so the list shown is
                        // always the latest levelList; the earlier pop is closed first.
                        dismissPop();
                        initPop(levelList);
                        showPop();
                    }
                }else{
                    showToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    private String currentLevel = "0";

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes popDataList, which holds the same list that was given to the adapter.
        currentLevel = popDataList.get(position).getId();
        levelTv.setText(popDataList.get(position).getText());
        currentLevel = popDataList.get(position).getId();
        dismissPop();
    }
}
