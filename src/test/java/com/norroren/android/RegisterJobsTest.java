/*
 * Drives registration, password recovery and password change through the real screens under
 * Robolectric. Tests read SMS codes back from the test server's stub and check the stored user
 * rows. bindTel, stepOne and stepTwo chain the three registration screens, each returning the next
 * activity so later tests start where the earlier step ended. Stored passwords are compared with
 * the MD5 of the typed text. smsPdu builds a raw SMS so that a code can also arrive the way a
 * phone receives it.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.login.BindTelActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.activity.login.NoteActivity;
import com.norroren.android.activity.login.RegisterActivity;
import com.norroren.android.activity.login.ResetPwdActivity;
import com.norroren.android.activity.login.RetrievePwdActivity;
import com.norroren.android.activity.login.SetPwdRegisterActivity;
import com.norroren.android.activity.more.PwdSettingActivity;
import com.norroren.android.activity.more.UpdateLoginPwdActivity;
import com.norroren.android.utils.MD5;
import com.norroren.android.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Registration in three steps, the forgotten password and the change of the login password. */
public class RegisterJobsTest extends AppTestBase {

	/**
	 * Tests wait for this toast before asking the stub for the code, since the code is only there
	 * once sending has succeeded.
	 */
	static final String SENT = "短信验证码发送成功,请注意接收!";

	/**
	 * Returns the first users row with this phone, or null when no row matches.
	 */
	static Map<String, Object> user(String phone) {
		for (Map<String, Object> user : server.table("users").values()) {
			if (phone.equals(user.get("phone"))) {
				return user;
			}
		}
		return null;
	}

	/** The code the server sent to the phone, as the phone's owner reads it from the SMS. */
	static String smsCode(String phone) throws Exception {
		// Reads the stub's JSON reply into a Map and returns its verifycode. The result is null
		// when the reply has no code, as for a number refused before sending.
		return (String) new ObjectMapper().readValue(stub("/stub/sms?phone=" + phone, null), Map.class).get("verifycode");
	}

	/** An incoming SMS as the phone's radio hands it on: a GSM SMS-DELIVER PDU in UCS-2. */
	static byte[] smsPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 8 for 10690000.
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			// Digits are packed two per byte, with the second digit in the high nibble and 0xF
			// padding an odd last digit. 10690000 gives 01 96 00 00, and 123 would give 21 F3.
			// Every character must be a digit.
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x42, 0x10, 0x10, 0, 0, 0, 0 }); // 2024-01-01 00:00:00
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 this length is a byte count, two per character. write keeps only the low eight
		// bits, so the text must stay within 127 characters.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	/** The login screen's "register" to the first step, the number typed and the code asked for. */
	static BindTelActivity bindTel(String phone) {
		// Returns right after the send click without waiting, so callers wait for the toast
		// themselves.
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		BindTelActivity bind = next(login, BindTelActivity.class);
		((EditText) bind.findViewById(R.id.tel_edittext)).setText(phone);
		bind.findViewById(R.id.send_code_button).performClick();
		return bind;
	}

	/** Step 1 done: the code typed, the agreement ticked, the code checked. */
	static SetPwdRegisterActivity stepOne(String phone) throws Exception {
		BindTelActivity bind = bindTel(phone);
		waitFor(() -> SENT.equals(toast()));
		((EditText) bind.findViewById(R.id.code_edittext)).setText(smsCode(phone));
		((CheckBox) bind.findViewById(R.id.ck_checkbox)).setChecked(true);
		bind.findViewById(R.id.bind_button).performClick();
		// peekNextStartedActivity leaves the intent queued, so next can still take it once it
		// appears.
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		return next(bind, SetPwdRegisterActivity.class);
	}

	/** Step 2 done: the password typed twice and the account opened. */
	static RegisterActivity stepTwo(SetPwdRegisterActivity set, String password) {
		((EditText) set.findViewById(R.id.pwd_textview)).setText(password);
		((EditText) set.findViewById(R.id.pwd_again_textview)).setText(password);
		set.findViewById(R.id.next_button).performClick();
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		return next(set, RegisterActivity.class);
	}

	/**
	 * Covers the first screen in order. A registered number is refused and gets no code, and an
	 * incoming SMS fills the code field. The agreement link opens NoteActivity, and the checked
	 * code moves on with phone and code passed along.
	 */
	@Test
	public void registerStepOneChecksTheNumberAndTheSmsCode() throws Exception {
		account("15040000001", "taken1");
		bindTel("15040000001");
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(smsCode("15040000001"));

		BindTelActivity bind = bindTel("15040000002");
		waitFor(() -> SENT.equals(toast()));
		String code = smsCode("15040000002");
		// format and pdus are the extras Android's SMS_RECEIVED broadcast carries. The intent is
		// sent through the application so whatever receiver the screen registered gets it.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] { smsPdu("10690000", "【汽求】您的验证码是" + code + "，10分钟内有效。") });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// The field must end up holding exactly the code embedded in the message text.
		waitFor(() -> code.equals(((EditText) bind.findViewById(R.id.code_edittext)).getText().toString()));

		bind.findViewById(R.id.note_button).performClick();
		next(bind, NoteActivity.class);
		((CheckBox) bind.findViewById(R.id.ck_checkbox)).setChecked(true);
		bind.findViewById(R.id.bind_button).performClick();
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		SetPwdRegisterActivity set = next(bind, SetPwdRegisterActivity.class);
		assertEquals("15040000002", set.getIntent().getStringExtra("phone"));
		assertEquals(code, set.getIntent().getStringExtra("verifycode"));
		assertTrue(bind.isFinishing());
		// Checking the code does not issue a new one.
		assertEquals(code, smsCode("15040000002"));
	}

	@Test
	public void registerStepTwoUploadsTheAvatarAndOpensTheAccount() throws Exception {
		SetPwdRegisterActivity set = stepOne("15040000003");
		// Set before the avatar click so the screen sees mounted external storage when it offers
		// its choices.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		set.findViewById(R.id.header_imageview).performClick();
		// Item 0 of the dialog is the choice that starts the pick answered below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(set).getNextStartedActivity();
		File photo = new File(set.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The gallery result starts a crop request whose EXTRA_OUTPUT names the file the crop is
		// written to; the test writes four bytes to that file before answering.
		Intent crop = shadowOf(set).getNextStartedActivity();
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(cropped.getPath()).toPath(), new byte[] { 5, 6, 7, 8 });
		// The files count is taken first so the wait below sees the upload as growth of the table.
		int files = server.table("files").size();
		// The crop result carries no data, so the upload can come only from the EXTRA_OUTPUT file.
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> server.table("files").size() > files);

		stepTwo(set, "secret3");
		// The server keeps the MD5 of the password, not the text.
		assertEquals(MD5.Md5("secret3"), user("15040000003").get("password"));
		assertTrue(set.isFinishing());
	}

	@Test
	public void registerStepThreeSavesTheProfileAsTheNewUser() throws Exception {
		// Runs steps one and two first, so the profile is saved for the account just opened.
		RegisterActivity register = stepTwo(stepOne("15040000004"), "secret4");
		((EditText) register.findViewById(R.id.et_user_nick)).setText("小李");
		((EditText) register.findViewById(R.id.et_user_sex)).setText("女");
		((EditText) register.findViewById(R.id.et_user_email)).setText("li@example.com");
		((EditText) register.findViewById(R.id.et_user_address)).setText("上海市");
		register.findViewById(R.id.sure_button).performClick();
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		next(register, MainTabActivity.class);
		Map<String, Object> user = user("15040000004");
		assertEquals("小李", user.get("nickname"));
		// The sex typed as 女 is stored as the code 2.
		assertEquals("2", user.get("sex"));
		assertEquals("li@example.com", user.get("email"));
		assertEquals("上海市", user.get("region"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		account("15040000005", "oldpass5");
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		RetrievePwdActivity retrieve = next(login, RetrievePwdActivity.class);
		((EditText) retrieve.findViewById(R.id.et_retrieve_tel)).setText("15040000005");
		retrieve.findViewById(R.id.btn_retrieve_code).performClick();
		waitFor(() -> SENT.equals(toast()));
		((EditText) retrieve.findViewById(R.id.et_retrieve_code)).setText(smsCode("15040000005"));
		retrieve.findViewById(R.id.next_button).performClick();
		waitFor(() -> shadowOf(retrieve).peekNextStartedActivity() != null);
		ResetPwdActivity reset = next(retrieve, ResetPwdActivity.class);
		((EditText) reset.findViewById(R.id.et_et_reset_pwd)).setText("newpass5");
		((EditText) reset.findViewById(R.id.et_reset_pwd_a)).setText("newpass5");
		reset.findViewById(R.id.btn_reset_confirm).performClick();
		waitFor(reset::isFinishing);
		assertEquals("设置成功,请重新登录!", toast());

		// The new password must log in, and a fresh login screen must then refuse the old one with
		// a toast and start nothing.
		StartJobsTest.logIn("15040000005", "newpass5");
		LoginActivity again = open(LoginActivity.class, null);
		((EditText) again.findViewById(R.id.et_user_name)).setText("15040000005");
		((EditText) again.findViewById(R.id.et_pwd)).setText("oldpass5");
		again.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void smsCountdownStopsWithItsScreen() throws Exception {
		ActivityController<BindTelActivity> bind = Robolectric.buildActivity(BindTelActivity.class).setup();
		((EditText) bind.get().findViewById(R.id.tel_edittext)).setText("15040000008");
		bind.get().findViewById(R.id.send_code_button).performClick();
		waitFor(() -> SENT.equals(toast()));
		bind.destroy();
		String bindWait = text(bind.get(), R.id.send_code_button);
		// idleFor moves the main looper's clock forward and runs the tasks that fall due, so a
		// countdown still ticking would have changed the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(bindWait, text(bind.get(), R.id.send_code_button));

		ActivityController<RetrievePwdActivity> retrieve = Robolectric.buildActivity(RetrievePwdActivity.class).setup();
		((EditText) retrieve.get().findViewById(R.id.et_retrieve_tel)).setText("15040000009");
		// Clears the earlier screen's toast so the wait below matches only this screen's send.
		ShadowToast.reset();
		retrieve.get().findViewById(R.id.btn_retrieve_code).performClick();
		// Clicked twice at once; even then no countdown may keep ticking after destroy.
		retrieve.get().findViewById(R.id.btn_retrieve_code).performClick();
		waitFor(() -> SENT.equals(toast()));
		retrieve.destroy();
		String retrieveWait = text(retrieve.get(), R.id.btn_retrieve_code);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(retrieveWait, text(retrieve.get(), R.id.btn_retrieve_code));
	}

	@Test
	public void loginPasswordIsChangedFromTheMoreTab() throws Exception {
		account("15040000006", "oldpass6");
		MainTabActivity main = StartJobsTest.logIn("15040000006", "oldpass6");
		main.findViewById(R.id.tab_more).performClick();
		waitFor(() -> main.findViewById(R.id.item5_layout) != null);
		main.findViewById(R.id.item5_layout).performClick();
		PwdSettingActivity settings = next(main, PwdSettingActivity.class);
		settings.findViewById(R.id.item2_view).performClick();
		UpdateLoginPwdActivity update = next(settings, UpdateLoginPwdActivity.class);
		((EditText) update.findViewById(R.id.et_old_pwd)).setText("wrong6");
		((EditText) update.findViewById(R.id.et_et_reset_pwd)).setText("newpass6");
		((EditText) update.findViewById(R.id.et_reset_pwd_a)).setText("newpass6");
		update.findViewById(R.id.btn_reset_confirm).performClick();
		// A wrong current password must be refused with a toast and leave the stored hash as it
		// was.
		waitFor(() -> "当前密码不正确".equals(toast()));
		assertEquals(MD5.Md5("oldpass6"), user("15040000006").get("password"));

		((EditText) update.findViewById(R.id.et_old_pwd)).setText("oldpass6");
		update.findViewById(R.id.btn_reset_confirm).performClick();
		waitFor(update::isFinishing);
		assertEquals(MD5.Md5("newpass6"), user("15040000006").get("password"));
		// After the change both the server row and the saved loginPwd preference hold the MD5 of
		// the new password.
		assertEquals(MD5.Md5("newpass6"), Preferences.getSharedPreferences(update, "loginPwd", ""));
	}

	@Test
	public void agreementNotTickedStopsRegistration() throws Exception {
		BindTelActivity bind = bindTel("15040000007");
		waitFor(() -> SENT.equals(toast()));
		((EditText) bind.findViewById(R.id.code_edittext)).setText(smsCode("15040000007"));
		// The code is right but the agreement box is left unticked, so the screen must refuse with
		// a toast and start nothing.
		bind.findViewById(R.id.bind_button).performClick();
		waitFor(() -> "请同意汽求协议!".equals(toast()));
		assertNull(shadowOf(bind).getNextStartedActivity());
	}
}
