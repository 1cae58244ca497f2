/*
 * Drives the launcher activity through Robolectric and checks what a user can see or hear: six
 * drum pads, the volume toast, pad sounds at the media volume, the interstitial once loaded, the
 * back-key exit dialog and the thanks alert. Each test gets a new activity from launch(), which
 * first checks that the manifest's launcher entry resolves to OpenActivity. Two helpers reach what
 * has no public hook: exitButton opens the exit dialog with a back press and finds one of its
 * views, and soundPool reads the private mSoundPool field by reflection, so renaming that field
 * breaks these tests.
 */
package com.pelvenor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {
	/**
	 * Store search URI that both the exit dialog's Yes button and the thanks alert must open,
	 * compared as an exact string.
	 */
	private static final String STORE = "market://search?q=pub:Sample+Developer";

	/** Starts the activity that the manifest's launcher entry names, as the launcher would. */
	private static OpenActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo entry = app.getPackageManager().resolveActivity(main, 0);
		assertEquals(OpenActivity.class.getName(), entry.activityInfo.name);
		// setup() runs create, start, resume and makes the window visible, so views are shown and
		// the launch-time toast and ad load have already started.
		return Robolectric.buildActivity(OpenActivity.class, main).setup().get();
	}

	private static View exitButton(OpenActivity activity, int id) {
		// A new ACTION_DOWN event has repeat count 0, so it counts as a first press; the dialog it
		// opens is then the latest dialog, and the view with the given id is looked up in it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static SoundPool soundPool(OpenActivity activity) throws ReflectiveOperationException {
		Field field = OpenActivity.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(activity);
	}

	private static MotionEvent touch(int action) {
		// Single-pointer event at (1,1) with no meta state; only its action matters to onTouch.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
	}

	@Test
	public void launchShowsSixPadsAndTheVolumeToast() {
		OpenActivity activity = launch();
		int[] pads = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6 };
		for (int pad : pads) {
			assertTrue(activity.findViewById(pad).isShown());
		}
		assertEquals("Please increase Media Sound for better sounds !!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touchDownOnAPadPlaysItsSampleAtTheMediaVolume() throws Exception {
		OpenActivity activity = launch();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// Expected volume is the stream level divided by its maximum; with a maximum of 15, for
		// example, 6/15 = 0.4 on both channels.
		float volume = 6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		ShadowSoundPool pool = shadowOf(soundPool(activity));
		// image1 and image4 both map to drum2, which is why the playback record is cleared before
		// each pad instead of being counted across pads.
		int[][] padToSound = { { R.id.image1, R.raw.drum2 }, { R.id.image2, R.raw.drum4 },
				{ R.id.image3, R.raw.drum1 }, { R.id.image4, R.raw.drum2 }, { R.id.image5, R.raw.drum5 },
				{ R.id.image6, R.raw.drum3 } };
		for (int[] pair : padToSound) {
			pool.clearPlayed();
			View pad = activity.findViewById(pair[0]);
			// ACTION_UP is consumed (returns true) but must play nothing; only ACTION_DOWN plays a
			// sample.
			assertTrue(activity.onTouch(pad, touch(MotionEvent.ACTION_UP)));
			assertFalse(pool.wasResourcePlayed(pair[1]));
			assertTrue(activity.onTouch(pad, touch(MotionEvent.ACTION_DOWN)));
			List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(pair[1]);
			assertEquals(1, played.size());
			assertEquals(volume, played.get(0).leftVolume, 1e-6);
			assertEquals(volume, played.get(0).rightVolume, 1e-6);
		}

		// Destroying the activity releases its pool: PlayerBase's state becomes PLAYER_STATE_RELEASED (0).
		ActivityController<OpenActivity> controller = Robolectric.buildActivity(OpenActivity.class).setup();
		SoundPool released = soundPool(controller.get());
		controller.destroy();
		// mState is declared on SoundPool's superclass, so the lookup goes through
		// getSuperclass().
		Field state = SoundPool.class.getSuperclass().getDeclaredField("mState");
		state.setAccessible(true);
		assertEquals(0, state.getInt(released));
	}

	@Test
	public void interstitialIsShownOnceItHasLoaded() {
		launch();
		// The ad load finishes in a task posted to the main looper; idling runs it, and exactly
		// one InterstitialAd log entry means show() ran once.
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void backOpensTheExitDialogOnlyOnItsFirstPress() {
		OpenActivity activity = launch();
		// This event has repeat count 1, so it reads as a held key rather than a first press and
		// must open no dialog; the exitButton press that follows does open it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(exitButton(activity, R.id.layoutContainer_dialog).isShown());
	}

	@Test
	public void exitDialogYesOpensTheStoreOnlyWhenOnlineAndEveryButtonFinishes() {
		OpenActivity online = launch();
		exitButton(online, R.id.btnYes).performClick();
		Intent store = shadowOf(online).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(online.isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking every network disconnected makes the next launch offline; this state stays for
		// the rest of the test, so the online case has to run first.
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		OpenActivity offline = launch();
		exitButton(offline, R.id.btnYes).performClick();
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(offline).getNextStartedActivity());
		assertTrue(offline.isFinishing());

		// No must also dismiss the dialog and finish the activity.
		OpenActivity no = launch();
		exitButton(no, R.id.btnNo).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(no.isFinishing());
	}

	@Test
	public void thanksAlertOkWaitsForTheStoreResultAndCancelFinishes() {
		OpenActivity activity = launch();
		activity.launchAlertDidalog();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thanks for using this app", shadowOf(alert).getTitle().toString());
		// The negative button is the one that starts the store for a result; the positive button
		// finishes the activity, as the second half checks.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5, search.requestCode);
		assertEquals(STORE, search.intent.getDataString());
		// A result with request code 4 is ignored; only the result for code 5, sent back through
		// receiveResult, finishes the activity.
		activity.onActivityResult(4, Activity.RESULT_OK, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());

		OpenActivity cancelled = launch();
		cancelled.launchAlertDidalog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so it is idled before checking that the
		// activity is finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled.isFinishing());
	}
}
