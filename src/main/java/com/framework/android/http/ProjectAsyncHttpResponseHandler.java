/*
 * A base response handler that inspects each successful body for a JSON code field, toasts the
 * configured message for a nonzero code, then hands the raw body to the subclass's parseContent.
 * On failure it logs the cause, shows a dialog only for connect timeouts, then calls the
 * parseOnFailure hook. The dialog reuses the application-wide slot the client also uses, so a
 * notice already showing from either one suppresses a new one.
 */
package com.framework.android.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.view.TipsToast;

import org.json.JSONObject;

/**
 * AsyncHttpResponseHandler拓展，主要是自定义其错误处理
 */
public abstract class ProjectAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String TAG = "ProjectAsyncHttpResponseHandler";
    private Context context;
    private String url;
    private boolean willCache;

    public ProjectAsyncHttpResponseHandler(Context context, String url, boolean cache) {
        this.url = url;
        this.context = context;
        this.willCache = cache;
    }

    @Override
    public void onSuccess(String content) {
        Log.d(TAG, "######请求数据正确返回" + content);

        // 后台返回数据都带code，解析code，非0时做提示
        if (null != content) {
            try {
                JSONObject json = new JSONObject(content);
                // optInt yields 0 when code is missing or not numeric, so such bodies raise no
                // toast.
                int code = json.optInt("code");
                if (code != 0) {
                    String mes = AppConfigs.getErrorMes(code);
                    if (!TextUtils.isEmpty(mes)) {
                        TipsToast.showTips(context, R.drawable.tips_error, mes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called for every success, including null and nonzero-code bodies, so subclasses must
        // check code themselves.
        parseContent(content);

    }

    /**
     * 处理数据
     * 
     * @param content
     */
    protected abstract void parseContent(String content);

    /**
     * 数据请求失败之后的处理方法
     */
    protected void parseOnFailure() {
    }

    public void onParseContentFailure(Exception e) {
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (error != null && error.getCause() != null) {
            Log.d(TAG, error.getCause().toString());
        }

        // Only a connect timeout is reported to the user; other failures stay silent.
        if (error != null && error.getCause() != null && error.getCause().toString().contains("ConnectTimeoutException")) {
            showDialog("网络连接超时，请检查网络。");
        }
        // Runs for every failure, after any dialog.
        parseOnFailure();
    }

    private void showDialog(String msg) {
        AlertDialog alertDialog = NorrorenApplication.getContext().getAlertDialog();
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
