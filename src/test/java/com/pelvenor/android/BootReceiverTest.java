/*
 * Checks under Robolectric that the manifest sends the boot-completed broadcast to exactly one
 * receiver, BootReceiver, and that a single receiver still matches after the broadcast is sent and
 * the main looper drains.
 */
package com.pelvenor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootCompletedReachesBootReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Flags 0 asks for no extra match options, so the result depends only on the manifest's
		// intent filters; a second boot receiver or a missing filter changes the count checked
		// next.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(1, receivers.size());
		assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
		app.sendBroadcast(boot);
		// The broadcast is queued on the main looper, so the looper is idled before the last count
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app).getReceiversForIntent(boot).size());
	}
}
