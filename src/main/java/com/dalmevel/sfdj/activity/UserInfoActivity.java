/*
 * Shows and edits the signed-in user's profile. On start it fetches the profile from the server,
 * stores it in the SfdjApp singleton, then fills the views from that stored copy. Tapping a row
 * fetches an option list (dictionary entries, groups or organisations) and shows it in a
 * MySheetPop; the picked item's text goes into a TextView and its id into that view's tag. Saving
 * compares each field with the stored UserInfo, posts only changed fields plus groupId, and on
 * success writes those values back to the singleton. Avatar changes run through a permission
 * check, PictureSelector, onActivityResult and an upload whose returned fileName becomes the new
 * head URL.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.Dzb;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.CommonUtils;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.WebUtils;
import com.dalmevel.sfdj.view.MySheetPop;
import com.dalmevel.sfdj.view.datepicker.CustomDatePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.skyline.widget.dialog.ActionDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions lets PermissionsDispatcher generate UserInfoActivityPermissionsDispatcher,
 * which takePhoto and onRequestPermissionsResult call. ContentView names the layout for xUtils
 * injection, which also fills the ViewInject fields below. As an ActionDialog listener, a picked
 * action item is routed to takePhoto.
 */
@RuntimePermissions
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements ActionDialog.OnEventListener {

    /**
     * Tag used by every Log.i call in this class.
     */
    private static final String TAG = UserInfoActivity.class.getName();
    /**
     * Anchor view passed to every sheetPop.show call.
     */
    @ViewInject(R.id.userInfoBodyLl)
    private LinearLayout userInfoBodyLl;
    @ViewInject(R.id.myInfoHeadIv)
    private SimpleDraweeView headIv;
    /**
     * Holds the date text shown from the profile or chosen in the picker; updateUserInfo reads it
     * back and compares it with the stored date.
     */
    @ViewInject(R.id.info_tv_rdrq)
    private TextView rdsjTv;
    /**
     * Its tag is set to the picked Dzb id and later cast to Integer when saving succeeds, so the
     * tag must keep that type. It stays null until a pick is made.
     */
    @ViewInject(R.id.info_tv_ssdzb)
    private TextView ssdzbTv;
    /**
     * Its tag gets the picked group id, but the id that is sent comes from the singleton, not from
     * this tag.
     */
    @ViewInject(R.id.info_tv_dxz)
    private TextView dxzTv;
    /**
     * Its tag holds the picked dictionary id as a String, which updateUserInfo casts back to
     * String.
     */
    @ViewInject(R.id.info_tv_zzmm)
    private TextView zzmmTv;

    @ViewInject(R.id.info_tv_name)
    private EditText nameEt;
    /**
     * Display only; updateUserInfo does not read it.
     */
    @ViewInject(R.id.info_tv_gh)
    private TextView ghTv;
    @ViewInject(R.id.info_et_mobile)
    private EditText mobileEt;
    /**
     * Its tag holds the picked diploma id as a String, sent when the text differs from the stored
     * diploma name.
     */
    @ViewInject(R.id.info_tv_card)
    private TextView cardTv;
    private ActionDialog dialog;
    /**
     * Reused by both the organisation sheet and the photo sheet; each build replaces the previous
     * list.
     */
    private List<CommonModel> sheetData;
    /**
     * Holds the most recently shown sheet; every item-click handler dismisses through this field,
     * so each new sheet replaces the one it refers to.
     */
    private static MySheetPop sheetPop;
    /**
     * Organisations from the last fetch. Indices line up with sheetData, so one click position
     * selects from both lists.
     */
    private List<Dzb> dzbList;
    /**
     * Gives the picker its upper bound and initial value in the form yyyy-MM-dd HH:mm.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);

    /**
     * Rebuilt on every tap of the date row.
     */
    private CustomDatePicker dataPicker;

    /**
     * Starts the profile fetch; the views are filled only when the fetch answers. The title and
     * save button are set at once.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        getUserInfo();
        tv_title.setText("个人资料");
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("保存");
    }


    //加载用户信息
    private void loadUserInfo() {
        // Reads from the singleton, so it must run after setUserInfo. getUserInfo calls it on
        // success, and also on error, where it shows whatever profile the singleton already held.
        UserInfo userInfo = SfdjApp.getInstance().getUserInfo();
        //加载用户头像
        if (userInfo.getSex().equals("1001")) {
            // A sex of "1001" picks icon_boy and "1002" picks icon_girl. Any other value leaves
            // headIv as it is. getSex() must not be null, because equals is called on it.
            FrescoUtils.loadImg(headIv, R.mipmap.icon_boy);
        } else if (userInfo.getSex().equals("1002")) {
            FrescoUtils.loadImg(headIv, R.mipmap.icon_girl);
        }
        // A non-empty head URL loads after the default icon and replaces it; a null or empty URL
        // keeps the icon.
        if (userInfo.getHeadImgUrl()!= null && !userInfo.getHeadImgUrl().equals("")) {
            FrescoUtils.loadImg(headIv, userInfo.getHeadImgUrl());
        }
        rdsjTv.setText(userInfo.getRealJoinPartyDate());
        ssdzbTv.setText(userInfo.getOrgName());
        // A null or empty group name shows as an empty string.
        dxzTv.setText(TextUtils.isEmpty(userInfo.getGroupName()) ? "" : userInfo.getGroupName());
        zzmmTv.setText(userInfo.getUserTypeName());
        nameEt.setText(userInfo.getRealName());
        ghTv.setText(userInfo.getWorkNo());
        mobileEt.setText(userInfo.getMobile());
        cardTv.setText(userInfo.getDiplomaName());
        Log.i(TAG, "loadUserInfo");
    }


    /**
     * xUtils binds every listed id to this handler. info_tv_zzmm and rl_zzmm both open the same
     * type picker.
     */
    @Event(value = {R.id.rl_head, R.id.rl_rdsj,
            R.id.rl_ssdzb, R.id.rl_dxz, R.id.rl_zzmm,
            R.id.iv_back, R.id.tv_submit,
            R.id.userCardRl,R.id.info_tv_zzmm})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.info_tv_zzmm:
            case R.id.rl_zzmm:
                doSelectUserType();
                break;
            case R.id.rl_rdsj:
                // The picker is rebuilt so that its upper bound is the current time, and show
                // preselects now.
                initdataPicker();
                dataPicker.show(sdf.format(new Date()));
                break;

            case R.id.rl_ssdzb:
                // The loading indicator is shown here because doSelectDzb does not show it; its
                // onFinished hides it.
                showLoading();
                doSelectDzb();
                break;

            case R.id.rl_dxz:
                doSelectDxz();
                break;

            case R.id.rl_head://修改头像
                showPhoto();
                break;
            case R.id.iv_back:
                // Leaves without saving, so unsaved edits are dropped.
                finish();
                break;

            case R.id.tv_submit:
                // Validates the fields and posts only what changed.
                updateUserInfo();
                break;
            case R.id.userCardRl:
                selectDploma();
                break;
        }
    }

    /**
     * Makes the field focusable, focuses it and asks the input method to show the keyboard. A null
     * field does nothing.
     */
    public void showKeyboard(final EditText editText){
        if (editText != null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(editText, 0);
        }
    }

    private void initdataPicker(){
        // The range runs from the fixed earliest date "1900-01-11 00:00" to now. The handler
        // writes the picked string straight into rdsjTv, and that string is what updateUserInfo
        // later compares and reformats.
        dataPicker = new CustomDatePicker(this,new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                rdsjTv.setText(time);
            }
        },"1900-01-11 00:00",sdf.format(new Date()));
        dataPicker.showSpecificTime(false);
        dataPicker.setIsLoop(false);
    }
    /**
     * 选择学历
     */
    private void selectDploma(){
        // Loads the "diploma" dictionary with an uncached GET. Success passes the parsed body to
        // showSelectDiploma, a network error shows a toast, and a cancel only hides the loading
        // indicator.
        showLoading("正在获取...");
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
        requestParams.addBodyParameter("dict","diploma");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (s!=null){
                    try {
                        // A body that is not JSON is caught and printed, and no sheet appears.
                        showSelectDiploma(new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }

            @Override
            public void onCancelled(CancelledException e) {
                dismissLoading();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示学历
     */
    public void showSelectDiploma(JSONObject jsonObject){
        // The sheet appears only when code equals SUCCESS_ID; any other code does nothing here,
        // with no toast. Dictionary arrays are parsed with CommonModel.getZzmmItemAsJson, the same
        // as in the type picker.
        if (jsonObject.optInt("code")==WebUtils.SUCCESS_ID){
            JSONArray data = jsonObject.optJSONArray("data");
            final List<CommonModel> list= CommonModel.getZzmmItemAsJson(data);
            sheetPop = new MySheetPop(mContext, list, 960, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The text is what updateUserInfo compares with the stored diploma name; the
                    // tag is the id it sends.
                    cardTv.setText(list.get(position).getText());
                    cardTv.setTag(list.get(position).getId());
                    sheetPop.dismiss();
                }
            });
            sheetPop.show(userInfoBodyLl);

            dismissLoading();
        }
    }

    /**
     * 获取用户类型
     */
    private void doSelectUserType() {
        // Same flow as selectDploma, but it asks for the "usertype" dictionary and hands the
        // result to showSelectZzmmDialog.
        showLoading("正在获取...");
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
        requestParams.addBodyParameter("dict","usertype");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (s!=null){
                    try {
                        showSelectZzmmDialog(new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }

            @Override
            public void onCancelled(CancelledException e) {
                dismissLoading();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取到用户类型，显示选择用户类型的对话框
     */
    public void showSelectZzmmDialog(JSONObject jsonObject) {
        // Only a SUCCESS_ID code builds the sheet; other codes show nothing.
        if (jsonObject.optInt("code")==WebUtils.SUCCESS_ID){
            JSONArray data = jsonObject.optJSONArray("data");
            final List<CommonModel> list= CommonModel.getZzmmItemAsJson(data);
            sheetPop = new MySheetPop(mContext, list, 960, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Setting text and tag together means a changed text always comes with a
                    // matching id when saving.
                    zzmmTv.setText(list.get(position).getText());
                    zzmmTv.setTag(list.get(position).getId());
                    sheetPop.dismiss();
                }
            });
            sheetPop.show(userInfoBodyLl);

            dismissLoading();
        }
    }


    /**
     * 获取所有的党小组
     */
    private void doSelectDxz() {
        // Groups are requested for the orgId held in the singleton. That orgId changes only after
        // a successful save, so an organisation picked but not yet saved does not affect this
        // list.
        showLoading("正在获取...");
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("group/groupList"));
        requestParams.addBodyParameter("orgId",""+ SfdjApp.getInstance().getUserInfo().getOrgId());
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (s!=null){
                    try {
                        showSelectDxzDialog(new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }

            @Override
            public void onCancelled(CancelledException e) {
                dismissLoading();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取到党小组，显示选择党小组的对话框
     */
    public void showSelectDxzDialog(JSONObject jsonObject) {
        // On a non-success code, the server's msg is shown as a toast.
        if (jsonObject.optInt("code")==WebUtils.SUCCESS_ID){
                JSONArray data = jsonObject.optJSONArray("data");
                final List<CommonModel> list= CommonModel.getZzmmItemAsJson(data);
                sheetPop = new MySheetPop(mContext, list, 960, new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Unlike the other pickers, the choice is also written into the stored
                        // UserInfo at once. The groupId that updateUserInfo always sends comes
                        // from there, whether or not a save follows.
                        dxzTv.setText(list.get(position).getText());
                        dxzTv.setTag(list.get(position).getId());
                        //保存党小组
                        SfdjApp.getInstance().getUserInfo().setGroupId(list.get(position).getId());
                        SfdjApp.getInstance().getUserInfo().setGroupName(list.get(position).getText());
                        sheetPop.dismiss();
                    }
                });
                sheetPop.show(userInfoBodyLl);
                dismissLoading();
        }else{
            showToast(jsonObject.optString("msg"));
        }
    }

    /**
     * 获取所有的党组织
     */
    private void doSelectDzb() {
        // No loading indicator is shown here; the click handler shows it and onFinished hides it
        // after success or error. pageSize is sent as a query parameter.
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoList"));
        requestParams.addQueryStringParameter("pageSize","-1");
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s!=null){
                    try {
                        showSelectDzbDialog(new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * 获取到党组织，显示选择党组织的对话框
     */
    public void showSelectDzbDialog(JSONObject jsonObject) {
        // sheetData is built from dzbList with each id turned into a String, keeping the same
        // order. Example: with orgs of ids 7 and 9, sheetData gets "7" and "9", and tapping
        // position 1 puts 9 into the tag.
        if (jsonObject.optInt("code")==WebUtils.SUCCESS_ID){
            sheetData=new ArrayList<CommonModel>();
            dzbList= Dzb.getList(jsonObject.optJSONArray("data"));
            for (int i=0;i<dzbList.size();i++){
                CommonModel commonModel=new CommonModel();
                commonModel.setId(dzbList.get(i).getId()+"");
                commonModel.setText(dzbList.get(i).getName());
                sheetData.add(commonModel);
            }

            sheetPop = new MySheetPop(mContext, sheetData, 960, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Text and tag come from dzbList rather than sheetData, so the tag keeps the
                    // Dzb id type that the save callback casts to Integer.
                    ssdzbTv.setText(dzbList.get(position).getName());
                    ssdzbTv.setTag(dzbList.get(position).getId());
                    Log.i(TAG, "选择党支部--Id："+dzbList.get(position).getId()+"--"+sheetData.get(position).getText());
                    sheetPop.dismiss();
                }
            });
            sheetPop.show(userInfoBodyLl);

            dismissLoading();
        }else{
            showToast(jsonObject.optString("msg"));
        }
    }
    /**
     * 显示拍照弹窗
     */
    private void showPhoto() {
        // Position 0 in this sheet opens the camera and position 1 opens the gallery, matching
        // choosePhoto.
        sheetData = new ArrayList<>();
        sheetData.add(new CommonModel(0, "拍照"));
        sheetData.add(new CommonModel(1, "从相册选择"));
        sheetPop = new MySheetPop(mContext, sheetData, 0, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                takePhoto(position);
                sheetPop.dismiss();
            }
        });
        sheetPop.show(userInfoBodyLl);
    }

    public void takePhoto( int position) {
        // The generated dispatcher calls choosePhoto only when all three permissions are granted;
        // otherwise it calls the denied or never-ask handler.
        UserInfoActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(this,position);
    }


    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void choosePhoto(int position) {
        // Position 0 opens the camera with a square crop and compression and returns under 909.
        // Position 1 opens the gallery for exactly one image with free, round crop and compression
        // and returns under 188. Any other position does nothing.
        if (0 == position) {
            PictureSelector.create(UserInfoActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .withAspectRatio(1, 1)
                    .showCropGrid(true)
                    .forResult(909);//结果回调
        }else if (1 ==  position) {
            // 进入相册
            PictureSelector.create(UserInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .forResult(188);
            //结果回调onActivityResult code
        }
    }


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
        // The dispatcher is what calls choosePhoto or a denial handler once the user answers the
        // permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        UserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this,  requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so cancelled pickers are ignored. Only one image can be
        // chosen, so the first item is the result. Both pickers enable compression, and the
        // compressed path is what gets uploaded.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // These codes must match the forResult values in choosePhoto; results with any other
            // request code are ignored.
            if (requestCode == 909) {
                //camera
                updateHead(selectList.get(0).getCompressPath());
            } else if (requestCode == 188) {
                // 图片选择
                updateHead(selectList.get(0).getCompressPath());
            }
        }
    }

    @Override
    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // The action item's position is passed through as is, so item 0 means camera and item
            // 1 means gallery, the same as the photo sheet.
            takePhoto(position);
    }

    @Override
    public void onCancelItemClick(ActionDialog dialog) {

    }

    /**
     * 用户信息修改和保存
     */
    private void updateUserInfo(){
        // All values are trimmed. Checks run in this order: empty name, empty mobile, then
        // CommonUtils.isMobile. The first failure shows a toast and no request is sent.
        final String name = nameEt.getText().toString().trim();
        final String mobile = mobileEt.getText().toString().trim();
        final String RealJoinPartyDate=rdsjTv.getText().toString().trim();
        final String userType=zzmmTv.getText().toString().trim();
        final String diploma=cardTv.getText().toString().trim();
        Log.i(TAG, "mobile   : "+mobile);

        if (name.length() == 0){
            showToast("姓名不能为空！");
        }else if (mobile.length() == 0){
            showToast("手机号码不能为空！");
        }else if (!CommonUtils.isMobile(mobile)){
            showToast("请输入正确的手机号码!");
        }else {
            // Every field comparison in the request and in the success callback reads values
            // through this reference.
            final UserInfo oldUserInfo = SfdjApp.getInstance().getUserInfo();
            showLoading("正在保存...");
            RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("userInfoApi/updUserInfo"));
            // Unchanged fields are left out of the request.
            if (!name.equals(oldUserInfo.getRealName())){
                requestParams.addBodyParameter("realName", name);
            }

            if (!mobile.equals(oldUserInfo.getMobile())){
                requestParams.addBodyParameter("mobile", mobile);
            }

            if(!RealJoinPartyDate.equals(oldUserInfo.getRealJoinPartyDate())){
                // Reformats the picked date by removing dashes and appending zeros. For example,
                // "2001-07-01" becomes "20010701000000".
                requestParams.addBodyParameter("realJoinPartyDate",RealJoinPartyDate.replace("-","")+"000000");

            }
            if (!userType.equals(oldUserInfo.getUserTypeName())){
                // The text differs from the stored name only after a sheet pick, which sets this
                // tag at the same time.
                requestParams.addParameter("userType",(String)zzmmTv.getTag());

            }
            if (!diploma.equals(oldUserInfo.getDiplomaName())){
                requestParams.addParameter("diploma",(String)cardTv.getTag());

            }
            // The organisation is compared by name and sent as its id from the tag.
            if (!ssdzbTv.getText().toString().equals(oldUserInfo.getOrgName())){
                requestParams.addParameter("orgId",String.valueOf(ssdzbTv.getTag()));
            }
            // groupId is sent on every save, taken from the singleton that showSelectDxzDialog
            // updates.
            requestParams.addParameter("groupId",SfdjApp.getInstance().getUserInfo().getGroupId());
            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject jsonObject) {
                    dismissLoading();
                    showToast("修改成功");
                    // Writes back only the fields that were sent, using the same conditions as the
                    // request.
                    if (!name.equals(oldUserInfo.getRealName())){
                        SfdjApp.getInstance().getUserInfo().setRealName(name);

                    }
                    if (!mobile.equals(oldUserInfo.getMobile())){
                        SfdjApp.getInstance().getUserInfo().setMobile(mobile);

                    }
                    if (!RealJoinPartyDate.equals(oldUserInfo.getRealJoinPartyDate())){
                        SfdjApp.getInstance().getUserInfo().setRealJoinPartyDate(RealJoinPartyDate);

                    }
                    if (!userType.equals(oldUserInfo.getUserTypeName())){
                        SfdjApp.getInstance().getUserInfo().setUserTypeName(userType);

                    }
                    if (!diploma.equals(oldUserInfo.getDiplomaName())){
                        SfdjApp.getInstance().getUserInfo().setDiplomaName(diploma);

                    }
                    // The organisation is written back whenever a pick happened in this session,
                    // even if the same one was picked again.
                    if (ssdzbTv.getTag() != null){
                        SfdjApp.getInstance().getUserInfo().setOrgId((Integer) ssdzbTv.getTag());
                        SfdjApp.getInstance().getUserInfo().setOrgName(ssdzbTv.getText().toString());
                    }
                    // Passes the edited profile back through setUserInfo, so whatever that setter
                    // does also covers these changes.
                    SfdjApp.getInstance().setUserInfo(SfdjApp.getInstance().getUserInfo());
                }

                @Override
                public void onFailBack(JSONObject jsonObject) {
                    dismissLoading();
                    // The server's msg is shown and the stored profile is left unchanged.
                    showToast(jsonObject.optString("msg"));
                }

                @Override
                public void onRequestError(Throwable throwable) {
                    dismissLoading();
                    showToast(R.string.network_error);
                }
            });

        }
    }

    /**
     * 修改头像
     */
    private void updateHead(String path){
        // Attaches the compressed image under the key file and posts it.
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("userInfoApi/uploadHeadImg"));
        requestParams.addBodyParameter("file", new File(path));
        requestParams.addParameter("file", new File(path));
        showLoading("正在修改头像..");
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("修改成功");
                Log.i(TAG, "修改头像 onSuccessBack - result: "+jsonObject.toString());
                // The reply's data.fileName becomes the new head URL. It is stored in the
                // singleton, so a later loadUserInfo shows it, and it is loaded into headIv now.
                String headImgUrl = jsonObject.optJSONObject("data").optString("fileName");

                SfdjApp.getInstance().getUserInfo().setHeadImgUrl(headImgUrl);
                SfdjApp.getInstance().setUserInfo(SfdjApp.getInstance().getUserInfo());
                FrescoUtils.loadImg(headIv, headImgUrl);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast(jsonObject.optString("msg"));
                Log.i(TAG, "修改头像 onFailBack - result: "+jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                showToast(R.string.network_error);
                Log.i(TAG, "修改头像 onRequestError - result: "+throwable.getMessage());
            }
        });
    }


    /**
     * Sends an uncached GET with nsuid set to the current user id. A SUCCESS_ID reply is parsed
     * into a UserInfo, stored, and shown; any other code leaves the views empty. A cancel does
     * nothing.
     */
    private void getUserInfo() {
        // 获取用户数据
        showLoading();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/getUserInfoByUId"));
        requestParams.addBodyParameter("nsuid", SfdjApp.getInstance().getCurrentUserId());
        WebUtils.doGetNoCache(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    Log.i(TAG, "getUserInfo: " + s);
                    // A body that fails to parse is printed, and the views are not filled.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == WebUtils.SUCCESS_ID) {
                        UserInfo userInfo = UserInfo.getUserInfo(jsonObject.optJSONObject("data"));
                        SfdjApp.getInstance().setUserInfo(userInfo);
                        loadUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                loadUserInfo();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
