/*
 * Confirms arrival of an order's goods. The user enters the sent and arrived quantities, may
 * attach photos, and submits everything with the order ids and the current user. Photos come back
 * through onActivityResult and are uploaded one at a time by sendImg. Each returned PIC_ID is
 * appended to the inherited imgID list, and the matching local path goes into bitmapList for the
 * grid. sendData joins imgID into IDSEQSTR and, on success, sets result code 2 and closes the
 * screen.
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

public class CompleteActivity extends AddPhotoActivity implements View.OnClickListener {
    
    private LinearLayout head_back_ll;
    private TextView head_title;
    private TextView complete_goods_clean;
    private TextView complete_goods_submit;
    private EditText complete_send_total_et;
    private EditText complete_deliver_total_et;
    /**
     * Trimmed input texts captured by checkData; only emptiness is checked, and they are posted as
     * entered.
     */
    private String send_total_count;
    private String deliver_total_count;
    private GridView gv_condition;
    private OrderEntity.OrderItem order;
    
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
        // Requires the launching intent to carry a serialized OrderEntity.OrderItem under "Order".
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            case R.id.complete_goods_submit:
                if (checkData()) {
                    sendData();
                }
                break;
            
            // The clear button only closes the screen, like the back header, and sets no result.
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
     * The sent-total field is checked before the arrival-total field; each failure shows its toast
     * and returns false.
     */
    private boolean checkData() {
        send_total_count = complete_send_total_et.getText().toString().trim();
        deliver_total_count = complete_deliver_total_et.getText().toString().trim();
        
        if (StringUtils.isEmpty(send_total_count)) {
            UIUtils.showToast(R.string.deliver_goods_arrival_total_count);
            return false;
        }
        if (StringUtils.isEmpty(deliver_total_count)) {
            UIUtils.showToast(R.string.deliver_goods_total_count);
            return false;
        }
        return true;
    }
    
    public void sendData() {
        // Validation runs again here, so sendData also checks its inputs when called directly
        // rather than through onClick.
        if (checkData()) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("ORDER_ID", order.ORDER_ID);
            params.put("P_ORDER_ID", order.P_ORDER_ID);
            params.put("SEND_COUNT", send_total_count);
            params.put("ARRIVE_COUNT", deliver_total_count);

            // Both counts are sent with the order's price unit.
            params.put("ARRIVE_COUNT_UNIT", order.PRODUCT_PRICE_UNIT_CN);
            params.put("SEND_COUNT_UNIT", order.PRODUCT_PRICE_UNIT_CN);


            // A fixed transaction code for this confirmation, plus the cached user id (empty if
            // none) and the applicant name from the stored user info.
            params.put("TRAN_TYPE", "DHZQR");
            params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
            params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);

            int size = imgID.size();
            // IDSEQSTR is posted only when at least one photo has been uploaded; ids are
            // comma-joined with the last comma removed, so ids a and b give "a,b".
            if (size > 0) {
                StringBuffer IDSEQSTR = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    IDSEQSTR.append(imgID.get(i) + ",");
                }
                params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
            }
            
            OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/saveCompleteTranRecord", params,
                    new OkHttpClientManager.ResultCallback<LoginEntity>() {
                        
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
                                
                                // Reports result code 2 to the activity that started this one for
                                // a result.
                                setResult(2);
                                finish();
                                
                            } else {
                                UIUtils.showToast(response.messageInfo);
                            }
                        }
                        
                    });
        }
    }
    
    // 选择完成，将图片加载到GridView中
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 为 0 表示已取消
        if (resultCode != 0) {
            // Request 0 is a gallery pick whose data URI is resolved to a file path. Request 1 is
            // the camera, whose file comes from cameraFile or the path cached under "imgUrl".
            // Either path is shrunk by PictureUtil.getSmallFilePath before upload.
            switch (requestCode) {
                case 0:
                    cameraFile = new File(PictureUtil.getImgPath(data.getData()));
                    sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                    break;
                case 1:
                    // 从相机中返回时
                    if (bundle != null) {
                        // When bundle is set, a photo is uploaded only if it holds a non-empty
                        // "ImageError" string, and then the cached "imgUrl" path is used instead
                        // of cameraFile.
                        if (!StringUtils.isEmpty(bundle.getString("ImageError"))) {
                            if (hasSdcard()) {
                                cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
                                sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                            } else {
                                Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (hasSdcard()) {
                            // An existing cameraFile is reused; only when it is null is the cached
                            // "imgUrl" path read.
                            if (cameraFile == null) {
                                cameraFile = new File(CacheUtils.getString(mContext, "imgUrl", ""));
                            }
                            
                            sendImg(PictureUtil.getSmallFilePath(cameraFile.getAbsolutePath()));
                        } else {
                            Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            
        }
    }
    
    /**
     * Uploads one file as form part "img". The progress dialog is hidden on every outcome,
     * including an IOException thrown while starting the upload.
     */
    private void sendImg(String logoPath) {
        ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
        try {
            OkHttpClientManager.getUploadDelegate().postAsyn(
                    "https://www.app-server.example/AppRPublish/rzhtApp_common/uploadImg", "img", new File(logoPath),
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
                                // The id and the display path are appended together so the two
                                // lists stay index-aligned; update() then refreshes the grid.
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
