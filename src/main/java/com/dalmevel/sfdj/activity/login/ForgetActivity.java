/*
 * Lets a signed-in user change the password. The click handler on the submit button runs doSubmit,
 * which checks the three fields in a fixed order and shows a toast for the first rule that fails,
 * so one tap gives at most one message. When every check passes, it posts MD5 hashes of the old
 * and new passwords to the password update endpoint. The screen closes only if the reply code
 * equals WebUtils.SUCCESS_ID. The back icon, made visible in init, simply finishes the activity.
 */
package com.dalmevel.sfdj.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.sfdj.R;
import com.dalmevel.sfdj.base.BaseActivity;
import com.dalmevel.sfdj.utils.WebUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity {
	@ViewInject(R.id.et_old_pwd) private EditText et_old_pwd;
	@ViewInject(R.id.et_new_pwd) private EditText et_new_pwd;
	@ViewInject(R.id.et_pwd_confirm) private EditText et_pwd_confirm;

	@Override
	protected void init(Bundle savedInstanceState) {
		tv_title.setText("修改密码");
		iv_back.setVisibility(View.VISIBLE);
	}

	@Event(value = { R.id.btn_post, R.id.iv_back })
	private void onMyClick(View view) {
		switch (view.getId()) {
		case R.id.btn_post:
			doSubmit();
			break;

		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void doSubmit() {
		// Values are trimmed, so leading or trailing spaces never become part of the hashed
		// password.
		String oldpwd = et_old_pwd.getText().toString().trim();
		String password = et_new_pwd.getText().toString().trim();
		String cofirmpassword = et_pwd_confirm.getText().toString().trim();
		if (TextUtils.isEmpty(oldpwd)) {
			showToast("旧密码不能为空", false);
		}else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(cofirmpassword)) {
			showToast("密码不能为空", false);
		} else if (!password.equals(cofirmpassword)) {
			showToast("两次输入的密码不匹配", false);
		} else if (password.length() < 8 || password.length() > 16) {
			showToast("密码长度在8~16位之间");
		} else if (!checkPassWord(password)) {
			showToast("密码必须包含数字和字母");
		} else {
			String url = WebUtils.getRequestUrl("regist/updPassword");
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("oldPassword", MD5.md5(oldpwd));
			params.addBodyParameter("newPassword", MD5.md5(password));
			// A network failure only shows the error toast; cancellation and finish need no action
			// here.
			WebUtils.doPost(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException cancelledException) {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					showToast(R.string.network_error, false);
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(JSONObject result) {
					// Any other code keeps the screen open so the user can retry, and the server's
					// message is shown either way.
					if (result.optInt("code") == WebUtils.SUCCESS_ID) {
						showToast(result.optString("msg"));
                        finish();
					} else {
						showToast(result.optString("msg"));
					}
				}
			});

		}
	}

	public static boolean checkPassWord(String strPassword) {
		// 8-16 characters of digits, letters or underscore, not only digits and not only letters
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z_]{8,16}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(strPassword);

		if (matcher.find()) {
		return true;
		}else {
		return false;
		}
		}

}
