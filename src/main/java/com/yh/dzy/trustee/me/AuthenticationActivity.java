/*
 * Runs the certification form where a user submits identity and vehicle details, either as an
 * individual (user type "SJ") or as a company (user type "CZ"). On start, initData requests the
 * dictionary lists. On success, getSpinnerData fills the name arrays, initSpinner binds the six
 * spinners, and paddingData pre-fills the form from the application's cached user. paddingData
 * then calls getAuthenticationStatus, and paddingImgData uses its reply to set each image icon
 * from its audit result. Tapping an image goes through imgClick, showDialog, the camera or
 * gallery, and onActivityResult to sendImg, which stores the uploaded URL in the slot named by
 * photoType. Submitting goes through sendData, then getUserDetail, which caches the refreshed user
 * and restarts MainActivity. photoType and the camera file path are also written to CacheUtils, so
 * a recreated activity can still finish an image pick.
 */
package com.yh.dzy.trustee.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.AuthenticationEntity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.DictionariesEntity;
import com.yh.dzy.trustee.entity.DictionariesEntity.DictionariesItem;
import com.yh.dzy.trustee.entity.UpLoadImgEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.utils.PictureUtil;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.RegexUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own clicks and radio-group changes; initAction registers this activity as the
 * listener for every clickable view and both radio groups.
 */
public class AuthenticationActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView head_title;
	private LinearLayout head_back_ll;
	private ImageView authentication_driving_license_rb, authentication_driving_license_rb2,
			authentication_vehicle_photo_rb, authentication_id_rb,
			authentication_license_rb, authentication_transportation_license_rb;
	private EditText authentication_license_plate_code_et,
			authentication_license_plate_code_et2, authentication_load_et,
			authentication_username_et, authentication_id_et,
			authentication_company_name_et;
	private TextView authentication_submit_tv, authentication_phone_et,authentication_submit_tv1;
	private RadioButton authentication_mongolia_code_rb,
			authentication_domestic_code_rb, authentication_individual_rb,
			authentication_company_rb;
	private RadioGroup authentication_cat_code_rg, authentication_type_rg;
	private RelativeLayout authentication_company_rl, authentication_mongolia_rl,
			authentication_individual_rl, authentication_domestic_rl;

	/**
	 * Changed only in onCheckedChanged; sendData reads it to choose the endpoint, the validator
	 * and the parameter set.
	 */
	private int TYPE = 1;// 1为个人，2为公司
	/**
	 * Changed only in onCheckedChanged; sendData reads it to decide which plate box and which
	 * spinner selections fill the PLATE_* parameters.
	 */
	private int PZ_TYPE = 1;// 1为国内车辆，2为蒙古车辆

	private Bitmap img;
	private HashMap<String, String> params;
	/**
	 * Replaced in paddingData when the application has user info; its AUTH_STATUS gates imgClick
	 * and both submit buttons.
	 */
	private UserDetailEntity user = new UserDetailEntity();// 用户信息加载前为空，点击不响应
	/**
	 * Holds one of the six slot keys passed to imgClick; sendImg compares it to decide which URL
	 * field and icon receive an upload result.
	 */
	private String photoType;
	/**
	 * The six *_URL fields hold server image URLs, set by sendImg or copied from the stored user
	 * in paddingData, and checked by the validators; company_name, username and id are filled only
	 * by the validators.
	 */
	private String driving_license_URL, driving_license2_URL,vehicle_photo_URL, id_URL,
				   license_URL, transportation_license_URL, company_name, username, id;
	/**
	 * Built by addView and disabled as a whole by paddingData when the status is "TJ" or "YTG".
	 */
	private ArrayList<View> viewLs;
	/**
	 * Dictionary items from the server; each list is index-aligned with the same-named String
	 * array below, so a spinner position maps straight back to an item.
	 */
	private List<DictionariesItem> listZZDW, listDXZM, listSJC,
			listCX, listMGCP, listCC;
	/**
	 * Display names (NAME) copied from the lists above, used as the spinner adapter data.
	 */
	private String[] ZZDW, DXZM, SJC, CX, MGCP, CC;
	/**
	 * Launches the camera. When external storage is mounted, it creates the save folder if needed,
	 * names the file after the current millisecond time, and caches the absolute path under
	 * "imgUrl" so onActivityResult can find it after a recreation. When storage is not mounted, no
	 * output file is attached.
	 */
	public void shootPic() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}
			// For example, a time of 1234 ms gives SAVE_IMAGES_FOLDER followed by "1234.jpg".
			cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			CacheUtils.putString(mContext, "imgUrl",
					cameraFile.getAbsolutePath());
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
		}
		// Request code 1 sends the result into the CAMERA_REQUEST_CODE branch of onActivityResult.
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * 结果码
	 */
	public static final int RESULT_REQUEST_CODE = 2;

	public File tempFile;

	/**
	 * Starts the system crop action for a square 320x320 result returned in the intent data, under
	 * request code 2. onActivityResult only has cases for codes 0 and 1, so a result with code 2
	 * passes through without action.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * True only when the state string equals MEDIA_MOUNTED; any other state, including read-only
	 * mounts, counts as no card.
	 */
	public boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 请求码
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Code 0 is the gallery pick and code 1 is the camera; onActivityResult switches on these two
	 * values.
	 */
	public static final int CAMERA_REQUEST_CODE = 1;//拍照

	public File cameraFile;
	public Uri url;
	public String userLogoPath;

	/**
	 * Converts a finished pick into an upload. Each handled path sets cameraFile, derives
	 * userLogoPath through PictureUtil.getSmallFilePath, and then calls sendImg, which reads
	 * photoType and userLogoPath. So both must be set before sendImg, including after the activity
	 * has been recreated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 确定返回为空时，防止拍照后在点击取消时重新调用拍照
		if (resultCode != RESULT_CANCELED) {
			Bundle bundle;
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					// Restores the slot key that imgClick cached before the gallery opened.
					if (photoType == null) {// 选图时界面被重建
						photoType = CacheUtils.getString(mContext, "photoType","");
					}
					// Resolves the picked content Uri to a file path through PictureUtil before
					// deriving the upload path.
					cameraFile = new File(PictureUtil.getImgPath(data.getData()));
					userLogoPath = PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath());
					sendImg();
					break;
				case CAMERA_REQUEST_CODE:
					// Some camera apps return an extras bundle; with no intent or no extras, the
					// else branch relies on the file passed as EXTRA_OUTPUT.
					bundle = data != null ? data.getExtras():null;
					if (bundle != null) {
						String error = bundle.getString("ImageError");
						// The bundle branch only continues when "ImageError" is empty; when an
						// error is present, nothing is uploaded and no message is shown.
						if (StringUtils.isEmpty(error)) {
							if (hasSdcard()) {
								// This branch always reloads the path and slot key from the cache,
								// whether or not the fields survived.
								cameraFile = new File(CacheUtils.getString(mContext, "imgUrl",""));
								userLogoPath = PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath());
								photoType = CacheUtils.getString(mContext, "photoType","");
								sendImg();
							} else {
								Toast.makeText(mContext, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Without extras, the file field is used directly and is only reloaded
						// from the cache when it is null.
						if (hasSdcard()) {
							if (cameraFile == null) {// 拍照时界面被重建
								cameraFile = new File(CacheUtils.getString(mContext, "imgUrl",""));
								photoType = CacheUtils.getString(mContext, "photoType","");
							}
							userLogoPath = PictureUtil.getSmallFilePath(Uri.fromFile(cameraFile).getPath());
							sendImg();
						} else {
							Toast.makeText(mContext, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Starts the same crop request as startPhotoZoom: a 1:1 aspect, 320x320 output, data returned
	 * in the intent, and request code 2.
	 */
	public void cropPhoto(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 调用系统图库
	 */
	public void localPic() {
		// Opens a picker on external media images; the result comes back under IMAGE_REQUEST_CODE
		// (0).
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setData(Images.Media.EXTERNAL_CONTENT_URI);
		intentFromGallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_id_authentication;
	}

	/**
	 * Binds all views except the spinners, which initSpinner binds after the dictionary data
	 * arrives. It also sets the default domestic plate type and individual type to match TYPE = 1
	 * and PZ_TYPE = 1.
	 */
	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.my_team_id);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		authentication_phone_et = (TextView)findViewById(R.id.authentication_phone_et);
		authentication_submit_tv = (TextView) findViewById(R.id.authentication_submit_tv);
		authentication_submit_tv1 = (TextView) findViewById(R.id.authentication_submit_tv1);
		authentication_license_plate_code_et = (EditText) findViewById(R.id.authentication_license_plate_code_et);
		authentication_license_plate_code_et2 = (EditText) findViewById(R.id.authentication_license_plate_code_et2);
		authentication_load_et = (EditText) findViewById(R.id.authentication_load_et);
		authentication_username_et = (EditText) findViewById(R.id.authentication_username_et);
		authentication_id_et = (EditText) findViewById(R.id.authentication_id_et);
		authentication_company_name_et = (EditText) 
				findViewById(R.id.authentication_company_name_et);
		authentication_cat_code_rg = (RadioGroup) findViewById(R.id.authentication_cat_code_rg);
		authentication_mongolia_code_rb = (RadioButton) findViewById(R.id.authentication_mongolia_code_rb);
		authentication_domestic_code_rb = (RadioButton) findViewById(R.id.authentication_domestic_code_rb);
		authentication_domestic_code_rb.setChecked(true);
		authentication_type_rg = (RadioGroup) findViewById(R.id.authentication_type_rg);
		authentication_individual_rb = (RadioButton) findViewById(R.id.authentication_individual_rb);
		authentication_company_rb = (RadioButton) findViewById(R.id.authentication_company_rb);
		authentication_company_rl = (RelativeLayout) findViewById(R.id.authentication_company_rl);
		authentication_individual_rl = (RelativeLayout) findViewById(R.id.authentication_individual_rl);
		authentication_mongolia_rl = (RelativeLayout) findViewById(R.id.authentication_mongolia_rl);
		authentication_domestic_rl = (RelativeLayout) findViewById(R.id.authentication_domestic_rl);
		authentication_driving_license_rb = (ImageView) findViewById(R.id.authentication_driving_license_rb);
		authentication_driving_license_rb2 = (ImageView) findViewById(R.id.authentication_driving_license_rb2);
		authentication_vehicle_photo_rb = (ImageView) findViewById(R.id.authentication_vehicle_photo_rb);
		authentication_id_rb = (ImageView) findViewById(R.id.authentication_id_rb);
		authentication_license_rb = (ImageView) findViewById(R.id.authentication_license_rb);
		authentication_transportation_license_rb = (ImageView) 
				findViewById(R.id.authentication_transportation_license_rb);
		// Checking the button only sets its state, so the individual panel's visibility is set
		// directly here as well.
		authentication_individual_rb.setChecked(true);
		authentication_individual_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Every image, both submit buttons and the back row call onClick; both radio groups call
	 * onCheckedChanged.
	 */
	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		authentication_cat_code_rg.setOnCheckedChangeListener(this);
		authentication_type_rg.setOnCheckedChangeListener(this);
		authentication_submit_tv1.setOnClickListener(this);
		authentication_driving_license_rb.setOnClickListener(this);
		authentication_driving_license_rb2.setOnClickListener(this);
		authentication_vehicle_photo_rb.setOnClickListener(this);
		authentication_id_rb.setOnClickListener(this);
		authentication_license_rb.setOnClickListener(this);
		authentication_transportation_license_rb.setOnClickListener(this);
		authentication_submit_tv.setOnClickListener(this);
	}

	/**
	 * The field map is still empty when getSpinnerData posts it, so the dictionary request carries
	 * no parameters.
	 */
	@Override
	protected void initData() {
		params = new HashMap<String, String>();
		getSpinnerData();

	}

	/**
	 * Each image view passes its stored user URL and a slot key to imgClick; the slot key must
	 * match one of the strings sendImg compares.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.authentication_driving_license_rb:// 驾驶证
				imgClick(user.DRIVING_LICENCE_URL,"driving_license");
				break;
			case R.id.authentication_driving_license_rb2:// 行驶证
				imgClick(user.RUN_LICENCE_URL,"driving_license2");
				break;
			case R.id.authentication_vehicle_photo_rb:// 车辆照片
				imgClick(user.CAR_URL,"vehicle_photo");
				
				break;
			// Nothing happens while AUTH_STATUS is empty, for example before paddingData has
			// loaded a user. "TJ" shows a toast, "YTG" returns silently, and any other status
			// calls sendData.
			case R.id.authentication_submit_tv:// 提交
				if(!StringUtils.isEmpty(user.AUTH_STATUS)){
					if(user.AUTH_STATUS.equals("TJ")){
						UIUtils.showToast(R.string.authentication_submit_click);
						return;
					}else if(user.AUTH_STATUS.equals("YTG")){
						return;
					}else{
						sendData();
					}
				} 
				
				break;
			case R.id.authentication_id_rb:// 身份证
				imgClick(user.ID_URL,"id");
				
				break;
			case R.id.authentication_license_rb:// 营业执照
				imgClick(user.LICENSE_URL,"license");
				
				break;
			case R.id.authentication_transportation_license_rb:// 道路运输
				imgClick(user.RALD_TRAN_LICENCE_URL,"transportation_license");
				break;
			// Behaves the same as the other submit button.
			case R.id.authentication_submit_tv1:// 提交
				if(!StringUtils.isEmpty(user.AUTH_STATUS)){
					if(user.AUTH_STATUS.equals("TJ")){
						UIUtils.showToast(R.string.authentication_submit_click);
						return;
					}else if(user.AUTH_STATUS.equals("YTG")){
						return;
					}else{
						sendData();
					}
				} 
				break;
			case R.id.head_back_ll://返回
				finish();
				break;
		}

	}

	/**
	 * 图片点击事件
	 * @param userImgUrl
	 * @param photoType
	 */
	private void imgClick(String userImgUrl , String photoType) {
		// An empty status ignores the tap. The picker opens when the status is neither "YTG" nor
		// "TJ", or when this slot has no stored URL. Otherwise the stored image opens in
		// ViewPagerActivity as a one-item list at position 0. For example, status "TJ" with
		// CAR_URL null opens the picker for "vehicle_photo", while "TJ" with a URL opens the
		// viewer.
		if(!StringUtils.isEmpty(user.AUTH_STATUS)){
			if((!user.AUTH_STATUS.equals("YTG") && !user.AUTH_STATUS.equals("TJ")) || userImgUrl==null){
				this.photoType = photoType;
				// Cached because the camera or gallery may cause the activity to be recreated
				// before onActivityResult runs.
				CacheUtils.putString(mContext,"photoType",photoType);
				showDialog();
			}else{
				// ViewPagerActivity receives the list under the "imageList" key and the starting
				// index under "position".
				ArrayList<String> imageList = new ArrayList<>();
				imageList.add(userImgUrl);
				Bundle bundle  = new Bundle();     
				bundle.putStringArrayList("imageList", imageList); 
				bundle.putInt("position",0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(mContext, ViewPagerActivity.class);
				UIUtils.startActivity(intent);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.authentication_individual_rb:// 个人
				authentication_individual_rl.setVisibility(View.VISIBLE);
				authentication_company_rl.setVisibility(View.GONE);
				TYPE = 1;
				break;
			case R.id.authentication_company_rb:// 公司
				authentication_individual_rl.setVisibility(View.GONE);
				authentication_company_rl.setVisibility(View.VISIBLE);
				TYPE = 2;
				break;
			case R.id.authentication_domestic_code_rb:// 国内
				authentication_mongolia_rl.setVisibility(View.GONE);
				authentication_domestic_rl.setVisibility(View.VISIBLE);
				PZ_TYPE = 1;
				break;
			case R.id.authentication_mongolia_code_rb:// 蒙古
				authentication_mongolia_rl.setVisibility(View.VISIBLE);
				authentication_domestic_rl.setVisibility(View.GONE);
				PZ_TYPE = 2;
				break;
		}
	}

	/**
	 * Each *_S field holds the BIANMA code and each *_CN field holds the NAME of the current
	 * spinner selection. Spinner listeners set them and sendData posts them; they stay null until
	 * a spinner reports a selection.
	 */
	private String load_S, load_CN, car_length_S, car_length_CN, 
		   car_type_S, car_type_CN, car_code_letter_S, car_code_letter_CN,
		   province_S, province_CN, mongolia_car_S, mongolia_car_CN;
	/**
	 * On returnCode "00", the six lists are stored and six NAME arrays of equal length are built.
	 * Then initSpinner runs before paddingData: paddingData calls addView and setSelection on the
	 * spinner fields, which are only assigned inside initSpinner.
	 */
	private void getSpinnerData() {
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/dictionariesForPerfectUser",
				params, new ResultCallback<DictionariesEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}
					@Override
					public void onResponse(DictionariesEntity response) {
						if (response.returnCode.equals("00")) {
							listZZDW = response.listZZDW;
							listDXZM = response.listDXZM;
							listSJC = response.listSJC;
							listCX = response.listCX;
							listMGCP = response.listMGCP;
							listCC = response.listCC;

							int listZZDWSize = response.listZZDW.size(), 
									listDXZMSize = response.listDXZM.size();
							int listSJCSize = response.listSJC.size(), 
									listCXSize = response.listCX.size();
							int listMGCPSize = response.listMGCP.size(), 
									listCCSize = response.listCC.size();

							ZZDW = new String[listZZDWSize];
							DXZM = new String[listDXZMSize];
							SJC = new String[listSJCSize];
							CX = new String[listCXSize];
							MGCP = new String[listMGCPSize];
							CC = new String[listCCSize];

							// For example, listZZDW holding items with NAME "a" and "b" gives ZZDW
							// = {"a", "b"}, so spinner position 1 later selects the item named
							// "b".
							for (int i = 0; i < listZZDWSize; i++) {
								ZZDW[i] = listZZDW.get(i).NAME;
							}
							for (int i = 0; i < listDXZMSize; i++) {
								DXZM[i] = listDXZM.get(i).NAME;
							}
							for (int i = 0; i < listSJCSize; i++) {
								SJC[i] = listSJC.get(i).NAME;
							}
							for (int i = 0; i < listCXSize; i++) {
								CX[i] = listCX.get(i).NAME;
							}
							for (int i = 0; i < listMGCPSize; i++) {
								MGCP[i] = listMGCP.get(i).NAME;
							}
							for (int i = 0; i < listCCSize; i++) {
								CC[i] = listCC.get(i).NAME;
							}
							initSpinner();
							paddingData();
                            
						} else {
							// On a non-"00" code, neither the spinners nor the pre-fill are set
							// up, so the form keeps an empty user and ignores image and submit
							// taps.
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Looked up in initSpinner rather than initGui, and null until the dictionary request
	 * succeeds.
	 */
	private Spinner authentication_load_sp, authentication_car_length_sp, 
			authentication_car_type_sp, authentication_car_code_letter_sp,
			authentication_province_sp, authentication_mongolia_car_code_sp;

	/**
	 * Applies the same setup to all six spinners. Each gets an ArrayAdapter over its NAME array
	 * and a listener that restyles the shown TextView and records the selected item's BIANMA and
	 * NAME into its *_S and *_CN pair.
	 */
	private void initSpinner() {
		authentication_load_sp = (Spinner) findViewById(R.id.authentication_load_sp);
		authentication_mongolia_car_code_sp = (Spinner) 
				findViewById(R.id.authentication_mongolia_car_code_sp);
		authentication_province_sp = (Spinner) findViewById(R.id.authentication_province_sp);
		authentication_car_code_letter_sp = (Spinner) 
				findViewById(R.id.authentication_car_code_letter_sp);
		authentication_car_type_sp = (Spinner) 
				findViewById(R.id.authentication_car_type_sp);
		authentication_car_length_sp = (Spinner) 
				findViewById(R.id.authentication_car_length_sp);

		// 适配器
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, MGCP);
		// 设置样式
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		authentication_mongolia_car_code_sp.setAdapter(mAdapter);
		authentication_mongolia_car_code_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The selected view can be null, so styling is skipped in that case, while
						// the code and name are still recorded.
						TextView tv = (TextView) view;
						if (tv != null) {
							tv.setGravity(Gravity.CENTER);
							tv.setTextColor(getResources().getColor(R.color.gray));
							tv.setText(MGCP[position]);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x5));
						}
						// The position indexes listMGCP because MGCP was built from it in the same
						// order; for example, position 2 reads the third item of both.
						mongolia_car_S = listMGCP.get(position).BIANMA;
						mongolia_car_CN = listMGCP.get(position).NAME;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The load-unit spinner uses ZZDW and listZZDW and fills load_S and load_CN.
		ArrayAdapter<String> mAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ZZDW);
		mAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		authentication_load_sp.setAdapter(mAdapter1);
		authentication_load_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						if (tv != null) {
							tv.setGravity(Gravity.CENTER);
							tv.setTextColor(getResources().getColor(R.color.gray));
							tv.setText(ZZDW[position]);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x5));
						}
						load_S = listZZDW.get(position).BIANMA;
						load_CN = listZZDW.get(position).NAME;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The province spinner uses SJC and listSJC and fills province_S and province_CN.
		ArrayAdapter<String> mAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, SJC);
		mAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		authentication_province_sp.setAdapter(mAdapter2);
		authentication_province_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						if (tv != null) {
							tv.setGravity(Gravity.CENTER);
							tv.setTextColor(getResources().getColor(R.color.gray));
							tv.setText(SJC[position]);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x5));
						}
						province_S =  listSJC.get(position).BIANMA;
						province_CN =  listSJC.get(position).NAME;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The vehicle-type spinner uses CX and listCX and fills car_type_S and car_type_CN.
		ArrayAdapter<String> mAdapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CX);
		mAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		authentication_car_type_sp.setAdapter(mAdapter3);
		authentication_car_type_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						if (tv != null) {
							tv.setGravity(Gravity.CENTER);
							tv.setTextColor(getResources().getColor(R.color.gray));
							tv.setText(CX[position]);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x5));
						}
						car_type_S = listCX.get(position).BIANMA;
						car_type_CN = listCX.get(position).NAME;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The plate-letter spinner uses DXZM and listDXZM and fills car_code_letter_S and
		// car_code_letter_CN.
		ArrayAdapter<String> mAdapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, DXZM);
		mAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		authentication_car_code_letter_sp.setAdapter(mAdapter4);
		authentication_car_code_letter_sp.setOnItemSelectedListener(
						new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,	View view, int position, long id) {
								TextView tv = (TextView) view;
								if (tv != null) {
									tv.setGravity(Gravity.CENTER);
									tv.setTextColor(getResources().getColor(
													R.color.gray));
									tv.setText(DXZM[position]);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( 
															R.dimen.x5));
								}
                                car_code_letter_S =listDXZM.get(position).BIANMA;
								car_code_letter_CN =listDXZM.get(position).NAME;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
		// The vehicle-length spinner uses CC and listCC and fills car_length_S and car_length_CN.
		ArrayAdapter<String> mAdapter5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CC);
		mAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		authentication_car_length_sp.setAdapter(mAdapter5);
		authentication_car_length_sp.setOnItemSelectedListener(
						new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
								TextView tv = (TextView) view;
								if (tv != null) {
									tv.setGravity(Gravity.CENTER);
									tv.setTextColor(getResources().getColor(
											R.color.gray));
									tv.setText(CC[position]);
									tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
											.getDimension(R.dimen.x5));
								}
								car_length_S = listCC.get(position).BIANMA;
								car_length_CN = listCC.get(position).NAME;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
	}

	/**
	 * The dialog maps index 0 to shootPic and index 1 to localPic, so reordering this array means
	 * changing the switch in showDialog too.
	 */
	public String[] items = { "拍照", "相册" };

	/**
	 * Shows the two upload options as a list; the cancel button only dismisses the dialog, and
	 * photoType stays as imgClick set it.
	 */
	public void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择上传图片的方式")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								shootPic();
								break;
							case 1:
								localPic();
								break;
							}
					}
				}).create();
		// The window exists once create() has run, so the gravity is set between create and show.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Builds a local parameter map that hides the params field. TYPE 1 validates with
	 * checkIndividualData and posts to the individual endpoint; any other TYPE posts to the
	 * company endpoint after checkCompanyData. Each validator stores username, id and company_name
	 * before they are read here.
	 */
	private void sendData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "";
		if (TYPE == 1) {
			if (!checkIndividualData()) {
				return;
			}
			url = "https://www.trustee-app.example/rzhtApp_common/sj_perfect_user";
			params.put("APPLICANT_NAME", username);
			params.put("AUTH_ID", user.AUTH_ID);
			params.put("USER_ID", CacheUtils.getString(mContext,"USER_ID", ""));
			params.put("ID_NO", id);
			params.put("ENT_NAME", company_name);
			params.put("PHONE", user.PHONE);
			params.put("CAR_TYPE", car_type_S);
			params.put("CAR_TYPE_CN", car_type_CN);
			// A domestic plate sends the province and the letter code UPPER_CAPITAL; a Mongolian
			// plate sends the Mongolian spinner selection as the province and no letter.
			if (PZ_TYPE == 1) {
				params.put("PLATE_TYPE", "GN");
				params.put("PLATE_TYPE_CN", "国内车牌");
				params.put("PLATE_PROVINCE", province_S);
				params.put("PLATE_PROVINCE_CN", province_CN);
				params.put("PLATE_NO", authentication_license_plate_code_et
								.getText().toString().trim() + "");
				params.put("UPPER_CAPITAL", car_code_letter_S + "");
			} else {
				params.put("PLATE_TYPE", "MG");
				params.put("PLATE_TYPE_CN", "蒙古车牌");
				params.put("PLATE_PROVINCE", mongolia_car_S);
				params.put("PLATE_PROVINCE_CN", mongolia_car_CN);
				params.put("PLATE_NO", authentication_license_plate_code_et2
								.getText().toString().trim() + "");
			}
			// This runs after the map is filled and stops the request only when both plate boxes
			// are empty. Both are checked whatever PZ_TYPE is, so text in either box passes.
			if (StringUtils.isEmpty(authentication_license_plate_code_et2.getText()
					.toString().trim())
					&& StringUtils.isEmpty(authentication_license_plate_code_et.getText()
							.toString().trim())) {
				UIUtils.showToast(R.string.authentication_license_plate2);
				return;
			}
			params.put("CAR_TRUCK", authentication_load_et.getText().toString()
					.trim()	+ "");
			params.put("TRUCK_UNIT", load_S);
			params.put("TRUCK_UNIT_CN", load_CN);
			params.put("DRIVING_LICENCE_URL", driving_license_URL);
			params.put("RUN_LICENCE_URL",driving_license2_URL);
			params.put("CAR_URL", vehicle_photo_URL);
			// Sends "TJ", the same status value that onClick and imgClick test in
			// user.AUTH_STATUS.
			params.put("AUTH_STATUS","TJ");
			params.put("CAR_LONG", car_length_S);
		} else {
			// Here the endpoint is chosen before validation; a failed check returns before any
			// request is sent.
			url = "https://www.trustee-app.example/rzhtApp_common/cz_perfect_user";
			if (!checkCompanyData()) {
				return;
			}
			params.put("APPLICANT_NAME", username);
			params.put("AUTH_ID", user.AUTH_ID);
			params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID",""));
			params.put("ID_NO", id);
			params.put("ENT_NAME", company_name);
			params.put("ID_URL", id_URL);
			params.put("LICENSE_URL", license_URL);
			params.put("RALD_TRAN_LICENCE_URL",
					transportation_license_URL);
			params.put("AUTH_STATUS","TJ");
			params.put("PHONE", user.PHONE);
		}
		// On "00", getUserDetail starts another asynchronous request, so the success toast appears
		// before the user reload finishes.
		OkHttpClientManager.postAsyn(url, params,
				new ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}
					@Override
					public void onResponse(BaseEntity response) {
						if (response.returnCode.equals("00")) {
							getUserDetail();
							UIUtils.showToast(response.messageInfo);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Shows a progress dialog and uploads the file at userLogoPath under the form field "img". The
	 * progress dialog is hidden on success, on error and on a synchronous IOException. On "00",
	 * IMG_URL goes to the URL field named by photoType, and that icon switches to its _02
	 * drawable, the same one paddingImgData uses for "TG". A photoType matching none of the six
	 * keys discards the URL.
	 */
	private void sendImg() {
		ProgressUtil.show(AuthenticationActivity.this,getString(R.string.load_dialog));
		try {
			OkHttpClientManager.getUploadDelegate().postAsyn("https://www.trustee-app.example/rzhtApp_common/uploadoneImg","img", new File(userLogoPath),
					new ResultCallback<UpLoadImgEntity>() {
						@Override
						public void onError(Request request, Exception e) {
							ProgressUtil.hide();
							UIUtils.showToast(R.string.server_error);
						}
						@Override
						public void onResponse(UpLoadImgEntity response) {
							ProgressUtil.hide();
							if (response.returnCode.equals("00")) {
								// photoType must be non-null here; onActivityResult restores it
								// from the cache before calling sendImg.
								if(photoType.equals("driving_license")){
									driving_license_URL = response.IMG_URL;
									authentication_driving_license_rb
											.setImageResource(R.drawable.authentication_driving_license_02);
								}else if(photoType.equals("driving_license2")){
									driving_license2_URL = response.IMG_URL;
									authentication_driving_license_rb2
											.setImageResource(R.drawable.authentication_driving_license_rb2_02);
								}else if(photoType.equals("vehicle_photo")){
									vehicle_photo_URL = response.IMG_URL;
									authentication_vehicle_photo_rb
											.setImageResource(R.drawable.authentication_vehicle_photo_02);
								}else if(photoType.equals("id")){
									id_URL = response.IMG_URL;
									authentication_id_rb
											.setImageResource(R.drawable.authentication_id_02);
								}else if(photoType.equals("license")){
									license_URL = response.IMG_URL;
									authentication_license_rb
											.setImageResource(R.drawable.authentication_license_02);
								}else if(photoType.equals("transportation_license")){
									transportation_license_URL = response.IMG_URL;
									authentication_transportation_license_rb
											.setImageResource(R.drawable.authentication_transportation_license_02);
								}
							} else {
								UIUtils.showToast(response.messageInfo);
							}
						}
					},"");
		} catch (IOException e) {
			e.printStackTrace();
			ProgressUtil.hide();
			UIUtils.showToast("图片上传失败");
		}
	}
	/**
	 * Reads the name and ID boxes into the username and id fields, which sendData then posts. It
	 * checks the three images, then the name, then the ID text and format, and only the first
	 * failure is shown as a toast. It returns true only when every check passes.
	 */
	private boolean checkIndividualData() {
		boolean flag = false;
		username = authentication_username_et.getText().toString().trim();
		id = authentication_id_et.getText().toString().trim();

		if(StringUtils.isEmpty(driving_license_URL)){
			UIUtils.showToast("驾驶证图片为空");
		}else if(StringUtils.isEmpty(driving_license2_URL)){
			UIUtils.showToast("行驶证图片为空");
		}else if(StringUtils.isEmpty(vehicle_photo_URL)){
			UIUtils.showToast("车辆图片为空");
		}else if(StringUtils.isEmpty(driving_license_URL)){
			UIUtils.showToast("驾驶证图片为空");
		}else if (StringUtils.isEmpty(username)) {
			UIUtils.showToast("真实姓名为空");
		} else if (StringUtils.isEmpty(id)) {
			UIUtils.showToast("身份证号为空");
		} else if (!RegexUtils.checkIdCard(id)) {
			UIUtils.showToast("身份证格式不正确");
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * Reads company_name, username and id into their fields. The company name is checked first;
	 * then the three company images, the name and the ID are checked in order. The first failure
	 * shows a toast and the method returns false.
	 */
	private boolean checkCompanyData() {
		boolean flag = false;
		company_name = authentication_company_name_et.getText().toString()
				.trim();
		username = authentication_username_et.getText().toString().trim();
		id = authentication_id_et.getText().toString().trim();
		if (!StringUtils.isEmpty(company_name)) {
			if(StringUtils.isEmpty(id_URL)){
				UIUtils.showToast("身份认证图片为空");
			}else if(StringUtils.isEmpty(license_URL)){
				UIUtils.showToast("营业执照图片为空");
			}else if(StringUtils.isEmpty(transportation_license_URL)){
				UIUtils.showToast("道路运输许可证图片为空");
			}else if (StringUtils.isEmpty(username)) {
				UIUtils.showToast("真实姓名为空");
			} else if (StringUtils.isEmpty(id)) {
				UIUtils.showToast("身份证号为空");
			} else if (!RegexUtils.checkIdCard(id)) {
				UIUtils.showToast("身份证格式不正确");
			} else {
				flag = true;
			}
		} else {
			UIUtils.showToast("公司名称为空");
		}
		return flag;
	}

	/**
	 * Runs only after initSpinner. addView collects the now-bound views first. Without application
	 * user info, or with an empty AUTH_STATUS, it returns before any pre-fill, and
	 * getAuthenticationStatus is not called.
	 */
	private void paddingData() {
		addView();
		int size = viewLs.size();

		if(application.getUserInfo()!=null){
			user = application.getUserInfo();
		}else{
			return;
		}
		
		if(StringUtils.isEmpty(user.AUTH_STATUS)){
			return;
		}else{
			// "YTG" hides both submit buttons; the next check also locks every field for "YTG" and
			// for "TJ".
			if(user.AUTH_STATUS.equals("YTG")){
				authentication_submit_tv.setVisibility(View.GONE);
				authentication_submit_tv1.setVisibility(View.GONE);
			}
			if(!StringUtils.isEmpty(user.AUTH_STATUS) && (user.AUTH_STATUS.equals("TJ") || user.AUTH_STATUS.equals("YTG"))){
				// Disables and unfocuses every view from addView, including both radio groups, all
				// spinners and all text boxes.
				for (int i = 0; i < size; i++) {
					viewLs.get(i).setEnabled(false);
					viewLs.get(i).setFocusable(false);
				}
			}
		}
		
		if (!StringUtils.isEmpty(user.APPLICANT_NAME)) {
			authentication_username_et.setText(user.APPLICANT_NAME);
		}
		
		if (!StringUtils.isEmpty(user.ID_NO)) {
			authentication_id_et.setText(user.ID_NO);
		}
		// Only an 11-character phone is masked, keeping the first three and last four characters;
		// for example "12345678901" shows as "123****8901". Any other length leaves the text view
		// unchanged.
		if (user.PHONE!=null && user.PHONE.length()==11) {
			authentication_phone_et.setText(user.PHONE.substring(0, 3)
					+ "****" + user.PHONE.substring(7, 11));
		}
		// An "SJ" user gets the individual form; the three company-only image icons are reset to
		// their _01 drawables.
		if (user.USER_TYPE != null && user.USER_TYPE.equals("SJ")) {
			authentication_individual_rb.setChecked(true);
			authentication_transportation_license_rb
					.setImageResource(R.drawable.authentication_transportation_license_01);
			authentication_license_rb
					.setImageResource(R.drawable.authentication_license_01);
			authentication_id_rb
					.setImageResource(R.drawable.authentication_id_01);

			// The plate type is recovered by comparing PLATE_TYPE_CN with the same Chinese labels
			// that sendData sends as PLATE_TYPE_CN.
			if (user.PLATE_TYPE_CN != null
					&& user.PLATE_TYPE_CN.equals("国内车牌")) {
				authentication_domestic_code_rb.setChecked(true);
				authentication_license_plate_code_et
						.setText(user.PLATE_NO);
				// getPosition turns the stored NAME back into an index in the matching list; a
				// name that is not found selects position 0.
				authentication_car_code_letter_sp.setSelection(getPosition(listDXZM, user.UPPER_CAPITAL_CN), true);
				authentication_province_sp.setSelection(getPosition(listSJC, user.PLATE_PROVINCE_CN), true);

			} else if (user.PLATE_TYPE_CN != null
					&& (user.PLATE_TYPE_CN.equals("蒙古车牌"))) {
				authentication_mongolia_code_rb.setChecked(true);
				authentication_license_plate_code_et2
						.setText(user.PLATE_NO);
				authentication_mongolia_car_code_sp.setSelection(getPosition(listMGCP, user.PLATE_PROVINCE_CN), true);
			}
			authentication_load_et.setText(user.CAR_TRUCK + "");

			authentication_load_sp.setSelection(getPosition(listZZDW, user.TRUCK_UNIT_CN),true);
			authentication_car_type_sp.setSelection(getPosition(listCX, user.CAR_TYPE_CN),true);
			authentication_car_length_sp.setSelection(getPosition(listCC, user.CAR_LONG_CN),true);
			
			// Copying the stored URLs lets checkIndividualData pass without uploading the images
			// again; empty stored values leave the fields as they were.
			if(!StringUtils.isEmpty(user.DRIVING_LICENCE_URL)){
				driving_license_URL = user.DRIVING_LICENCE_URL;
			}
			if(!StringUtils.isEmpty(user.RUN_LICENCE_URL)){
				driving_license2_URL = user.RUN_LICENCE_URL;
			}
			if(!StringUtils.isEmpty(user.CAR_URL)){
				vehicle_photo_URL = user.CAR_URL;
			}

		} else if (user.USER_TYPE != null && user.USER_TYPE.equals("CZ")) {
			authentication_company_rb.setChecked(true);
			authentication_company_name_et.setText(user.ENT_NAME);
			authentication_vehicle_photo_rb
					.setImageResource(R.drawable.authentication_vehicle_photo_01);
			authentication_driving_license_rb2
					.setImageResource(R.drawable.authentication_driving_license_rb2_01);
			authentication_driving_license_rb
					.setImageResource(R.drawable.authentication_driving_license_01);

			if(!StringUtils.isEmpty(user.ID_URL)){
				id_URL=user.ID_URL;
			}
			if(!StringUtils.isEmpty(user.LICENSE_URL)){
				license_URL=user.LICENSE_URL;
			}
			if(!StringUtils.isEmpty(user.RALD_TRAN_LICENCE_URL)){
				transportation_license_URL=user.RALD_TRAN_LICENCE_URL;
			}
		}
		// Asks the server for the per-image audit results of this user's AUTH_ID, to set the image
		// icons.
		getAuthenticationStatus();
	}

	/**
	 * Posts only AUTH_ID. On "00", paddingImgData sets the icons; otherwise the server message is
	 * shown as a toast.
	 */
	private void getAuthenticationStatus() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AUTH_ID", user.AUTH_ID);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/findUserInfoByAuthId",
				params, new ResultCallback<AuthenticationEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(AuthenticationEntity response) {
						if (response.returnCode.equals("00")) {
							paddingImgData(response);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * For each image slot of the user's type: an empty URL gives the _01 icon, "WAIT_AUDIT" gives
	 * _04, "WTG" gives _03 and "TG" gives _02. Any other result leaves the icon unchanged. Users
	 * whose type is neither "SJ" nor "CZ" get no change at all. For example, CAR_URL set with
	 * CAR_URL_AUDIT_RERULT "WTG" shows authentication_vehicle_photo_03.
	 */
	private void paddingImgData(AuthenticationEntity authenticationEntity) {
		
		if ("SJ".equals(user.USER_TYPE)) {
			if(StringUtils.isEmpty(authenticationEntity.DRIVING_LICENCE_URL)){
				authentication_driving_license_rb
						.setImageResource(R.drawable.authentication_driving_license_01);
			}else if(authenticationEntity.DRIVING_LICENCE_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_driving_license_rb
						.setImageResource(R.drawable.authentication_driving_license_04);
			}else if(authenticationEntity.DRIVING_LICENCE_URL_AUDIT_RERULT.equals("WTG")){
				authentication_driving_license_rb
						.setImageResource(R.drawable.authentication_driving_license_03);
			}else if(authenticationEntity.DRIVING_LICENCE_URL_AUDIT_RERULT.equals("TG")){
				authentication_driving_license_rb
						.setImageResource(R.drawable.authentication_driving_license_02);
			}
			
			if(StringUtils.isEmpty(authenticationEntity.RUN_LICENCE_URL)){
				authentication_driving_license_rb2
						.setImageResource(R.drawable.authentication_driving_license_rb2_01);
			}else if(authenticationEntity.RUN_LICENCE_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_driving_license_rb2
						.setImageResource(R.drawable.authentication_driving_license_rb2_04);
			}else if(authenticationEntity.RUN_LICENCE_URL_AUDIT_RERULT.equals("WTG")){
				authentication_driving_license_rb2
						.setImageResource(R.drawable.authentication_driving_license_rb2_03);
			}else if(authenticationEntity.RUN_LICENCE_URL_AUDIT_RERULT.equals("TG")){
				authentication_driving_license_rb2
						.setImageResource(R.drawable.authentication_driving_license_rb2_02);
			}
			
			if(StringUtils.isEmpty(authenticationEntity.CAR_URL)){
				authentication_vehicle_photo_rb
						.setImageResource(R.drawable.authentication_vehicle_photo_01);
			}else if(authenticationEntity.CAR_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_vehicle_photo_rb
						.setImageResource(R.drawable.authentication_vehicle_photo_04);
			}else if(authenticationEntity.CAR_URL_AUDIT_RERULT.equals("WTG")){
				authentication_vehicle_photo_rb
						.setImageResource(R.drawable.authentication_vehicle_photo_03);
			}else if(authenticationEntity.CAR_URL_AUDIT_RERULT.equals("TG")){
				authentication_vehicle_photo_rb
						.setImageResource(R.drawable.authentication_vehicle_photo_02);
			}
			
		} else if ("CZ".equals(user.USER_TYPE)) {
			if(StringUtils.isEmpty(authenticationEntity.ID_URL)){
				authentication_id_rb
						.setImageResource(R.drawable.authentication_id_01);
			}else if(authenticationEntity.ID_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_id_rb
						.setImageResource(R.drawable.authentication_id_04);
			}else if(authenticationEntity.ID_URL_AUDIT_RERULT.equals("WTG")){
				authentication_id_rb
						.setImageResource(R.drawable.authentication_id_03);
			}else if(authenticationEntity.ID_URL_AUDIT_RERULT.equals("TG")){
				authentication_id_rb
						.setImageResource(R.drawable.authentication_id_02);
			}
			
			if(StringUtils.isEmpty(authenticationEntity.LICENSE_URL)){
				authentication_license_rb
						.setImageResource(R.drawable.authentication_license_01);
			}else if(authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_license_rb
						.setImageResource(R.drawable.authentication_license_04);
			}else if(authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("WTG")){
				authentication_license_rb
						.setImageResource(R.drawable.authentication_license_03);
			}else if(authenticationEntity.LICENSE_URL_AUDIT_RERULT.equals("TG")){
				authentication_license_rb
						.setImageResource(R.drawable.authentication_license_02);
			}
			
			if(StringUtils.isEmpty(authenticationEntity.RALD_TRAN_LICENCE_URL)){
				authentication_transportation_license_rb
						.setImageResource(R.drawable.authentication_transportation_license_01);
			}else if(authenticationEntity.RALD_TRAN_LICENCE_URL_AUDIT_RERULT.equals("WAIT_AUDIT")){
				authentication_transportation_license_rb
						.setImageResource(R.drawable.authentication_transportation_license_04);
			}else if(authenticationEntity.RALD_TRAN_LICENCE_URL_AUDIT_RERULT.equals("WTG")){
				authentication_transportation_license_rb
						.setImageResource(R.drawable.authentication_transportation_license_03);
			}else if(authenticationEntity.RALD_TRAN_LICENCE_URL_AUDIT_RERULT.equals("TG")){
				authentication_transportation_license_rb
						.setImageResource(R.drawable.authentication_transportation_license_02);
			}
		}

	}

	/**
	 * Searches the list in order and returns the index of the first item whose NAME equals data;
	 * no match, including a null data, returns 0. For example, NAMEs ["a", "b", "c"] with data "b"
	 * gives 1, and with "z" gives 0.
	 */
	private int getPosition(List<DictionariesItem> ls, String data) {
		int size = ls.size();
		for (int i = 0; i < size; i++) {
			if (ls.get(i).NAME.equals(data)) {
				return i;
			}
		}
		return 0;
	}

	private void getUserDetail() {
		// Replaces the shared params field with a fresh map that holds only the cached USER_ID.
		params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID",
				""));
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/appUser_info", params,
				new ResultCallback<UserDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}
					@Override
					public void onResponse(UserDetailEntity response) {
						// On "00", the whole response is stored as JSON under "user_info".
						// MainActivity is then started with FLAG_ACTIVITY_NEW_TASK, and this
						// activity finishes, so the form is not reused after a successful submit.
						if (response.returnCode.equals("00")) {
							CacheUtils.putString(mContext, "user_info",
									GsonUtil.gson.toJson(response));
							Intent intent = new Intent(
									AuthenticationActivity.this,
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Builds a new list on every call. It must run after initSpinner, because the six spinner
	 * fields are null until then; the image views and submit buttons are not included.
	 */
	private void addView(){
		viewLs = new ArrayList<>();
		viewLs.add(authentication_cat_code_rg);
		viewLs.add(authentication_mongolia_code_rb);
		viewLs.add(authentication_domestic_code_rb);
		viewLs.add(authentication_type_rg);
		viewLs.add(authentication_individual_rb);
		viewLs.add(authentication_company_rb);
		viewLs.add(authentication_mongolia_car_code_sp);
		viewLs.add(authentication_load_sp);
		viewLs.add(authentication_province_sp);
		viewLs.add(authentication_car_code_letter_sp);
		viewLs.add(authentication_car_type_sp);
		viewLs.add(authentication_car_length_sp);
		viewLs.add(authentication_username_et);
		viewLs.add(authentication_id_et);
		viewLs.add(authentication_license_plate_code_et);
		viewLs.add(authentication_license_plate_code_et2);
		viewLs.add(authentication_load_et);
		viewLs.add(authentication_company_name_et);
		viewLs.add(authentication_phone_et);
		
	}
	
	
}
