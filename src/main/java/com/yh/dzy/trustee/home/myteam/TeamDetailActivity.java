/*
 * Shows another user's profile and lets the caller send that user a friend request. initData reads
 * the "User_ID" extra and posts it to the user-info endpoint. On a "00" reply paddingData fills
 * phone, star rating, order counts, logo and status images, with the layout chosen by the
 * profile's USER_TYPE and AUTH_FLAG. The add button posts a friend request from the cached own ID.
 * On a "00" reply the screen sets result code 2 and finishes, which SearchActivity reads to drop
 * the matching row from its results.
 */
package com.yh.dzy.trustee.home.myteam;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CircleImageView;
import com.yh.dzy.trustee.view.RatingBarView;

import java.util.HashMap;

public class TeamDetailActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private ImageView team_detail_upload_iv;
	private ImageView team_detail_upload_iv2;
	private ImageView team_detail_upload_iv3;
	private TextView team_detail_add_tv;
	private TextView team_detail_username;
	private TextView team_detail_phone;
	private TextView receiving_count_tv;
	private TextView receiving_count_tv2;
	private TextView complete_count_tv;
	private RatingBarView starView;
	private ImageView user_type_iv;
	private CircleImageView team_detail_logo;
	
	/**
	 * Target user's ID from the launching Intent, kept so the add button requests the same user
	 * whose details are shown.
	 */
	private String User_ID;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_team_detail;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		team_detail_upload_iv = (ImageView) findViewById(R.id.team_detail_upload_iv);
		team_detail_upload_iv2 = (ImageView) findViewById(R.id.team_detail_upload_iv2);
		team_detail_upload_iv3 = (ImageView) findViewById(R.id.team_detail_upload_iv3);
		team_detail_add_tv = (TextView) findViewById(R.id.team_detail_add_tv);
		team_detail_username = (TextView) findViewById(R.id.team_detail_username);
		team_detail_phone = (TextView) findViewById(R.id.team_detail_phone);
		receiving_count_tv = (TextView) findViewById(R.id.receiving_count_tv);
		complete_count_tv = (TextView) findViewById(R.id.complete_count_tv);
		starView = (RatingBarView) findViewById(R.id.starView);
		user_type_iv = (ImageView) findViewById(R.id.user_type_iv);
		team_detail_logo = (CircleImageView) findViewById(R.id.team_detail_logo);
		receiving_count_tv2 = (TextView)findViewById(R.id.receiving_count_tv2);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		team_detail_add_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Any non-empty "MyFriend" extra hides the add button; SearchActivity passes only
		// "User_ID", so the button stays visible when opened from search results.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("MyFriend"))) {
			team_detail_add_tv.setVisibility(View.GONE);
		}
		// The key "User_ID" must match the one used by the launching code, or the request is sent
		// without a usable ID.
		User_ID = getIntent().getStringExtra("User_ID");
		getUserDetail(User_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			this.finish();
			break;
			
		case R.id.team_detail_add_tv:
			sendRequest(User_ID);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fetches the profile asynchronously; the views keep their layout contents until the reply
	 * arrives.
	 */
	private void getUserDetail(String User_ID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", User_ID);
		OkHttpClientManager.postAsyn("https://api.trustee-app.example/rzhtApp_common/appUser_info", params, new ResultCallback<UserDetailEntity>(){
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}
			@Override
			public void onResponse(UserDetailEntity response) {
				ProgressUtil.hide();
				// Any other return code leaves every view untouched and only shows the server's
				// message.
				if (response.returnCode.equals("00")) {
					paddingData(response);
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}
	
	/**
	 * Phone, stars, completed count, logo and title are set for every reply, while the received
	 * count, status icon, name and pictures are set only inside the "SJ", "CZ" and "HZ" branches,
	 * so any other or empty USER_TYPE leaves them as the layout has them.
	 */
	private void paddingData(UserDetailEntity user) {
		// 手机号码、星、订单量
		team_detail_phone.setText(user.PHONE);
		double star_count = user.AVERAGE_STAR_LEVEL;
		// Halves the stored level before drawing, so an AVERAGE_STAR_LEVEL of 7 gives
		// setStar(3.5).
		starView.setStar(star_count/2);
		// Appending "" hands setText a String, so a numeric count is shown as text and never taken
		// as a resource ID.
		complete_count_tv.setText(user.COMPLETE_ORDER_AMOUNT + "");
		// LOGO
		if (!StringUtils.isEmpty(user.HEAD_URL)) {
			// Without a HEAD_URL the logo keeps whatever the layout gives it.
			ImageUtils.loadImage(user.HEAD_URL, team_detail_logo);
		}
		// Set before the type checks so the "HZ" branch can overwrite it with its own title; the
		// other types keep this one.
		head_title.setText(UIUtils.getResources().getString(R.string.my_team_title3));
		// 身份状态 ： 司机 ， 承运， 货主
		if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("SJ")) {
			receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");
			// 审核状态 ： 未认证，已认证
			if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
				user_type_iv.setBackgroundResource(R.drawable.user_status_01);
				// 姓名
				team_detail_username.setText(user.NAME);
				// 三张图片
				if (!StringUtils.isEmpty(user.DRIVING_LICENCE_URL)) {
					// In the verified SJ branch each picture is only swapped when its URL is
					// non-empty; an empty URL leaves the image from the layout in place.
					team_detail_upload_iv.setImageResource(R.drawable.authentication_driving_license_02);
				} 
				if (!StringUtils.isEmpty(user.RUN_LICENCE_URL)) {
					team_detail_upload_iv2.setImageResource(R.drawable.authentication_driving_license_rb2_02);
				} 
				if (!StringUtils.isEmpty(user.CAR_URL)) {
					team_detail_upload_iv3.setImageResource(R.drawable.authentication_vehicle_photo_02);
				}
			} else {
				// Unverified profiles get the three unverified pictures whatever URLs they carry,
				// and the name text is not filled on this path.
				user_type_iv.setBackgroundResource(R.drawable.user_status_02);
				team_detail_upload_iv.setImageResource(R.drawable.authentication_driving_license_01);
				team_detail_upload_iv2.setImageResource(R.drawable.authentication_driving_license_rb2_01);
				team_detail_upload_iv3.setImageResource(R.drawable.authentication_vehicle_photo_01);
			}
			
		} else if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("CZ")) {
			receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");
			// 审核状态 ： 未认证，已认证
			if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
				user_type_iv.setBackgroundResource(R.drawable.compay_status_01);
				// 公司名称
				team_detail_username.setText(user.ENT_NAME);
				// 三张图片
				if (!StringUtils.isEmpty(user.ID_URL)) {
					// Unlike the SJ branch, each verified CZ picture falls back to its unverified
					// version when its URL is empty, so all three pictures are set on this path.
					team_detail_upload_iv.setImageResource(R.drawable.authentication_id_02);
				} else {
					team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
				}
				if (!StringUtils.isEmpty(user.LICENSE_URL)) {
					team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_02);
				} else {
					team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
				}
				if (!StringUtils.isEmpty(user.RALD_TRAN_LICENCE_URL)) {
					team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_02);
				} else {
					team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_01);
				}
			} else {
				user_type_iv.setBackgroundResource(R.drawable.compay_status_02);
				team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
				team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
				team_detail_upload_iv3.setImageResource(R.drawable.authentication_transportation_license_01);
			}
		} else if (!StringUtils.isEmpty(user.USER_TYPE) && user.USER_TYPE.equals("HZ")) {
			// Overwrites the title set before the branches and relabels the order-count caption
			// for this type.
			head_title.setText(UIUtils.getResources().getString(R.string.my_team_title2));
			receiving_count_tv2.setText(R.string.my_team_order_count2);
			receiving_count_tv.setText(user.RECEIVE_ORDER_AMOUNT + "");
			// 审核状态 ： 未认证，已认证
			if (!StringUtils.isEmpty(user.AUTH_FLAG) && user.AUTH_FLAG.equals("YRZ")) {
				user_type_iv.setBackgroundResource(R.drawable.shipper_status_01);
				// Only two pictures apply to this type, so the third view is hidden on both the
				// verified and unverified paths.
				team_detail_upload_iv3.setVisibility(View.GONE);
				// 公司名称
				team_detail_username.setText(user.ENT_NAME);
				// 两张图片
				if (!StringUtils.isEmpty(user.ID_URL)) {
					// As in the SJ branch, a picture is only replaced when its URL is non-empty.
					team_detail_upload_iv.setImageResource(R.drawable.authentication_id_02);
				} 
				if (!StringUtils.isEmpty(user.LICENSE_URL)) {
					team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_02);
				} 
			} else {
				user_type_iv.setBackgroundResource(R.drawable.shipper_status_02);
				team_detail_upload_iv3.setVisibility(View.GONE);
				team_detail_upload_iv.setImageResource(R.drawable.authentication_id_01);
				team_detail_upload_iv2.setImageResource(R.drawable.authentication_license_01);
			}
		}
	}
	
	/**
	 * Sends a friend request from the cached own ID to user_id, showing a progress dialog that
	 * both callbacks hide.
	 */
	private void sendRequest(String user_id) {
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("FRD_ID", user_id);
		OkHttpClientManager.postAsyn("https://api.trustee-app.example/rzhtApp_common/friend/requestAddFriend", params, new ResultCallback<BaseEntity>(){
			@Override
			public void onError(Request request, Exception e) {
				ProgressUtil.hide();
				UIUtils.showToast(R.string.server_error);
			}
			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					// tells the caller that a friend request was sent
					setResult(2);
					TeamDetailActivity.this.finish();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

}
