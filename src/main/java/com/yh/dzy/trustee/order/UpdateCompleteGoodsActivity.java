/*
 * Lets the user edit the sent and arrived counts and the photos of one transport record, then post
 * the change to the server. initData takes the first item of the TransportEntity extra, fills both
 * count fields, and loads its pictures into the parallel imgID and bitmapList lists behind the
 * grid adapter. Photos picked from the album or camera return through onActivityResult and are
 * uploaded one at a time by sendImg; each success is appended to both lists. Submitting runs
 * checkData, then sendData posts the counts with the comma-joined picture IDs and, on success,
 * closes with result code 2.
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
import com.yh.dzy.trustee.entity.TransportEntity;
import com.yh.dzy.trustee.entity.UpLoadImgEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.PictureUtil;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认收货
 */
public class UpdateCompleteGoodsActivity extends AddPhotoActivity implements View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;

	private TextView complete_goods_submit;
	private TextView complete_goods_clean;
	private GridView gv_condition;

	private EditText complete_send_total_et;
	private EditText complete_deliver_total_et;

	/**
	 * Read from the intent in initData; only list.get(0) is ever used, so the extra needs at least
	 * one item.
	 */
	private TransportEntity transportEntity;
	private List<TransportEntity.TransportItem.PICS> PICS;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_complete;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.deliver_goods_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		complete_goods_clean = (TextView) findViewById(R.id.complete_goods_clean);
		complete_goods_submit = (TextView) findViewById(R.id.complete_goods_submit);
		complete_send_total_et = (EditText) findViewById(R.id.complete_send_total_et);
		complete_deliver_total_et = (EditText) findViewById(R.id.complete_deliver_total_et);

		gv_condition = (GridView) findViewById(R.id.gv_condition);
		// These lists and this adapter are built again in initData once the record's existing
		// pictures are known.
		imgID = new ArrayList<String>();
		bitmapList = new ArrayList<String>();
		mGridAdapter = new GridViewAdapter(mContext);
		gv_condition.setAdapter(mGridAdapter);
		gv_condition.setOnItemClickListener(this);
		gv_condition.setOnItemLongClickListener(this);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		complete_goods_clean.setOnClickListener(this);
		complete_goods_submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Precondition: the starting intent carries a serializable TransportEntity under the key
		// "TransportEntity".
		transportEntity = (TransportEntity) getIntent().getExtras().getSerializable("TransportEntity");

		complete_send_total_et.setText(transportEntity.list.get(0).WC_SEND_COUNT + "");
		complete_deliver_total_et.setText(transportEntity.list.get(0).WC_ARRIVE_COUNT + "");

		PICS = transportEntity.list.get(0).PICS;
		// imgID and bitmapList stay parallel: index i in both is the same picture, its server ID
		// and its display path (PATH followed by NAME).
		imgID = new ArrayList<String>();
		bitmapList = new ArrayList<String>();
		if (PICS != null) {
			int size = PICS.size();
			for (int i = 0; i < size; i++) {
				imgID.add(PICS.get(i).PICTURES_ID);
				bitmapList.add(PICS.get(i).PATH + PICS.get(i).NAME);
			}
		}

		// The adapter is bound again so the grid shows the lists just rebuilt.
		mGridAdapter = new GridViewAdapter(mContext);
		gv_condition.setAdapter(mGridAdapter);
		gv_condition.setOnItemClickListener(this);
		gv_condition.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_goods_submit:
			if (checkData()) {
				sendData();
			}
			break;
		case R.id.complete_goods_clean:
			finish();
			break;
		case R.id.head_back_ll:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Filled by checkData with the trimmed field text and read by sendData when it builds the
	 * request.
	 */
	private String send_total_count;
	private String deliver_total_count;

	/**
	 * Returns true only when both fields are non-empty after trimming. The send count is tested
	 * first, so each call shows at most one toast.
	 */
	private boolean checkData() {
		boolean valid = false;
		send_total_count = complete_send_total_et.getText().toString().trim();
		deliver_total_count = complete_deliver_total_et.getText().toString().trim();
		if (StringUtils.isEmpty(send_total_count)) {
			UIUtils.showToast(R.string.deliver_goods_arrival_total_count);
		} else if (StringUtils.isEmpty(deliver_total_count)) {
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
		// Validation runs again so the two count fields are read from the views right before they
		// go into params.
		if (checkData()) {
			ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("TRAN_RECORD_ID", transportEntity.list.get(0).TRAN_RECORD_ID);
			params.put("ARRIVE_COUNT", deliver_total_count);
			params.put("SEND_COUNT", send_total_count);
			// IDs are joined with commas and the trailing comma is cut off, e.g. 12 and 34 give
			// "12,34," then "12,34". With no pictures, IDSEQSTR is not sent.
			int size = imgID.size();
			if (size > 0) {
				StringBuffer IDSEQSTR = new StringBuffer();
				for (int i = 0; i < size; i++) {
					IDSEQSTR.append(imgID.get(i) + ",");
				}
				params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));

			}
			OkHttpClientManager.postAsyn("https://www.freight-orders.example/AppOrder/updateWCTranRecord", params,
					new OkHttpClientManager.ResultCallback<LoginEntity>() {

						@Override
						public void onError(Request request, Exception e) {
							ProgressUtil.hide();
							UIUtils.showToast(R.string.server_error);
						}

						@Override
						public void onResponse(LoginEntity response) {
							ProgressUtil.hide();
							// On "00" the caller receives result code 2 before the screen closes.
							// Any other code only shows the server message and keeps the form
							// open.
							if (response.returnCode.equals("00")) {
								UIUtils.showToast(response.messageInfo);
								setResult(2);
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
		// A resultCode of 0 skips everything. Request 0 is the album: the returned URI is resolved
		// to a path, shrunk by getSmallFilePath, and uploaded.
		if (resultCode != 0) {
			switch (requestCode) {
			case 0:// 相册
				cameraFile = new File(PictureUtil.getImgPath(data.getData()));
				sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
				break;
			case 1:// 相机
				// With a bundle and a non-empty ImageError, the photo path comes from the cached
				// "imgUrl" value; a bundle without that error uploads nothing. With no bundle, the
				// existing cameraFile is used.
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
			e.printStackTrace();
			ProgressUtil.hide();
			UIUtils.showToast(R.string.server_error);
		}

	}

}
