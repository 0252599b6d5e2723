/*
 * Switches four fragments with a radio group. The fragments are created once and then hidden or
 * shown rather than replaced, so each keeps its state between switches. On start the screen marks
 * the message named in the intent as processed, fetches unread counts into static fields that
 * other screens can read, and checks the tab given by the tabIndex extra, which triggers the first
 * switch.
 */
package com.norroren.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.fragment.MainContentFragment;
import com.norroren.android.fragment.MessageFragment;
import com.norroren.android.fragment.MoreFragment;
import com.norroren.android.fragment.PersonalFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * 主界面：首页、消息、我的、更多四个标签
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	// 未读消息数：私信、系统消息、交易消息
	public static int unreadPrivate;
	public static int unreadSystem;
	public static int unreadTransaction;

	/**
	 * TAB_IDS and fragments are parallel arrays: index i of one matches index i of the other.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_message, R.id.tab_personal, R.id.tab_more };

	private final Fragment[] fragments = { new MainContentFragment(), new MessageFragment(),
			new PersonalFragment(), new MoreFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		upMesProcessed(getIntent().getStringExtra("mes_id"));
		requestUnread();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Checking a tab fires onCheckedChanged, which adds the first fragment. tabIndex must be 0
		// to 3, or the array lookup throws.
		tabs.check(TAB_IDS[getIntent().getIntExtra("tabIndex", 0)]);
	}

	/**
	 * Starts at 0, which is not a resource id, so the first checked tab always passes the guard.
	 */
	private int currentTabId;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == currentTabId) {
			return;
		}
		currentTabId = checkedId;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				if (!fragments[i].isAdded()) {
					transaction.add(R.id.content_frame, fragments[i]);
				}
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		// commitAllowingStateLoss lets a switch go through even after state has been saved, at the
		// cost of losing it if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	private void requestUnread() {
		requestInterface = new ProjectHttpRequestImpl(this, false);
		requestInterface.requestGetUnReadCountByRenter(null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// optInt returns 0 for a missing key, so an absent count reads as zero.
					unreadPrivate = json.optInt("private");
					unreadSystem = json.optInt("system");
					unreadTransaction = json.optInt("transaction");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
