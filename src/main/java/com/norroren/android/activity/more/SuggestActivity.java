/*
 * Sends free-text feedback to the server and closes the screen once any response arrives. The text
 * goes out with an empty title, and a response whose "code" reads "0" counts as success. A
 * response that fails to parse, a non-zero code, or a network failure shows a generic error toast
 * before closing.
 */
package com.norroren.android.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多--意见反馈
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview; //头部左边的图片按钮
	private Button mHeaderRightButton;    //头部右边的按钮
	private TextView mHeaderTitleTextView; //头部文字信息
	private EditText et_feedback;
	private Button btn_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);

		init();
		initview();
	}

	/**
	 * Header only: the back arrow closes the screen, and the right button is hidden.
	 */
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button); 
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("意见反馈");
		mHeaderLeftImageview.setOnClickListener(this);
	}

	/**
	 * Binds the feedback field and the send button; onClick sends taps on either header or send to
	 * their handlers.
	 */
	private void initview() {
		et_feedback=(EditText) findViewById(R.id.et_feedback);
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.btn_send:
			sendFeedback();
			break;
		default:
			break;
		}
	}
	private void sendFeedback(){
		// The text is not trimmed, so input of only spaces passes the empty check and is sent.
		String feedBack = et_feedback.getText().toString();
		if(TextUtils.isEmpty(feedBack)){
			Toast.makeText(this, "请您先输入反馈信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url="https://v1.carshare.example/api/User/feedback";
		Map<String, Object> map = new HashMap<String, Object>();
		requestInterface = new ProjectHttpRequestImpl(this, true);
		// Title is always sent empty; only the content carries what the user typed.
		map.put("title", "");
		map.put("content", feedBack);
		requestInterface.requestHttp(url, map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONObject obj;
						try {
							obj = new JSONObject(content);
							Log.i("info", "==content="+content);
							// optString returns "" when "code" is absent, which falls to the error
							// toast. A numeric 0 reads as "0" and counts as success.
							String code = obj.optString("code");
							if("0".equals(code)){
								Toast.makeText(SuggestActivity.this, "反馈信息提交成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(SuggestActivity.this, "数据加载出错！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SuggestActivity.this, "数据加载出错！", Toast.LENGTH_SHORT).show();
						}finally{
							// finally closes the screen whichever branch ran, so one response
							// always ends the feedback screen.
							finish();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(SuggestActivity.this, "数据加载出错！", Toast.LENGTH_SHORT).show();
						// A network failure also closes the screen, so the typed text is discarded
						// either way.
						finish();
					}
				}, false);
	}
}
