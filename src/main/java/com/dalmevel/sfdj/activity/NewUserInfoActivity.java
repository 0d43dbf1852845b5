/*
 * Shows the signed-in user's profile from the app-wide user info and lets them edit it, then posts
 * the edited fields back to the server. On start, init shows the cached profile at once and then
 * asks the server for a fresh copy, which re-runs initUserInfo. It also loads the group list for
 * the user's org. Each edit updates both a TextView and the working object uif, and the save
 * button sends uif's fields. The pickers share sheetData and sheetPop, and each one replaces both
 * before it shows. The avatar path runs from a source sheet through a permission check and the
 * picture selector to onActivityResult, which uploads the image in updateHead.
 */
package com.dalmevel.sfdj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.SfdjApp;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.callback.RequestCallBack;
import com.dalmevel.sfdj.entity.CommonModel;
import com.dalmevel.sfdj.entity.Dzb;
import com.dalmevel.sfdj.entity.UserInfo;
import com.dalmevel.sfdj.utils.FrescoUtils;
import com.dalmevel.sfdj.utils.RegexUtils;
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
 * ContentView makes xUtils inflate the layout. RuntimePermissions makes PermissionsDispatcher
 * generate the NewUserInfoActivityPermissionsDispatcher class that takePhoto and
 * onRequestPermissionsResult call.
 */
@ContentView(R.layout.activity_user_info_new)
@RuntimePermissions
public class NewUserInfoActivity extends BaseActivity implements ActionDialog.OnEventListener {
	@ViewInject(R.id.myInfoHeadIv)
	SimpleDraweeView headIv;
	@ViewInject(R.id.user_info_birthday)
	TextView tvBirthday;
	@ViewInject(R.id.user_info_gh)
	TextView tvGh;
	@ViewInject(R.id.user_info_gzgw)
	TextView tvGzgw;
	@ViewInject(R.id.user_info_join_date)
	TextView tvJoinDate;
	@ViewInject(R.id.user_info_mobile)
	TextView tvMobile;
	@ViewInject(R.id.user_info_mz)
	TextView tvMz;
	@ViewInject(R.id.user_info_name)
	TextView tvName;
	@ViewInject(R.id.user_info_px)
	TextView tvPx;
	@ViewInject(R.id.user_info_release_date)
	TextView tvReleaseDate;
	@ViewInject(R.id.user_info_sex)
	TextView tvSex;
	@ViewInject(R.id.user_info_sszz)
	TextView tvSszz;
	@ViewInject(R.id.user_info_ssxz)
	TextView tvSsxz;
	@ViewInject(R.id.user_info_xl)
	TextView tvXl;
	@ViewInject(R.id.user_info_zj)
	TextView tvZj;
	@ViewInject(R.id.user_info_zw)
	TextView tvZw;
	@ViewInject(R.id.user_info_zzmm)
	TextView tvZzmm;
	/**
	 * Anchor view for every MySheetPop shown by this screen.
	 */
	@ViewInject(R.id.frame_container)
	FrameLayout frameContainer;
	/**
	 * Edited in place rather than through a dialog, and read only when the user saves.
	 */
	@ViewInject(R.id.user_info_ry)
	EditText etRy;
	/**
	 * A new dialog is built on each showDialog call. dialogContentView is inflated once in init
	 * and reused as the custom view of every text dialog, so all the text editors share one
	 * EditText.
	 */
	MaterialDialog dialog;
	View dialogContentView;
	/*时间选择器*/
	private CustomDatePicker dataPicker;
	/**
	 * Shared by the photo, sort, dictionary, org and group pickers. Each item listener indexes
	 * sheetData by the tapped position, so sheetData must still hold the list that the open popup
	 * was built from.
	 */
	private MySheetPop sheetPop;
	private List<CommonModel> sheetData;
	/**
	 * Group list for the user's org, filled by doSelectDxz. When it is null or empty, the group
	 * picker does not open.
	 */
	private List<CommonModel> dxzSheetData;
	/**
	 * Working profile that the edit handlers change. updateUserInfo sends it, and on success it is
	 * stored back as the app user info.
	 */
	private UserInfo uif;
	/**
	 * Formats the current time, which serves as the date picker's upper bound and as its start
	 * value when a field is blank.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/**
	 * dialogContentView must be inflated before any text editor opens. initUserInfo fills the form
	 * from the cached profile right away; getUserInfo then refreshes it from the server.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		tv_title.setText("个人基本信息");
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setText("保存");

		dialogContentView = getLayoutInflater().inflate(R.layout.layout_user_info_et, null);

		initUserInfo();
		getUserInfo();

		doSelectDxz();
	}

	/**
	 * initUserInfo reassigns uif from the app user info, so any change made to uif before a server
	 * refresh is replaced when getUserInfo calls this method again.
	 */
	private void initUserInfo() {
		uif = SfdjApp.getInstance().getUserInfo();
		// With no head image URL, sex code 1001 shows the boy icon and 1002 the girl icon; any
		// other code leaves the head view unchanged.
		if (TextUtils.isEmpty(uif.getHeadImgUrl())) {
			if (uif.getSex().equals("1001")) {
				FrescoUtils.loadImg(headIv, R.mipmap.icon_boy);
			} else if (uif.getSex().equals("1002")) {
				FrescoUtils.loadImg(headIv, R.mipmap.icon_girl);
			}
		} else {
			FrescoUtils.loadImg(headIv, uif.getHeadImgUrl());
		}

		tvGh.setText(uif.getWorkNo());
		tvName.setText(uif.getRealName());
		tvBirthday.setText(uif.getBirthday());
		if ("1001".equals(uif.getSex())) {
			tvSex.setText("男");
		} else if ("1002".equals(uif.getSex())) {
			tvSex.setText("女");
		}
		tvJoinDate.setText(uif.getJoinPartyDate());
		tvReleaseDate.setText(uif.getRealJoinPartyDate());
		tvMobile.setText(uif.getMobile());
		tvZj.setText(uif.getTel());

		// The server can send the literal text "null" for a name; it is shown as blank. Only the
		// work and nation names get this check.
		if ("null".equals(uif.getWorkInName())) {
			tvGzgw.setText("");
		} else {
			tvGzgw.setText(uif.getWorkInName());
		}

		// The label for sex follows the same codes: 1001 shows 男, 1002 shows 女, and any other code
		// leaves tvSex as it was.
		tvZzmm.setText(uif.getUserTypeName());
		tvXl.setText(uif.getDiplomaName());

		if ("null".equals(uif.getNationName())) {
			tvMz.setText("");
		} else {
			tvMz.setText(uif.getNationName());
		}

		tvZw.setText(uif.getJob());
		etRy.setText(uif.getHonor());
		tvSszz.setText(uif.getOrgName());
		tvSsxz.setText(uif.getGroupName());
		// getPx turns sort values 1 to 8 into the same labels the sort picker shows; any other
		// value shows blank.
		tvPx.setText(getPx(uif.getSort()));

		// Dates that arrive as "0000-00-00", "null" or "NULL" are shown and kept as blank, so a save
		// sends "" for them. These checks call equals on the getter results, so the three date
		// getters must not return null here.
		if (uif.getBirthday().equals("0000-00-00") || uif.getBirthday().equals("null") || uif.getBirthday().equals("NULL")) {
			tvBirthday.setText("");
			uif.setBirthday("");
		}
		if (uif.getJoinPartyDate().equals("0000-00-00") || uif.getJoinPartyDate().equals("null") || uif.getJoinPartyDate().equals("NULL")) {
			tvJoinDate.setText("");
			uif.setJoinPartyDate("");
		}
		if (uif.getRealJoinPartyDate().equals("0000-00-00") || uif.getRealJoinPartyDate().equals("null") || uif.getRealJoinPartyDate().equals("NULL")) {
			tvReleaseDate.setText("");
			uif.setRealJoinPartyDate("");
		}
	}

	/**
	 * 修改用户头像
	 *
	 * @param fileName
	 */
	private void updateHead(String fileName) {
		// Sends the image at fileName as the "file" parameter. On success, data.fileName from the
		// reply becomes the new head URL on the app user info and is shown in headIv.
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("userInfoApi/uploadHeadImg"));
		params.addBodyParameter("file", new File(fileName));
		params.addParameter("file", new File(fileName));
		showLoading("正在修改头像..");
		WebUtils.doPost(params, new RequestCallBack() {
			@Override
			public void onSuccessBack(JSONObject result) {
				dismissLoading();
				showToast("修改成功");
				String fileName = result.optJSONObject("data").optString("fileName");
				// The new URL goes onto the object returned by SfdjApp and is then passed back
				// through setUserInfo.
				SfdjApp.getInstance().getUserInfo().setHeadImgUrl(fileName);
				SfdjApp.getInstance().setUserInfo(SfdjApp.getInstance().getUserInfo());
				FrescoUtils.loadImg(headIv, fileName);
			}

			@Override
			public void onFailBack(JSONObject result) {
				dismissLoading();
				showToast(result.optString("msg"));
			}

			@Override
			public void onRequestError(Throwable ex) {
				dismissLoading();
				showToast(R.string.network_error);
			}
		});

	}

	/**
	 * xUtils binds every listed id to this handler. Each case does one of three things: it closes
	 * the screen, it saves, or it opens an editor that changes the TextView and uif only when the
	 * user confirms.
	 */
	@Event({R.id.iv_back, R.id.user_info_choose_gzgw, R.id.user_info_choose_zzmm, R.id.user_info_choose_xl, R.id.user_info_choose_join_date, R.id.user_info_choose_release_date, R.id.user_info_choose_sex, R.id.user_info_choose_birthday, R.id.user_info_choose_head, R.id.user_info_choose_mobile, R.id.user_info_choose_zj, R.id.user_info_choose_name, R.id.user_info_choose_mz, R.id.user_info_choose_zw, R.id.user_info_choose_px, R.id.user_info_choose_sszz, R.id.user_info_choose_ssxz, R.id.tv_submit})
	private void click(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_submit:
				updateUserInfo();
				break;
			case R.id.user_info_choose_head:
				showPhoto();
				break;
			case R.id.user_info_choose_name://请输入姓名
				// Every text editor resets the shared EditText in the same order (clear, hint,
				// input type, current value from uif), then puts the cursor at the end so no
				// setting carries over from the last dialog.
				getEditText().setText("");
				getEditText().setHint("请输入姓名");
				getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				getEditText().setText(uif.getRealName());
				getEditText().setSelection(getEditText().getText().length());
				showDialog(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// The dialog has autoDismiss off, so returning here without dismiss leaves
						// it open for correction.
						if (TextUtils.isEmpty(getEditText().getText())) {
							showToast("姓名不能为空");
							return;
						}

						tvName.setText(getEditText().getText().toString());
						uif.setRealName(getEditText().getText().toString());

						dialog.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_sex:
				// Asks the server for the "sex" dictionary. The listener stores the picked item's
				// id string as the sex code and its text as the label.
				queryDictDate("sex", new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						uif.setSex(sheetData.get(position).getId());

						tvSex.setText(sheetData.get(position).getText());
						sheetPop.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_birthday: {
				// Each tap builds a new CustomDatePicker bound to this field's handler. The picker
				// opens on the field's current text, or on now when the field is blank.
				initDatePicker(new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						tvBirthday.setText(time);
						uif.setBirthday(time);
					}
				});
				dataPicker.show(TextUtils.isEmpty(tvBirthday.getText().toString()) ? sdf.format(new Date()) :
						tvBirthday.getText().toString());
			}
			break;
			case R.id.user_info_choose_join_date:
				initDatePicker(new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						tvJoinDate.setText(time);
						uif.setJoinPartyDate(time);
					}
				});
				dataPicker.show(TextUtils.isEmpty(tvJoinDate.getText().toString()) ? sdf.format(new Date()) : tvJoinDate
						.getText().toString());
				break;
			case R.id.user_info_choose_release_date:
				initDatePicker(new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {
						tvReleaseDate.setText(time);
						uif.setRealJoinPartyDate(time);
					}
				});
				dataPicker.show(TextUtils.isEmpty(tvReleaseDate.getText().toString()) ? sdf.format(new Date()) : tvReleaseDate
						.getText().toString());
				break;
			case R.id.user_info_choose_mobile://请输入手机号码
				getEditText().setText("");
				getEditText().setHint("请输入手机号码");
				getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
				getEditText().setText(uif.getMobile());
				getEditText().setSelection(getEditText().getText().length());
				showDialog(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (TextUtils.isEmpty(getEditText().getText())) {
							showToast("手机号码不能为空");
							return;
						}

						// A mobile number must be non-empty and pass RegexUtils.isMobileSimple
						// before it is accepted.
						if (!RegexUtils.isMobileSimple(getEditText().getText().toString())) {
							showToast("请输入正确的手机号码");
							return;
						}
						tvMobile.setText(getEditText().getText().toString());
						uif.setMobile(getEditText().getText().toString());

						dialog.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_zj://请输入座机
				getEditText().setText("");
				getEditText().setHint("请输入座机");
				getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				getEditText().setText(uif.getTel());
				getEditText().setSelection(getEditText().getText().length());
				showDialog(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (TextUtils.isEmpty(getEditText().getText())) {
							showToast("座机不能为空");
							return;
						}
						tvZj.setText(getEditText().getText().toString());
						uif.setTel(getEditText().getText().toString());

						dialog.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_gzgw:
				// Dictionary ids are parsed with Integer.parseInt, so an id that is not numeric
				// throws NumberFormatException in the click handler.
				queryDictDate("job", new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						CommonModel data = sheetData.get(position);
						uif.setWorkIn(Integer.parseInt(data.getId()));
						uif.setWorkInName(data.getText());
						tvGzgw.setText(data.getText());
						sheetPop.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_zw:
				getEditText().setText("");
				getEditText().setHint("请输入职位");
				getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				getEditText().setText(uif.getJob());
				getEditText().setSelection(getEditText().getText().length());
				// Unlike the name, mobile and landline editors, the job editor accepts empty text.
				showDialog(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						tvZw.setText(getEditText().getText().toString());
						uif.setJob(getEditText().getText().toString());
						dialog.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_zzmm: {
				queryDictDate("usertype", new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						CommonModel data = sheetData.get(position);
						uif.setUserType(Integer.parseInt(data.getId()));
						uif.setUserTypeName(data.getText());
						tvZzmm.setText(data.getText());
						sheetPop.dismiss();
					}
				});
			}
			break;
			case R.id.user_info_choose_xl:
				queryDictDate("diploma", new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						CommonModel data = sheetData.get(position);
						uif.setDiploma(Integer.parseInt(data.getId()));
						uif.setDiplomaName(data.getText());
						tvXl.setText(data.getText());
						sheetPop.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_mz:
				queryDictDate("nation", new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						CommonModel data = sheetData.get(position);
						uif.setNation(Integer.parseInt(data.getId()));
						uif.setNationName(data.getText());
						tvMz.setText(data.getText());
						sheetPop.dismiss();
					}
				});
				break;
			case R.id.user_info_choose_px:
				// The sort list is built locally, while the org list below is fetched from the
				// server each time.
				showPxPicker();
				break;
			case R.id.user_info_choose_sszz:
				doSelectSszz();
				break;
			case R.id.user_info_choose_ssxz:
				// Reads from dxzSheetData rather than sheetData, so the group list comes from the
				// last doSelectDxz load. If that list is empty, the tap does nothing.
				showSsxzPicker(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						uif.setGroupId(dxzSheetData.get(position).getId());
						uif.setGroupName(dxzSheetData.get(position).getText());
						tvSsxz.setText(dxzSheetData.get(position).getText());
						sheetPop.dismiss();
					}
				});
				break;
		}
	}

	private EditText getEditText() {
		// Looks up the same EditText each time, because dialogContentView is inflated only once.
		return (EditText) dialogContentView.findViewById(R.id.et);
	}

	/**
	 * 初始化日期选择对话框
	 *
	 * @param handler
	 */
	private void initDatePicker(CustomDatePicker.ResultHandler handler) {
		// The selectable range runs from "1900-01-11 00:00" to the current moment, so a date later
		// than now cannot be picked.
		dataPicker = new CustomDatePicker(this, handler, "1900-01-11 00:00", sdf.format(new Date()));
		//不显示时和分
		dataPicker.showSpecificTime(false);
		//不允许循环滚动
		dataPicker.setIsLoop(false);
	}

	/**
	 * 选择头像来源（拍照/相册）
	 */
	private void showPhoto() {
		// Position 0 is the camera and 1 is the gallery. The position passes unchanged through
		// takePhoto to choosePhoto.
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

		sheetPop.show(frameContainer);
	}

	@SuppressLint("CheckResult")

	public void takePhoto(int position) {
		// The generated dispatcher calls choosePhoto once all three permissions are granted;
		// otherwise it calls the denied or never-ask handler.
		NewUserInfoActivityPermissionsDispatcher.choosePhotoWithPermissionCheck(this, position);
	}

	@SuppressLint("NeedOnRequestPermissionsResult")
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void choosePhoto(int position) {
		// The camera result uses request code 909 and the gallery result uses 188;
		// onActivityResult matches these codes. Both paths crop and compress, and the gallery
		// allows exactly one image.
		if (position == 0) {//拍照
			PictureSelector.create(this)
					.openCamera(PictureMimeType.ofImage())
					.enableCrop(true)// 是否裁剪 true or false
					.compress(true)// 是否压缩 true or false
					.withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 等
					.showCropGrid(true)
					.forResult(909);
		} else if (1 == position) {//从相册选择
			// 进入相册
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
					.minSelectNum(1)// 最少选择多少张照片
					.maxSelectNum(1)// 最多选择多少张照片
					.enableCrop(true)// 是否裁剪 true or false
					.compress(true)// 是否压缩 true or false
					.freeStyleCropEnabled(true)// 是否可以自由拉伸
					.circleDimmedLayer(true)// 是否圆型裁剪 true or false
					.showCropFrame(false)// 是否显示裁剪边框 true or false
					.showCropGrid(false)// 是否显示裁剪边框网格 true or false
					.forResult(188);
		}

	}

	/**
	 * 权限被拒绝时调用
	 */
	@OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void choosePhotoDenied() {
		// The denied and never-ask paths show the same toast, and neither one opens the picker.
		showToast("没有文件读写权限!");
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void choosePhotoNeverAskAgain() {
		showToast("没有文件读写权限!");
	}


	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, the dispatcher never learns the grant result, and choosePhoto
		// would not run after the system permission dialog.
		NewUserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * 用于处理结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final List<LocalMedia> selectList;
		// Only RESULT_OK is handled. For both request codes, the first selected item's compressed
		// path is uploaded.
		if (resultCode == RESULT_OK) {
			// 图片选择结果回调
			selectList = PictureSelector.obtainMultipleResult(data);
			if (requestCode == 909) {
				updateHead(selectList.get(0).getCompressPath());
			} else if (requestCode == 188) {
				updateHead(selectList.get(0).getCompressPath());
			}
		}
	}

	@Override
	public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
		//相机  位置编号0
		takePhoto(position);
	}

	@Override
	public void onCancelItemClick(ActionDialog dialog) {

	}

	/**
	 * 排序选择
	 */

	private void showPxPicker() {
        /*8-保密委员， 1-书记（党总支部书记/二级党支部书记），7-统战委员
        ，6-青年委员，5-纪检委员， 4-宣传委员， 3-组织委员，2-副书记*/
		sheetData = new ArrayList<>();
		// The labels match getPx so a reload shows the same text. On a pick, the listener saves
		// getType() of the chosen item as the sort value.
		sheetData.add(new CommonModel(1, "1-书记（党总支部书记/二级党支部书记）"));
		sheetData.add(new CommonModel(2, "2-副书记"));
		sheetData.add(new CommonModel(3, "3-组织委员"));
		sheetData.add(new CommonModel(4, "4-宣传委员"));
		sheetData.add(new CommonModel(5, "5-纪检委员"));
		sheetData.add(new CommonModel(6, "6-青年委员"));
		sheetData.add(new CommonModel(7, "7-统战委员"));
		sheetData.add(new CommonModel(8, "8-保密委员"));

		sheetPop = new MySheetPop(mContext, sheetData, 960, new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				tvPx.setText(sheetData.get(position).getText());
				uif.setSort(sheetData.get(position).getType());
				sheetPop.dismiss();
			}
		});

		sheetPop.show(frameContainer);

	}

	/**
	 * 获取数据字典 json格式
	 */
	private void queryDictDate(String dict, final BaseQuickAdapter.OnItemClickListener onItemClickListener) {
		// Loading is dismissed on success, error and cancel. A null reply returns quietly, and a
		// reply that is not JSON is only logged, so no picker appears in either case.
		showLoading("正在获取...");
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("dictionaryApi/dictMunu"));
		params.addBodyParameter("dict", dict);
		WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoading();
				if (result == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					showDictPicker(object, onItemClickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissLoading();
				showToast(R.string.network_error, false);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dismissLoading();
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 展示数据字典选择框
	 */
	public void showDictPicker(JSONObject object, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
		// The picker shows only when code equals WebUtils.SUCCESS_ID; any other code shows
		// nothing. The picker rows are parsed from the "data" array.
		int code = object.optInt("code");
		if (code == WebUtils.SUCCESS_ID) {
			sheetData = CommonModel.getZzmmItemAsJson(object.optJSONArray("data"));
			sheetPop = new MySheetPop(mContext, sheetData, 960, onItemClickListener);
			sheetPop.show(frameContainer);
			dismissLoading();
		}
	}

	public void showSsxzPicker(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
		// Showing nothing when the list is empty matches the hint that doSelectDxz sets in that
		// case.
		if (dxzSheetData != null && dxzSheetData.size() > 0) {
			sheetPop = new MySheetPop(mContext, dxzSheetData, 960, onItemClickListener);
			sheetPop.show(frameContainer);
		}
	}

	private void showDialog(MaterialDialog.SingleButtonCallback callback) {
		// Because the dialog is not cancelable and has autoDismiss off, only the buttons close it.
		// Confirm closes it only when its callback calls dismiss; cancel always closes it.
		dialog = new MaterialDialog.Builder(this)
				.positiveText("确定")
				.onPositive(callback)
				.positiveColor(getResources().getColor(R.color.top_color))
				.negativeText("取消")
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.negativeColor(getResources().getColor(R.color.top_color))
				.cancelable(false)
				.customView(dialogContentView, false)
				.autoDismiss(false)
				.build();
		dialog.show();
	}

	private void doSelectSszz() {
		showLoading("正在获取...");
		// Loading is dismissed in onFinished, so error, cancel and success all clear it, unlike
		// queryDictDate, which clears it in each callback.
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("orgInfoApi/orgInfoList"));
		params.addQueryStringParameter("pageSize", "-1");
		WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					showSelectSszzDialog(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissLoading();
				showToast(R.string.network_error, false);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				dismissLoading();
			}
		});
	}

	/**
	 * Builds sheetData from the org list, with each id turned into a string. Picking an org stores
	 * its id and name, then clears the group because the old group belongs to the old org.
	 */
	public void showSelectSszzDialog(JSONObject object) {
		int code = object.optInt("code");
		if (code == WebUtils.SUCCESS_ID) {
			sheetData = new ArrayList<>();
			List<Dzb> list = Dzb.getList(object.optJSONArray("data"));
			for (int i = 0; i < list.size(); i++) {
				CommonModel model = new CommonModel();
				model.setId(list.get(i).getId() + "");
				model.setText(list.get(i).getName());
				sheetData.add(model);
			}
			sheetPop = new MySheetPop(mContext, sheetData, 960, new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					tvSszz.setText(sheetData.get(position).getText());
					uif.setOrgId(Integer.parseInt(sheetData.get(position).getId()));
					uif.setOrgName(sheetData.get(position).getText());
					sheetPop.dismiss();
					//获取党小组的数据
					uif.setGroupId("0");
					uif.setGroupName("");
					tvSsxz.setText("");
					doSelectDxz();
				}
			});
			sheetPop.show(frameContainer);
			dismissLoading();
		}
	}

	private void doSelectDxz() {
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("group/groupList"));
		// The org id is read from the app-wide user info, not from uif, and is sent as a decimal
		// string.
		params.addBodyParameter("orgId", SfdjApp.getInstance().getUserInfo().getOrgId()+"");
		WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// This also clears the loading shown by getUserInfo during init. Error and cancel
				// are ignored, so dxzSheetData keeps its previous value when a reload fails.
				dismissLoading();
				if (result == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if(object.optInt("code")==WebUtils.SUCCESS_ID){
						dxzSheetData = CommonModel.getZzmmItemAsJson(object.optJSONArray("data"));
						if(dxzSheetData!=null&&dxzSheetData.size()>0)
							tvSsxz.setHint("请选择所属党小组");
						else
							tvSsxz.setHint("您所在支部还未设置党小组信息");
					}else{
						// A non-success code clears the list, which disables the group picker, and
						// the hint says no groups are set up.
						dxzSheetData = null;
						tvSsxz.setHint("您所在支部还未设置党小组信息");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 更新用户个人信息
	 */
	private void updateUserInfo() {
		// The honor field is copied only when non-empty, so clearing it leaves the previous honor
		// in uif.
		if (!TextUtils.isEmpty(etRy.getText().toString())) {
			uif.setHonor(etRy.getText().toString());
		}

		showLoading("正在提交..");
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("userInfoApi/updUserInfo"));
		params.addBodyParameter("realName", uif.getRealName());
		params.addBodyParameter("sex", uif.getSex());
		// A stored date in the form yyyy-MM-dd gets " 00:00:00" appended, and then every '-', ':'
		// and space is removed, giving yyyyMMdd000000. A blank date is sent as "".
		params.addBodyParameter("birthday", TextUtils.isEmpty(uif.getBirthday()) ? "" : uif.getBirthday().concat(" 00:00:00").replaceAll("-", "")
				.replaceAll(":", "").replaceAll(" ", ""));
		params.addBodyParameter("joinPartyDate", TextUtils.isEmpty(uif.getJoinPartyDate()) ? "" : uif.getJoinPartyDate().concat(" 00:00:00").replaceAll("-", "")
				.replaceAll(":", "").replaceAll(" ", ""));
		params.addBodyParameter("realJoinPartyDate", TextUtils.isEmpty(uif.getRealJoinPartyDate()) ? "" : uif.getRealJoinPartyDate().concat(" 00:00:00").replaceAll("-", "")
				.replaceAll(":", "").replaceAll(" ", ""));
		params.addBodyParameter("mobile", uif.getMobile());
		params.addBodyParameter("tel", uif.getTel());
		// Numeric fields are sent as decimal strings, and unchanged fields send whatever
		// initUserInfo loaded.
		params.addBodyParameter("workIn", uif.getWorkIn() + "");
		params.addBodyParameter("userType", uif.getUserType() + "");
		params.addBodyParameter("diploma", uif.getDiploma() + "");
		params.addBodyParameter("nation", uif.getNation() + "");
		params.addBodyParameter("job", uif.getJob());
		params.addBodyParameter("sort", uif.getSort() + "");
		params.addBodyParameter("honor", TextUtils.isEmpty(uif.getHonor()) ? "" : uif.getHonor());
		params.addBodyParameter("orgId", uif.getOrgId() + "");
		params.addBodyParameter("groupId", uif.getGroupId());

		WebUtils.doPost(params, new RequestCallBack() {
			@Override
			public void onSuccessBack(JSONObject result) {
				dismissLoading();
				showToast("修改成功");
				// The app user info is replaced with uif only after the server accepts the update;
				// a failure leaves the stored copy as it was.
				SfdjApp.getInstance().setUserInfo(uif);
			}

			@Override
			public void onFailBack(JSONObject result) {
				dismissLoading();
				showToast(result.optString("msg"));
			}

			@Override
			public void onRequestError(Throwable ex) {
				dismissLoading();
				showToast("网络异常");
			}
		});
	}

	/**
	 * Fetches the profile by the current user id. On success it replaces the app user info and
	 * re-runs initUserInfo, which reassigns uif and refills every field.
	 */
	private void getUserInfo() {
		showLoading();
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/getUserInfoByUId"));
		params.addBodyParameter("nsuid", SfdjApp.getInstance().getCurrentUserId());
		WebUtils.doGetNoCache(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoading();
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("code") == WebUtils.SUCCESS_ID) {
						UserInfo model = UserInfo.getUserInfo(object.optJSONObject("data"));
						SfdjApp.getInstance().setUserInfo(model);
						initUserInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// An error only clears the loading, so the screen keeps the cached profile.
				dismissLoading();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * Maps a sort value to its label; values outside 1 to 8 return "".
	 */
	private String getPx(int px) {
		switch (px) {
			case 1:
				return "1-书记（党总支部书记/二级党支部书记）";
			case 2:
				return "2-副书记";
			case 3:
				return "3-组织委员";
			case 4:
				return "4-宣传委员";
			case 5:
				return "5-纪检委员";
			case 6:
				return "6-青年委员";
			case 7:
				return "7-统战委员";
			case 8:
				return "8-保密委员";
		}
		return "";
	}

}
