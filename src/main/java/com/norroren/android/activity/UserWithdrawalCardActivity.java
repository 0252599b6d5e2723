/*
 * Collects the bank name, card number and account holder's name for a withdrawal whose amount and
 * fee come in the launching Intent. onCreate wires the header and fields. A submit tap runs field
 * checks and then opens a password dialog. Confirming with a non-empty password calls payOrder,
 * which posts the fields, the amount and the MD5 of the password, then shows the server's result
 * and posts a UserMoneyEvent on the default EventBus. The bank field can also be filled by picking
 * from a string-array list dialog.
 */
package com.norroren.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.R;
import com.norroren.android.bean.BaseBean;
import com.norroren.android.event.UserMoneyEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.MD5;
import com.norroren.android.view.TipsToast;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现银行卡
 */
public class UserWithdrawalCardActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;

	private EditText et_user_card_number;

	private EditText et_user_name;

	private EditText et_user_card_from;

	private ImageView iv_btn_right;

	private TextView tv_use_poundage;

	private TextView tv_submit;

	/**
	 * Amount read from the "use_price" Intent extra; it stays -1 when the extra or the Intent is
	 * missing, and the submit check rejects any value of 0 or less.
	 */
	private int use_price = -1;

	private ProjectHttpRequestInterface request;

	// 在Activity执行onCreate时执行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 必须要调用的方法
		setContentView(R.layout.activity_withdrawal_card_info);
		initHeard();
		init(); // 调用初始
		initData();
	}

	private void initHeard() {
		// 返回
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(this);

		// 帮助
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");

		// 标题
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("提现");
	}

	private void init() {
		et_user_card_number = (EditText) findViewById(R.id.et_user_card_number);

		et_user_name = (EditText) findViewById(R.id.et_user_name);

		et_user_card_from = (EditText) findViewById(R.id.et_user_card_from);

		iv_btn_right = (ImageView) findViewById(R.id.iv_btn_right);

		tv_use_poundage = (TextView) findViewById(R.id.tv_use_poundage);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		// The fee text is set only for a strictly positive "use_poundage" extra; for example 2.5
		// is formatted into the norroren_user_poundage string, while the -1 default or 0 leaves
		// the layout's own text.
		if (getIntent() != null) {
			double poundage = getIntent().getDoubleExtra("use_poundage", -1);
			if (poundage > 0) {
				tv_use_poundage.setText(String.format(
						getString(R.string.norroren_user_poundage), poundage));
			}
			use_price = getIntent().getIntExtra("use_price", -1);
		}

		iv_btn_right.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; the back arrow closes the screen and the right-hand image
		// opens the bank picker.
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.iv_btn_right:
			OpenBankList();
			break;
		case R.id.tv_submit:
			final String bank = et_user_card_from.getText().toString();
			final String account = et_user_card_number.getText().toString();
			final String realname = et_user_name.getText().toString();

			// Checks run in order (amount, bank, card number, name), and the first failure shows a
			// toast and returns, so the password dialog appears only when all four pass.
			if (use_price <= 0) {
				TipsToast.makeText_2(this, "金额不能少于0元", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(bank)) {
				TipsToast.makeText_2(this, "银行不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(account)) {
				TipsToast.makeText_2(this, "银行卡号不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(realname)) {
				TipsToast.makeText_2(this, "开卡人姓名", Toast.LENGTH_SHORT).show();
				return;
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(
					R.layout.dialog_activity_input_pwd, null);

			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setView(view);
			// The dialog is built before the listeners are attached so the anonymous handlers can
			// capture it as a final local and dismiss it.
			final AlertDialog dialog = build.create();
			final Button btn_submit = (Button) view
					.findViewById(R.id.btn_submit);
			final Button btn_cancel = (Button) view
					.findViewById(R.id.btn_cancel);

			final EditText et_user_input_pwd = (EditText) view
					.findViewById(R.id.et_user_input_pwd);
			TextView tv_forget_pwd = (TextView) view
					.findViewById(R.id.tv_forget_pwd);
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pwd = et_user_input_pwd.getText().toString();
					// An empty password leaves the dialog open with a tip; a non-empty one starts
					// the request and dismisses at once, without waiting for the response.
					if (!TextUtils.isEmpty(pwd)) {
						payOrder(pwd, bank, account, realname);
						dialog.dismiss();
					} else {
						TipsToast.showTips(UserWithdrawalCardActivity.this,
								Toast.LENGTH_SHORT, "请输入密码!");
					}
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			dialog.show();
			break;
		default:
			break;
		}
	}

	private void payOrder(String pwd, String bank, String account,
			String realname) {
		// A new request object is made on every submit, so each confirmation sends its own
		// request.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		Map<String, Object> map = new HashMap<String, Object>();
		// The amount is sent as the int use_price, so it has no fractional part.
		map.put("amt", use_price);
		map.put("bank", bank);
		map.put("account", account);
		map.put("realname", realname);
		// Only the MD5 hash of the password goes into the map under "password_pay"; the typed text
		// itself is not sent.
		String md5pwd = MD5.Md5(pwd);
		map.put("password_pay", md5pwd);
		final String url = "https://v1.carshare.example/api/Account/cash";
		requestInterface.requestAccountCash(url, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ObjectMapper mapper = new ObjectMapper();
				Log.i("info", "====输入密码支付=" + content);
				try {
					BaseBean bean = mapper.readValue(content, BaseBean.class);
					// A code of 0 is shown as success; any other code shows the server's message.
					if (bean.getCode() == 0) {
						TipsToast.showTips(UserWithdrawalCardActivity.this,
								Toast.LENGTH_SHORT, "支付成功");
					} else {
						TipsToast.showTips(UserWithdrawalCardActivity.this,
								Toast.LENGTH_SHORT, bean.getMessage());
					}
				} catch (Exception e) {
					// A response that Jackson cannot map to BaseBean is only printed, with no
					// toast.
					e.printStackTrace();
				} finally {
					// Because this is in finally, the event with id 1000001 is posted after every
					// onSuccess call, whether the code was 0, non-zero or unparseable.
					EventBus.getDefault().post(
							new UserMoneyEvent(1000001, "提现"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A transport failure prints the stack trace only; no toast is shown and no
				// UserMoneyEvent is posted.
				error.printStackTrace();
			}

		});
	}

	private void OpenBankList() {
		// Names come from the bank_list array, and the tapped index "which" picks the entry copied
		// into the bank field, which is the value later sent as "bank".
		final String[] bankList = getResources().getStringArray(
				R.array.bank_list);
		new AlertDialog.Builder(this)
				.setTitle("选择银行")
				.setIcon(R.drawable.ic_launcher)
				.setItems(bankList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_user_card_from.setText(bankList[which]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
