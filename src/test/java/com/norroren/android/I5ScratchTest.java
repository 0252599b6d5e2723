package com.norroren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.norroren.android.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class I5ScratchTest extends AppTestBase {
	@Test
	public void scratch() throws Exception {
		account("15059999998", "secret");
		MainTabActivity main = StartJobsTest.logIn("15059999998", "secret");
		main.findViewById(R.id.tab_personal).performClick();
		waitFor(() -> true);
		main.findViewById(R.id.my_ph_heard_view).findViewById(R.id.header_imageview).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		Intent pick = shadowOf(main).getNextStartedActivity();
		System.out.println("PICK " + pick);
		File png = new File(main.getCacheDir(), "head.png");
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(main).getNextStartedActivity();
		System.out.println("CROP " + crop);
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Map<String, Object> user = null;
		for (Map<String, Object> u : server.table("users").values()) if ("15059999998".equals(u.get("phone"))) user = u;
		final Map<String, Object> fu = user;
		waitFor(() -> !"0".equals(fu.get("head_image")));
		System.out.println("HEAD " + fu.get("head_image"));
	}
}
