/*
 * Shows an order's bill for confirmation: the car, the rental times, and three editable amounts
 * (rent, extra charge, penalty) with a running total. onCreate runs init, which reads orderId,
 * mes_id and is_update from the intent and builds the views. It then runs initData, which asks the
 * TransactionActivity parent for the order detail. The parent calls back into getOrderDetail,
 * which fills the fields and requests car info that arrives in getCarinfo. submit sends the three
 * field texts with the order id and, on code 0, marks the related message processed and closes the
 * screen.
 */
package com.norroren.android.activity.transaction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.utils.TimeUtil;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

public class SureOrderActivity extends TransactionActivity{
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImage; // 聊天联系

	private ImageView carpic_imageview; // 车辆logo
	private TextView carmodel_textview; // 品牌型号
	private TextView cardisplace_textview; // 档位排量
	private TextView carnum_textview; // 车牌号
	private Button submit_button; // 提交
	
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_end_time_title;
	private TextView tv_total;
	private EditText et_price_textview;
	private EditText et_holidy_price;
	private EditText et_car_damage;
	private LinearLayout ll_bootom_view; 
	private String mes_id; //消息ID
	private TextView tv_pfj_zd; //赔付金指导帮助
	private OrderDetailBean orderDetailBean;
	private int orderId;
	/**
	 * Defaults to true. False, which the trading detail screen always sends, hides the bottom bar
	 * and disables all three amount fields, so the bill can only be viewed.
	 */
	private boolean is_update = true; //是不是可以修改。
	/**
	 * Set while the watcher recomputes the total, so a nested afterTextChanged call during that
	 * work returns at once.
	 */
	private boolean is_recalculating = false; //处理递归
	
	private boolean isInit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		init();
		
		initData();
	}

	private void init() {
		Intent intent = getIntent();
		if(intent != null){
			orderId = intent.getIntExtra("orderId",-1);
			mes_id = intent.getStringExtra("mes_id");
			// An absent orderId extra yields the default -1, which is treated as having no order.
			if (orderId == -1) {
				Logger.e("订单orderId不能为空!");
				finish();
			}
			is_update = intent.getBooleanExtra("is_update", true);
		}else{
			Logger.e("订单orderId不能为空!");
			finish();
		}
		Logger.d("orderId:"+orderId);
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview); // 聊天按钮
		mHeaderRightImage.setImageResource(R.drawable.liao_bg);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("账单生成");

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mHeaderRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { // 聊天联系
				jump();
			}
		});

		carpic_imageview = (ImageView) findViewById(R.id.carpic_imageview);
		carmodel_textview = (TextView) findViewById(R.id.carmodel_textview);
		cardisplace_textview = (TextView) findViewById(R.id.cardisplace_textview);
		carnum_textview = (TextView) findViewById(R.id.carnum_textview);
		submit_button = (Button) findViewById(R.id.submit_button);
		et_price_textview = (EditText)findViewById(R.id.et_price_textview);
		et_holidy_price = (EditText)findViewById(R.id.et_holidy_price);
		et_car_damage = (EditText)findViewById(R.id.et_car_damage);
		tv_start_time= (TextView)findViewById(R.id.tv_start_time);
		tv_end_time= (TextView)findViewById(R.id.tv_end_time);
		tv_end_time_title = (TextView)findViewById(R.id.tv_end_time_title); //还车结束时间
		tv_total = (TextView)findViewById(R.id.tv_total);
		ll_bootom_view = (LinearLayout)findViewById(R.id.ll_bootom_view);
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Watchers are attached before getOrderDetail fills the fields, so its setText calls also
		// run the watcher; getOrderDetail then overwrites the total with its own double sum as its
		// last step.
		initEditLister(); //初始化
		if(!is_update){
			ll_bootom_view.setVisibility(View.GONE);
			et_price_textview.setEnabled(false);
			et_holidy_price.setEnabled(false);
			et_car_damage.setEnabled(false);
		}else{
			ll_bootom_view.setVisibility(View.VISIBLE);
			et_price_textview.setEnabled(true);
			et_holidy_price.setEnabled(true);
			et_car_damage.setEnabled(true);
		}
		tv_pfj_zd = (TextView)findViewById(R.id.tv_pfj_zd);
		tv_pfj_zd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  // 打开赔付金指导帮助
				Intent intent = new Intent(SureOrderActivity.this,
						HelperActivity.class);
				intent.putExtra("str_title", "赔付金指导帮助");
				intent.putExtra("str_mes", "pfj_zd.htm");
				startActivity(intent);
			}
		});
	}

	private void initEditLister() {
		// One watcher instance serves all three fields, so an edit in any of them recomputes the
		// total from all three texts.
		TextWatcher textwatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) { //修改完后处理
				if(!is_recalculating){
					try {
						is_recalculating = true;
						String zp=et_price_textview.getText().toString();
						String jp = et_holidy_price.getText().toString();
						String pp = et_car_damage.getText().toString();
						// Strips the overdue marker from the rent text before parsing, so a marked
						// amount still adds up.
						zp=zp.replace("(租期已超)", "");
						int i_zp=0;
						int i_jp=0;
						int i_pp=0;
						// Empty fields count as 0. For example, rent "200", extra "50" and an
						// empty penalty give 250. Text that is not a plain integer, such as
						// "12.5", makes parseInt throw, and the catch leaves the previous total in
						// place.
						if(!TextUtils.isEmpty(zp)){
							i_zp=Integer.parseInt(zp);
						}
						if(!TextUtils.isEmpty(jp)){
							i_jp=Integer.parseInt(jp);
						}
						if(!TextUtils.isEmpty(pp)){
							i_pp  =Integer.parseInt(pp);
						}
						Log.i("info","i_zp+i_jp+i_pp="+i_zp+i_jp+i_pp);
						tv_total.setText(Integer.toString(i_zp+i_jp+i_pp));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a parse failure does not cause later edits to be
						// ignored.
						is_recalculating = false;
					}
				}
				
			}
		};
		et_price_textview.addTextChangedListener(textwatcher);
		et_holidy_price.addTextChangedListener(textwatcher);
		et_car_damage.addTextChangedListener(textwatcher);
	}
	/*跳转至聊天界面*/
	private void jump(){
		// Does nothing until getOrderDetail has stored the detail.
		if(orderDetailBean != null){
			String userId = orderDetailBean.getDetail().getRenter_id();
			Log.e("mark","租客userId:" + userId + ";mCurrentUserId:" + mCurrentUserId);
			Intent it = new Intent(SureOrderActivity.this,ChatActivity.class);
			it.putExtra("userId", userId);
			// The renter id must be a numeric string, because it is parsed to an int to build the
			// conversation hash with mCurrentUserId from the parent class.
			it.putExtra("conversation_hash", Utils.getHash(mCurrentUserId, Integer.parseInt(userId)));
			startActivity(it);
		}
	}
	@Override
	protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
		//设置车辆信息
		String car_img = carDetail.getCover_image();
		// Without a cover image, the first entry of the images string (split by
		// StringUtils.getStrings) is used; with neither, file id "0" is requested.
		if(TextUtils.isEmpty(car_img)){
			if(!TextUtils.isEmpty(carDetail.getImages())){
				car_img = StringUtils.getStrings(carDetail.getImages())[0];
			}else{
				car_img = "0";
			}
		}
		if (car_img != null) {
			String uri = "https://api.rental.example/app/File/download/file_id/"+car_img;
			imageLoader.displayImage(uri, carpic_imageview, norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
		} else {
			carpic_imageview.setImageResource(R.drawable.ic_launcher);
		}

		String modle = carDetail.getBrand() + "/" + carDetail.getModel();
		carmodel_textview.setText("品牌/车型:" + modle);
		String gearbox = carDetail.getGearbox() + "/"
				+ carDetail.getDisplacement();
		cardisplace_textview.setText("排挡/排量:" + gearbox);
		carnum_textview.setText("车牌号:" +carDetail.getPlate_number());
	}
	
	private void initData(){
		// Marks the detail as not yet loaded; getOrderDetail sets it back to true.
		isInit = false;
		getOrderDetail(orderId);
	}
	
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		// Kept for jump and submit, which read the renter's id and nickname from it.
		this.orderDetailBean = orderDetailBean;
		isInit = true;
		
		OrderDetail detail = orderDetailBean.getDetail();
		// Car info is requested here and arrives later in getCarinfo.
		requestCarInfo(detail.getCar_id(), detail.getShare_id());

		tv_start_time.setText(detail.getRental_begin_time());
		et_holidy_price.setText(detail.getBill_rent_extra());
		et_car_damage.setText(detail.getBill_penalty());
		
		String s_days = detail.getTime_limit();
		int i_days=0; //计算可以租的时间
		Log.i("info","==s_days="+s_days);
		if(!TextUtils.isEmpty(s_days)){
			i_days = Integer.parseInt(s_days);
		}
		// Both times are parsed by TimeUtil.StringToLong, and the rental counts as overdue when
		// their difference is larger than the allowed days times 86400.
		long time_end =	TimeUtil.StringToLong(detail.getRental_end_time());
		long time_star = TimeUtil.StringToLong(detail.getRental_begin_time());
		// Example: time_limit "3" gives 259200. A span larger than that turns the end time and its
		// title red and appends the overdue marker; otherwise both are black. An empty time_limit
		// gives 0, so any positive span counts as overdue.
		long hj_time = i_days*24*60*60;
		Log.i("info","===金额="+detail.getPrice_total());
		if(hj_time < (time_end-time_star)){
			tv_end_time_title.setTextColor(Color.RED);
			tv_end_time.setTextColor(Color.RED);
			tv_end_time.setText(detail.getRental_end_time()+"(已超时)");	
		}else{
			tv_end_time_title.setTextColor(Color.BLACK);
			tv_end_time.setTextColor(Color.BLACK);
			tv_end_time.setText(detail.getRental_end_time());	
		}

		et_price_textview.setText(detail.getBill_rent_total());
		// Initial total uses doubles, so it shows like "300.0"; after any edit the watcher
		// replaces it with an integer sum. An empty or missing amount counts as 0.
		double zffy = TextUtils.isEmpty(detail.getBill_rent_total()) ? 0 : Double.parseDouble(detail.getBill_rent_total());
		double jjfy = TextUtils.isEmpty(detail.getBill_rent_extra()) ? 0 : Double.parseDouble(detail.getBill_rent_extra());
		double pffy = TextUtils.isEmpty(detail.getBill_penalty()) ? 0 : Double.parseDouble(detail.getBill_penalty());
		Log.i("info","=====zffy="+zffy+"==jjfy="+jjfy);
		tv_total.setText(Double.toString(zffy+jjfy+pffy));
		
	}

	private void submit() {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", orderId);
		// The raw field texts go to the server unchanged, including decimals that the watcher
		// could not add up.
		map.put("bill_rent_extra", et_holidy_price.getText().toString());
		map.put("bill_penalty", et_car_damage.getText().toString());
		map.put("bill_rent_total", et_price_textview.getText().toString());
		requestInterface.requestOrderBillForRenterWithDoneHandler(map,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// The response body is not parsed here. Code and message are read from the map
					// that ProjectDataManage returns, so "code" must be present as an Integer.
					Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
					int code = (Integer) dataMap.get("code");
					String s = (String) dataMap.get("message");
					if (code == 0) {
						// upMesProcessed comes from the parent; mes_id is null if the intent had
						// no such extra.
						upMesProcessed(mes_id);
						String mes = "账单已发送至"+orderDetailBean.getDetail().getRenter_nick()+",租客押金冻结直至违章查询通过，止租日10个工作日后您可查询违章并提交";
						TipsToast.showTips(SureOrderActivity.this,R.drawable.tips_success,mes);
						finish();
					} else {
						TipsToast.showTips(SureOrderActivity.this,R.drawable.tips_error,"账单确定失败！");
					}
				}
		
			}
		);
	}
}
