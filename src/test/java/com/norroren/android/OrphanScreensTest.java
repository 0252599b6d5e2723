/*
 * Opens three activities directly and checks that each has a view. Then hosts two fragments, each
 * in its own new plain FragmentActivity, so every screen is shown to build and attach without a
 * crash.
 */
package com.norroren.android;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norroren.android.activity.ProcedurcesActivity;
import com.norroren.android.activity.authcar.AuthPhotoActivity;
import com.norroren.android.activity.authcar.CarNumCoverActivity;
import com.norroren.android.fragment.MainFragment;
import com.norroren.android.fragment.MyPersonalCarFragment;

import org.junit.Test;

/** The first commit's screens that nothing opens still open, started directly. */
public class OrphanScreensTest extends AppTestBase {

	@Test
	public void unopenedScreensOpenWithoutACrash() {
		assertNotNull(open(AuthPhotoActivity.class, null).findViewById(R.id.header_title_textview));
		assertNotNull(open(CarNumCoverActivity.class, null).getWindow().getDecorView());
		assertNotNull(open(ProcedurcesActivity.class, null).findViewById(R.id.iv_procedurces));
		for (Fragment fragment : new Fragment[] { new MainFragment(), new MyPersonalCarFragment() }) {
			FragmentActivity host = open(FragmentActivity.class, null);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			// commit only queues the add; running the pending transactions now attaches the
			// fragment before the assert, and without this getActivity would still be null.
			host.getSupportFragmentManager().executePendingTransactions();
			assertNotNull(fragment.getActivity());
		}
	}
}
