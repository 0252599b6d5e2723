package com.norroren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.android.utils.MD5;
import com.norroren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against the stub server started in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * One server per test class, started before any of its tests.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	/** Lets the main looper run until the condition holds (the app's requests answer meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		// 10 s limit, polled every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-thread work, such as response callbacks, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			// Both the condition and an idle server are required, so requests still in flight are
			// not cut off.
			if (condition.getAsBoolean() && server.idle()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the app's requests answer (the loading dialog closes on each answer). */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// A showing ProgressDialog means a request is still pending.
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		// Fails if the screen started a different activity.
		assertTrue("started " + intent.getComponent().getClassName(),
				expected.getName().equals(intent.getComponent().getClassName()));
		// The same intent is used, so its extras reach the new screen.
		return open(expected, intent);
	}

	/** The text of the last toast, also of the app's own TipsToast. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// TipsToast sets its own view, so its text is gathered from the view tree; plain toasts
		// use the recorded text.
		return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : textOf(toast.getView());
	}

	protected static String textOf(View view) {
		// Depth-first concatenation with no separators; views that are not TextViews add nothing
		// themselves.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Calls one of the stub server's stub-only paths, as a person trying the app would. */
	protected static String stub(String pathAndQuery, byte[] body) throws Exception {
		// Always a POST; a null body sends zero bytes.
		HttpURLConnection c = (HttpURLConnection) new URL("https://v1.carshare.example" + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body == null ? new byte[0] : body);
		}
		// Reads the whole reply as UTF-8.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Opens an account on the server; the password is sent as the app sends it. */
	protected static void account(String phone, String password) throws Exception {
		stub("/stub/user?phone=" + phone + "&password=" + MD5.Md5(password), null);
	}
}
