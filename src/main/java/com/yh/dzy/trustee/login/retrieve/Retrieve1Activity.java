/*
 * First of two password-recovery screens: the user enters a phone number, gets an SMS code and
 * submits it. Tapping the code button posts the phone to a check endpoint, and only an existing
 * account whose USER_TYPE is non-empty and not "HZ" goes on to getSMS plus a 60-second countdown.
 * A java.util.Timer task posts UPDATE_TEXTVIEW messages every second to a Handler, which rewrites
 * the button label from the static count; stopTimer cancels both timer objects and resets count to
 * 60. Submitting posts phone and code, and a "00" reply opens Retrieve2Activity with the phone and
 * finishes this screen.
 */
package com.yh.dzy.trustee.login.retrieve;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.IsRegisteredEntity;
import com.yh.dzy.trustee.entity.SMSEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第一页(验证码)
 */
public class Retrieve1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * The get-code button; it also shows the countdown and is disabled while the timer runs.
	 */
	private TextView retrieve_getsms_tv;
	private TextView retrieve_retrieve_tv;

	private EditText retrieve_phone_et;
	private EditText retrieve_sms_et;
	/**
	 * Set from the input in checkPhone and checkSMS; getSMS reads this field rather than the
	 * EditText, so it depends on checkPhone having run first.
	 */
	private String phone;
	private String SMS;
	private TextView head_title;
	private LinearLayout head_back_ll;
	/**
	 * Each request builds a new map here, so the field only holds the parameters of the latest
	 * request.
	 */
	private HashMap<String, String> params;
	/**
	 * Both are null whenever no countdown runs, because stopTimer cancels and nulls them; a
	 * cancelled Timer cannot be scheduled again, so a new one is built each time.
	 */
	private Timer mTimer = null;// 画面刷新timer
	private TimerTask mTimerTask = null; // 画面刷新timer
	/**
	 * The first tick comes one second after scheduling and the next ones every second after that.
	 */
	private static int delay = 1000; // 1s
	private static int period = 1000; // 1s
	/**
	 * Static, so it is shared by all instances; the timer thread decrements it and the main-thread
	 * handler reads it.
	 */
	private static int count = 60; // 60s
	private static final int UPDATE_TEXTVIEW = 99;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_retrieve1;
	}

	// 初始化组件
	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		retrieve_retrieve_tv = (TextView) findViewById(R.id.retrieve_retrieve_tv);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(
				R.string.login_retrieve2));
		retrieve_phone_et = (EditText) findViewById(R.id.retrieve_phone_et);
		retrieve_sms_et = (EditText) findViewById(R.id.retrieve_sms_et);

		retrieve_getsms_tv = (TextView) findViewById(R.id.retrieve_getsms_tv);
	}

	// 添加监听器
	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		head_title.setOnClickListener(this);
		retrieve_retrieve_tv.setOnClickListener(this);
		retrieve_getsms_tv.setOnClickListener(this);
	}

	// 初始化数据
	@Override
	protected void initData() {

	}

	// 刷新时间
	private void updateTextView() {
		// At zero the countdown ends: stopTimer resets count to 60 and writes the timer text, so
		// the again_sms label must be set after it or it would be overwritten.
		if (count == 0) {
			stopTimer();
			retrieve_getsms_tv.setText(R.string.again_sms);
		} else {
			// Values 1 to 9 are passed as a two-character string (7 becomes "07"), while 10 and
			// above are passed as an int.
			if (count < 10) {
				retrieve_getsms_tv.setText(String.format(
						getResources().getString(R.string.sms_timer),
						"0" + String.valueOf(count)));
			} else {
				retrieve_getsms_tv.setText(String.format(
						getResources().getString(R.string.sms_timer), count));
			}

		}
	}

	// 启动刷新定时器
	private void startTimer() {
		// Cancels any running schedule and resets count to 60, so a second call restarts the
		// countdown from the top instead of running two tasks.
		stopTimer();
		retrieve_getsms_tv.setEnabled(false);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// The task runs on the Timer's background thread, where views must not be
					// touched, so it only posts a message to the main-thread handler.
					Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
					handler.sendMessage(message);
					count -= 1;
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	// 停止刷新定时器
	private void stopTimer() {
		// Re-enables the button and shows the full 60-second text; callers that want the again_sms
		// label set it afterwards.
		retrieve_getsms_tv.setEnabled(true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 60;
		retrieve_getsms_tv.setText(String.format(getResources().getString(
				R.string.sms_timer), count));
	}

	@Override
	protected void onDestroy() {
		// Stops the timer before teardown so no more messages reach the handler after the activity
		// is gone.
		stopTimer();
		super.onDestroy();
	}

	// 获取短信验证码
	public void getSMS() {
		// The phone must be exactly 11 characters; a 10-character entry shows phone_error and
		// sends nothing.
		if (StringUtils.isEmpty(phone) || phone.length() != 11) {
			UIUtils.showToast(R.string.phone_error);
		} else {
			// 发送短信请求
			params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("busType", "01");
			// On success the countdown is restarted from 60; on a failed reply or a network error
			// it is stopped and the label reads again_sms.
			OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/send", params,
					new OkHttpClientManager.ResultCallback<SMSEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							stopTimer();
							retrieve_getsms_tv.setText(R.string.again_sms);
							UIUtils.showToast(R.string.server_error);
						}

						@Override
						public void onResponse(SMSEntity response) {
							// A returnCode of "00" is treated as success here and in the other
							// requests.
							if (response.returnCode.equals("00")) {
								startTimer();
								UIUtils.showToast(response.messageInfo);
							} else {
								stopTimer();
								retrieve_getsms_tv.setText(R.string.again_sms);
								UIUtils.showToast(response.messageInfo);
							}
						}
					});

		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// head_title is registered as a listener too, but its clicks match no case here.
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.retrieve_getsms_tv:
			checkPhone();
			break;
		case R.id.retrieve_retrieve_tv:
			checkSMS();
			break;
		}
	}

	// 检查手机号是否已存在
	public void checkPhone() {
		if (params != null) {
			params.clear();
		}
		// Stored in the field so getSMS, called from the response below, sends the number that was
		// checked.
		phone = retrieve_phone_et.getText().toString().trim();
		params = new HashMap<String, String>();
		params.put("phone", phone);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/checkPhone", params,
				new OkHttpClientManager.ResultCallback<IsRegisteredEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(IsRegisteredEntity response) {
						// Outcomes: "00", "hasUser" and a non-"HZ" type send the code; "HZ" shows
						// please_phone3; an empty type shows nothing; any other childStatus shows
						// please_phone2; a non-"00" code shows the server message.
						if (response.returnCode.equals("00")) {
							// 判断手机号是否存在
							if (response.childStatus.equals("hasUser")) {
								if (!StringUtils.isEmpty(response.USER_TYPE)) {
									if (response.USER_TYPE
											.equals("HZ")) {
										UIUtils.showToast(R.string.please_phone3);
									} else {
										// The countdown starts right away, before the SMS reply
										// arrives; getSMS's success path restarts it at 60 and its
										// failure path stops it.
										getSMS();
										startTimer();
									}
								}
							} else {
								UIUtils.showToast(R.string.please_phone2);// 未注册
							}
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});

	}

	// 检查短信验证码是否正确
	private void checkSMS() {
		// The progress dialog is shown before validation, so every branch below has to hide it
		// again.
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		params = new HashMap<String, String>();
		SMS = retrieve_sms_et.getText().toString().trim();
		// The phone is read again from the input, so the number sent is whatever the field holds
		// now, even if it was edited after the code was sent.
		phone = retrieve_phone_et.getText().toString().trim();
		// 检查输入
		if (StringUtils.isEmpty(SMS)) {
			ProgressUtil.hide();
			UIUtils.showToast(R.string.check_code_null);
		} else if (StringUtils.isEmpty(phone)) {
			ProgressUtil.hide();
			UIUtils.showToast(R.string.phone_null);
		} else {
			// 检查验证码
			params.put("phone", phone);
			params.put("busType", "01");
			params.put("captcha", SMS);
			OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/checkCaptcha", params,
					new OkHttpClientManager.ResultCallback<BaseEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							ProgressUtil.hide();
							UIUtils.showToast(R.string.server_error);
						}

						@Override
						public void onResponse(BaseEntity response) {
							ProgressUtil.hide();
							if (response.returnCode.equals("00")) {
								Intent intent = new Intent(Retrieve1Activity.this,
										Retrieve2Activity.class);
								// Passed under the key "phone", which Retrieve2Activity reads in
								// initGui.
								intent.putExtra("phone", phone);
								startActivity(intent);
								// Finishing removes this screen from the back stack, so going back
								// from the next screen skips it.
								finish();
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					});

		}
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage and therefore
	 * updateTextView run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}

		};
	};

}
