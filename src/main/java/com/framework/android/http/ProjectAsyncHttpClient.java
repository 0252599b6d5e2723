/*
 * An AsyncHttpClient with a 10-second timeout whose get first checks the application's
 * connectivity flag and, if offline, shows a notice dialog before still sending the request. The
 * dialog is kept in the application object, shared with the response handler, so a notice already
 * showing from either one blocks a new one.
 */
package com.framework.android.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * AsyncHttpClient的拓展，作用：自定义错误处理
 */
public class ProjectAsyncHttpClient extends AsyncHttpClient {
    private static final String TAG = "ProjectAsyncHttpClient";
    private static final int TIME_OUT = 10000;

    public ProjectAsyncHttpClient() {
        setTimeout(TIME_OUT);
    }

    public void get(Context context, String url, RequestParams params, ProjectAsyncHttpResponseHandler responseHandler) {
        if (!NorrorenApplication.getContext().isConnect()) {
            Log.d(TAG, "网络连接失败");
            showDialog(context.getResources().getString(R.string.CannotReadNetworkData), context);
        }
        // Runs even when offline; the dialog does not cancel the request.
        super.get(context, url, params, responseHandler);
    }

    private void showDialog(String msg, Context context) {
        AlertDialog alertDialog = NorrorenApplication.getContext().getAlertDialog();
        // If the shared dialog is still showing, the new message is dropped rather than stacking a
        // second dialog.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder build = new AlertDialog.Builder(context);
            build.setTitle("温馨提示");
            build.setMessage(msg);
            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            AlertDialog ad = build.create();
            NorrorenApplication.getContext().setAlertDialog(ad);
            ad.show();
        }
    }

}
