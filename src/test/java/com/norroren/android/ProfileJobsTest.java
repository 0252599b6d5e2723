/*
 * Drives the 我的 and 更多 tabs end to end under Robolectric against the test server. Each test logs
 * an account in through tab or StartJobsTest.logIn and clicks through the real screens. It then
 * checks both the UI and the rows in server tables such as users and feedbacks. Results of started
 * activities are fed back by hand with receiveResult, and waitFor polls for work that finishes
 * later. The helpers user and personalTab read a user's server row by phone and the fragment shown
 * inside the 我的 tab.
 */
package com.norroren.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.UserEditActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.activity.more.AccountSettingActivity;
import com.norroren.android.activity.more.OtherAccountActivity;
import com.norroren.android.activity.more.SuggestActivity;
import com.norroren.android.fragment.MyPersonalFragment;
import com.norroren.android.fragment.MyPersonalMoneyFragment;
import com.norroren.android.fragment.MyPersonalTradingFragment;
import com.norroren.android.fragment.PersonalFragment;
import com.norroren.android.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** The "我的" and "更多" tabs: profile, avatar, reputation, help pages and feedback. */
public class ProfileJobsTest extends AppTestBase {

	/**
	 * Scans every row of the users table and returns the first whose phone matches, or null when
	 * none does. Calling equals on the argument skips rows with no phone, but a null phone
	 * argument throws.
	 */
	static Map<String, Object> user(String phone) {
		for (Map<String, Object> user : server.table("users").values()) {
			if (phone.equals(user.get("phone"))) {
				return user;
			}
		}
		return null;
	}

	/** Logs a new user in and opens a tab; the "我的" tab starts on 个人, as in a newly started app. */
	static MainTabActivity tab(String phone, int tabId) throws Exception {
		account(phone, "secret");
		// Set before logIn so the 我的 tab built during login starts from index 0 and not from an
		// index stored earlier.
		ProjectDataManage.getInstance().setPerson_tab_index(0);
		MainTabActivity main = StartJobsTest.logIn(phone, "secret");
		main.findViewById(tabId).performClick();
		waitFor(() -> true);
		return main;
	}

	/** The tab shown inside "我的", a child of its PersonalFragment. */
	static Fragment personalTab(MainTabActivity main) {
		// Looks through the activity's top-level fragments for the PersonalFragment and returns
		// what its child manager holds in my_content_frame. The result is null while that fragment
		// is not yet added, which is why callers wait for a non-null or typed result.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PersonalFragment) {
				return f.getChildFragmentManager().findFragmentById(R.id.my_content_frame);
			}
		}
		return null;
	}

	static boolean checked(MainTabActivity main, int tabId) {
		return ((RadioButton) main.findViewById(tabId)).isChecked();
	}

	/**
	 * Traces the stored tab index through three MainTabActivity instances. The index chosen in the
	 * first picks the fragment a new instance shows, an order flag moves the tab to the money view
	 * on resume, and another flag opens a new instance on the trading view.
	 */
	@Test
	public void personalTabBarFollowsTheStoredTabTheMoneyJumpAndTheOrderJump() throws Exception {
		MainTabActivity first = tab("15050000010", R.id.tab_personal);
		waitFor(() -> first.findViewById(R.id.release_menu_tab3) != null);
		first.findViewById(R.id.release_menu_tab3).performClick();
		// Built through a controller rather than open, so this same instance can later be paused
		// and resumed.
		ActivityController<MainTabActivity> again = Robolectric.buildActivity(MainTabActivity.class, null).setup();
		MainTabActivity main = again.get();
		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> personalTab(main) instanceof MyPersonalMoneyFragment);
		assertTrue(checked(main, R.id.release_menu_tab3));
		main.findViewById(R.id.release_menu_tab1).performClick();
		waitFor(() -> personalTab(main) instanceof MyPersonalFragment);

		// With this flag set, the next resume must leave MyPersonalFragment for the money view,
		// even though tab1 was picked last.
		NorrorenApplication.getContext().setOrder_yueyu_dj(1);
		again.pause().resume();
		waitFor(() -> personalTab(main) instanceof MyPersonalMoneyFragment);
		assertTrue(checked(main, R.id.release_menu_tab3));
		// tab3 is stored as 2, so the index counts from 0 at tab1.
		assertEquals(2, ProjectDataManage.getInstance().getPerson_tab_index());

		// This flag makes a newly opened MainTabActivity show the trading view with tab2 checked,
		// with no click on a tab inside 我的.
		NorrorenApplication.getContext().setOrder_state_down(1);
		MainTabActivity third = open(MainTabActivity.class, null);
		third.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> true);
		assertTrue(personalTab(third) instanceof MyPersonalTradingFragment);
		assertTrue(checked(third, R.id.release_menu_tab2));
	}

	@Test
	public void editedNicknameIsSavedAndShown() throws Exception {
		MainTabActivity main = tab("15050000001", R.id.tab_personal);
		waitFor(() -> main.findViewById(R.id.item1_layout) != null);
		main.findViewById(R.id.item1_layout).performClick();
		UserEditActivity edit = next(main, UserEditActivity.class);
		((EditText) edit.findViewById(R.id.nickName_edittext)).setText("小王");
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("小王", user("15050000001").get("nickname"));
		assertEquals("小王", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void emptyEmailIsRefused() throws Exception {
		MainTabActivity main = tab("15050000002", R.id.tab_personal);
		waitFor(() -> main.findViewById(R.id.item6_layout) != null);
		main.findViewById(R.id.item6_layout).performClick();
		UserEditActivity edit = next(main, UserEditActivity.class);
		// Save with nothing typed must be refused with a toast, keep the screen open and leave the
		// stored email at the empty string.
		edit.findViewById(R.id.btn_save).performClick();
		waitFor(() -> toast() != null);
		assertEquals("邮箱不能为空！", toast());
		assertFalse(edit.isFinishing());
		assertEquals("", user("15050000002").get("email"));
	}

	@Test
	public void newAvatarIsUploadedSavedAndServed() throws Exception {
		MainTabActivity main = tab("15050000003", R.id.tab_personal);
		waitFor(() -> personalTab(main) != null);
		View profile = personalTab(main).getView();
		profile.findViewById(R.id.header_imageview).performClick();
		profile.findViewById(R.id.from_photo_button).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		File png = new File(main.getCacheDir(), "avatar.png");
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		CropperImageActivity crop = next(main, CropperImageActivity.class);
		ViewGroup cropView = (ViewGroup) crop.findViewById(R.id.cropImageView);
		// Save is clicked only after the cropper's first child ImageView has a drawable, so the
		// crop is made from a loaded image.
		waitFor(() -> ((ImageView) cropView.getChildAt(0)).getDrawable() != null);
		crop.findViewById(R.id.save).performClick();
		// The cropper's result carries the cropped file's path in its data extra. It is passed
		// back against the cropper's own start intent so that main matches it to that request.
		Intent cropped = shadowOf(crop).getResultIntent();
		shadowOf(main).receiveResult(crop.getIntent(), Activity.RESULT_OK, cropped);
		Map<String, Object> user = user("15050000003");
		// The upload finishes later, so the row is polled until head_image changes. The new value
		// is then used as the file id whose download must equal the cropped file byte for byte.
		waitFor(() -> !"0".equals(user.get("head_image")));
		try (InputStream in = new URL("https://files.example/api/File/download/file_id/" + user.get("head_image")).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("data")).toPath()), in.readAllBytes());
		}
		// A later pick that gives no file does not send the earlier photo to the cropper again.
		profile.findViewById(R.id.header_imageview).performClick();
		profile.findViewById(R.id.from_photo_button).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		// This content URI resolves to no file, so no cropper may be started.
		shadowOf(main).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void reputationScoreAndHistoryAreShown() throws Exception {
		account("15050000004", "secret");
		// Two reputation entries are stubbed before login so they are in place when the tab loads.
		// The Chinese messages are URL-encoded for the query string.
		stub("/stub/reputation?phone=15050000004&points=5&msg=" + URLEncoder.encode("按时还车", "UTF-8"), null);
		stub("/stub/reputation?phone=15050000004&points=-2&msg=" + URLEncoder.encode("迟到取车", "UTF-8"), null);
		MainTabActivity main = StartJobsTest.logIn("15050000004", "secret");
		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> main.findViewById(R.id.release_menu_tab4) != null);
		main.findViewById(R.id.release_menu_tab4).performClick();
		waitFor(() -> main.findViewById(R.id.tv_my_integrity_summary_score) != null);
		TextView score = (TextView) main.findViewById(R.id.tv_my_integrity_summary_score);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_pull_refresh_list)).getRefreshableView();
		// The score 3 is 5 plus -2; the list count of 3 for two entries and the -2 entry at
		// position 1 are the layout this check pins.
		waitFor(() -> "3".equals(score.getText().toString()) && list.getAdapter().getCount() == 3);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("迟到取车", ((TextView) newest.findViewById(R.id.trans_msg_textview)).getText().toString());
		assertEquals("-2", ((TextView) newest.findViewById(R.id.trans_money_textview)).getText().toString());
		main.findViewById(R.id.tv_my_pingjia).performClick();
		next(main, CarTradingEvaluationActivity.class);
	}

	@Test
	public void helpPageOpensFromTheMoreTab() throws Exception {
		MainTabActivity main = tab("15050000005", R.id.tab_more);
		main.findViewById(R.id.item1_layout).performClick();
		HelperActivity help = next(main, HelperActivity.class);
		assertEquals("新手帮助", ((TextView) help.findViewById(R.id.header_title_textview)).getText().toString());
		// The shadow WebView records the last URL without rendering it, so the page's content is
		// checked separately from the asset below.
		assertEquals("file:///android_asset/ptgz.htm", shadowOf((WebView) help.findViewById(R.id.wb_help_content)).getLastLoadedUrl());
		try (InputStream page = help.getAssets().open("ptgz.htm")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>新手帮助</title>"));
		}
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		MainTabActivity main = tab("15050000006", R.id.tab_more);
		main.findViewById(R.id.item11_layout).performClick();
		SuggestActivity suggest = next(main, SuggestActivity.class);
		((EditText) suggest.findViewById(R.id.et_feedback)).setText("希望增加夜间客服");
		suggest.findViewById(R.id.btn_send).performClick();
		waitFor(suggest::isFinishing);
		assertEquals("反馈信息提交成功！", toast());
		// findFirst().get() throws if no row holds the text, which fails the test; the row must
		// also point at the sender's user id.
		Map<String, Object> feedback = server.table("feedbacks").values().stream()
				.filter(f -> "希望增加夜间客服".equals(f.get("content"))).findFirst().get();
		assertEquals(user("15050000006").get("id"), feedback.get("user_id"));
	}

	@Test
	public void switchingAccountLogsInAsTheOtherUser() throws Exception {
		// The second account exists before the first logs in, so the switch can sign into it.
		account("15050000008", "other8");
		MainTabActivity main = tab("15050000007", R.id.tab_more);
		main.findViewById(R.id.item4_layout).performClick();
		AccountSettingActivity settings = next(main, AccountSettingActivity.class);
		settings.findViewById(R.id.item2_layout).performClick();
		OtherAccountActivity other = next(settings, OtherAccountActivity.class);
		((EditText) other.findViewById(R.id.et_user_name)).setText("15050000008");
		((EditText) other.findViewById(R.id.et_pwd)).setText("other8");
		other.findViewById(R.id.btn_login).performClick();
		// Login on this screen finishes later; peek leaves the started intent in place for next to
		// take.
		waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		next(other, MainTabActivity.class);
		// The login id is compared as text with the id in the server row, and the loaded user info
		// must carry the new phone.
		assertEquals(user("15050000008").get("id"), String.valueOf(ProjectDataManage.getInstance().getLoginUserId()));
		assertEquals("15050000008", ProjectDataManage.getInstance().getUserInfoBean().getDetail().getPhone());
	}

	@Test
	public void accountSettingsLogoutDialogLeadsToLogin() throws Exception {
		MainTabActivity main = tab("15050000009", R.id.tab_more);
		main.findViewById(R.id.item4_layout).performClick();
		AccountSettingActivity settings = next(main, AccountSettingActivity.class);
		settings.findViewById(R.id.btn_login_out).performClick();
		// The logout button shows a confirmation dialog fragment under the tag sureTag. Its
		// sure_button must open LoginActivity and finish the settings screen.
		waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("sureTag") != null);
		settings.getSupportFragmentManager().findFragmentByTag("sureTag").getView().findViewById(R.id.sure_button).performClick();
		next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutDialogOutlivesATurnOfThePhone() throws Exception {
		MainTabActivity main = tab("15050000010", R.id.tab_more);
		main.findViewById(R.id.item4_layout).performClick();
		// Built from the intent main started and kept as a controller so the screen can be
		// recreated, as a rotation does.
		ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		settings.get().findViewById(R.id.btn_login_out).performClick();
		waitFor(() -> settings.get().getSupportFragmentManager().findFragmentByTag("sureTag") != null);
		// recreate tears the activity down and builds a new one. The dialog must come back under
		// the same tag in the new fragment manager and still lead to login.
		settings.recreate();
		waitFor(() -> settings.get().getSupportFragmentManager().findFragmentByTag("sureTag") != null);
		settings.get().getSupportFragmentManager().findFragmentByTag("sureTag").getView().findViewById(R.id.sure_button).performClick();
		next(settings.get(), LoginActivity.class);
	}
}
