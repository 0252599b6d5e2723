/*
 * Starts the launcher activity through Robolectric's full lifecycle and checks that its
 * application is the app's own class and that the static context is set.
 */
package com.norroren.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norroren.android.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsWithTheApplication() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(activity.getApplication() instanceof NorrorenApplication);
		assertNotNull(NorrorenApplication.getContext());
	}
}
