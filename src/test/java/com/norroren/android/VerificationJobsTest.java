/*
 * Walks through the verification screens for owners and renters. Each slot on a verification
 * screen opens its own photo screen, addPhoto adds a picture through the gallery pick and crop
 * requests, and saving hands the slot's file ids back. Pressing next on the verification screen
 * then writes those ids to the server. The tests read the cars or users table to check the stored
 * ids and the pending verify_status, and for cars the share location set through stub.location
 * system properties. personalTab creates and logs in a fresh account, so each test starts with its
 * own user.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.authcar.Auth_DriverLicenseActivity;
import com.norroren.android.activity.authcar.Auth_DrivingLicenseActivity;
import com.norroren.android.activity.authcar.Auth_IdentityCardActivity;
import com.norroren.android.activity.authcar.Auth_InsuranceImageActivity;
import com.norroren.android.activity.authcar.CarAuthActivity;
import com.norroren.android.activity.authcar.CarRecordActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Owner verification (adding a car, re-verifying a rejected one) and renter verification. */
public class VerificationJobsTest extends AppTestBase {

	@Before
	public void sdCard() {
		// Before each test, external storage is reported as mounted for the photo screens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in a new account and opens the "我的" tab. */
	static MainTabActivity personalTab(String phone) throws Exception {
		// Each phone gets a new account, so each test has its own user and car list.
		account(phone, "secret");
		MainTabActivity main = StartJobsTest.logIn(phone, "secret");
		main.findViewById(R.id.tab_personal).performClick();
		// ll_owner appears once the personal tab has loaded.
		waitFor(() -> main.findViewById(R.id.ll_owner) != null);
		return main;
	}

	/** The cars the server keeps for a user. */
	static List<Map<String, Object>> cars(int userId) {
		List<Map<String, Object>> cars = new ArrayList<>();
		// The whole cars table is filtered by user_id, compared as strings because the rows hold
		// ids as strings. An unknown id gives an empty list.
		for (Map<String, Object> car : server.table("cars").values()) {
			if (String.valueOf(userId).equals(car.get("user_id"))) {
				cars.add(car);
			}
		}
		return cars;
	}

	/**
	 * Adds a photo on a photo screen as a user does: "+", 从相册, picks a picture, and the cropper
	 * writes its output; gives back the file id the grid shows.
	 */
	static String addPhoto(Activity screen) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.gv_list);
		int before = grid.getAdapter().getCount();
		screen.findViewById(R.id.btn_add).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The "+" button opens a chooser, and item 0 starts the gallery pick for a result.
		shadowOf(dialog).clickOnItem(0);
		File picture = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The pick is answered with the picture's file URI, and the screen then starts a crop
		// request for a result. Its output URI is filled by copying the picture there, and an
		// empty OK result finishes it.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
		String url = (String) grid.getAdapter().getItem(before);
		// The grid's new item is a URL whose last path segment is the file id; for example, a URL
		// ending in /12 gives 12.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Opens a slot's photo screen from a verification screen, adds photos and saves. */
	static <T extends Activity> String slot(Activity auth, int item, Class<T> screen, int photos) throws Exception {
		auth.findViewById(item).performClick();
		T photo = next(auth, screen);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < photos; i++) {
			ids.add(addPhoto(photo));
		}
		photo.findViewById(R.id.btn_save).performClick();
		// Save finishes the photo screen at once. The ids are joined with commas, for example 4,5,
		// which is the form the server columns hold.
		assertTrue(photo.isFinishing());
		waitFor(() -> true);
		return String.join(",", ids);
	}

	@Test
	public void carAddedThroughThePhotoScreensIsPendingWithThoseFiles() throws Exception {
		// The location properties are the values expected to land in the car row. They are cleared
		// in finally so later tests do not see them.
		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
		System.setProperty("stub.location.address", "上海市黄浦区人民大道200号");
		try {
			MainTabActivity main = personalTab("15060000001");
			main.findViewById(R.id.ll_owner).performClick();
			CarAuthActivity auth = next(main, CarAuthActivity.class);

			String identity = slot(auth, R.id.item01_layout, Auth_IdentityCardActivity.class, 1);
			assertEquals("上传完成", ((TextView) auth.findViewById(R.id.pic_upload_state01_textview)).getText().toString());

			// two licence photos, the first removed again after a look at it enlarged
			auth.findViewById(R.id.item02_layout).performClick();
			Auth_DrivingLicenseActivity licence = next(auth, Auth_DrivingLicenseActivity.class);
			// removed is the first photo. Zooming on grid item 0 shows it, and deleting item 0
			// then leaves only driving.
			String removed = addPhoto(licence);
			String driving = addPhoto(licence);
			GridView grid = (GridView) licence.findViewById(R.id.gv_list);
			grid.performItemClick(null, 0, 0);
			licence.findViewById(R.id.from_show_big_button).performClick();
			ZoomActivity zoom = next(licence, ZoomActivity.class);
			assertTrue(zoom.getIntent().getStringExtra("url").endsWith("/" + removed));
			grid.performItemClick(null, 0, 0);
			licence.findViewById(R.id.from_delete_button).performClick();
			assertEquals(1, grid.getAdapter().getCount());
			licence.findViewById(R.id.btn_save).performClick();
			waitFor(() -> true);

			String insurance = slot(auth, R.id.item03_layout, Auth_InsuranceImageActivity.class, 1);
			((CheckBox) auth.findViewById(R.id.cb_contract)).setChecked(true);
			auth.findViewById(R.id.next_button).performClick();
			waitFor(auth::isFinishing);
			CarRecordActivity record = next(auth, CarRecordActivity.class);

			List<Map<String, Object>> cars = cars(ProjectDataManage.getInstance().getLoginUserId());
			assertEquals(1, cars.size());
			Map<String, Object> car = cars.get(0);
			// 0 means pending, which the record screen shows as 认证中.
			assertEquals("0", car.get("verify_status"));
			assertEquals(identity, car.get("identity_card_images"));
			assertEquals(driving, car.get("driving_license_images"));
			assertEquals(insurance, car.get("insurance_images"));
			assertEquals("上海市黄浦区人民大道200号", car.get("share_addr"));
			assertEquals("31.2304", car.get("share_latitude"));
			assertEquals("1", car.get("auto_share"));
			assertEquals("认证中", ((TextView) record.findViewById(R.id.brandModel_textview)).getText().toString());
		} finally {
			System.clearProperty("stub.location.latitude");
			System.clearProperty("stub.location.longitude");
			System.clearProperty("stub.location.address");
		}
	}

	@Test
	public void rejectedCarIsReverifiedFromTheGarageAndPendingAgain() throws Exception {
		MainTabActivity main = personalTab("15060000004");
		// A car row is inserted directly with verify_status 0. The same map is checked after the
		// review and the resubmit, because those changes show up in it.
		Map<String, Object> submitted = new LinkedHashMap<>();
		for (String key : new String[] { "brand", "model", "plate_number", "images", "config" }) {
			submitted.put(key, "");
		}
		submitted.put("user_id", String.valueOf(ProjectDataManage.getInstance().getLoginUserId()));
		submitted.put("verify_status", "0");
		submitted.put("carshare_id", "0");
		submitted.put("identity_card_images", "1");
		int carId = server.insert("cars", submitted);
		// The review stub rejects the car with a percent-encoded note. The status becomes 3, and
		// one system message carries the note.
		stub("/stub/review?car_id=" + carId + "&result=reject&note=%E7%85%A7%E7%89%87%E6%A8%A1%E7%B3%8A", null);
		assertEquals("3", submitted.get("verify_status"));
		ListView system = MessageJobsTest.messages(main, 1, 1);
		assertEquals("您的车辆未通过审核：照片模糊，请重新提交认证资料",
				((TextView) MessageJobsTest.row(system, 0).findViewById(R.id.tv_sys_mes_content)).getText().toString());

		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> main.findViewById(R.id.item7_layout) != null);
		main.findViewById(R.id.item7_layout).performClick();
		GarageActivity garage = next(main, GarageActivity.class);
		TextView status = (TextView) garage.findViewById(R.id.status1_textview);
		// The garage waits until the first car shows the failed status before its button is
		// pressed.
		waitFor(() -> "审核失败".equals(status.getText().toString()));
		garage.findViewById(R.id.release1_button).performClick();
		CarAuthActivity auth = next(garage, CarAuthActivity.class);
		String identity = slot(auth, R.id.item01_layout, Auth_IdentityCardActivity.class, 1);
		slot(auth, R.id.item02_layout, Auth_DrivingLicenseActivity.class, 1);
		slot(auth, R.id.item03_layout, Auth_InsuranceImageActivity.class, 1);
		((CheckBox) auth.findViewById(R.id.cb_contract)).setChecked(true);
		auth.findViewById(R.id.next_button).performClick();
		waitFor(auth::isFinishing);

		// Resubmitting updates the same row instead of adding one. There is still one car, back at
		// 0 with the new identity id, and share_addr holds only the city, as this test sets no
		// stub location properties.
		assertEquals(1, cars(ProjectDataManage.getInstance().getLoginUserId()).size());
		assertEquals("0", submitted.get("verify_status"));
		assertEquals(identity, submitted.get("identity_card_images"));
		assertEquals("上海市", submitted.get("share_addr"));
	}

	@Test
	public void nextIsRefusedWhileASlotOrTheAgreementIsMissing() throws Exception {
		MainTabActivity main = personalTab("15060000002");
		main.findViewById(R.id.ll_owner).performClick();
		CarAuthActivity auth = next(main, CarAuthActivity.class);
		slot(auth, R.id.item01_layout, Auth_IdentityCardActivity.class, 1);
		// Next with the licence slot empty is refused with a toast.
		auth.findViewById(R.id.next_button).performClick();
		assertEquals("行驶证照片不能为空!", toast());
		slot(auth, R.id.item02_layout, Auth_DrivingLicenseActivity.class, 1);
		slot(auth, R.id.item03_layout, Auth_InsuranceImageActivity.class, 1);
		auth.findViewById(R.id.next_button).performClick();
		waitFor(() -> true);
		// With every slot filled but the agreement unticked, next is refused again, and no car row
		// is created.
		assertEquals("请在下方协议处打勾,\n表示确认已阅读并同意签署", toast());
		assertTrue(cars(ProjectDataManage.getInstance().getLoginUserId()).isEmpty());
		assertFalse(auth.isFinishing());
	}

	@Test
	public void renterVerificationMakesTheUserPending() throws Exception {
		MainTabActivity main = personalTab("15060000003");
		main.findViewById(R.id.ll_tenant).performClick();
		TenantAuthActivity auth = next(main, TenantAuthActivity.class);
		String identity = slot(auth, R.id.item01_layout, Auth_IdentityCardActivity.class, 1);
		String licence = slot(auth, R.id.item02_layout, Auth_DriverLicenseActivity.class, 1);
		assertEquals("上传完成", ((TextView) auth.findViewById(R.id.pic_upload_state02_textview)).getText().toString());
		((CheckBox) auth.findViewById(R.id.cb_contract)).setChecked(true);
		auth.findViewById(R.id.next_button).performClick();
		waitFor(auth::isFinishing);
		Map<String, Object> user = server.get("users", ProjectDataManage.getInstance().getLoginUserId());
		// Renter verification changes the user row, not a car: its status becomes 1 and it holds
		// the two image ids.
		assertEquals("1", user.get("verify_status"));
		assertEquals(identity, user.get("identity_card_image"));
		assertEquals(licence, user.get("driver_license_image"));
	}
}
