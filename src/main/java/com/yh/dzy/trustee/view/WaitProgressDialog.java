/*
 * Builds a centred waiting dialog, which touches outside do not close, from a fixed style and
 * layout through the createDialog factory, the only way to get an instance since the constructor
 * is private. The latest dialog is kept in a static field, and setMessage writes into the layout's
 * message TextView.
 */
package com.yh.dzy.trustee.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yh.dzy.trustee.R;

public class WaitProgressDialog extends Dialog {
    /**
     * Replaced on each createDialog call and never cleared here, so it holds the last dialog and
     * its Context.
     */
    private static WaitProgressDialog waitProgressDialog = null;

    private WaitProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static WaitProgressDialog createDialog(Context context) {
        waitProgressDialog = new WaitProgressDialog(context, R.style.WaitProgressDialog);
        waitProgressDialog.setContentView(R.layout.waitprogressdialog);
        waitProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        waitProgressDialog.setCanceledOnTouchOutside(false);
        return waitProgressDialog;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (waitProgressDialog == null) {
            return;
        }
    }

    /**
     * 设置信息
     *
     */
    public void setMessage(String strMessage) {
        if (waitProgressDialog != null) {

            TextView tv = (TextView) findViewById(R.id.waitdialogmessagetv);

            tv.setText(strMessage);

        }

    }

}
