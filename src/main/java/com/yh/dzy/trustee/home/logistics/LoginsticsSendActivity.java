/*
 * Lets a user fill in a post for a chosen board and submit it to the server. initGui finds the
 * views and prefills the contact name and phone from the stored user info. initData fills the
 * board spinner, and initAction wires the listeners. Choosing a spinner item stores a board code
 * in TYPE. Tapping submit runs checkData, which copies the trimmed field values into fields.
 * sendData then posts those fields and closes the screen only when the server returns a success
 * code.
 */
package com.yh.dzy.trustee.home.logistics;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * @ClassName: LoginsticsSendActivity
 * @Description: 物流圈发布
 *
 */
public class LoginsticsSendActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText logistics_send_content_et;// 内容
	private EditText logistics_send_et;// 标题
	private TextView logistics_send_count_tv, logistics_send_submit_tv;
	private Spinner logistics_send_type_sp;
	/**
	 * checkData fills content, title, username and phone just before sendData reads them. TYPE is
	 * set only by the spinner listener, so it stays null until the spinner reports a selection.
	 */
	private String content, title, TYPE, username, phone;
	private EditText loginstics_send_phone, loginstics_send_username;// 手机和联系人

	private LinearLayout head_back_ll;
	private TextView head_title;
	/**
	 * Labels shown in the spinner. Index 0 is a prompt rather than a board; positions 1 to 4 line
	 * up with the codes chosen in onItemSelected.
	 */
	private String[] send_type;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_send_logistics;
	}

	@Override
	protected void initGui() {

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		logistics_send_content_et = (EditText) findViewById(R.id.logistics_send_content_et);
		logistics_send_et = (EditText) findViewById(R.id.logistics_send_title_et);
		loginstics_send_phone = (EditText) findViewById(R.id.loginstics_send_phone);
		logistics_send_count_tv = (TextView) findViewById(R.id.logistics_send_count_tv);
		logistics_send_submit_tv = (TextView) findViewById(R.id.logistics_send_submit_tv);
		loginstics_send_username = (EditText) findViewById(R.id.loginstics_send_username);

		head_title = (TextView) findViewById(R.id.header_title);
		head_title
				.setText(UIUtils.getResources().getString(R.string.logistics_send));
		logistics_send_type_sp = (Spinner) findViewById(R.id.logistics_send_type_sp);
		
		// Each contact field is prefilled only when the stored value is non-empty. Both stay
		// editable, and checkData re-reads them at submit time.
		if (!StringUtils.isEmpty(application.getUserInfo().APPLICANT_NAME))
		{
			loginstics_send_username.setText(application.getUserInfo().APPLICANT_NAME);
		}
		if (!StringUtils.isEmpty(application.getUserInfo().PHONE))
		{
			loginstics_send_phone.setText(application.getUserInfo().PHONE);
		}

	}

	@Override
	protected void initAction() {

		logistics_send_submit_tv.setOnClickListener(this);
		logistics_send_content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 300; for example, 42 characters gives "42/300".
				// The watcher itself only reports the length and does not cap the text.
				int number = logistics_send_content_et.getText().toString().length();
				logistics_send_count_tv.setText(number + "/300");
			}
		});

		head_back_ll.setOnClickListener(this);
		logistics_send_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view; // 这就是Spinner中的内容对应的TextView
				// The selected view may be null, so styling is guarded. The label is reset from
				// send_type so the shown text always matches the position.
				if (tv != null) {
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(getResources().getColor(R.color.gray));
					tv.setText(send_type[position]);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x5));
				}

				// Maps the position to the code sent as MSG_TYPE. Position 0 gives an empty code,
				// which checkData rejects; picking position 3, for example, stores "QG". Positions
				// outside 0 to 4 leave TYPE unchanged.
				switch (position) {
				case 0:
					TYPE = "";
					break;
				case 1:
					TYPE = "ZP";
					break;
				case 2:
					TYPE = "QZ";
					break;
				case 3:
					TYPE = "QG";
					break;
				case 4:
					TYPE = "ZR";
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void initData() {
		// Order matters here: index i must match case i in onItemSelected, or the wrong code is
		// sent for the shown label.
		send_type = new String[] { "请选择发布板块", "招聘", "求职", "求购", "转让" };
		// 定义一个ArrayAdapter
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, send_type);
		// 设置下拉列表的样式
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		logistics_send_type_sp.setAdapter(mAdapter);

	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted. For example, with no
	 * board chosen and an empty title, only the board message appears. The method returns true
	 * only when StringUtils.isEmpty rejects none of TYPE and the four trimmed values.
	 */
	private boolean checkData() {
		boolean flag = false;
		content = logistics_send_content_et.getText().toString().trim();
		title = logistics_send_et.getText().toString().trim();
		username = loginstics_send_username.getText().toString().trim();
		phone = loginstics_send_phone.getText().toString().trim();
		if (StringUtils.isEmpty(TYPE)) {
			UIUtils.showToast(R.string.loginstics_type);
		} else if (StringUtils.isEmpty(content)) {
			UIUtils.showToast(R.string.logistcs_content_null);
		} else if (StringUtils.isEmpty(title)) {
			UIUtils.showToast(R.string.logistcs_title_null);
		} else if (StringUtils.isEmpty(username)) {
			UIUtils.showToast(R.string.logistcs_user_null);
		} else if (StringUtils.isEmpty(phone)) {
			UIUtils.showToast(R.string.phone_null);
		} else {
			flag = true;
		}
		return flag;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		// Submit posts only after checkData passes, because sendData relies on the fields that
		// checkData fills.
		case R.id.logistics_send_submit_tv:
			if (checkData()) {
				sendData();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a progress dialog, then posts the form asynchronously, and both callbacks hide the
	 * dialog. USER_ID comes from the cache and falls back to an empty string. On return code "00"
	 * the server message is shown and the screen closes. Any other code shows the message and
	 * keeps the form open for another try.
	 */
	private void sendData() {
		ProgressUtil.show((Activity) mContext, getResources().getString(
				R.string.main_home_logistics_send));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("MSG_TITLE", title);
		params.put("MSG_CONTENT", content);
		params.put("MSG_TYPE", TYPE);
		params.put("USER_CN", username);
		params.put("USER_MOBILE", phone);
		// MSG_KIND is the literal "MSG_TYPE", the same value the list screen sends with its query.
		params.put("MSG_KIND", "MSG_TYPE");
		OkHttpClientManager.postAsyn("https://www.app-server.example/rzhtApp_common/release_logisticsCircle", params,
				new OkHttpClientManager.ResultCallback<LoginEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();

					}

					@Override
					public void onResponse(LoginEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							UIUtils.showToast(response.messageInfo);
							finish();
						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});
	}
}
