/*
 * Records a shipment ("FH") against one order. It shows the order's total and remaining quantity,
 * takes a date from a calendar dialog and a quantity, and uploads each attached photo as soon as
 * it is picked. It then posts the shipment along with the collected picture IDs. The photo lists,
 * grid adapter, cameraFile and bundle come from AddPhotoActivity; initGui creates them before any
 * upload callback appends to them. After the server accepts, the remaining count is lowered
 * locally, and for "SJ" users a position is reverse-geocoded and posted. The activity then returns
 * result 1 and closes.
 */
package com.yh.dzy.trustee.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.AddPhotoActivity;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.UpLoadImgEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.location.LocationPoint;
import com.yh.dzy.trustee.location.LocationService;
import com.yh.dzy.trustee.location.LocationUtil;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.PictureUtil;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CalendarDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 发货录入
public class DeliverGoodsActivity extends AddPhotoActivity implements View.OnClickListener {

	private TextView head_title; // 顶部标题
	private LinearLayout head_back_ll; // 顶部返回键
	private EditText deliver_goods_time_et; // 发货时间
	private EditText deliver_goods_send_count; // 发货量
	private TextView deliver_goods_exit; // 退出
	private TextView deliver_goods_count_tv; // 总量
	private TextView deliver_goods_surplus_tv; // 剩余量
	private TextView deliver_goods_send_unit_tv; // 发货量单位
	private TextView deliver_goods_submit; // 提交
	private CalendarDialog dialog; // 日期选择
	/**
	 * Trimmed text of the date field, refreshed by checkData; sendData parses it with the pattern
	 * "yyyy-MM-dd".
	 */
	private String time;
	/**
	 * Trimmed quantity text, refreshed by checkData. It is sent as SEND_COUNT and is converted
	 * with Double.valueOf only after the server accepts the record.
	 */
	private String total_count;

	/**
	 * Order passed in the intent extra "Order"; its LEAVE_COUNT is changed in place after a
	 * successful submission.
	 */
	private OrderEntity.OrderItem order;
	private GridView gv_condition; // 图片九宫格

	private Bitmap img;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_deliver_goods;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.deliver_goods_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		deliver_goods_time_et = (EditText) findViewById(R.id.deliver_goods_time_et);
		deliver_goods_send_count = (EditText) findViewById(R.id.deliver_goods_send_count);
		deliver_goods_exit = (TextView) findViewById(R.id.deliver_goods_exit);
		deliver_goods_count_tv = (TextView) findViewById(R.id.deliver_goods_count_tv);
		deliver_goods_surplus_tv = (TextView) findViewById(R.id.deliver_goods_surplus_tv);
		deliver_goods_send_unit_tv = (TextView) findViewById(R.id.deliver_goods_send_unit_tv);
		deliver_goods_submit = (TextView) findViewById(R.id.deliver_goods_submit);
		gv_condition = (GridView) findViewById(R.id.gv_condition);

		imgID = new ArrayList<String>();
		bitmapList = new ArrayList<String>();
		mGridAdapter = new GridViewAdapter(mContext);
		gv_condition.setAdapter(mGridAdapter);
		gv_condition.setOnItemClickListener(this);
		gv_condition.setOnItemLongClickListener(this);
	}

	@Override
	protected void initData() {
		// Callers must put a serializable OrderItem under "Order"; without extras, getExtras()
		// returns null and this line throws.
		order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
		// Concatenating with "" makes a string, e.g. PRODUCT_COUNT 20.0 and unit "吨" show as
		// "20.0吨".
		deliver_goods_count_tv.setText(order.PRODUCT_COUNT + "" + order.PRODUCT_PRICE_UNIT_CN);
		deliver_goods_surplus_tv.setText(order.LEAVE_COUNT + "" + order.PRODUCT_PRICE_UNIT_CN);
		deliver_goods_send_unit_tv.setText(getResources().getString(R.string.deliver_goods_send_count) + "(" + order.PRODUCT_PRICE_UNIT_CN + ")");
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		deliver_goods_time_et.setOnClickListener(this);
		deliver_goods_submit.setOnClickListener(this);
		deliver_goods_exit.setOnClickListener(this);
	}

	// 提交数据
	public void sendData() {
		// Validation also reloads time and total_count from the fields, so the values sent are the
		// ones on screen at submit time.
		if (checkData()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ORDER_ID", order.ORDER_ID);
			params.put("P_ORDER_ID", order.P_ORDER_ID);
			params.put("SEND_DATE", time);
			params.put("SEND_COUNT", total_count);
			params.put("SEND_COUNT_UNIT", order.PRODUCT_PRICE_UNIT_CN);
			params.put("TRAN_TYPE", "FH");
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);

			try {
				// The date is checked only when the order has a START_TIME. A chosen date later
				// than now shows deliver_time3 and stops before any request; a ParseException is
				// printed and submission goes on.
				if (!StringUtils.isEmpty(order.START_TIME)) {
					long tranTime = StringUtils.stringToLong(StringUtils.getFormatedDateTime("yyyy-MM-dd", StringUtils.stringToDate(time, "yyyy-MM-dd").getTime()));
					if (tranTime > System.currentTimeMillis()) {
						UIUtils.showToast(R.string.deliver_time3);
						return;
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The progress dialog is hidden in both callbacks of the post below, not here.
			ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
			int size = imgID.size();
			if (size > 0) {
				// Joins the IDs with commas and drops the last one, e.g. ["a","b"] → "a,b," →
				// "a,b". When there are no photos, the IDSEQSTR key is not sent at all.
				StringBuffer IDSEQSTR = new StringBuffer();
				for (int i = 0; i < size; i++) {
					IDSEQSTR.append(imgID.get(i) + ",");
				}
				params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
			}

			// The reply is read as a LoginEntity, but only returnCode and messageInfo are used.
			OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/saveTranRecord", params, new OkHttpClientManager.ResultCallback<LoginEntity>() {

				@Override
				public void onError(Request request, Exception e) {
					ProgressUtil.hide();
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(LoginEntity response) {
					ProgressUtil.hide();
					if (response.returnCode.equals("00")) {
						UIUtils.showToast(response.messageInfo);
						// Updates the local remainder without refetching, e.g. LEAVE_COUNT 20.0
						// and total_count "5.5" give 14.5.
						order.LEAVE_COUNT -= Double.valueOf(total_count);
						deliver_goods_surplus_tv.setText(order.LEAVE_COUNT + "" + order.PRODUCT_PRICE_UNIT_CN);
						// Only users of type "SJ" report a position after shipping. getLocation runs on
						// its own thread with a prepared Looper because requestLocationUpdates
						// needs a Looper on the calling thread; the Looper is quit once getLocation is
						// done, so Looper.loop() returns and the thread ends.
						if (application.getUserInfo().USER_TYPE.equals("SJ")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Looper.prepare();
									getLocation();
									Looper.myLooper().quit();
									Looper.loop();
								}
							}).start();

							// The service is started only when isServiceWork does not report it as
							// already running.
							if (!BaseApplication.isServiceWork(mContext, "com.yh.dzy.trustee.location.LocationService")) {
								Intent intent = new Intent(mContext, LocationService.class);
								startService(intent);
							}

						}
						// Result 1 tells the calling screen that a shipment was saved; it is set
						// only on the "00" path.
						setResult(1);
						finish();
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}
			});
		}
	}

	// 数据验证
	private boolean checkData() {
		boolean result = false;
		time = deliver_goods_time_et.getText().toString().trim();
		total_count = deliver_goods_send_count.getText().toString().trim();

		if (StringUtils.isEmpty(time)) {
			UIUtils.showToast(R.string.deliver_goods_time_null);
		} else if (StringUtils.isEmpty(total_count)) {
			UIUtils.showToast(R.string.deliver_goods_total_count);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.deliver_goods_time_et:
			// A new dialog is built only when none is showing, so repeated taps do not stack
			// dialogs.
			if (dialog == null || !dialog.isShowing()) {
				dialog = new CalendarDialog(DeliverGoodsActivity.this, new CalendarDialog.OnCustomDialogListener() {

					@Override
					public void back(String data) {
						// The string from CalendarDialog goes into the field unchanged; sendData
						// later expects it to be in "yyyy-MM-dd" form.
						deliver_goods_time_et.setText(data);
					}
				});

				dialog.show();
			}

			break;
		case R.id.deliver_goods_submit:
			if (checkData()) {
				sendData();
			}
			break;
		case R.id.deliver_goods_exit:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android's RESULT_CANCELED is 0, so cancelled picks are ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			case 1:
				// When bundle is set and holds an "ImageError", the camera file is rebuilt from
				// the path cached under "imgUrl"; without a storage card a toast says so.
				if (bundle != null) {// 照片被清除掉饿情况
					String imageError = bundle.getString("ImageError");
					if (!StringUtils.isEmpty(imageError)) {
						if (hasSdcard()) {
							cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
							sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
						} else {
							Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// When cameraFile is null, the path cached under "imgUrl" is used instead.
					if (hasSdcard()) {
						if (cameraFile == null) {
							cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
						}
						sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
					} else {
						Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 0:
				// Request 0 resolves the returned content Uri to a file path and uploads a reduced
				// copy of it.
				cameraFile = new File(PictureUtil.getImgPath(data.getData()));
				sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
				break;
			default:
				break;
			}
		}
	}

	private void sendImg(final String logoPath) {
		ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
		try {
			OkHttpClientManager.getUploadDelegate().postAsyn("https://www.app-server.example/AppRPublish/rzhtApp_common/uploadImg", "img", new File(logoPath), new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {
				@Override
				public void onError(Request request, Exception e) {
					ProgressUtil.hide();
					UIUtils.showToast(R.string.server_error);
				}

				@Override
				public void onResponse(UpLoadImgEntity response) {
					ProgressUtil.hide();
					if (response.returnCode.equals("00")) {
						imgID.add(response.PIC_ID);
						bitmapList.add("file://" + logoPath);
						mGridAdapter.update();
					} else {
						UIUtils.showToast(response.messageInfo);
					}
				}
			}, "");
		} catch (IOException e) {
			e.printStackTrace();
			ProgressUtil.hide();
			UIUtils.showToast(R.string.server_error);
		}

	}

	/**
	 * 
	 * 获取经纬度
	 * 
	 * @return void
	 */
	private void getLocation() {
		// Does nothing unless the GPS provider is enabled. The last GPS fix is tried first, and
		// the network fix is used as a fallback.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location locations = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (locations == null) {
				// Without a GPS fix the network's last fix is used. The listener only logs; it is
				// removed once that fix is read, so it does not outlive this thread.
				LocationListener listener = new LocationListener() {
					public void onLocationChanged(Location location) {
						if (location != null) {
							Log.e("Map", "我是服务中，位置发生改变 : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
						}
					}

					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					public void onProviderEnabled(String provider) {
					}

					public void onProviderDisabled(String provider) {
					}
				};
				// Asks for updates at most every 1000 ms with no minimum distance, then reads the
				// network's last fix right away.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
				locations = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				locationManager.removeUpdates(listener);
			}
			// When neither provider has a fix, no position is stored or sent.
			if (locations == null) {
			} else {// 从GPS或网络获取经纬度
				Geocoder gc = new Geocoder(this); // 创建Geocoder对象
				List<Address> locationList = null;
				try {
					// Waits 2 s on this background thread, then asks for up to 5 addresses. Any
					// exception leaves locationList null, which skips the send.
					Thread.sleep(2000);
					locationList = gc.getFromLocation(locations.getLatitude(), locations.getLongitude(), 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (locationList != null && locationList.size() > 0) {
					LocationPoint point = null;
					String listString = locationList.get(0).getAddressLine(0) + ", " + System.getProperty("line.separator") + locationList.get(0).getAddressLine(1) + ", " + locationList.get(0).getAddressLine(2);

					Log.e("Map", locationList.get(0).getAddressLine(0));
					// Coordinates are converted with wgs_gcj_encrypts only when the address's
					// country is "中国"; elsewhere the raw values are stored and sent.
					if ("中国".equals(locationList.get(0).getCountryName())) {
						point = LocationUtil.wgs_gcj_encrypts(locations.getLatitude(), locations.getLongitude());
						Log.e("Map", "Location changed : Lat: " + point.getLat() + " Lng: " + point.getLng());
						// The coordinates are stored on the application instance before they are
						// posted, so other code reading them sees the same values that were sent.
						BaseApplication.getInstance().setLat(point.getLat());
						BaseApplication.getInstance().setLng(point.getLng());
						sendGPS(point.getLat(), point.getLng());

					} else {
						BaseApplication.getInstance().setLat(locations.getLatitude());
						BaseApplication.getInstance().setLng(locations.getLongitude());
						sendGPS(locations.getLatitude(), locations.getLongitude());
					}
				}
			}
		}
	}

	/**
	 * Posts the user ID, phone and coordinates as strings. It returns without a request when there
	 * is no user info, and shows a toast only on a network error or a non-"00" reply.
	 */
	private void sendGPS(double LATITUDE, double LONGITUDE) {
		if (BaseApplication.getInstance().getUserInfo() == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(getApplicationContext(), "USER_ID", ""));
		params.put("MOBILE", BaseApplication.getInstance().getUserInfo().PHONE);
		params.put("LONGITUDE", LONGITUDE + "");
		params.put("LATITUDE", LATITUDE + "");
		OkHttpClientManager.postAsyn("https://www.app-server.example/rzhtApp_common/saveGPRS", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(BaseEntity response) {
				if (!response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

}
