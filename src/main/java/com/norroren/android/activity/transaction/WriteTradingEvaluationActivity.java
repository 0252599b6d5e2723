/*
 * Screen for rating an order: it reads orderId, evaluation_type and mes_id from the launching
 * intent, shows the current user's reputation and avatar, and lets the user pick one of three
 * ratings and type a message. Three checkboxes act as a single-choice group, and each click stores
 * the chosen level in the type field. On submit, evaluation_type picks one of four comment
 * endpoints, and the level and message are posted with the order id. When the reply has code 0,
 * the related message is marked processed through upMesProcessed, a success tip is shown and the
 * screen closes.
 */
package com.norroren.android.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.bean.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 编写评价
 */
public class WriteTradingEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mHeaderLeftImageview;    //顶部标题栏图标
    private Button mHeaderRightButton;        //顶部标题栏右侧图标按钮
    private TextView mHeaderTitleTextView;
    private ImageView mHeardImageView;        //用户头像
    private TextView tv_honesty_value;        //用户诚信值
    private Button mSubmitButton;            //提交按钮
    private CheckBox mGoodCheckBox;            //好评
    private CheckBox mGeneralCheckbox;        //中评
    private CheckBox mBadCheckBox;            //差评
    private EditText mMsgEditText;            //留言区域
    /**
     * Holds -1 when the extra is missing, and 0 if there is no intent at all.
     */
    private int orderId;                    //订单Id
    /**
     * Only values 1 to 4 select an endpoint; any other value makes submit do nothing.
     */
    private int evaluation_type;//评价类型(1=车主一评、2=车主二评、3=租客一评、4=租客二评)
    /**
     * Becomes null if the intent lacks the extra, since getStringExtra returns null for an absent
     * key.
     */
    private String mes_id = "";//消息id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_trading_evaluation);
        init();
    }

    /**
     * Chosen rating level: 0, 1 or 2 after a checkbox click, and -1 until then, which blocks
     * submission.
     */
    private int type = -1;

    private void init() {
        if (getIntent() != null) {
            orderId = getIntent().getIntExtra("orderId", -1);
            evaluation_type = getIntent().getIntExtra("evaluation_type", -1);
            mes_id = getIntent().getStringExtra("mes_id");
        }

        Log.i("info", "==orderId=" + orderId + "=evaluation_type=" + evaluation_type);

        mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

        mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("帮助");

        mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("交易评价");

        mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WriteTradingEvaluationActivity.this, HelperActivity.class);
                intent.putExtra("str_title", "评价帮助");
                intent.putExtra("str_mes", "pj.htm");
                startActivity(intent);
            }
        });


        mHeardImageView = (ImageView) findViewById(R.id.header_imageview);
        tv_honesty_value = (TextView) findViewById(R.id.tv_honesty_value);
        mGoodCheckBox = (CheckBox) findViewById(R.id.ck_good);
        mGeneralCheckbox = (CheckBox) findViewById(R.id.ck_general);
        mBadCheckBox = (CheckBox) findViewById(R.id.ck_bad);
        mSubmitButton = (Button) findViewById(R.id.submit_button);
        mMsgEditText = (EditText) findViewById(R.id.msg_edittext);
        // The submit button and all three checkboxes share this activity's onClick, which tells
        // them apart by view id.
        mSubmitButton.setOnClickListener(this);
        mGoodCheckBox.setOnClickListener(this);
        mGeneralCheckbox.setOnClickListener(this);
        mBadCheckBox.setOnClickListener(this);

        // Runs after the views are bound because it writes into tv_honesty_value and
        // mHeardImageView.
        indataView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:    //提交按钮
                String mes = mMsgEditText.getText().toString();
                // Passes the current type field, which is still -1 if no checkbox has been clicked
                // yet.
                initPutData(type, mes);
                break;

            case R.id.ck_good:    //好评

                // The checkbox toggles itself before onClick runs; initCheck then clears all three
                // and rechecks this one, so clicking an already checked box leaves it checked
                // instead of clearing the choice.
                initCheck(mGoodCheckBox);
                type = 0;
                break;

            case R.id.ck_general:    //中评
                initCheck(mGeneralCheckbox);
                type = 1;
                break;

            case R.id.ck_bad:    //差评
                initCheck(mBadCheckBox);
                type = 2;
                break;
        }

    }

    private void initCheck(CheckBox cb) {
        Log.i("info", "==sdfsdfsdf=");
        mGoodCheckBox.setChecked(false);
        mGeneralCheckbox.setChecked(false);
        mBadCheckBox.setChecked(false);
        cb.setChecked(true);

    }

    private void indataView() {
        UserInfoBean userInfo = dataManager.getUserInfoBean();
        if (userInfo != null) {
            // Assumes getDetail() is non-null whenever the user info exists.
            tv_honesty_value.setText(userInfo.getDetail().getReputation_points());

            //图片地址
            String path = "https://v1.carshare.example/app/File/download/file_id"+File.separator + userInfo.getDetail().getHead_image();
            // The avatar URL is built from the user's head_image file id appended to the download
            // path.
            imageLoader.displayImage(path, mHeardImageView, norrorenApp.getOpetion(100), norrorenApp.imageDisplayListener);
        }
    }

    private void initPutData(int type, String message) {
        // A negative level means no rating was picked, so only a toast is shown and nothing is
        // sent.
        if (type < 0) {//没有选择评价标签
            Toast.makeText(WriteTradingEvaluationActivity.this, "请选择评价等级！", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            // Both ids must be positive. For example, orderId 12 with evaluation_type 3 selects
            // the renter's first-comment endpoint, while a missing extra (-1) leaves url empty.
            if (orderId > 0 && evaluation_type > 0) {
                switch (evaluation_type) {
                    case 1:
                        url = "https://v1.carshare.example/app/Order/comment_by_owner_1st";
                        break;
                    case 2:
                        url = "https://v1.carshare.example/app/Order/comment_by_owner_2nd";
                        break;
                    case 3:
                        url = "https://v1.carshare.example/app/Order/comment_by_renter_1st";
                        break;
                    case 4:
                        url = "https://v1.carshare.example/app/Order/comment_by_renter_2nd";
                        break;
                    default:
                        break;
                }
            }
            // With an empty url the method returns silently, without any message to the user.
            if (!TextUtils.isEmpty(url)) {

                Map<String, Object> map = new HashMap<String, Object>();
                // The request body carries the order id, the 0 to 2 level and the typed message,
                // which may be empty.
                map.put("id", orderId);
                map.put("level", type);
                map.put("message", message);

                requestInterface = new ProjectHttpRequestImpl(WriteTradingEvaluationActivity.this, true);
                requestInterface.requestEvaluation(url, map, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Log.i("info", "评价：" + content);

                        ObjectMapper mapper = new ObjectMapper();
                        BaseBean bean;
                        try {
                            bean = mapper.readValue(content, BaseBean.class);
                            // Any non-zero code shows a generic error tip and keeps the screen
                            // open so the user can retry.
                            if (bean.getCode() == 0) {
                                upMesProcessed(mes_id);
                                String mes;
                                // The tenant's second evaluation (type 4) gets a different success
                                // tip from the other three types.
                                if (evaluation_type == 4) {
                                    mes = "本次交易剩余冻结金已解冻";
                                    TipsToast.showTips(WriteTradingEvaluationActivity.this, R.drawable.tips_success, mes);
                                } else {
                                    mes = "已完成评价!";
                                    TipsToast.showTips(WriteTradingEvaluationActivity.this, R.drawable.tips_success, mes);
                                }

                                // The activity finishes only after upMesProcessed has been called
                                // and the tip shown.
                                finish();
                            } else {
                                TipsToast.showTips(WriteTradingEvaluationActivity.this, R.drawable.tips_error,
                                        "评价失败");
                            }
                        } catch (Exception e) {
                            // A parse error is only printed, so the user sees no tip and stays on
                            // the screen.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // The failure tip shows the raw response text with icon id 0.
                        TipsToast.showTips(WriteTradingEvaluationActivity.this, 0,
                                content);
                    }

                });
            }
        }
    }

}
