/*
 * Personal-center screen for the signed-in user: it fills profile, rating and counters from a
 * server lookup, routes each menu row to another screen, and lets the user replace the avatar.
 * Each onStart posts the cached USER_ID to appUser_info; on success the response is cached as JSON
 * under "user_info" and initUserData redraws the views from application.getUserInfo(). The avatar
 * flow is a chain of activity results: showDialog picks camera or gallery, either result goes to
 * the crop screen, and the cropped bitmap becomes a local file. sendImg uploads that file and
 * editUserLogo saves the returned URL on the user. Logout clears the cached user and sends the
 * user to LoginActivity.
 */
package com.yh.dzy.trustee.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseFragment;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.UpLoadImgEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.home.myteam.TeamListActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.me.ch.CHMallActivity;
import com.yh.dzy.trustee.me.graborder.MyGrabOrderActivity;
import com.yh.dzy.trustee.me.statistics.DriverStatisticsActivity;
import com.yh.dzy.trustee.me.statistics.TeamStatisticsActivity;
import com.yh.dzy.trustee.me.waybill.WaybillActivity;
import com.yh.dzy.trustee.message.system.SystemMessageListView;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CircleImageView;
import com.yh.dzy.trustee.view.RatingBarView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 我的
 *
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * File the camera writes into; its absolute path is also cached under "imgUrl" so it can be
     * rebuilt when the fragment has been recreated while the camera was open.
     */
    public File cameraFile;
    /**
     * Uri of the camera file, handed to the crop screen.
     */
    public Uri url;
    public File tempFile;
    /**
     * Local path of the cropped avatar; sendImg uploads it and both upload callbacks load it into
     * me_logo.
     */
    public String userLogoPath;
    /**
     * Server-side image URL returned by the upload, sent as HEAD_URL by editUserLogo.
     */
    public String IMG_URL;
    /**
     * Shared by most onClick cases; the message and logout cases declare their own local intent
     * instead.
     */
    private Intent intent;
    private TextView head_title;
    private TextView me_username;
    private RatingBarView starView;
    private TextView me_phone;
    private ImageView user_status_iv;
    private LinearLayout me_integral_ll;
    private CircleImageView me_logo;
    private RelativeLayout my_order_rl;
    private RelativeLayout my_evaluate_rl;
    private RelativeLayout my_statistics_rl;
    private RelativeLayout my_team_rl;
    private RelativeLayout my_grab_order_rl;
    private RelativeLayout my_recommend_rl;
    private RelativeLayout my_about_rl;
    private RelativeLayout my_id_rl;
    private RelativeLayout my_setup_rl;
    private RelativeLayout my_waybill_rl;
    private RelativeLayout my_mall_rl;
    private LinearLayout unread_message_ll;
    private TextView me_exit;
    private TextView ch_count;
    private TextView me_complete_count;
    private TextView me_orders_count;
    private TextView me_unread_message;
    /**
     * Null until initUserData has run once; initNetData uses this to decide whether to refetch,
     * and logout resets it to null.
     */
    private UserDetailEntity user;
    private TextView me_not_authenticated_tv;
    /**
     * The three request codes tell onActivityResult which step of the avatar flow returned:
     * gallery pick, camera shot or crop.
     */
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;

    /**
     * The order matters: showDialog maps index 0 to shootPic and index 1 to localPic.
     */
    public String items[] = {"拍照", "相册"};

    private View view;
    /**
     * Saved state passed to initData, non-null when the fragment is rebuilt from saved state;
     * onActivityResult uses it to choose how to recover the camera file.
     */
    private Bundle bundle;

    @Override
    public View initView() {
        // initData and initUserData find every child view in this inflated view, so initView must
        // run before either.
        view = UIUtils.inflate(R.layout.fragment_me);
        return view;
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        // Kept so a camera result that arrives after the fragment was recreated can be told apart
        // from a normal one.
        bundle = savedInstanceState;
        head_title = (TextView) view.findViewById(R.id.header_title);
        head_title.setText(R.string.personal_center_title);
        // Tapping the title always opens team statistics, whatever the user type.
        head_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        TeamStatisticsActivity.class);
                startActivity(intent);
            }
        });
        my_waybill_rl = (RelativeLayout) view.findViewById(R.id.my_waybill_rl);
        my_waybill_rl.setOnClickListener(this);
        me_integral_ll = (LinearLayout) view.findViewById(R.id.me_integral_ll);
        me_integral_ll.setOnClickListener(this);
        my_id_rl = (RelativeLayout) view.findViewById(R.id.my_id_rl);
        my_id_rl.setOnClickListener(this);
        my_about_rl = (RelativeLayout) view.findViewById(R.id.my_about_rl);
        my_about_rl.setOnClickListener(this);
        my_recommend_rl = (RelativeLayout) view
                .findViewById(R.id.my_recommend_rl);
        my_recommend_rl.setOnClickListener(this);
        my_grab_order_rl = (RelativeLayout) view
                .findViewById(R.id.my_grab_order_rl);
        my_grab_order_rl.setOnClickListener(this);
        my_evaluate_rl = (RelativeLayout) view
                .findViewById(R.id.my_evaluate_rl);
        my_evaluate_rl.setOnClickListener(this);
        my_team_rl = (RelativeLayout) view.findViewById(R.id.my_team_rl);
        my_team_rl.setOnClickListener(this);
        my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
        my_order_rl.setOnClickListener(this);
        my_statistics_rl = (RelativeLayout) view
                .findViewById(R.id.my_statistics_rl);
        my_statistics_rl.setOnClickListener(this);
        my_setup_rl = (RelativeLayout) view.findViewById(R.id.my_setup_rl);
        my_setup_rl.setOnClickListener(this);
        me_exit = (TextView) view.findViewById(R.id.me_exit);
        me_exit.setOnClickListener(this);
        me_phone = (TextView) view.findViewById(R.id.me_phone);
        ch_count = (TextView) view.findViewById(R.id.ch_count);
        user_status_iv = (ImageView) view.findViewById(R.id.user_status_iv);
        starView = (RatingBarView) view.findViewById(R.id.starView);
        me_complete_count = (TextView) view.findViewById(R.id.me_complete_count);
        me_orders_count = (TextView) view.findViewById(R.id.me_orders_count);

        me_logo = (CircleImageView) view.findViewById(R.id.me_logo);
        me_logo.setOnClickListener(this);

        // me_username and me_not_authenticated_tv are not looked up here; initUserData finds them
        // each time it runs.
        me_unread_message = (TextView) view.findViewById(R.id.me_unread_message);
        unread_message_ll = (LinearLayout) view.findViewById(R.id.unread_message_ll);
        unread_message_ll.setOnClickListener(this);

        my_mall_rl = (RelativeLayout) view.findViewById(R.id.my_mall_rl);
        my_mall_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Assumes the host is MainActivity; the order and logout cases call its setOrder and
        // setHome.
        MainActivity ma = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.me_integral_ll:
                intent = new Intent(mContext, CHDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.unread_message_ll: {
                Intent intent = new Intent(mContext, SystemMessageListView.class);
                // Opens the system message list with MessageType "xx".
                intent.putExtra("MessageType", "xx");
                startActivity(intent);
                break;
            }
            case R.id.me_logo:
                showDialog();
                break;
            case R.id.my_id_rl:
                intent = new Intent(mContext, AuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.my_order_rl:
                // Order, grab-order and team rows do nothing unless the application reports the
                // user as authenticated.
                if (application.isAuthentication()) {
                    ma.setOrder();
                }
                break;
            case R.id.my_waybill_rl:
                intent = new Intent(mContext, WaybillActivity.class);
                startActivity(intent);
                break;
            case R.id.my_grab_order_rl:
                if (application.isAuthentication()) {
                    intent = new Intent(mContext, MyGrabOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_statistics_rl:
                // Statistics needs login and authentication; then USER_TYPE "SJ" opens the driver
                // screen and any other type opens the team screen.
                if (application.isLogin() && application.isAuthentication()) {
                    UserDetailEntity entity = application.getUserInfo();
                    if (entity.USER_TYPE.equals("SJ")) {
                        intent = new Intent(mContext,
                                DriverStatisticsActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext,
                                TeamStatisticsActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.my_team_rl:
                if (application.isAuthentication()) {
                    intent = new Intent(mContext, TeamListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_evaluate_rl:
                intent = new Intent(mContext, MyEvaluateActivity.class);
                startActivity(intent);
                break;
            case R.id.my_mall_rl:
                // The mall also needs both login and authentication; an unauthenticated tap is
                // silently ignored.
                if (application.isLogin() && application.isAuthentication()) {
                    intent = new Intent(mContext, CHMallActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_recommend_rl:
                intent = new Intent(mContext, RecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.my_about_rl:
                intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.my_setup_rl:
                intent = new Intent(mContext, SetupActivity.class);
                startActivity(intent);
                break;
            case R.id.me_exit: {
                // Logout drops the user from the application, this fragment and the cache before
                // navigating away.
                application.setUserDetail(null);
                user = null;
                CacheUtils.putString(mContext,
                        "user_info",
                        null);
                // With USER_ID cleared, getUserDetail skips its request, so a later onStart will
                // not reload the old user.
                CacheUtils.putString(mContext,
                        "USER_ID",
                        null);
                // setHome switches the host activity back to its home page before the fragment is
                // rebuilt.
                ma.setHome();
                // 重建界面，不再显示已退出的用户
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                UIUtils.showToast(R.string.main_me_logout);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the login screen start from getActivity() outside
                // the current task stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches the profile every time the fragment becomes visible, so changes made on other
        // screens show up.
        getUserDetail();
    }

    @Override
    public void initNetData() {
        super.initNetData();
        // Only refreshes once a user has been loaded; before the first load, onStart is the only
        // path that fetches.
        if (user != null) {
            getUserDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cancelled step, whether camera, gallery or crop, is ignored, so the avatar stays
        // unchanged.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns the chosen image as a content Uri, which goes straight
                    // to cropping.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // After recreation cameraFile is null, so the path is read back from the
                    // "imgUrl" cache, but only when the "ImageError" marker from
                    // onSaveInstanceState is present.
                    if (bundle != null) {
                        if (!StringUtils.isEmpty(bundle.getString("ImageError"))) {
                            if (hasSdcard()) {
                                cameraFile = new File(CacheUtils
                                        .getString(mContext, "imgUrl", ""));
                                url = Uri.fromFile(cameraFile);
                                startPhotoZoom(url);
                            } else {
                                Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (hasSdcard()) {
                            // In a normal return cameraFile is still set from shootPic; the cache
                            // is only a fallback if the field was lost.
                            if (cameraFile == null) {
                                cameraFile = new File(CacheUtils.getString(
                                        mContext, "imgUrl", ""));
                            }
                            url = Uri.fromFile(cameraFile);
                            startPhotoZoom(url);
                        } else {
                            Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop screen returns its result as a bitmap in the extras because
                    // startPhotoZoom set return-data.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        Bitmap photo = null;
                        if (extras != null) {
                            photo = extras.getParcelable("data");
                        }
                        if (photo != null) {
                            // The bitmap is turned into a local file path by
                            // ImageUtils.setPicToView, and that path is uploaded.
                            userLogoPath = ImageUtils.setPicToView(photo);
                            sendImg();
                        }
                    }
                    break;
            }
        }
    }

    public void showDialog() {
        // Bottom-anchored chooser; the cancel button has an empty handler, so it only closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("请选择上传图片的方式")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "which" is the index into items: 0 is camera, 1 is gallery.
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
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void shootPic() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // Creates the image folder on first use, so the camera has somewhere to write.
            File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The name is the current time in milliseconds plus ".jpg", e.g. 123456 gives
            // SAVE_IMAGES_FOLDER + "123456.jpg". There is no separator between them, so the folder
            // constant must end with one for the file to land inside the folder.
            cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER
                    + Calendar.getInstance().getTimeInMillis() + ".jpg");
            // Caching the path lets onActivityResult rebuild cameraFile if this fragment instance
            // is gone when the camera returns.
            CacheUtils.putString(mContext, "imgUrl",
                    cameraFile.getAbsolutePath());
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
        }
        // The camera is launched even without mounted storage, but then no output file is set and
        // the result branch only shows a toast.
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the image to the crop activity; its bitmap comes back under RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // return-data makes the crop result carry the 320x320 bitmap in the "data" extra that
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        intent.putExtra("scaleUpIfNeeded", true); // 去黑边
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    public boolean hasSdcard() {
        // Only a fully mounted external storage counts; any other state, including read-only,
        // returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public void localPic() {
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        // ACTION_PICK over external images returns the chosen item's Uri through data.getData().
        intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /**
     * 上传图片
     */
    private void sendImg() {
        try {
            // Uploads the cropped file as multipart field "img"; on success the returned URL is
            // saved to the profile by editUserLogo.
            OkHttpClientManager.getUploadDelegate().postAsyn(
                    "https://www.server.example/rzhtApp_common/uploadoneImg", "img",
                    new File(userLogoPath),
                    new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIUtils.showToast(R.string.server_error);
                            // The local image is shown even when the upload fails, so the avatar
                            // can differ from what the server holds.
                            ImageUtils.loadImage("file://" + userLogoPath,
                                    me_logo);
                        }

                        @Override
                        public void onResponse(UpLoadImgEntity response) {
                            ImageUtils.loadImage("file://" + userLogoPath,
                                    me_logo);
                            // Only returnCode "00" counts as success and goes on to save the URL;
                            // other codes just show the server message.
                            if (response.returnCode
                                    .equals("00")) {
                                IMG_URL = response.IMG_URL;
                                editUserLogo();
                            } else {
                                UIUtils.showToast(response.messageInfo);
                            }
                        }

                    }, "");
        } catch (IOException e) {
            e.printStackTrace();
            UIUtils.showToast("图片上传失败");
        }
    }

    /**
     * 修改用户头像
     */
    private void editUserLogo() {
        // Casts mContext to Activity for the progress dialog, so this method needs mContext to be
        // an Activity.
        ProgressUtil.show((Activity) mContext, mContext.getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        // Uses the cached USER_ID, or an empty string if none is cached.
        params.put("USER_ID",
                CacheUtils
                        .getString(
                                mContext,
                                "USER_ID",
                                ""));
        params.put("HEAD_URL", IMG_URL);
        OkHttpClientManager.postAsyn(
                "https://www.server.example/rzhtApp_common/editUser", params,
                new OkHttpClientManager.ResultCallback<BaseEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToast(R.string.server_error);
                        ProgressUtil.hide();
                    }

                    @Override
                    public void onResponse(BaseEntity response) {
                        ProgressUtil.hide();
                        // Both branches show the server message, so success and failure look the
                        // same apart from its text.
                        if (response.returnCode.equals("00")) {
                            UIUtils.showToast(response.messageInfo);
                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }
                    }

                });
    }

    /**
     * 加载用户信息
     */
    private void initUserData() {
        me_username = (TextView) view.findViewById(R.id.me_username);
        // Reads the user from the application rather than from the response getUserDetail just
        // cached.
        user = application.getUserInfo();
        // Falls back to the bundled logo when there is no head URL.
        if (!StringUtils.isEmpty(user.HEAD_URL)) {
            ImageUtils.loadImage(user.HEAD_URL,
                    me_logo);
        } else {
            me_logo.setImageResource(R.drawable.logo);
        }
        // Driver type "SJ": the name comes from APPLICANT_NAME, and the waybill row shows only
        // when AUTH_FLAG is "YRZ".
        if (!StringUtils.isEmpty(user.USER_TYPE)
                && user.USER_TYPE.equals("SJ")) {
            if (!StringUtils.isEmpty(user.APPLICANT_NAME)) {
                me_username.setText(user.APPLICANT_NAME);
            } else {
                me_username.setText(R.string.main_me_null);
            }
            if (!StringUtils.isEmpty(user.AUTH_FLAG)
                    && user.AUTH_FLAG.equals("YRZ")) {
                // 个人会员已认证
                my_waybill_rl.setVisibility(View.VISIBLE);
                user_status_iv.setBackgroundResource(R.drawable.user_status_01);
            } else {
                // 个人会员未认证
                my_waybill_rl.setVisibility(View.GONE);
                user_status_iv.setBackgroundResource(R.drawable.user_status_02);
            }
        } else if (!StringUtils.isEmpty(user.USER_TYPE)
                && user.USER_TYPE.equals("CZ")) {
            // Type "CZ" uses the company name and company badges and always hides the waybill row.
            // Any other type leaves name, badge and waybill row as they were.
            if (!StringUtils.isEmpty(user.ENT_NAME)) {
                me_username.setText(user.ENT_NAME);
            } else {
                me_username.setText(R.string.main_me_null);
            }
            my_waybill_rl.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(user.AUTH_FLAG)
                    && user.AUTH_FLAG.equals("YRZ")) {
                // 企业已认证
                user_status_iv
                        .setBackgroundResource(R.drawable.compay_status_01);
            } else {
                // 企业未认证
                user_status_iv
                        .setBackgroundResource(R.drawable.compay_status_02);
            }
        }
        // Points are shown as their string form and left unchanged only if that form is empty.
        if (!StringUtils
                .isEmpty(user.USER_POINT + "")) {
            ch_count.setText(user.USER_POINT + "");
        }
        if (!StringUtils.isEmpty(user.PHONE)) {
            me_phone.setText(user.PHONE);
        } else {
            me_phone.setText(R.string.main_me_null);
        }

        // Looked up on every call; the text is only set when AUTH_STATUS is non-empty.
        me_not_authenticated_tv = (TextView) view
                .findViewById(R.id.me_not_authenticated_tv);

        // "TJ", "WTG" and "YTG" each get their own text; "CG" and any unknown status share the
        // first text.
        if (!StringUtils.isEmpty(user.AUTH_STATUS)) {
            if (user.AUTH_STATUS.equals("CG")) {
                me_not_authenticated_tv.setText(getResources().getString(
                        R.string.main_me_menu_no_certification));
            } else if (user.AUTH_STATUS.equals("TJ")) {
                me_not_authenticated_tv.setText(getResources().getString(
                        R.string.main_me_menu_no_certification1));
            } else if (user.AUTH_STATUS.equals("WTG")) {
                me_not_authenticated_tv.setText(getResources().getString(
                        R.string.main_me_menu_no_certification2));
            } else if (user.AUTH_STATUS.equals("YTG")) {
                me_not_authenticated_tv.setText(getResources().getString(
                        R.string.main_me_menu_no_certification3));
            } else {
                me_not_authenticated_tv.setText(getResources().getString(
                        R.string.main_me_menu_no_certification));
            }
        }
        // 星级
        double star_count = user.AVERAGE_STAR_LEVEL;
        // The rating is halved before display, e.g. an AVERAGE_STAR_LEVEL of 9 shows 4.5 stars.
        starView.setStar(star_count / 2);
        // Label and number are joined directly, e.g. the completed label followed by 12.
        me_complete_count.setText(getString(R.string.main_me_complete_count)
                + user.COMPLETE_ORDER_AMOUNT);
        me_orders_count.setText(getString(R.string.main_me_orders_count)
                + user.RECEIVE_ORDER_AMOUNT);
        // Unread count is shown as-is, including 0.
        me_unread_message.setText(user.UN_READ_MESSAGE + "");
    }

    /**
     * 初始化用户个人信息
     */
    private void getUserDetail() {
        // With no cached USER_ID, for example after logout, nothing is requested and the views
        // keep their current content.
        if (!StringUtils
                .isEmpty(CacheUtils
                        .getString(
                                mContext,
                                "USER_ID",
                                ""))) {
            // The progress dialog needs an attached activity; if the fragment is detached, the
            // request is still sent without it.
            if (isAdded())
                ProgressUtil.show(getActivity(), getString(R.string.load_dialog));
            HashMap<String, String> params = new HashMap<>();
            params.put("USER_ID",
                    CacheUtils.getString(mContext,
                            "USER_ID",
                            ""));
            // Posts USER_ID to the user-info endpoint; the result arrives asynchronously in the
            // callback below.
            OkHttpClientManager.postAsyn("https://www.server.example/rzhtApp_common/appUser_info", params,
                    new OkHttpClientManager.ResultCallback<UserDetailEntity>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIUtils.showToast(R.string.server_error);
                            ProgressUtil.hide();
                        }

                        @Override
                        public void onResponse(UserDetailEntity response) {
                            // The dialog is hidden on both success and error, so a failed load
                            // never leaves it on screen.
                            ProgressUtil.hide();
                            if (response.returnCode
                                    .equals("00")) {
                                // The whole response is cached as JSON under "user_info", the key
                                // logout clears.
                                CacheUtils.putString(mContext,
                                        "user_info",
                                        GsonUtil.gson.toJson(response));
                                // Views and resources are only touched if the fragment is still
                                // attached when the response arrives.
                                if (isAdded())
                                    initUserData();
                            } else {
                                UIUtils.showToast(response.messageInfo);
                            }
                        }

                    });
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The marker only matters to the camera branch of onActivityResult, which sees it through
        // the bundle initData stores on recreation.
        super.onSaveInstanceState(outState);
        // 标记状态已保存，拍照返回后从缓存路径恢复照片文件
        outState.putString("ImageError", "Error");
    }
}
