/*
 * Shows what will be frozen in advance for an order, namely the rental, the extra charge and the
 * pledge, along with the user's available balance, and then confirms the freeze. init reads
 * orderId and mes_id, sets up the header, help and buttons, and then initData starts two
 * independent requests. getOrderDetail adds up the amounts and asks for car info, getCarinfo fills
 * in the car fields, and getAccount fills in the balance. submit sends the confirmation and reads
 * the outcome from ProjectDataManage's shared request map.
 */
package com.norroren.android.activity.transaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.bean.AccountListBean;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 预付冻结
 */
public class PrepaidFreezeActivity extends TransactionActivity {
    private ImageView carpic_imageview;
    private TextView carmodel_textview;
    private TextView cardisplace_textview;
    private TextView total_textview;
    private TextView carnum_textview;
    private TextView car_price_textview;
    private TextView yajin_textview;
    private TextView tv_my_tr_title1;
    private int orderId;
    /**
     * Taken from the "mes_id" extra and marked as processed once the freeze succeeds.
     */
    private String mes_id;
    private ImageView mHeaderLeftImageview;
    private Button mHeaderRightBtn;
    private TextView mHeaderTitleTextView;
    private Button mSubmit_button;
    private Button btn_sufficient;

    /**
     * 可用余额
     ***/
    private TextView tv_use_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaidfree);
        init();
    }

    /**
     * orderId falls back to -1 when the extra is missing. finish() does not leave this method, so
     * the rest of the setup still runs.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getIntExtra("orderId", -1);
            mes_id = intent.getStringExtra("mes_id");
            if (orderId == -1) {
                Logger.e("订单orderId不能为空!");
                this.finish();
            }
        } else {
            Logger.e("订单orderId不能为空!");
            this.finish();
        }

        mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        mHeaderRightBtn = (Button) findViewById(R.id.header_right_button);
        mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("预付冻结");
        mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mHeaderRightBtn.setText("帮助");
        mHeaderRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PrepaidFreezeActivity.this, HelperActivity.class);
                intent.putExtra("str_title", "预付冻结帮助");
                intent.putExtra("str_mes", "yfdj.htm");
                startActivity(intent);
            }
        });

        mSubmit_button = (Button) findViewById(R.id.submit_button);
        mSubmit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });

        tv_my_tr_title1 = (TextView) findViewById(R.id.tv_my_tr_title1);
        // The login name saved in Preferences, or "" when none is stored, is formatted into the
        // account-name string.
        String loginName = Preferences.getSharedPreferences(this,
                "loginName", "");
        tv_my_tr_title1.setText(getString(R.string.norroren_account_name,
                loginName));

        btn_sufficient = (Button) findViewById(R.id.btn_sufficient);
        btn_sufficient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the text exactly as displayed, so tapping before the account reply
                // arrives passes whatever the layout holds.
                intent.putExtra("available_money", tv_use_money.getText().toString());
                intent.setClass(PrepaidFreezeActivity.this, QMoneyOrderActivity.class);
                startActivity(intent);
            }
        });

        carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
        carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
        cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
        carnum_textview = (TextView) findViewById(R.id.carnum_textview);
        tv_use_money = (TextView) findViewById(R.id.tv_use_money);
        car_price_textview = (TextView) findViewById(R.id.car_price_textview);
        yajin_textview = (TextView) findViewById(R.id.yajin_textview);
        total_textview = (TextView) findViewById(R.id.total_textview);

        initData();
    }

    private void initData() {
        // The two replies can arrive in either order, and each one fills only its own views.
        getOrderDetail(orderId);
        requestAccount();
    }

    @Override
    protected void getAccount(AccountListBean.AccountBean accountBean) {
        tv_use_money.setText(String.valueOf(accountBean.getUi_available()));
    }

    @Override
    protected void getOrderDetail(OrderDetailBean orderDetailBean) {
        OrderDetail detail = orderDetailBean.getDetail();
        requestCarInfo(detail.getCar_id(),detail.getShare_id());

        String price_total = detail.getPrice_total();
        String price_extra = detail.getPrice_extra();
        String price_pledge = detail.getPrice_pledge();
        if (TextUtils.isEmpty(price_total)) {
            price_total = "0";
        }
        if (TextUtils.isEmpty(price_extra)) {
            price_extra = "0";
        }
        if (TextUtils.isEmpty(price_pledge)) {
            price_pledge = "0";
        }

        int price1 = Integer.parseInt(price_total)
                + Integer.parseInt(price_extra);
        int price2 = price1 + Integer.parseInt(price_pledge);

        car_price_textview.setText(String.valueOf(price1) + " 元");
        // Shows the pledge string after the default is applied, so a blank pledge appears as "0
        // 元".
        yajin_textview.setText(price_pledge +" 元");
        total_textview.setText(String.valueOf(price2) + " 元");

    }

    @Override
    protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
        String car_img =carDetail.getCover_image();
        if (TextUtils.isEmpty(car_img)){
            if (!TextUtils.isEmpty(carDetail.getImages())){
                car_img = StringUtils.getStrings(carDetail.getImages())[0];
            }else {
                car_img ="0";
            }
        }

        if(car_img !=null){
            String uri = "https://v1.carshare.example/carshare/File/download/file_id/"+car_img;
            imageLoader.displayImage(uri, carpic_imageview,norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
        }else {
            carpic_imageview.setImageResource(R.drawable.ic_launcher);
        }

        String modle = carDetail.getBrand() + "/" + carDetail.getModel();
        carmodel_textview.setText("品牌/车型:"+ modle);
        String gearbox = carDetail.getGearbox() + "/" + carDetail.getDisplacement();
        cardisplace_textview.setText("排挡/排量:" + gearbox);
        carnum_textview.setText("车牌号:" + carDetail.getPlate_number());
    }

    /**
     * Only the order id is sent. The reply body is ignored, and code and message are read from the
     * request map held by ProjectDataManage. If code is absent, unboxing it throws
     * NullPointerException.
     */
    private void submit() {
        requestInterface = new ProjectHttpRequestImpl(this, true);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", orderId);

        requestInterface.requestOrderConfirmFreeze(map,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();

                int code = (Integer) dataMap.get("code");
                String message = (String) dataMap.get("message");

                if (code == 0) {
                    // The order flag on the app object is set to 1 only when the user presses the
                    // dialog button, and the screen closes right after that.
                    upMesProcessed(mes_id);
                    AlertDialog.Builder build = new AlertDialog.Builder(
                            PrepaidFreezeActivity.this);
                    build.setMessage("预付冻结成功,线下验车可通过交易消息前往提车报备");
                    build.setPositiveButton("我知道了",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    norrorenApp.setOrder_yueyu_dj(1);
                                    finish();
                                }
                            }).show();
                } else {
                    // A nonzero code shows the server's message with the error icon and keeps the
                    // screen open.
                    TipsToast.showTips(PrepaidFreezeActivity.this,
                            R.drawable.tips_error, message);
                }
            }
        });
    }

}
