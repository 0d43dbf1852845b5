/*
 * Collects a feedback report and posts it to the server. The report holds a fault time from a date
 * picker, a category from a bottom sheet filled by a dictionary request, a text description with a
 * live counter, and at most one optional image picked from the gallery after a permission check.
 * The pickers write both the shown text and a tag on tvTime and tvCategory; submitFeedBack checks
 * the texts but sends the tags. The image path chosen in onActivityResult is kept in selectImgPath
 * and also replaces the single cell of the image grid. After a successful post the fields and the
 * grid go back to their starting state.
 */
package com.dalmevel.sfdj.activity.zxwd;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.MyCallBack;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MySheetPop;
import com.dalmevel.sfdj.view.datepicker.CustomDatePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@ContentView(R.layout.activity_online_feed_back)
@RuntimePermissions
public class OnlineFeedBackActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.feed_back_time)
    TextView tvTime;
    @ViewInject(R.id.feed_back_category)
    TextView tvCategory;
    @ViewInject(R.id.feed_back_content)
    EditText etContent;
    @ViewInject(R.id.feed_back_img_count)
    TextView tvImgCount;
    @ViewInject(R.id.feed_back_content_count)
    TextView tvContentCount;
    @ViewInject(R.id.img_rv)
    RecyclerView imgRv;

    SimpleDateFormat simpleDateFormat;
    CustomDatePicker datePicker;
    MySheetPop sheetPop;
    @ViewInject(R.id.fl_container)
    FrameLayout frameLayout;
    List<CommonModel> imgList;
    ImgAdapter imgAdapter;
    List<CommonModel> categoryList;
    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle.setText("意见反馈");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The counter shows 200 followed by the current length, so 15 typed characters
                // read 200/15.
                tvContentCount.setText("200/"+s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
         simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        imgList=new ArrayList<>();
        // The grid starts with one placeholder cell that holds only the add-icon resource, which
        // ImgAdapter draws when a cell has no image URL.
        CommonModel mode=new CommonModel();
        mode.setImgRes(R.mipmap.add_check_reply);
        imgList.add(mode);
        imgRv.setLayoutManager(new GridLayoutManager(mContext,4));
        imgAdapter=new ImgAdapter(R.layout.feed_back_img_item,imgList);
        imgRv.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any cell, the placeholder or a picked image, starts the same flow: the
                // dispatcher checks camera and storage permissions and only then calls
                // choosePhoto.
                OnlineFeedBackActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(OnlineFeedBackActivity.this);
            }
        });
    }


    @Event({R.id.iv_back,R.id.feed_back_category_ll,R.id.feed_back_time_ll})
    private void myClick(View view ){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.feed_back_category_ll:
                // The sheet exists only after a category reply has been parsed. The first tap, or
                // a tap after a failed request, loads the list instead, and loadCategoryData then
                // shows the sheet itself.
                if(null!=sheetPop){
                    sheetPop.show(frameLayout);
                }else{
                    queryCategory();
                }
                break;
            case R.id.feed_back_time_ll:
                // The picker is built on first use and reused after that; each opening preselects
                // the current time in the same yyyy-MM-dd HH:mm format the picker uses.
                if(null==datePicker){
                    initDatePicker();
                    datePicker.show(simpleDateFormat.format(new Date()));
                }else{
                    datePicker.show(simpleDateFormat.format(new Date()));
                }

                break;
        }
    }
    @Event(R.id.feed_back_submit_tv)
    private void submitClick(View view){
        submitFeedBack();
    }
    private String selectImgPath="";
    private void  queryCategory(){
        showLoading();
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
        // suggestiontype selects the dictionary that lists the feedback categories.
        params.addQueryStringParameter("dict","suggestiontype");
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                dismissLoading();
                // The cached and network results both go through loadCategoryData, and each call
                // rebuilds categoryList and the sheet and then shows it in place of the one before.
                loadCategoryData(result);

            }

            @Override
            public void onNetWorkData(String result) {
                dismissLoading();
             loadCategoryData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the sheet stays unset, so the next tap on the category row sends the
                // request again.
                dismissLoading();
                ex.printStackTrace();
            }
        });
    }
    private  void  loadCategoryData(String result){
        // An empty result leaves the existing category list and sheet untouched.
        if(TextUtils.isEmpty(result))return;
        // categoryList is replaced before parsing, so a parse failure leaves it empty while the
        // previous sheet, if there is one, is kept.
        categoryList=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(result);
            // A reply without a data array throws here and is caught below.
            JSONArray jsonArray=jsonObject.getJSONArray("data");
            for(int i =0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.optJSONObject(i);
                CommonModel model=new CommonModel();
                // Each entry's name becomes the shown text, and its numeric id becomes the type
                // that is later sent as sugType.
                model.setText(object.optString("name"));
                model.setType(object.optInt("id"));
                categoryList.add(model);
            }
            // The network reply after a cached one closes the sheet that the cached one opened.
            if(null!=sheetPop){
                sheetPop.dismiss();
            }
            sheetPop=new MySheetPop(mContext, categoryList, 0.f, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CommonModel model=(CommonModel) adapter.getItem(position);
                    tvCategory.setText(model.getText());
                    // The id goes into the view's tag, which submitFeedBack sends; the text is
                    // used only for display and for the empty check.
                    tvCategory.setTag(model.getType());
                    sheetPop.dismiss();
                }
            });
            sheetPop.show(frameLayout);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    private void initDatePicker(){
        datePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns minutes only, so seconds are appended. A pick in the form
                // yyyy-MM-dd HH:mm is shown as yyyy-MM-dd HH:mm:00, and with the dashes, colons
                // and space removed it becomes yyyyMMddHHmm00 in the tag sent as sugTime.
                time=time.concat(":00");
                tvTime.setText(time);
                //将时间转化为 标准时间
                String tag=time.replaceAll("-","");
                tag=tag.replaceAll(":","");
                tag=tag.replaceAll(" ","");
                tvTime.setTag(tag);
            }
        }, "1900-01-11 00:00", "2099-12-31 00:00");
        datePicker.setIsLoop(false); // 不允许循环滚动
        datePicker.showSpecificTime(true); // 显示时和分
    }
    private void submitFeedBack(){
        System.currentTimeMillis();
        // The checks run in this order and stop at the first failure with its own message. The
        // length check counts characters, so 9 are rejected and 10 are accepted.
        if (TextUtils.isEmpty(tvTime.getText().toString())){
            showToast("请选择故障时间");  return;
        }
        if(TextUtils.isEmpty(tvCategory.getText().toString())){
            showToast("请选择问题类型"); return;
        }
        if(TextUtils.isEmpty(etContent.getText().toString())){
            showToast("请输入问题描述"); return;
        }
        if(etContent.getText().length()<10){
            showToast("请输入10字以上问题描述"); return;
        }
        showLoading("正在提交..");
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("suggestion/saveSuggestion"));
        // The tags set by the sheet and the date picker carry the values sent, not the displayed
        // texts.
        params.addBodyParameter("sugType",tvCategory.getTag().toString());
        params.addBodyParameter("sugTime",tvTime.getTag().toString());
        params.addBodyParameter("sugDetail",etContent.getText().toString());
        // The title is always sent empty.
        params.addBodyParameter("sugTitle","");
        // The image is attached only when a path was picked and that file still exists; otherwise
        // the form is sent without sugImage.
        if(!TextUtils.isEmpty(selectImgPath)){
            File file=new File(selectImgPath);
            if(file.exists()){
                params.addBodyParameter("sugImage",file);
                // Without this xUtils sends a lone file as the raw body, without the form fields.
                params.setMultipart(true);
            }
        }
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("提交成功");
                // Resets the texts, the counters, the image path and the placeholder cell for the
                // next report. The tags are left as they are, but the empty texts block a submit
                // until the pickers set them again.
                tvTime.setText("");
                tvCategory.setText("");
                etContent.setText("");
                tvImgCount.setText("1/0");
                tvContentCount.setText("");
                selectImgPath = "";
                imgList.clear();
                CommonModel model=new CommonModel();
                model.setImgRes(R.mipmap.add_check_reply);
                imgList.add(model);
                imgAdapter.setNewData(imgList);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                ex.printStackTrace();
                dismissLoading();
                showToast("网络异常");
            }
        });
    }

    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhoto(){
        // Opens the gallery for images only and allows exactly one selection; request code 188 is
        // the one onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .maxSelectNum(1)
                .forResult(188);
    }
    /**
     * Runs when the permissions were refused but can still be asked for again; the never-ask
     * handler below shows the same message.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoDenied() {

        showToast("没有文件读写权限!");
    }
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhotoNeverAskAgain() {

        showToast("没有文件读写权限!");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which then runs choosePhoto or one of the two denial
        // handlers.
        OnlineFeedBackActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the picker's request code are used. The first selection
        // replaces the whole grid, so the placeholder disappears and tapping the image picks
        // again.
        if(resultCode==RESULT_OK){
             List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if(requestCode==188){
              selectImgPath=selectList.get(0).getPath();
                imgList.clear();
                CommonModel model=new CommonModel();
                model.setImgUrl(selectList.get(0).getPath());
                imgList.add(model);
                imgAdapter.setNewData(imgList);
                tvImgCount.setText("1/1");
            }
        }
    }

    private  class ImgAdapter extends BaseQuickAdapter<CommonModel,BaseViewHolder>{

        public ImgAdapter(int layoutResId, @Nullable List<CommonModel> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, CommonModel item) {
            SimpleDraweeView sdv=helper.getView(R.id.item_sdv);
            // Picked images carry their path in imgUrl, while the placeholder has only a resource
            // id.
            if(TextUtils.isEmpty(item.getImgUrl())){
                FrescoUtils.loadImg(sdv,item.getImgRes());
            }else{
                FrescoUtils.loadImg(sdv,item.getImgUrl());
            }
        }
    }
}
