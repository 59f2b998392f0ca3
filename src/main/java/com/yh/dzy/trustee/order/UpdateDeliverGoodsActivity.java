/*
 * Lets the user edit a delivery record's send date, sent count and photos, then post the change.
 * initData reads the TransportItem under "Item" and the OrderItem under "Order". The order fills
 * the total, remaining and unit labels; the item fills the editable count, the date and the
 * existing pictures. The date is picked in a CalendarDialog. Photos come back through
 * onActivityResult and are uploaded by sendImg into the parallel imgID and bitmapList lists.
 * Submitting validates with checkData, and sendData posts the new values together with the old
 * count, closing the screen on success.
 */
package com.yh.dzy.trustee.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.AddPhotoActivity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.TransportEntity;
import com.yh.dzy.trustee.entity.UpLoadImgEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.PictureUtil;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CalendarDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改发货
 */
public class UpdateDeliverGoodsActivity extends AddPhotoActivity implements View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private GridView gv_condition;

	private EditText deliver_goods_time_et;

	private EditText deliver_goods_send_count;
	private TextView deliver_goods_count_tv;
	private TextView deliver_goods_surplus_tv;
	private TextView deliver_goods_send_unit_tv;

	private TextView deliver_goods_submit;
	private TextView deliver_goods_exit;
	/**
	 * Kept so a tap on the date field while the picker is already showing is ignored.
	 */
	private CalendarDialog dialog;

	/*
	 * 传进来的OrderItem的数据
	 */
	private OrderEntity.OrderItem order;
	/**
	 * Record being edited; its TRAN_RECORD_ID, ORDER_ID and original COUNT all go into the update
	 * request.
	 */
	private TransportEntity.TransportItem item;
	private List<TransportEntity.TransportItem.PICS> PICS;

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

		deliver_goods_send_unit_tv = (TextView) findViewById(R.id.deliver_goods_send_unit_tv);

		deliver_goods_count_tv = (TextView) findViewById(R.id.deliver_goods_count_tv);
		deliver_goods_count_tv = (TextView) findViewById(R.id.deliver_goods_count_tv);
		deliver_goods_surplus_tv = (TextView) findViewById(R.id.deliver_goods_surplus_tv);

		deliver_goods_send_unit_tv = (TextView) findViewById(R.id.deliver_goods_send_unit_tv);

		deliver_goods_submit = (TextView) findViewById(R.id.deliver_goods_submit);
		deliver_goods_exit = (TextView) findViewById(R.id.deliver_goods_exit);

		// No adapter or item listeners are set here; initData binds them after loading the
		// pictures and uses the views found above, so it has to run after this method.
		gv_condition = (GridView) findViewById(R.id.gv_condition);

	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		deliver_goods_time_et.setOnClickListener(this);
		deliver_goods_submit.setOnClickListener(this);
		deliver_goods_exit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		item = (TransportEntity.TransportItem) getIntent().getExtras().getSerializable("Item");
		order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");

		// Each label is the value followed by the unit text, e.g. PRODUCT_COUNT 20 with unit "t"
		// shows "20t".
		deliver_goods_count_tv.setText(order.PRODUCT_COUNT + order.PRODUCT_PRICE_UNIT_CN);
		deliver_goods_surplus_tv.setText(order.LEAVE_COUNT + order.PRODUCT_PRICE_UNIT_CN);
		// The send-count label is the resource text with the unit appended in brackets.
		deliver_goods_send_unit_tv.setText(getResources().getString(R.string.deliver_goods_send_count)
				+ "(" + order.PRODUCT_PRICE_UNIT_CN + ")");

		deliver_goods_send_count.setText(item.COUNT + "");
		deliver_goods_time_et.setText(item.SEND_DATE);

		PICS = item.PICS;
		// Parallel lists: position i in imgID is the server picture ID, and position i in
		// bitmapList is its display path, PATH followed by NAME.
		imgID = new ArrayList<String>();
		bitmapList = new ArrayList<String>();
		if (PICS != null) {
			int size = PICS.size();
			for (int i = 0; i < size; i++) {
				imgID.add(PICS.get(i).PICTURES_ID);
				bitmapList.add(PICS.get(i).PATH + PICS.get(i).NAME);
			}
		}

		mGridAdapter = new GridViewAdapter(mContext);
		gv_condition.setAdapter(mGridAdapter);
		gv_condition.setOnItemClickListener(this);
		gv_condition.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deliver_goods_submit:
			if (checkData()) {
				sendData();
			}
			break;
		case R.id.deliver_goods_exit:
			finish();
			break;
		case R.id.deliver_goods_time_et:
			// Returns early while a picker is showing so dialogs don't stack. The chosen date
			// string is written straight into the field.
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			dialog = new CalendarDialog(UpdateDeliverGoodsActivity.this, new CalendarDialog.OnCustomDialogListener() {
				@Override
				public void back(String data) {
					deliver_goods_time_et.setText(data);
				}
			});
			dialog.show();
			break;
		case R.id.head_back_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Set by checkData from the trimmed fields and read by sendData.
	 */
	private String time;
	private String total_count;

	/**
	 * True only when both the date and the count are non-empty. The date is tested first, so when
	 * both are empty only its toast appears.
	 */
	private boolean checkData() {
		boolean valid = false;
		time = deliver_goods_time_et.getText().toString().trim();
		total_count = deliver_goods_send_count.getText().toString().trim();
		if (StringUtils.isEmpty(time)) {
			UIUtils.showToast(R.string.deliver_goods_time_null);
		} else if (StringUtils.isEmpty(total_count)) {
			UIUtils.showToast(R.string.deliver_goods_total_count);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 调用接口
	 */
	public void sendData() {
		// Validation repeats so time and total_count hold the latest field text.
		if (checkData()) {
			ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("TRAN_RECORD_ID", item.TRAN_RECORD_ID);
			params.put("SEND_DATE", time);
			params.put("SEND_COUNT", total_count);
			// TRAN_TYPE is always "FH". OLD_SEND_COUNT carries the count the record had when the
			// screen opened, alongside the edited SEND_COUNT.
			params.put("TRAN_TYPE", "FH");
			params.put("ORDER_ID", item.ORDER_ID);
			params.put("OLD_SEND_COUNT", item.COUNT + "");
			// IDs are joined with commas and the last comma is removed, e.g. 5 and 9 give "5,9".
			// With an empty list the key is left out.
			int size = imgID.size();
			if (size > 0) {
				StringBuffer IDSEQSTR = new StringBuffer();
				for (int i = 0; i < size; i++) {
					IDSEQSTR.append(imgID.get(i) + ",");
				}
				params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
			}
			OkHttpClientManager.postAsyn("https://www.freight-orders.example/AppOrder/updateTranRecord", params,
					new OkHttpClientManager.ResultCallback<LoginEntity>() {

						@Override
						public void onError(Request request, Exception e) {
							ProgressUtil.hide();
							UIUtils.showToast(R.string.server_error);
						}

						@Override
						public void onResponse(LoginEntity response) {
							ProgressUtil.hide();
							// On "00" the screen closes without setting a result. For other codes
							// the server message is shown and editing can go on.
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

	/*
	 * 
	 * 上传图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 ignores the return. Request 0 is the album: the returned URI is
		// resolved to a file path, shrunk by getSmallFilePath, and uploaded.
		if (resultCode != 0) {
			switch (requestCode) {
			case 0:// 相册
				cameraFile = new File(PictureUtil.getImgPath(data.getData()));
				sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
				break;
			case 1:// 相机
				// With a bundle and a non-empty ImageError, the path is rebuilt from the cached
				// "imgUrl" value; a bundle without that error uploads nothing. Without a bundle, a
				// null cameraFile gives the insufficient-memory toast and a set one is uploaded.
				if (bundle != null) {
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
					if (hasSdcard()) {
						if (cameraFile == null) {
							UIUtils.showToast(R.string.insufficient_memory);
						} else {
							sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
						}
					} else {
						Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Each upload appends to imgID and bitmapList only on success, so the two lists grow together
	 * and the grid refreshes once per picture. logoPath is final for use in the callback.
	 */
	private void sendImg(final String logoPath) {
		ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
		try {
			OkHttpClientManager.getUploadDelegate().postAsyn("https://www.freight-orders.example/AppRPublish/rzhtApp_common/uploadImg", "img", new File(logoPath), new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {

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
			// The progress dialog opened above is closed here too, since no callback runs when
			// postAsyn throws.
			e.printStackTrace();
			ProgressUtil.hide();
			UIUtils.showToast(R.string.server_error);
		}

	}

}
