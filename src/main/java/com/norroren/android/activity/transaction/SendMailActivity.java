/*
 * Lets the user email an order's contract to an address they type. init reads the order id from
 * the intent, fills the address field with the last one kept in preferences, and wires the back
 * and send buttons. sendEmail posts the order id and address to the contract-mail endpoint and
 * parses the reply as a BaseBean. Only a reply with code 0 stores the address and closes the
 * screen; every other outcome shows a failure tip and leaves the screen open.
 */
package com.norroren.android.activity.transaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.bean.BaseBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.T;
import com.norroren.android.view.TipsToast;

import java.util.HashMap;
import java.util.Map;

public class SendMailActivity extends BaseActivity {
	/**
	 * Stays -1 when the intent has no "orderId" extra; the send button refuses any value that is
	 * not above zero.
	 */
	private int orderId; // 订单ID
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private ImageView mHeaderRightImage;

	private EditText email_address_edittext;
	private Button btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmail);
		init();
	}

	private void init() {
		if (getIntent() != null) {
			orderId = getIntent().getIntExtra("orderId", -1);
		}
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImage = (ImageView) findViewById(R.id.header_right_imageview);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("发送邮件");
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		email_address_edittext = (EditText) findViewById(R.id.email_address_edittext);
		// Same key that savelastEmail writes, so the field starts with the address from the last
		// send that got code 0.
		String m_email = Preferences.getSharedPreferences(SendMailActivity.this,"car_last_email","");
		if(!TextUtils.isEmpty(m_email)){
			email_address_edittext.setText(m_email);
		}
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderId > 0) {
					sendEmail();
				} else {
					T.show(SendMailActivity.this, "订单信息获取失败！", Toast.LENGTH_SHORT);
				}
			}
		});

	}/*保存输入框中的邮箱地址*/
/**
 * Stores the field's current trimmed text under the preference key that init reads back.
 */
private	void savelastEmail(String m_email){
	String mEmial = email_address_edittext.getText().toString().trim();
		Preferences.setEditor(SendMailActivity.this, "car_last_email", mEmial);
	}

	private void sendEmail() {
		String emailaddress = email_address_edittext.getText().toString()
				.trim();
		// The text is trimmed first, so blank or whitespace-only input also stops here with a tip.
		if (TextUtils.isEmpty(emailaddress)) {
			TipsToast.showTips(this, -1, "请输入邮件地址！");
			return;
		}
		
		// requestInterface is not declared in this class, so it comes from BaseActivity; a new
		// request object is made for each send.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		String url="https://v1.carshare.example/api/Order/mail_contract";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", orderId);
		map.put("to", emailaddress);
		requestInterface.requestHttp(url, map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							ObjectMapper mapper = new ObjectMapper();
							// Any exception from parsing or from reading the bean lands in the
							// catch below and shows the plain failure tip.
							BaseBean basebean = mapper.readValue(
									content, BaseBean.class);
							// Code 0 means success; any other code shows the failure text followed
							// by the server's message.
							if (basebean.getCode() == 0) {
								savelastEmail("");
								TipsToast.showTips(SendMailActivity.this,
										-1, "发送成功，请检查邮件");
								SendMailActivity.this.finish();
							} else {
								TipsToast
										.showTips(SendMailActivity.this, -1,
												"发送失败"
												+ basebean.getMessage());
							}

						} catch (Exception e) {
							e.printStackTrace();
							TipsToast.showTips(SendMailActivity.this, -1,
									"发送失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						TipsToast
								.showTips(SendMailActivity.this, -1, "发送失败");

					}
				}, false);

	}
}
