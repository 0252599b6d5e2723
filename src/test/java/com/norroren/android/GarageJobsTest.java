/*
 * UI tests for the car owner's jobs: listing the garage with each car's state, editing a car's
 * record (photo upload, features, cover, plate masking, photo deletion) and removing cars from the
 * garage or the more tab. Every test first calls owner() to get a fresh logged-in account, then
 * car() to insert that user's cars on the server, and only then opens a screen. The navigation
 * helpers chain so that each one takes the screen returned by the one before, as in
 * photos(record(garage(owner()))). Results are checked both on the screens and in the server's
 * tables.
 */
package com.norroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.PicKeepOutActivity2;
import com.norroren.android.activity.PicSelectActivity;
import com.norroren.android.activity.authcar.CarDetailActivity;
import com.norroren.android.activity.authcar.CarRecordActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.activity.more.CarDeleteActivity;
import com.norroren.android.compound.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The garage, a car's record and photos, masking the plate on a photo, and removing cars. */
public class GarageJobsTest extends AppTestBase {

	/**
	 * Counts accounts made by owner() in this run, so each test logs in with its own phone number
	 * and sees only its own cars.
	 */
	private static int phones;

	/**
	 * Runs before every test, so any code that checks the external storage state sees it as
	 * mounted.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in a new account; its cars are set up before a screen loads them. */
	static MainTabActivity owner() throws Exception {
		// The counter is zero-padded to seven digits after a fixed prefix, so the first call gives
		// 15070000001 and the second gives 15070000002.
		String phone = String.format("1507%07d", ++phones);
		account(phone, "secret");
		return StartJobsTest.logIn(phone, "secret");
	}

	/** Sets up one of the logged-in user's cars on the server. */
	static int car(String verifyStatus, String carshareId, String plate, String images) {
		// A LinkedHashMap keeps the columns in the order they are put. The owner is read from the
		// current login, so owner() must run before this.
		Map<String, Object> car = new LinkedHashMap<>();
		car.put("user_id", String.valueOf(ProjectDataManage.getInstance().getLoginUserId()));
		car.put("brand", "大众");
		car.put("model", "朗逸");
		car.put("gearbox", "自动");
		car.put("plate_number", plate);
		car.put("config", "0,0,0,0");
		// images is a comma-separated list of file ids, with the empty string for a car without
		// photos. cover_image is "0" unless a test sets it later.
		car.put("images", images);
		car.put("cover_image", "0");
		car.put("verify_status", verifyStatus);
		car.put("carshare_id", carshareId);
		// Returns the row id that later server.get("cars", id) lookups use.
		return server.insert("cars", car);
	}

	/** Opens the garage from the home tab and waits for its cars. */
	static GarageActivity garage(MainTabActivity main) {
		// layout01 is the home tab's entry to the garage.
		main.findViewById(R.id.layout01).performClick();
		GarageActivity garage = next(main, GarageActivity.class);
		// layout02 is the first car's row, so this returns only once at least one car has loaded.
		// A garage with no cars would keep this wait from succeeding.
		waitFor(() -> garage.findViewById(R.id.layout02).getVisibility() == View.VISIBLE);
		return garage;
	}

	/** Opens the record of the garage's first car. */
	static CarRecordActivity record(GarageActivity garage) {
		// Tapping the first car's row opens that car's record.
		garage.findViewById(R.id.layout02).performClick();
		return next(garage, CarRecordActivity.class);
	}

	/** Taps the record's newest photo, which opens the car's photos. */
	static PicSelectActivity photos(CarRecordActivity record) {
		// ll_imgs holds one group per thumbnail, and the clickable image is the first child of
		// each group.
		ViewGroup thumbnails = (ViewGroup) record.findViewById(R.id.ll_imgs);
		((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0).performClick();
		return next(record, PicSelectActivity.class);
	}

	/**
	 * Builds a 64 by 48 PNG in a single colour. The cover test tells this picture apart by its
	 * width of 64.
	 */
	static byte[] picture() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, 0x3060c0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Setup: stores a car photo on the server as the app's upload does; gives its file id. */
	static String uploaded(byte[] png) throws Exception {
		// Sends a multipart POST by hand, with one text part and one file part, so the server
		// stores the file as if the app had uploaded it.
		HttpURLConnection c = (HttpURLConnection) new URL("https://v1.carshare.example/api/File/upload").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The boundary named here must match the delimiters written into the body below, or the
		// parts cannot be split.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream out = c.getOutputStream()) {
			// The first part sets category to car_image, which later tests read back from the
			// files table. The second part's headers introduce the PNG bytes.
			out.write(("--b0\r\nContent-Disposition: form-data; name=\"category\"\r\n\r\ncar_image\r\n--b0\r\n"
					+ "Content-Disposition: form-data; name=\"upload_file\"; filename=\"car.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(png);
			// The closing delimiter ends in "--", which marks the end of the multipart body.
			out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Keeps only the digits after "file_id":. If that key is missing, the regex does not match
		// and the whole answer comes back unchanged.
		return answer.replaceAll(".*\"file_id\":(\\d+).*", "$1");
	}

	/** The delete confirmation the screen shows, confirmed. */
	static void confirmDelete(FragmentActivity screen, String plates) {
		// The dialog is looked up by its fragment tag, and its view is created only after the
		// fragment is attached, hence the two waits.
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("delTag") != null);
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("delTag");
		waitFor(() -> dialog.getView() != null);
		// Checks that the plate of the car to be removed appears in the confirmation text before
		// confirming.
		assertTrue(((TextView) dialog.getView().findViewById(R.id.msg_textview)).getText().toString().contains(plates));
		dialog.getView().findViewById(R.id.sure_button).performClick();
	}

	@Test
	public void garageShowsEachCarsStateFromTheServer() throws Exception {
		MainTabActivity main = owner();
		car("2", "7", "沪A10001", "");
		car("1", "0", "沪A10002", "");
		car("5", "0", "沪A10003", "");
		GarageActivity garage = garage(main);
		// Waits until layout06 is visible before it reads the texts of all three rows.
		waitFor(() -> garage.findViewById(R.id.layout06).getVisibility() == View.VISIBLE);
		assertEquals("已发布", ((TextView) garage.findViewById(R.id.status1_textview)).getText().toString());
		assertEquals("车牌:沪A10001", ((TextView) garage.findViewById(R.id.carnum1_textview)).getText().toString());
		assertEquals("审核中", ((TextView) garage.findViewById(R.id.status2_textview)).getText().toString());
		// Each car's verify status, with a carshare id on the first car only, decides the status
		// text and the button state checked for its row.
		assertFalse(garage.findViewById(R.id.release2_button).isEnabled());
		assertEquals("保险过期", ((TextView) garage.findViewById(R.id.status3_textview)).getText().toString());
		assertEquals("撤销", ((TextView) garage.findViewById(R.id.share3_button)).getText().toString());
	}

	@Test
	public void photoAndConfigurationAddedOnTheRecordAreStored() throws Exception {
		MainTabActivity main = owner();
		int id = car("2", "0", "沪A20001", "");
		CarRecordActivity record = record(garage(main));

		// Tapping pic3_image opens a chooser dialog, and item 0 of that dialog starts the pick for
		// result.
		record.findViewById(R.id.pic3_image).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File picked = File.createTempFile("picked", ".png");
		Files.write(picked.toPath(), picture());
		// Plays the picker by returning the temp file's URI. The screen then starts a crop, whose
		// EXTRA_OUTPUT path the test fills by copying the same file there before it reports
		// success.
		ShadowActivity.IntentForResult pick = shadowOf(record).getNextStartedActivityForResult();
		shadowOf(record).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(record).getNextStartedActivityForResult();
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picked.toPath(), new File(output.getPath()).toPath());
		shadowOf(record).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// The car starts with images set to "", so a non-empty value means the upload has been
		// stored. It then holds the single new file id.
		waitFor(() -> !"".equals(server.get("cars", id).get("images")));
		String fileId = (String) server.get("cars", id).get("images");
		assertEquals("car_image", server.get("files", fileId).get("category"));
		// After the upload the record opens the photo screen, and this call takes that started
		// screen.
		next(record, PicSelectActivity.class);

		record.findViewById(R.id.item8_layout).performClick();
		CarDetailActivity detail = next(record, CarDetailActivity.class);
		// Picking the first and third items gives the feature text asserted below and sets
		// positions 1 and 3 of the config string, so "0,0,0,0" becomes "1,0,1,0".
		detail.findViewById(R.id.item1_layout).performClick();
		detail.findViewById(R.id.item3_layout).performClick();
		detail.findViewById(R.id.header_right_button).performClick();
		assertEquals("GPS,天窗", ((TextView) record.findViewById(R.id.features_cfg_textview)).getText().toString());
		record.findViewById(R.id.sure_button).performClick();
		waitFor(record::isFinishing);
		assertEquals("1,0,1,0", server.get("cars", id).get("config"));
		// Saving the record writes the config but keeps the photo list that the upload stored.
		assertEquals(fileId, server.get("cars", id).get("images"));
	}

	@Test
	public void shownPhotoIsSetAsCover() throws Exception {
		MainTabActivity main = owner();
		int id = car("2", "0", "沪A30001", "31,32");
		PicSelectActivity photos = photos(record(garage(main)));
		((ViewPager) photos.findViewById(R.id.vp_carinfo_kv)).setCurrentItem(1);
		photos.findViewById(R.id.tv_carinfo_pic).performClick();
		waitFor(() -> "设置封面成功".equals(toast()));
		assertEquals("32", server.get("cars", id).get("cover_image"));
	}

	@Test
	public void plateMaskedPhotoReplacesTheOriginal() throws Exception {
		MainTabActivity main = owner();
		// The first photo is really uploaded, so the mask screen has an image to load.
		String original = uploaded(picture());
		// a second photo whose id contains the first one's
		String other = original + "0";
		// For example, an original id of "5" gives an other id of "50", so a plain text replace of
		// "5" would also change "50".
		int id = car("2", "0", "沪A40001", original + "," + other);
		// The cover points at the original, so replacing the original must also move the cover to
		// the masked copy.
		server.get("cars", id).put("cover_image", original);
		CarRecordActivity record = record(garage(main));
		PicSelectActivity photos = photos(record);
		photos.findViewById(R.id.tv_carinfo_edit).performClick();
		PicKeepOutActivity2 mask = next(photos, PicKeepOutActivity2.class);
		waitFor(() -> ((ImageView) mask.findViewById(R.id.main_image)).getDrawable() != null);
		// iv_use_ball adds exactly one sticker to the panel's bank, which is what the masking
		// covers.
		mask.findViewById(R.id.iv_use_ball).performClick();
		assertEquals(1, ((StickerView) mask.findViewById(R.id.sticker_panel)).getBank().size());
		mask.findViewById(R.id.tv_submit).performClick();
		waitFor(mask::isFinishing);
		String masked = (String) server.get("cars", id).get("cover_image");
		assertNotEquals(original, masked);
		// The masked id takes the original's place at the same position, and the other id stays
		// untouched.
		assertEquals(masked + "," + other, server.get("cars", id).get("images"));
		assertEquals("car_image", server.get("files", masked).get("category"));
		// Saving the record afterwards must keep the list that masking wrote.
		record.findViewById(R.id.sure_button).performClick();
		waitFor(record::isFinishing);
		assertEquals(masked + "," + other, server.get("cars", id).get("images"));
	}

	@Test
	public void deletedPhotoLeavesTheOthers() throws Exception {
		MainTabActivity main = owner();
		// "12" is a substring of "112", so removing page 1 must not change the first id.
		int id = car("2", "0", "沪A40002", "112,12");
		PicSelectActivity photos = photos(record(garage(main)));
		((ViewPager) photos.findViewById(R.id.vp_carinfo_kv)).setCurrentItem(1);
		photos.findViewById(R.id.header_right_button).performClick();
		waitFor(photos::isFinishing);
		assertEquals("112", server.get("cars", id).get("images"));
	}

	@Test
	public void garageRevokesARejectedCar() throws Exception {
		MainTabActivity main = owner();
		int kept = car("2", "0", "沪A50001", "");
		int rejected = car("3", "0", "沪A50002", "");
		GarageActivity garage = garage(main);
		// The rejected car is the second row, and its share button is expected to show the revoke
		// text before it is tapped.
		waitFor(() -> "撤销".equals(((TextView) garage.findViewById(R.id.share2_button)).getText().toString()));
		garage.findViewById(R.id.share2_button).performClick();
		confirmDelete(garage, "沪A50002");
		waitFor(() -> server.get("cars", rejected) == null);
		assertTrue(server.get("cars", kept) != null);
		// After the revoke, the car that was kept stays on the server and layout03 becomes
		// visible.
		waitFor(() -> garage.findViewById(R.id.layout03).getVisibility() == View.VISIBLE);
	}

	@Test
	public void garageRevokesTheOnlyCarAndOffersToAddOne() throws Exception {
		MainTabActivity main = owner();
		int rejected = car("3", "0", "沪A50003", "");
		GarageActivity garage = garage(main);
		garage.findViewById(R.id.share1_button).performClick();
		confirmDelete(garage, "沪A50003");
		waitFor(() -> server.get("cars", rejected) == null);
		// With no car left, the car row hides and layout01 shows instead.
		waitFor(() -> garage.findViewById(R.id.layout02).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, garage.findViewById(R.id.layout01).getVisibility());
	}

	@Test
	public void garageShowsTheCoverOfACarWithNoOtherPhotos() throws Exception {
		MainTabActivity main = owner();
		int id = car("2", "0", "沪A80001", "");
		// The car has no images but does have a cover, so the garage picture can only come from
		// the cover file. Width 64 confirms that it is the uploaded picture.
		server.get("cars", id).put("cover_image", uploaded(picture()));
		ImageView picture = (ImageView) garage(main).findViewById(R.id.carpic1_imageview);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void moreTabRemovesThePickedCar() throws Exception {
		MainTabActivity main = owner();
		int kept = car("2", "0", "沪A60001", "");
		int picked = car("3", "0", "沪A60002", "");
		CarDeleteActivity remove = removeScreen(main);
		// The car set up second is shown in the second row.
		assertEquals("车牌:沪A60002", ((TextView) remove.findViewById(R.id.carnum2_textview)).getText().toString());
		// Tapping a row picks it, and delete then asks for confirmation on that car only.
		remove.findViewById(R.id.item02_layout).performClick();
		remove.findViewById(R.id.delete_button).performClick();
		confirmDelete(remove, "沪A60002");
		waitFor(() -> remove.findViewById(R.id.item02_layout).getVisibility() == View.GONE);
		assertNull(server.get("cars", picked));
		assertTrue(server.get("cars", kept) != null);
		assertEquals(View.VISIBLE, remove.findViewById(R.id.item01_layout).getVisibility());
	}

	@Test
	public void moreTabRemovesTheShownCarThatWasPicked() throws Exception {
		MainTabActivity main = owner();
		int first = car("2", "0", "沪A80001", "");
		int second = car("2", "0", "沪A80002", "");
		int third = car("2", "0", "沪A80003", "");
		CarDeleteActivity remove = removeScreen(main);
		// The list shows the second car first. After it is deleted, the first and third cars take
		// rows 1 and 2.
		assertEquals("车牌:沪A80002", text(remove, R.id.carnum1_textview));
		remove.findViewById(R.id.item01_layout).performClick();
		remove.findViewById(R.id.delete_button).performClick();
		confirmDelete(remove, "沪A80002");
		waitFor(() -> "车牌:沪A80001".equals(text(remove, R.id.carnum1_textview)));
		assertNull(server.get("cars", second));
		assertEquals("车牌:沪A80003", text(remove, R.id.carnum2_textview));

		remove.findViewById(R.id.item01_layout).performClick();
		remove.findViewById(R.id.delete_button).performClick();
		confirmDelete(remove, "沪A80001");
		waitFor(() -> remove.findViewById(R.id.item02_layout).getVisibility() == View.GONE);
		assertEquals("车牌:沪A80003", text(remove, R.id.carnum1_textview));
		// The pick is cleared after each delete, so deleting again without tapping a row is
		// refused.
		remove.findViewById(R.id.delete_button).performClick();
		assertEquals("您还没有选择要删除的车辆!", toast());
		assertNull(server.get("cars", first));
		assertTrue(server.get("cars", third) != null);
	}

	@Test
	public void deletingWithNothingPickedIsRefused() throws Exception {
		MainTabActivity main = owner();
		int id = car("2", "0", "沪A70001", "");
		CarDeleteActivity remove = removeScreen(main);
		// With no row tapped, the delete button only shows a toast, opens no delete dialog and
		// leaves the car on the server.
		remove.findViewById(R.id.delete_button).performClick();
		assertEquals("您还没有选择要删除的车辆!", toast());
		assertNull(remove.getSupportFragmentManager().findFragmentByTag("delTag"));
		assertTrue(server.get("cars", id) != null);
	}

	/** Opens "移除车辆" from the more tab and waits for its cars. */
	static CarDeleteActivity removeScreen(MainTabActivity main) {
		main.findViewById(R.id.tab_more).performClick();
		// The more tab's item is looked up only after the tab has been shown, so its presence is
		// awaited first.
		waitFor(() -> main.findViewById(R.id.item2_layout) != null);
		main.findViewById(R.id.item2_layout).performClick();
		CarDeleteActivity remove = next(main, CarDeleteActivity.class);
		// Waits for the first row and checks that the empty view is hidden, so callers must set up
		// at least one car first.
		waitFor(() -> remove.findViewById(R.id.item01_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, remove.findViewById(R.id.empty_view).getVisibility());
		return remove;
	}
}
