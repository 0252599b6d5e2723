/*
 * Edits one profile field, chosen by the int "type" extra, and saves it to the server. initHeader
 * sets the title from the "title" extra and shows the gender RadioGroup for type 3 or the text
 * edit layout for any other type. It also wires the clear and save buttons. Save builds a
 * parameter map from the input and the type and hands it to doUpdate. On code 0, doUpdate
 * broadcasts a UserUpdateEvent carrying that same map over EventBus and closes the screen; other
 * codes show the server's message.
 */
package com.norroren.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.event.UserUpdateEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserEditActivity extends BaseActivity {
	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;

	/**
	 * Gender code sent for type 3: 0 unknown, 1 male, 2 female, 3 secret. It stays 0 if the user
	 * never changes the radio selection.
	 */
	private int sex = 0;
	private EditText edittext;

	/**
	 * Which field is being edited, read from the intent and 0 when the extra is absent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_edit);

		initHeader();

	}

	private void initHeader() {
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText(title);

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View view = findViewById(R.id.edit_layout);
		RadioGroup rg = (RadioGroup) findViewById(R.id.gender);
		// Only type 3 uses the radio group; every other type edits text.
		if (type == 3) {
			view.setVisibility(View.GONE);
			rg.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);

		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sex_unknow:
					sex = 0;
					break;
				case R.id.sex_male:
					sex = 1;
					break;
				case R.id.sex_female:
					sex = 2;
					break;
				case R.id.sex_secret:
					sex = 3;
					break;
				}
			}
		});

		edittext = (EditText) findViewById(R.id.nickName_edittext);
		findViewById(R.id.iv_delte).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edittext.setText("");
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = edittext.getText().toString();
				// Always carries the raw text under "text", even for type 3, plus at most one
				// field-specific key.
				final Map<String, String> map = new HashMap<String, String>();
				map.put("text", text);
				switch (type) {
				case 1:
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(UserEditActivity.this, "昵称不能为空！",
								Toast.LENGTH_LONG).show();
						return;
					}
					map.put("nickname", text);
					break;
				case 3:
					map.put("sex", String.valueOf(sex));
					break;
				case 4:
					type = 4;
					break;

				case 5:
					type = 5;
					break;
				case 6:
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(UserEditActivity.this, "邮箱不能为空！",
								Toast.LENGTH_LONG).show();
						return;
					}
					map.put("email", text);
					break;
				case 8:
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(UserEditActivity.this, "地区不能为空！",
								Toast.LENGTH_LONG).show();
						return;
					}
					map.put("region", text);
					break;
				}

				map.put("type", String.valueOf(type));
				doUpdate(map);
			}
		});
	}

	private void doUpdate(final Map<String, String> map) {
		requestInterface = new ProjectHttpRequestImpl(this, true);
		requestInterface.requestUpdateInfoWithDoneHandler(map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Map<?, ?> requestMap = ProjectDataManage
								.getInstance().getRequestMap();
						// As in the other screens, the response is read from the shared
						// ProjectDataManage map rather than from content, and code is expected to
						// be stored as an Integer.
						int code = (Integer) requestMap.get("code");
						String message = (String) requestMap.get("message");
						if (code == 0) {
							// The event carries the map that was sent, so subscribers get the new
							// value without another request.
							EventBus.getDefault()
									.post(new UserUpdateEvent(map));
							UserEditActivity.this.finish();
						} else {
							Toast.makeText(UserEditActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failures reach only the superclass handler; the screen stays open and
						// shows no message.
						super.onFailure(error, content);
					}
				});
	}

}
