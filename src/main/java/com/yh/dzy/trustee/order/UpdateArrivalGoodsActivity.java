/*
 * Edits one transport record of the "DH" type: its date, count and attached pictures. initData
 * fills the form from the "Item" extra and seeds the inherited imgID and bitmapList lists from the
 * record's existing pictures, while getCount asynchronously appends the quantity still arriving.
 * Photos from the gallery or camera come back through onActivityResult and are uploaded by
 * sendImg, whose success appends to both lists. Submitting validates the date and count, joins the
 * picture ids into one comma-separated parameter, and closes the screen when the server accepts
 * the update.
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
import com.yh.dzy.trustee.entity.OnPassageEntity;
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
 * imgID, bitmapList, mGridAdapter, cameraFile, bundle and hasSdcard are inherited from
 * AddPhotoActivity, as are the grid item click handlers registered in initData.
 */
public class UpdateArrivalGoodsActivity extends AddPhotoActivity implements View.OnClickListener {
    private TextView head_title;
    private LinearLayout head_back_ll;

    private EditText arrival_goods_time_et;
    private TextView arrival_goods_count_tv;
    private TextView order_detail_costmessage;
    private EditText arrival_goods_send_count;
    private TextView arrival_goods_submit, arrival_goods_exit;
    private CalendarDialog dialog;

    private GridView gv_condition;
    private TransportEntity.TransportItem item;
    /**
     * Trimmed form inputs captured by checkData; sendData reads them only after checkData has
     * returned true.
     */
    private String time, total_count;
    /**
     * The record's existing pictures as received; may be null when it has none.
     */
    private List<TransportEntity.TransportItem.PICS> PICS;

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
        arrival_goods_exit = (TextView) findViewById(R.id.arrival_goods_exit);
        gv_condition = (GridView) findViewById(R.id.gv_condition);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        arrival_goods_time_et.setOnClickListener(this);
        arrival_goods_submit.setOnClickListener(this);
        arrival_goods_exit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        item = (TransportEntity.TransportItem) getIntent().getExtras().getSerializable("Item");
        // The unit goes in parentheses after the label, e.g. unit "kg" gives the label followed by
        // "(kg)".
        arrival_goods_count_tv.setText(getResources().getString(R.string.deliver_goods_arrival_count) + "(" + item.SEND_COUNT_UNIT + ")");
        arrival_goods_send_count.setText(item.COUNT + "");
        arrival_goods_time_et.setText(item.SEND_DATE);
        // The request is asynchronous; its callback only writes the message view, so starting it
        // before the grid is set up is fine.
        getCount();
        PICS = item.PICS;
        // Both lists start fresh here and are filled in the same loop, so index i in imgID and
        // index i in bitmapList always describe the same picture.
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
            case R.id.arrival_goods_time_et:
                // A new dialog is built only when none is showing, so repeated taps on the date
                // field don't stack dialogs; the picked date replaces the field text.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new CalendarDialog(this, new CalendarDialog.OnCustomDialogListener() {
                        @Override
                        public void back(String data) {
                            arrival_goods_time_et.setText(data);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.arrival_goods_submit:
                if (checkData()) {
                    sendData();
                }
                break;
            case R.id.arrival_goods_exit:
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
     * Returns true only when both trimmed fields are non-empty. The date is checked first, so at
     * most one toast shows per call; the count is not checked for being numeric.
     */
    private boolean checkData() {
        boolean isCheck = false;
        time = arrival_goods_time_et.getText().toString().trim();
        total_count = arrival_goods_send_count.getText().toString().trim();
        if (StringUtils.isEmpty(time)) {
            UIUtils.showToast(R.string.deliver_goods_time_null);
        } else if (StringUtils.isEmpty(total_count)) {
            UIUtils.showToast(R.string.deliver_goods_total_count);
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * Appends ARRIVING_COUNT and the unit to the message view's current text, e.g. a trimmed
     * prefix, 12 and "kg" give the prefix followed by "12kg". A second call would append again.
     */
    private void getCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ORDER_ID", item.ORDER_ID);
        OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/searchArrivingAmount", params,
                new OkHttpClientManager.ResultCallback<OnPassageEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToast(R.string.server_error);
                    }

                    @Override
                    public void onResponse(OnPassageEntity response) {
                        if (response.returnCode.equals("00")) {
                            order_detail_costmessage.setText(order_detail_costmessage.getText().toString().trim() + response.ARRIVING_COUNT + item.SEND_COUNT_UNIT);
                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }
                    }
                });
    }

    /**
     * 提交修改后的到货记录
     */
    public void sendData() {
        // Validates once more before showing the progress dialog, which both callbacks hide.
        if (checkData()) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("TRAN_RECORD_ID", item.TRAN_RECORD_ID);
            params.put("SEND_DATE", time);
            params.put("SEND_COUNT", total_count);
            params.put("TRAN_TYPE", "DH");
            params.put("ORDER_ID", item.ORDER_ID);
            // The record's original count goes with the new SEND_COUNT, so the request carries
            // both values.
            params.put("OLD_SEND_COUNT", item.COUNT + "");
            // Ids are joined with a comma after each one, and the last comma is cut off, e.g. ids
            // a, b, c give "a,b,c". With no pictures the IDSEQSTR parameter is left out entirely.
            int size = imgID.size();
            if (size > 0) {
                StringBuffer IDSEQSTR = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    IDSEQSTR.append(imgID.get(i) + ",");
                }
                params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
            }
            OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/updateTranRecord", params, new OkHttpClientManager.ResultCallback<LoginEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    ProgressUtil.hide();
                    UIUtils.showToast(R.string.server_error);
                }

                @Override
                public void onResponse(LoginEntity response) {
                    ProgressUtil.hide();
                    // On success the server's message is toasted before the screen closes; on any
                    // other code the screen stays open for another try.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick or capture is
        // ignored.
        if (resultCode != 0) {
            switch (requestCode) {
                // picked from the gallery
                case 0:
                    // Resolves the gallery content URI to a file path, then uploads the file at
                    // the path PictureUtil.getSmallFilePath returns for it.
                    cameraFile = new File(PictureUtil.getImgPath(data.getData()));
                    sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                    break;
                // taken with the camera
                case 1:
                    // When the restored bundle is non-null, the photo is recovered only if it
                    // holds a non-empty "ImageError". In that case the path saved under "imgUrl"
                    // in CacheUtils is used; otherwise nothing is uploaded.
                    if (bundle != null) {
                        if (!StringUtils.isEmpty(bundle.getString("ImageError"))) {
                            if (hasSdcard()) {
                                cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
                                sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                            } else {
                                Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // The normal camera path uploads from cameraFile, which has to be set
                        // before the capture. A null file shows the insufficient-memory toast.
                        if (hasSdcard()) {
                            if (cameraFile != null) {
                                sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                            } else {
                                UIUtils.showToast(R.string.insufficient_memory);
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
            OkHttpClientManager.getUploadDelegate().postAsyn("https://www.orderhub.example/AppRPublish/rzhtApp_common/uploadImg", "img", new File(logoPath),
                    new OkHttpClientManager.ResultCallback<UpLoadImgEntity>() {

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
            // The upload call can throw before any callback runs, so the progress dialog shown
            // above is hidden here too; otherwise it would stay on screen.
            e.printStackTrace();
            ProgressUtil.hide();
            UIUtils.showToast(R.string.server_error);
        }
    }
}
