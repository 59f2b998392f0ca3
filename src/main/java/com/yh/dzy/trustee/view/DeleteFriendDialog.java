/*
 * Asks the user to confirm deleting a friend in an untitled dialog that cannot be closed by
 * touching outside it. Confirming calls the listener's back method and closes the dialog, while
 * cancelling only closes it. A private sendData method builds a USER_ID and FRD_ID form and posts
 * it asynchronously, then hides the progress indicator and shows either the server's message or a
 * generic error.
 */
package com.yh.dzy.trustee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 删除好友确认对话框
 *
 */
public class DeleteFriendDialog extends Dialog{

    private OnCustomDialogListener customDialogListener;

    private Context context;

     private Button clean_cache_yes,  clean_cache_no;

    private String User_ID;

    public DeleteFriendDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        this.context = context;
        this.customDialogListener = customDialogListener;
        this.User_ID =  User_ID;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //先初始化dialog布局
        setContentView(R.layout.view_delete_friend_dialog);
        //找到对应的控件
        clean_cache_no = (Button) findViewById(R.id.clean_cache_no);
        clean_cache_yes = (Button) findViewById(R.id.clean_cache_yes);
        clean_cache_yes.setOnClickListener(clickListener);
        clean_cache_no.setOnClickListener(clickListener);

         // Keeps the dialog open on stray touches so the user must choose one of the two buttons.
         setCanceledOnTouchOutside(false);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the yes button notifies the caller; no closes silently, so a caller learns of a
            // refusal only by receiving no back call.
            switch(v.getId()){
                case R.id.clean_cache_no:
                    dismiss();
                    break;
                case R.id.clean_cache_yes:
                    customDialogListener.back();
                    dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 发送到服务器
     * */
    private void sendData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("USER_ID", User_ID);
        // Read from the cached USER_ID entry, falling back to an empty string when nothing is
        // cached.
        params.put("FRD_ID", CacheUtils.getString(context, "USER_ID", ""));
        OkHttpClientManager.postAsyn("https://api.example/rzhtApp_common/friend/deleteFriend", params, new OkHttpClientManager.ResultCallback<LoginEntity>() {
            // On failure the generic server_error text is shown and the progress indicator hidden;
            // nothing is reported to the listener.
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);

                ProgressUtil.hide();
            }

            @Override
            public void onResponse(LoginEntity response) {

                ProgressUtil.hide();

                // Both branches show the server's messageInfo, so success (code "00") and failure
                // differ only in the message text the server sent.
                if(response.returnCode.equals("00")){

                    UIUtils.showToast(response.messageInfo);

                }else{

                    UIUtils.showToast(response.messageInfo);

                }

            }
        });
    }
    public interface OnCustomDialogListener {
        public void back();
    }


}
