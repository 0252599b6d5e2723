/*
 * Drives the app's start screens under Robolectric as a user would: it types into fields, clicks
 * buttons and follows each started activity to the next screen, then checks the server tables and
 * the shared preferences. logIn is the shared step that other test classes reuse. It opens the
 * login screen, submits a phone and password, waits until some activity has been started and takes
 * the MainTabActivity from the login screen. Tests that log in first create the account with
 * account, so the credentials exist on the server before the click.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.WelcomeActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.activity.login.UserGuideActivity;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;

import org.junit.Test;

/** The start, the first-run guide, log in, the home tab and log out. */
public class StartJobsTest extends AppTestBase {

	static MainTabActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The started activity is polled for because the login answer arrives asynchronously, so
		// next is reached only once the login screen has started something.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainTabActivity main = next(login, MainTabActivity.class);
		waitFor(() -> true);
		return main;
	}

	/** The "enter" text, which only the last guide page shows. */
	static View enterText(ViewPager pager) {
		// Every page the pager holds as a child is searched, not only the current item, so the
		// text is found on whichever page shows it. Null means no page shows it yet, and that is
		// the condition the guide test polls on.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View text = pager.getChildAt(i).findViewById(R.id.fragment_imagetab_text);
			if (text.getVisibility() == View.VISIBLE) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void firstRunGuideLeadsToLogin() {
		// A first start leads from the welcome screen to the guide. Items 1 and 2 are set in turn
		// so that the pager reaches the page expected to carry the enter text.
		UserGuideActivity guide = next(open(WelcomeActivity.class, null), UserGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		waitFor(() -> enterText(pager) != null);
		View enter = enterText(pager);
		enter.performClick();
		next(guide, LoginActivity.class);
		// A second start from the welcome screen goes straight to login, so the guide shows only
		// once. This depends on the guide having been passed through earlier in the same test.
		next(open(WelcomeActivity.class, null), LoginActivity.class);
	}

	@Test
	public void logInWritesTheSessionAndOpensTheTabs() throws Exception {
		account("13900000001", "secret1");
		// The session checked below is what the login stores: a user id equal to
		// ProjectDataManage's, the phone, the MD5 of the password rather than the password itself,
		// and a positive login time and session lifetime.
		MainTabActivity main = logIn("13900000001", "secret1");
		int userId = ProjectDataManage.getInstance().getLoginUserId();
		assertTrue(userId > 0);
		assertEquals(userId, Preferences.getSharedPreferences(main, "user_info_id", -1));
		assertEquals("13900000001", Preferences.getSharedPreferences(main, "login_user_phone", ""));
		assertEquals(MD5.Md5("secret1"), Preferences.getSharedPreferences(main, "loginPwd", ""));
		assertTrue(Preferences.getSharedPreferences(main, "loginTime", 0L) > 0);
		assertTrue(Preferences.getSharedPreferences(main, "session_lifetime", 0L) > 0);
		assertTrue(main.findViewById(R.id.content_frame) != null);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		account("13900000002", "secret2");
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_user_name)).setText("13900000002");
		((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The refusal shows only as a toast with the server's message, and no activity is started.
		waitFor(() -> toast() != null);
		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void homeTabShowsTheServersBanners() throws Exception {
		// Two stubs are registered on the same banner path with different bytes. The test then
		// checks only that the dot indicator has one child per row of the banners table and that
		// the banner pager has an adapter.
		stub("/stub/banner?image_w=480&image_h=200", new byte[] { 1, 2, 3 });
		stub("/stub/banner?image_w=480&image_h=200", new byte[] { 4, 5, 6 });
		account("13900000003", "secret3");
		MainTabActivity main = logIn("13900000003", "secret3");
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_viewpager_index);
		waitFor(() -> dots.getChildCount() > 0);
		assertEquals(server.table("banners").size(), dots.getChildCount());
		assertTrue(((ViewPager) main.findViewById(R.id.vp_main_kv)).getAdapter() != null);
	}

	@Test
	public void logOutLeadsBackToLogin() throws Exception {
		account("13900000004", "secret4");
		MainTabActivity main = logIn("13900000004", "secret4");
		main.findViewById(R.id.tab_more).performClick();
		// The more tab's items are waited for before item15_layout is clicked. The logout then
		// opens login and leaves the tab screen finishing.
		waitFor(() -> main.findViewById(R.id.item15_layout) != null);
		main.findViewById(R.id.item15_layout).performClick();
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}
}
