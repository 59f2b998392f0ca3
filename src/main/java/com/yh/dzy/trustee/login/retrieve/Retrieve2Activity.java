/*
 * Second password-recovery screen: it takes the phone from the "phone" extra and lets the user
 * enter a new password twice. Submitting checks that the two trimmed entries match and are at
 * least 8 characters, then posts phone and password. A "00" reply shows the server message and
 * closes the screen; any other reply shows the message and keeps it open.
 */
package com.yh.dzy.trustee.login.retrieve;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 找回密码第二页(重置新密码)
 */
public class Retrieve2Activity extends BaseActivity  implements View.OnClickListener{
	private String phone;
	private EditText retrieve_new_password_et;
	private EditText retrieve_new_password_et2;
	private TextView retrieve_submit_tv;
	
	private TextView head_title;
	private LinearLayout head_back_ll;
	private HashMap<String, String> params;
	@Override
	protected int getContentLayout() {
		return R.layout.activity_retrieve2;
	}
	
	//初始化组件
	@Override
	protected void initGui() {
		// Filled by Retrieve1Activity; if the extra is absent this is null and is sent as it is.
		phone=getIntent().getStringExtra("phone");
		head_back_ll= (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		retrieve_new_password_et=(EditText)findViewById(R.id.retrieve_new_password_et);
		retrieve_new_password_et2=(EditText)findViewById(R.id.retrieve_new_password_et2);
		retrieve_submit_tv=(TextView)findViewById(R.id.retrieve_submit_tv);
		head_title = (TextView)findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(R.string.login_retrieve2));
	}
	
	//添加监听器
	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		head_title.setOnClickListener(this);
		retrieve_submit_tv.setOnClickListener(this);
	}
	
	//初始化数据
	@Override
	protected void initData() {
		
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.retrieve_submit_tv:
			sendData();
			break;
		}
	}
	
	//提交
	private void sendData() {
		// Both entries are trimmed, so leading and trailing spaces count neither toward the match
		// nor toward the length.
		String password1=retrieve_new_password_et.getText().toString().trim();
		String password2=retrieve_new_password_et2.getText().toString().trim();
		// Mismatch is checked first: "abc" against "abd" gives password_error even though both are
		// short, while "abcdefg" twice gives password_error2 because 7 is below 8.
		if(!StringUtils.isEquals(password1, password2)){
			UIUtils.showToast(R.string.password_error);//密码不同
		}else if(password1.length()<8){
			UIUtils.showToast(getResources().getString(R.string.password_error2));
		}else {
			params=new HashMap<String, String>();
			params.put("phone", phone);
			params.put("password", password1);
			OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/updatePassword", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

				@Override
				public void onError(Request request, Exception e) {
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(BaseEntity response) {
					if (response.returnCode.equals("00")) {
						UIUtils.showToast(response.messageInfo);
						// Retrieve1Activity finished itself before opening this screen, so
						// finishing here leaves the recovery flow entirely.
						finish();
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}
			});
		}
	}
	
}
