/*
 * Shows an untitled confirm dialog whose message and two button labels are string resource ids
 * passed to the constructor and resolved in onCreate. A tap on the yes or no label reports "yes"
 * or "no" through OnCustomDialogListener and then closes the dialog.
 */
package com.yh.dzy.trustee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yh.dzy.trustee.R;

public class CloseDialog extends Dialog{

    private OnCustomDialogListener customDialogListener;
    private Context context;
     private TextView close_yes, close_no, close_dialog_content;
     /**
      * String resource ids, not text; each is looked up with getString when the dialog is created,
      * so an id with no matching resource fails in onCreate.
      */
     private int content, yes, no;

    public CloseDialog(Context context, int content, int yes, int no, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        this.context = context;
        this.content = content;
        this.yes = yes;
        this.no = no;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //先初始化dialog布局
        setContentView(R.layout.view_close_dialog);
        //找到对应的控件
        close_dialog_content = (TextView) findViewById(R.id.close_dialog_content);
        close_yes = (TextView) findViewById(R.id.close_yes);
        close_no = (TextView) findViewById(R.id.close_no);
        close_dialog_content.setText(context.getResources().getString(content));
        close_yes.setText(context.getResources().getString(yes));
        close_no.setText(context.getResources().getString(no));
        close_yes.setOnClickListener(clickListener);
        close_no.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons call the listener before dismiss; closing the dialog any other way
            // calls neither method, since no cancel listener is set.
            switch(v.getId()){
                case R.id.close_yes:
                    customDialogListener.yes("yes");
                    dismiss();
                    break;
                case R.id.close_no:
                    customDialogListener.no("no");
                    dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The argument is always the literal matching the method called, "yes" or "no".
     */
    public interface OnCustomDialogListener {
        public void yes(String s);
        public void no(String s);

    }
}
