/*
 * Runs the phone-number step of new-user registration: it checks the number with the server, sends
 * an SMS verification code, and on a correct code opens SetPwdRegisterActivity with the phone and
 * code. Taps on the send and bind buttons go to onClick, which runs the chain checkTel, then
 * repeatSend, or checkVerifyCode. Server replies are read from the shared request map of
 * ProjectDataManage, and results go back through mHandler. The isRepeatSend flag and the
 * ReduceTimeThread countdown together allow at most one send per 60 seconds. An SMS receiver
 * registered in onCreate and unregistered in onDestroy can fill in the code field automatically.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.receiver.SMSReceiver;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName BindTelActivity.java
 * @Description 手机绑定界面
 *
 */
public class BindTelActivity extends BaseActivity implements OnClickListener{

    /** 界面控件 **/
    private ImageView mHeaderLeftImageview;
    private ImageView mHeaderRightImageView;
    private TextView mHeaderTitleTextView;
    private EditText mTelEditText;
    private EditText mCodeEditText;
    private Button mSendCodeButton;
    private Button mBindButton;
    private Button mNoteButton;
    private CheckBox mCkCheckBox;

    private static final String DEFAULT_PASSWORD=MD5.Md5("123456");

    /** 循环请求获取验证码的开关标志 **/
    private boolean isRepeatSend=true;

    /**
     * Holds the running 60-second countdown so that onDestroy can cancel it; a new instance
     * replaces it on each accepted send.
     */
    private ReduceTimeThread reduceTimeTask;

    /** 短信广播 **/
    private SMSReceiver mSmsReceiver;

    /**
     * Created in a field initializer on the UI thread, so its messages run on the main looper and
     * may touch views; what 0 starts the countdown, 1 moves on to password setup, and 2 carries
     * SMS text.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(final android.os.Message msg) {
            Logger.d("handleMessage what:" + msg.what);
            switch (msg.what) {
            case 0:

                // 60000 ms total with a 1000 ms interval gives one onTick per second and onFinish
                // after a minute.
                reduceTimeTask = new ReduceTimeThread(60000, 1000);
                reduceTimeTask.start();
                break;
            case 1:
                Intent intent=new Intent(BindTelActivity.this, SetPwdRegisterActivity.class);
                // The bundle holds "phone" and "verifycode" as put by checkVerifyCode; the next
                // screen reads them from its extras.
                intent.putExtras(msg.getData());
                startActivity(intent);
                BindTelActivity.this.finish();
                break;
            // msg.obj is read as the SMS text; Utils.getSmsCodeFromMsg pulls the code out of it,
            // and an empty result leaves the field as the user typed it.
            case 2:
                String target = (String) msg.obj;
                String code = Utils.getSmsCodeFromMsg(target);
                if (!TextUtils.isEmpty(code)) {
                    mCodeEditText.setText(code);
                }
                break;
            default:

                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindtel);
        init();
    }

    /**
     * @Description 初始化方法
     */
    private void init(){
        // Views are bound before the receiver is registered, because an incoming SMS makes the
        // handler write into mCodeEditText.
        initView();
        initReceiver();
    }

    /**
     * @Description 初始化控件
     */
    private void initView(){
        // The shared header layout is reused here: a back arrow that finishes, no right icon, and
        // a fixed registration title.
        mHeaderLeftImageview=(ImageView)findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        mHeaderRightImageView=(ImageView)findViewById(R.id.header_right_imageview);
        mHeaderRightImageView.setVisibility(View.GONE);
        mHeaderTitleTextView=(TextView)findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("新用户注册");

        mHeaderLeftImageview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTelEditText=(EditText)findViewById(R.id.tel_edittext);
        mCodeEditText=(EditText)findViewById(R.id.code_edittext);

        mSendCodeButton=(Button)findViewById(R.id.send_code_button);
        mSendCodeButton.setOnClickListener(this);

        mNoteButton=(Button)findViewById(R.id.note_button);
        mNoteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BindTelActivity.this, NoteActivity.class);
                startActivity(intent);
            }
        });

        mBindButton=(Button)findViewById(R.id.bind_button);
        mBindButton.setOnClickListener(this);

        // The agreement checkbox is only read when bind is tapped, not when a code is sent.
        mCkCheckBox=(CheckBox)findViewById(R.id.ck_checkbox);
    }

    /**
     * @Description 发送验证码 / 验证验证码
     */
    @Override
    public void onClick(View v) {
        // The phone is read for both buttons, so an empty number blocks both sending and
        // verifying. Send goes on to checkTel, while bind needs a non-empty trimmed code and a
        // checked agreement box before checkVerifyCode runs.
        String verifycode;
        String phone=mTelEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipsToast.showTips(this, R.drawable.tips_error, "tel is empty!!!");
        }else {
            switch (v.getId()) {
                //发送短信验证码
                case R.id.send_code_button:
                    checkTel(phone);
                    break;

                //验证短信验证码是否正确
                case R.id.bind_button:
                    verifycode=mCodeEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(verifycode)) {
                        TipsToast.showTips(this, R.drawable.tips_error, "请输入验证码!");
                    }else {
                        if (mCkCheckBox.isChecked()) {
                            checkVerifyCode(phone, verifycode);
                        }else {
                            TipsToast.showTips(this, R.drawable.tips_error, "请同意汽求协议!");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @param phoneNum
     * @Description 发送短信验证码并开始倒计时
     */
    private void repeatSend(final String phoneNum) {
        // Called only after checkTel reports the number as free. The request goes out through
        // ProjectHttpRequestImpl with "mobile" as the key.
        Logger.d("repeatSend(String) in success! phoneNum:" + phoneNum);
        // When the countdown is running this returns silently with no message. The gate closes
        // at once, so a second tap before the first tick sends nothing.
        if (isRepeatSend) {
            isRepeatSend = false;
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("mobile", phoneNum);
            // requestInterface is a field of BaseActivity that is replaced on every request in
            // this class, so only the latest request is referenced.
            requestInterface=new ProjectHttpRequestImpl(this, true);
            requestInterface.requestSendVerifyCodeWithDoneHandler(map,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            Map<?, ?> map = ProjectDataManage.getInstance().getRequestMap();
                            // The response body passed as content is ignored; the outcome is read
                            // from the request map, where code 0 means the SMS was sent.
                            int code = (Integer) map.get("code");
                            String message = (String) map.get("message");
                            if (code == 0) {
                                TipsToast.showTips(BindTelActivity.this, R.drawable.tips_smile, "短信验证码发送成功,请注意接收!");
                            }else {
                                TipsToast.showTips(BindTelActivity.this, R.drawable.tips_error, "短信验证码发送失败!");
                            }

                        }

                        @Override
                        public void onFailure(Throwable error,
                                String content) {
                            super.onFailure(error, content);
                            TipsToast.showTips(BindTelActivity.this, R.drawable.tips_error, "短信验证码发送失败,请重新发送!");
                        }
                    });
            // The countdown starts as soon as the request is queued, without waiting for the
            // reply, so a failed send still locks the button for the full minute.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     *
     * @param phone
     * @param verifycode 验证码
     */
    private void checkVerifyCode(final String phone, final String verifycode){
        // Sends the phone and code under the keys "phone" and "verifycode". On code 0 it passes
        // both through message 1 to the handler. Any other code shows the server's message as the
        // tip.
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("verifycode", verifycode);
        requestInterface=new ProjectHttpRequestImpl(this, true);
        requestInterface.requestCheckVerifyCodeWithDoneHandler(map,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Map<?, ?> map = ProjectDataManage.getInstance().getRequestMap();
                        int code = (Integer) map.get("code");
                        String message = (String) map.get("message");
                        // The handler message is posted rather than starting the activity here, so
                        // the screen change and finish happen in the handler's order on the main
                        // thread.
                        if (code == 0) {
                            Message msg=new Message();
                            msg.what=1;
                            Bundle bundle=new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("verifycode", verifycode);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }else {
                            TipsToast.showTips(BindTelActivity.this, R.drawable.tips_error, message);
                        }

                    }
                }
                );
    }

    /**
     * @param tel
     * @Description 检查用户是否已经注册
     */
    private void checkTel(final String tel) {
        // Asks the server whether the number is already registered. Code 0 means it is free and
        // leads to repeatSend; otherwise the server's message is shown and no SMS is sent.
        Logger.d("checkTel(String) in success! tel:" + tel);
        Map<String, String> map=new HashMap<String, String>();

            if (TextUtils.isEmpty(tel)) {
                TipsToast.showTips(this, R.drawable.tips_error, "请输入手机号！");
            }else {
                map.put("phone", tel);
                requestInterface=new ProjectHttpRequestImpl(this, true);
                // The full endpoint URL is passed here, while the other two requests leave the
                // address to their ProjectHttpRequestImpl methods.
                requestInterface.requestCheckNameWithDoneHandler(
                        "https://v1.app.example/api/User/checkphone",
                        map, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                Map<?, ?> map = ProjectDataManage.getInstance().getRequestMap();
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                if (code == 0) {
                                    repeatSend(tel);
                                }else {
                                    TipsToast.showTips(BindTelActivity.this, R.drawable.tips_error, message);
                                }
                            }
                        });
            }
    }

    /**
     * Drives the resend lockout: while it runs the button is disabled and shows the seconds left,
     * and at the end it reopens the isRepeatSend gate.
     */
    private class ReduceTimeThread extends CountDownTimer {

        public ReduceTimeThread(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isRepeatSend = true;
            mSendCodeButton.setText("获取验证码");
            mSendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The gate is forced closed on every tick, so it stays closed until onFinish even if
            // something else set it in between.
            isRepeatSend = false;
            // The remaining time is cut down to whole seconds, for example 45300 ms gives "45秒等待".
            mSendCodeButton.setText(new StringBuilder().append(
                    millisUntilFinished / 1000).append("秒等待").toString());
            mSendCodeButton.setEnabled(false);
        }
    }

    /**
     * The receiver gets mHandler so that it can post SMS contents back to the UI thread.
     */
    private void initReceiver() {
        mSmsReceiver = new SMSReceiver(mHandler);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority value asks for this receiver to be placed early among receivers of
        // the ordered SMS broadcast.
        iFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSmsReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; the timer is cancelled so no tick after
        // destroy touches the button.
        unregisterReceiver(mSmsReceiver);
        if (reduceTimeTask != null) {
            reduceTimeTask.cancel();
        }
    }


}
