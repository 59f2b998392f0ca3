/*
 * Records one arrival of goods against the order passed in the launching Intent under "Order". On
 * start it fetches the amount already in transit and appends it to a label. The user picks a date
 * from a calendar dialog, types a count and attaches photos. Submitting posts a record of type
 * "DH". Each photo returned to onActivityResult is uploaded by sendImg, which adds the server's
 * picture id to imgID and the local file URI to bitmapList for the grid adapter. On submit, imgID
 * is joined into the IDSEQSTR parameter. The lists and the adapter are created in initAction.
 */
package com.yh.dzy.trustee.me.waybill;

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
import com.yh.dzy.trustee.entity.OnPassageEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 到货录入
 *
 */
public class ArrivalGoodsActivity extends AddPhotoActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView head_title;
    private TextView arrival_goods_count_tv;
    private TextView order_detail_costmessage;

    private EditText arrival_goods_time_et, arrival_goods_send_count;

    private CalendarDialog dialog;

    /**
     * Holds the trimmed field text. Each checkData call refreshes it, and sendData reads it when
     * building the request.
     */
    private String time, total_count;//到货时间 到货数量 
    /**
     * Order item taken from the Intent extras in initData. getCount and sendData read its ids,
     * unit and start time from here.
     */
    private OrderEntity.OrderItem order;

    private TextView arrival_goods_submit;

    private GridView gv_condition;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_arrival_goods;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.deliver_goods_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);

        arrival_goods_time_et = (EditText) findViewById(R.id.arrival_goods_time_et);
        order_detail_costmessage = (TextView) findViewById(R.id.order_detail_costmessage);
        arrival_goods_send_count = (EditText) findViewById(R.id.arrival_goods_send_count);
        arrival_goods_count_tv = (TextView) findViewById(R.id.arrival_goods_count_tv);

        arrival_goods_submit = (TextView) findViewById(R.id.arrival_goods_submit);

        gv_condition = (GridView) findViewById(R.id.gv_condition);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        arrival_goods_submit.setOnClickListener(this);
        findViewById(R.id.arrival_goods_exit).setOnClickListener(this);

        // Fresh lists for uploaded picture ids and their local file URIs. sendImg appends to both
        // in the same success branch, so they grow together.
        imgID = new ArrayList<String>();
        bitmapList = new ArrayList<String>();
        mGridAdapter = new GridViewAdapter(mContext);
        gv_condition.setAdapter(mGridAdapter);
        gv_condition.setOnItemClickListener(this);
        gv_condition.setOnItemLongClickListener(this);

        arrival_goods_time_et.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getExtras() returns null when the Intent carries no extras, so a launcher must put the
        // item under "Order", as DeliverArrivalGoodsActivity does.
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
        // The label ends with the order's unit in parentheses; for example, unit "kg" gives
        // "<count label>(kg)".
        arrival_goods_count_tv.setText(getResources().getString(R.string.deliver_goods_arrival_count) + "(" + order.PRODUCT_PRICE_UNIT_CN + ")");

        getCount();
    }

    /**
     * 拿到已到货数量
     */
    private void getCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ORDER_ID", order.ORDER_ID);

        OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/searchArrivingAmount", params, new
                OkHttpClientManager.ResultCallback<OnPassageEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToast(R.string.server_error);
                    }

                    @Override
                    public void onResponse(OnPassageEntity response) {
                        if (response.returnCode.equals("00")) {
                            // Appends the amount and unit to whatever text the label already
                            // shows, so the layout's label text acts as the prefix. Another call
                            // would append a second time.
                            order_detail_costmessage.setText(order_detail_costmessage.getText().toString().trim() + response.ARRIVING_COUNT + order.PRODUCT_PRICE_UNIT_CN);

                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrival_goods_exit:
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.arrival_goods_time_et:
                // A tap while a calendar is already open does nothing, so repeated taps never
                // stack dialogs.
                if (dialog != null && dialog.isShowing()) {
                    break;
                }
                dialog = new CalendarDialog(this, new CalendarDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String data) {
                        // The chosen date string goes straight into the field. checkData reads it
                        // back, and sendData parses it with the pattern yyyy-MM-dd.
                        arrival_goods_time_et.setText(data);
                    }
                });
                dialog.show();
                break;
            case R.id.arrival_goods_submit:
                // checkData runs here and again at the top of sendData. Both calls reread the
                // fields, so time and total_count reflect the current input.
                if (checkData()) {
                    sendData();
                }
                break;
        }
    }

    /**
     * Checks run in order: an empty date shows its toast first, and the count is only checked when
     * a date is present. The result is true only when both are non-empty. The count is not checked
     * for being numeric.
     */
    private boolean checkData() {
        boolean valid = false;
        time = arrival_goods_time_et.getText().toString().trim();
        total_count = arrival_goods_send_count.getText().toString().trim();
        if (StringUtils.isEmpty(time)) {
            UIUtils.showToast(R.string.deliver_goods_time_null);
        } else if (StringUtils.isEmpty(total_count)) {
            UIUtils.showToast(R.string.deliver_goods_total_count);
        } else {
            valid = true;
        }
        return valid;
    }

    public void sendData() {
        if (checkData()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ORDER_ID", order.ORDER_ID);
            params.put("P_ORDER_ID", order.P_ORDER_ID);
            params.put("SEND_DATE", time);
            params.put("SEND_COUNT", total_count);
            params.put("SEND_COUNT_UNIT", order.PRODUCT_PRICE_UNIT_CN);
            // DeliverArrivalGoodsActivity labels records with this DH type as arrivals and sends
            // their edit button to UpdateArrivalGoodsActivity.
            params.put("TRAN_TYPE", "DH");//DH: 到货
            params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));

            params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);

            //到货时间不能早于订单开始时间，也不能晚于当前时间
            try {
                // The picked date is parsed and reformatted as yyyy-MM-dd, then converted to a
                // long by StringUtils.stringToLong. That long is compared against
                // System.currentTimeMillis() and, below, against the order start date treated the
                // same way.
                long arrivalTime = StringUtils.stringToLong(StringUtils.getFormatedDateTime("yyyy-MM-dd",
                        StringUtils.stringToDate(time, "yyyy-MM-dd").getTime()));
                long nowTime = System.currentTimeMillis();

                // A date later than now aborts the submit with a toast, and no request is sent.
                if (arrivalTime > nowTime) {  //到货时间大于当前时间
                    UIUtils.showToast(R.string.deliver_time4);
                    return;
                }

                // Orders without a START_TIME skip the lower-bound check, so only the upper bound
                // applies.
                if (!StringUtils.isEmpty(order.START_TIME)) {
                    long orderStartTime = StringUtils.stringToLong(StringUtils.getFormatedDateTime("yyyy-MM-dd",
                            StringUtils.stringToDate(order.START_TIME, "yyyy-MM-dd").getTime()));
                    if (arrivalTime < orderStartTime)//输入时间< 订单开始时间
                    {
                        UIUtils.showToast(R.string.deliver_time);
                        return;
                    }
                }
            } catch (ParseException e) {
                // If either date fails to parse, both range checks are abandoned and the submit
                // continues with the raw date string.
                e.printStackTrace();
            }

            // Joins ids with commas. For example, ids "11" and "12" build "11,12,", and the
            // substring drops the final comma to give "11,12". With no photos, the IDSEQSTR key is
            // left out entirely.
            int size = imgID.size();
            if (size > 0) {
                StringBuffer IDSEQSTR = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    IDSEQSTR.append(imgID.get(i) + ",");
                }
                params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
            }
            // The progress dialog opened here is hidden in both the error and response callbacks.
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/saveTranRecord", params, new
                    OkHttpClientManager.ResultCallback<LoginEntity>() {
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
                                // Only a "00" reply closes the page. DeliverArrivalGoodsActivity
                                // reloads in onStart, so the new record shows up on return.
                                finish();
                            } else {
                                UIUtils.showToast(response.messageInfo);
                            }
                        }
                    });
        }
    }

    /**
     * 照片部分
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result except cancel is handled. A gallery pick resolves the returned data URI to a
        // file path. A camera result uses cameraFile or the path cached under "imgUrl".
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    cameraFile = new File(PictureUtil.getImgPath(data.getData()));
                    sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                    break;
                case CAMERA_REQUEST_CODE:
                    // When the inherited bundle is set, a photo is uploaded only if it carries a
                    // non-empty ImageError string and storage is present. Otherwise nothing is
                    // sent.
                    if (bundle != null) {
                        String imgError = bundle.getString("ImageError");
                        if (!StringUtils.isEmpty(imgError) && hasSdcard()) {
                            if (hasSdcard()) {
                                cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
                                sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));// 上传照片
                                break;
                            } else {
                                Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    } else if (hasSdcard()) {
                        // The cached "imgUrl" path is used only when no cameraFile was set
                        // earlier.
                        if (cameraFile == null)
                            cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
                        sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    /**
     * 上传照片
     *
     * @param logoPath
     */
    private void sendImg(String logoPath) {
        // Every upload opens a progress dialog. It is closed on error, on any response, and when
        // the request cannot be built.
        ProgressUtil.show(this,getResources().getString(R.string.load_dialog));
        try {
            OkHttpClientManager.getUploadDelegate().postAsyn("https://www.app-server.example/AppRPublish/rzhtApp_common/uploadImg", "img", new File(logoPath), new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {
                        @Override
                        public void onError(com.squareup.okhttp.Request request, Exception e) {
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
                    }
                    , ""
            );
        } catch (IOException e) {
            e.printStackTrace();
            ProgressUtil.hide();
            // Catches an IOException thrown while building the upload request, before any callback
            // can run.
            UIUtils.showToast("图片上传失败");
        }
    }
}
