/*
 * Shows a rental contract for an order and records a signature by the renter or the owner. init
 * reads type, orderId, mes_id and is_update from the intent, binds the views, and calls initData.
 * initData requests the order detail through the parent class and loads the contract HTML into a
 * WebView. The getOrderDetail(OrderDetailBean) override keeps the bean it is given, and the
 * success messages read the other party's nickname from it. Signing needs the checkbox ticked;
 * type 2 signs as renter, type 1 as owner, and on success the message mes_id is marked processed
 * and the screen closes.
 */
package com.norroren.android.activity.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

import org.apache.http.cookie.Cookie;

import java.util.HashMap;
import java.util.Map;

/**
 * 合同签署
 */
public class ContractSigningActivity extends TransactionActivity {

	private ImageView mHeaderLeftImageview, mHeaderRightImage;
	private TextView mHeaderTitleTextView;
	private CheckBox cb_contract;
	private ScrollView sv_layout;
	private WebView wb_contract;
	private Button mSigned_button;
	/**
	 * -1 when the extra is missing; init stops before binding any view unless this is positive.
	 */
	private int orderId;
	private int type;
	private OrderDetailBean orderDetailBean;
	private String mes_id;
	/**
	 * Defaults to true, so the contract can be signed unless the caller passes false.
	 */
	private boolean is_update=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_signing);
		init();

	}

	private void init() {
		if (getIntent()!=null) {
			
			type=getIntent().getIntExtra("type", -1);
			// finish only schedules closing, so the rest of init still runs for a missing type.
			if (type== -1) {
				finish();
			}
			orderId=getIntent().getIntExtra("orderId", -1);
			mes_id=getIntent().getStringExtra("mes_id");
			is_update=getIntent().getBooleanExtra("is_update", true);
		}
		
		// A non-positive orderId leaves the layout without listeners and loads no data.
		if (orderId<=0) {
			return;
		}
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderRightImage.setImageResource(R.drawable.email_bg);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("合同签署");
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContractSigningActivity.this, SendMailActivity.class);
				intent.putExtra("orderId", orderId);
				ContractSigningActivity.this.startActivity(intent);
			}
		});
		
		cb_contract = (CheckBox) findViewById(R.id.cb_contract);
		sv_layout = (ScrollView) findViewById(R.id.sv_layout);
		mSigned_button = (Button) findViewById(R.id.signed_button);
		
		// A read-only contract is shown as already agreed: the box is ticked and locked and the
		// sign button is hidden.
		if (!is_update) {// 不可操作的合同
			cb_contract.setChecked(true);
			cb_contract.setEnabled(false);
			mSigned_button.setVisibility(View.GONE);
		}else {
			mSigned_button.setVisibility(View.VISIBLE);
			cb_contract.setChecked(false);
			cb_contract.setEnabled(true);
		}
		
		cb_contract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The tip appears each time the box becomes checked.
					TipsToast.showTips(ContractSigningActivity.this, 0, "点击右上角信件图标，合同可发至邮箱，打印后线下签署，更具法律保障!");
				}
			}
		});
		
		mSigned_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				signed();
			}
		});
		wb_contract = (WebView) findViewById(R.id.wb_contract);
		initData();
	}

	/**
	 * 同步中登录cookie，保证WebView也是登录状态
	 * @param context
	 * @param url
	 */
	public static void synCookies(Context context, String url) {
		// Copies each cookie from the app's HTTP cookie store into the WebView cookie manager for
		// url, then syncs, so WebView requests carry the same login.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// Session cookies are cleared first so only the copied set is in effect.
		cookieManager.removeSessionCookie();
		for (Cookie cookie : ProjectDataManage.getInstance().getMyCookieStore().getCookies()) {
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
		}

		CookieSyncManager.getInstance().sync();

	}
	
	private void initData() {
		// The order-detail request and the contract request start independently, with no ordering
		// between their replies.
		getOrderDetail(orderId);
		
		String url="https://v1.carshare.example/carshare/Order/contract/id/"+orderId;
		requestInterface = new ProjectHttpRequestImpl(this,true);
		requestInterface.requestHttp(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("info","======content="+content);
				wb_contract.getSettings().setDefaultTextEncodingName("UTF-8") ;
				// The response body is rendered directly as UTF-8 HTML.
				wb_contract.loadData(content, "text/html;charset=UTF-8",null);
			}
		}, false);
	}
	
	@Override
	protected void getOrderDetail(OrderDetailBean orderDetailBean) {
		// The signing success messages dereference this bean, so it must be set before a
		// successful sign reply arrives.
		this.orderDetailBean=orderDetailBean;
	}

	private void signed() {
		if (!cb_contract.isChecked()) {
			// Scrolls to the bottom of the ScrollView and explains that the box must be ticked; no
			// request is sent.
			sv_layout.fullScroll(ScrollView.FOCUS_DOWN);
			TipsToast.showTips(this, 0, "请在合同下方打勾,\n表示确认已阅读并同意签署");
		}else {
			Log.i("info","=====================id="+orderId+";type="+type);
			requestInterface = new ProjectHttpRequestImpl(this,true);
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("id", orderId);
			// Only types 1 and 2 send a request; any other type does nothing after the checkbox
			// check.
			if (type==2) {// 2租客
				Logger.e("我是租客签订的合同");
				map.put("contract_renter", "我是租客签订的合同");
				requestInterface.requestOrderSignByRenterWithDoneHandler(map, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
						int code = (Integer) dataMap.get("code");
						String message = (String) dataMap.get("message");
						Log.i("info", "====="+message);
						if (code == 0) {
							
							// Marks the message that opened this screen as processed; the method
							// comes from the parent class.
							upMesProcessed(mes_id);
							// Names the owner as the party still to sign.
							String mes = "合同已签署！请等待"+orderDetailBean.getDetail().getOwner_nick()+"签合同";

							TipsToast.showTips(ContractSigningActivity.this,R.drawable.tips_success, mes);
							finish();
						}else {
							TipsToast.showTips(ContractSigningActivity.this,R.drawable.tips_error, "合同签署失败");
						}
					}
				});
			}else if (type==1) {// 1 车主
				Logger.e("我是车主签订的合同");
				map.put("contract_owner", "我是车主签订的合同");
				requestInterface.requestOrderSignByOwnerWithDoneHandler(map, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Map<?, ?> dataMap = ProjectDataManage.getInstance().getRequestMap();
						int code = (Integer) dataMap.get("code");
						String message = (String) dataMap.get("message");
						if (code == 0) {
							upMesProcessed(mes_id);

							// The owner signs second, so success here means both parties have
							// signed, and the renter is named for the next step.
							String mes = "双方已签署,合同生效！请等待"+orderDetailBean.getDetail().getRenter_nick()+"预付冻结";

							TipsToast.showTips(ContractSigningActivity.this,R.drawable.tips_success, mes);
							finish();
						}else {
							TipsToast.showTips(ContractSigningActivity.this,R.drawable.tips_error, "合同签署失败");
						}
					}
				});
			}
		}
	}

}
