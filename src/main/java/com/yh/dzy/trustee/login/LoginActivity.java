/*
 * Login screen that checks the phone and password fields, posts them to the login URL and, if
 * login succeeds, fetches the user's details before closing. The two requests are chained: the
 * user id from the login reply is saved to preferences and then used to request details, which are
 * stored on the application. A progress dialog stays up across both requests and is hidden on
 * every path that ends the flow. initAction registers listeners on views that initGui looks up, so
 * initGui has to run first.
 */
package com.yh.dzy.trustee.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.login.retrieve.Retrieve1Activity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView head_title;
	private LinearLayout head_back_ll;
	private EditText login_phone_et;
	private EditText login_password_et;
	private TextView login_tv;
	private TextView login_forget_tv;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.login_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		login_phone_et = (EditText) findViewById(R.id.login_phone_et);
		login_password_et = (EditText) findViewById(R.id.login_password_et);
		login_tv = (TextView) findViewById(R.id.login_tv);
		login_forget_tv = (TextView) findViewById(R.id.login_forget_tv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		login_forget_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.login_tv:
			login();
			break;
		case R.id.login_forget_tv:
			// Opens the first step of password retrieval and leaves this screen open underneath.
			startActivity(new Intent(mContext, Retrieve1Activity.class));
			break;
		}
	}

	private void login() {
		String phone = login_phone_et.getText().toString().trim();
		// The password is trimmed as well, so leading and trailing spaces are never sent.
		String password = login_password_et.getText().toString().trim();
		// The checks run in order and stop at the first empty field, with no request sent.
		if (StringUtils.isEmpty(phone)) {
			UIUtils.showToast(R.string.phone_null);
			return;
		}
		if (StringUtils.isEmpty(password)) {
			UIUtils.showToast(R.string.login_password_null);
			return;
		}
		// Not hidden on the login-success path: the details request that follows keeps it up and
		// hides it itself.
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		OkHttpClientManager.postAsyn(ConstantsUtils.LOGIN_URL, params,
				new OkHttpClientManager.ResultCallback<LoginEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(LoginEntity response) {
						// "00" is the success code. Any other code shows the server's messageInfo
						// and leaves the user on this screen.
						if (response.returnCode.equals("00")) {
							// The id is saved before the details arrive, so it stays saved even if
							// the details request fails. LocationService reads it under the same
							// key.
							CacheUtils.putString(mContext, ConstantsUtils.USER_ID, response.USER_ID);
							getUserDetail(response.USER_ID);
						} else {
							ProgressUtil.hide();
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/** 取得并保存用户信息，回到来时的页面 */
	private void getUserDetail(String userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", userId);
		OkHttpClientManager.postAsyn(ConstantsUtils.USER_DETAIL_URL, params,
				new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(UserDetailEntity response) {
						// Hidden first, because every outcome of this reply ends the flow.
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							// Only a successful reply is stored on the application and closes the
							// screen, returning to the screen underneath.
							application.setUserDetail(response);
							finish();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}
}
