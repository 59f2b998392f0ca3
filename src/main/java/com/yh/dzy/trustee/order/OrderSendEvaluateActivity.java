/*
 * Screen where the sender rates a finished order with stars and an optional comment, then posts
 * the rating to the server. initData reads the order from the launching intent, and initAction
 * wires the rating bar, a character counter for the comment box and the submit click. The click
 * runs checkBox and then sendEvaluate. checkBox also stores the trimmed comment in content, which
 * sendEvaluate then reads, so the two must run in that order. A reply with return code "00" closes
 * the screen; any other reply only shows the server message.
 */
package com.yh.dzy.trustee.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.RatingBarView;

import java.util.HashMap;

/**
 * 寄送方评价  OrderSendEvaluateActivity
 *
 */
public class OrderSendEvaluateActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout head_back_ll;
    private TextView head_title,order_send_evaluate_count_tv,order_send_eavluate_submit;
    private RatingBarView starView;
    private EditText order_send_evaluate_content_et;
    /**
     * Last score picked on the rating bar; it stays 0 until the user taps a star, and checkBox
     * treats 0 as no rating.
     */
    private int star;
    private OrderEntity.OrderItem order;
    /**
     * Trimmed comment text, filled by checkBox just before sendEvaluate reads it.
     */
    private String content;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_order_send_evaluate;
    }

    @Override
    protected void initGui() {
        order_send_evaluate_content_et=(EditText) findViewById(R.id.order_send_evaluate_content_et);
        order_send_evaluate_count_tv=(TextView) findViewById(R.id.order_send_evaluate_count_tv);
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.order_evaluate_2);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        starView= (RatingBarView) findViewById(R.id.starView);
        order_send_eavluate_submit=(TextView) findViewById(R.id.order_send_eavluate_submit);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        // Makes the bar respond to taps; the listener below records each chosen score.
        starView.setmClickable(true);
        order_send_eavluate_submit.setOnClickListener(this);
        starView.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                star=RatingScore;
                // Pushes the score back into the bar so the stars shown match the stored value.
                starView.setStar(RatingScore);
            }
        });
        order_send_evaluate_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw field, so spaces count too; for example 12 typed characters show
                // "12/200".
                int result = order_send_evaluate_content_et.getText().toString().length();
                order_send_evaluate_count_tv.setText(result+"/200");
            }
        });
    }

    @Override
    protected void initData() {
        // The launching intent must carry extras holding a serializable OrderItem under "Order";
        // sendEvaluate reads its id, user id and company name.
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.order_send_eavluate_submit:
                // Validation runs first because it also fills content; when it fails, no request
                // is sent.
                if (checkBox()) {
                    sendEvaluate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 评价
     */
    private void sendEvaluate() {
        // The dialog is hidden in both the error and the response callbacks.
        ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
        // 设置请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ORDER_ID", order.ORDER_ID);
        // The creator id comes from the cached "USER_ID" value, or an empty string when nothing is
        // cached.
        params.put("CREATOR", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("CREATOR_CN", application.getUserInfo().APPLICANT_NAME);
        params.put("ORDER_ID", order.ORDER_ID);
        params.put("EVALUATED_USER_ID", order.GOODS_USER_ID);
        params.put("EVALUATED_USER_CN", order.GOODS_ENT_NAME);
        // The bar score is doubled before sending; for example 3 stars are sent as "6".
        params.put("STAR_LEVEL", star*2+"");
        // With no comment typed, the parameter is sent as an empty string rather than left out.
        if (StringUtils.isEmpty(content)) {
            params.put("EVA_CONTENT", "");
        } else {
            params.put("EVA_CONTENT", content);
        }
        OkHttpClientManager.postAsyn("https://www.cokeapp.example/AppOrder/saveEvaluateOrder", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error only the dialog closes; no message is shown and the screen
                // stays open, so the user can submit again.
                ProgressUtil.hide();
            }
            @Override
            public void onResponse(BaseEntity response) {
                ProgressUtil.hide();
                // The server message is toasted either way, but only return code "00" closes the
                // screen.
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);
                    finish();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * 判断用户是否填写数据
     */
    private boolean checkBox() {
        // Only the star rating is required; an empty comment passes.
        boolean state = true;
        content = order_send_evaluate_content_et.getText().toString().trim();
        if (star == 0) {
            state = false;
            UIUtils.showToast(R.string.order_evaluate_star_null);
        }
        return state;
    }

}
