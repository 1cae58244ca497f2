/*
 * Runs a drum pad screen. Six image views send touch-down events to onTouch, which picks one of
 * five sounds that onCreate preloads into a SoundPool, and plays it at the music stream's current
 * relative volume. onCreate also requests an interstitial ad and shows it from the listener once
 * it has loaded. Pressing Back opens a custom exit dialog whose two choices both finish the
 * activity, and one of them first opens a market search through actionView, which checks
 * connectivity. onDestroy releases the pool, so the play methods must run only between onCreate
 * and onDestroy.
 */
package com.pelvenor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class OpenActivity extends Activity implements View.OnTouchListener {
	/**
	 * Six touch targets that onTouch maps onto five sounds, so two pads share one sound.
	 */
	ImageView btnDrum1, btnDrum2, btnDrum3, btnDrum4, btnDrum5, btnDrum6;

	private InterstitialAd interstitial;

	/**
	 * Sound IDs returned by SoundPool.load and passed back to play; each playDrumSound method uses
	 * one of them.
	 */
	private int drum1, drum2, drum3, drum4, drum5;
	private SoundPool mSoundPool;
	AudioManager mgr;

	/**
	 * Set to this activity in onCreate and used as the exit dialog's context.
	 */
	Context context;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		context = this;
		btnDrum1 = findViewById(R.id.image1);
		btnDrum2 = findViewById(R.id.image2);
		btnDrum3 = findViewById(R.id.image3);
		btnDrum4 = findViewById(R.id.image4);
		btnDrum5 = findViewById(R.id.image5);
		btnDrum6 = findViewById(R.id.image6);
		findViewById(R.id.Button1).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.Button2).setBackgroundColor(Color.TRANSPARENT);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// Shows the ad as soon as loading completes; the isLoaded check guards the show call.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});

		// All six pads share this activity as their touch listener, and onTouch tells them apart
		// by reference.
		btnDrum1.setOnTouchListener(this);
		btnDrum2.setOnTouchListener(this);
		btnDrum3.setOnTouchListener(this);
		btnDrum4.setOnTouchListener(this);
		btnDrum5.setOnTouchListener(this);
		btnDrum6.setOnTouchListener(this);
		Toast.makeText(this,
				"Please increase Media Sound for better sounds !!!",
				Toast.LENGTH_LONG).show();
		mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// Up to four sounds play at once on the music stream, so a fifth overlapping tap makes the
		// pool stop a stream that is already playing.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		drum1 = mSoundPool.load(this, R.raw.drum1, 1);
		drum2 = mSoundPool.load(this, R.raw.drum2, 1);
		drum3 = mSoundPool.load(this, R.raw.drum3, 1);
		drum4 = mSoundPool.load(this, R.raw.drum4, 1);
		drum5 = mSoundPool.load(this, R.raw.drum5, 1);
	}

	@Override
	public void onDestroy() {
		// Frees the loaded samples; no play call may follow this.
		mSoundPool.release();
		super.onDestroy();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		interstitial.loadAd(adRequest);
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void playDrumSound1() {
		// Scales playback to the user's media volume as a fraction from 0 to 1, applied equally to
		// left and right; for example, 9 of a maximum 15 gives 0.6.
		float volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Priority 1, loop 0 plays the sample once, and rate 1f is normal speed.
		mSoundPool.play(drum1, volume, volume, 1, 0, 1f);
	}

	public void playDrumSound2() {
		float volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(drum2, volume, volume, 1, 0, 1f);
	}

	public void playDrumSound3() {
		float volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(drum3, volume, volume, 1, 0, 1f);
	}

	public void playDrumSound4() {
		float volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(drum4, volume, volume, 1, 0, 1f);
	}

	public void playDrumSound5() {
		float volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(drum5, volume, volume, 1, 0, 1f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN starts a sound, so each tap plays once however long it is held.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Pads map to sounds this way: pads 1 and 4 play drum2, pad 2 drum4, pad 3 drum1, pad
			// 5 drum5 and pad 6 drum3.
			if (v == btnDrum1) {

				playDrumSound2();

			} else if (v == btnDrum2) {
				playDrumSound4();
			} else if (v == btnDrum3) {
				playDrumSound1();
			} else if (v == btnDrum4) {
				playDrumSound2();
			} else if (v == btnDrum5) {
				playDrumSound5();
			} else if (v == btnDrum6) {
				playDrumSound3();

			}
		}
		// Returning true consumes every event, including those ignored above, so the views' own
		// touch handling never runs.
		return true;
	}

	public void launchAlertDidalog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Thanks for using this app");
		alertDialogBuilder
				.setMessage(
						"Would you like to try more.")
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://search?q=pub:Sample+Developer"));
						// onActivityResult matches request code 5 and finishes this activity when
						// control comes back.
						startActivityForResult(i, 5);

					}
				})
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialogBuilder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the market search launched from launchAlertDidalog uses code 5.
		if (requestCode == 5) {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A repeat count of 0 limits the dialog to the first press and skips key auto-repeats;
			// super still receives the event afterwards.
			if (event.getRepeatCount() == 0) {
				exitConfirmDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitConfirmDialog() {
		final Dialog exitConfirmDialog = new Dialog(context,
				R.style.Theme_Dialog);
		// Takes the dialog animations from a style and makes the window transparent, so the custom
		// layout supplies the visible background.
		exitConfirmDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		exitConfirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		exitConfirmDialog.setContentView(R.layout.exit_confirm_dialog_layout);
		exitConfirmDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Being cancelable lets Back dismiss the dialog and leave the activity running.
		exitConfirmDialog.setCancelable(true);

		TextView yesText = exitConfirmDialog.findViewById(R.id.btnYes);
		yesText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the market search before finishing; with no connected network, actionView
				// shows a toast instead.
				actionView("market://search?q=pub:Sample+Developer");
				exitConfirmDialog.dismiss();
				finish();
			}
		});
		TextView noText = exitConfirmDialog.findViewById(R.id.btnNo);
		noText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exitConfirmDialog.dismiss();
				finish();

			}
		});
		exitConfirmDialog.show();
	}

	private void actionView(String url) {
		// Without a connected network, only a short toast is shown and no intent is sent.
		if (isConnectedToInternet()) {
			// Any exception from parsing or starting the intent, such as no installed app handling
			// the market scheme, is caught and ignored.
			try {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse(url));
				startActivity(in);
			} catch (Exception e) {

			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Check Internet Connection..", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns true at the first network reported as CONNECTED; a missing service, a null or empty
	 * list, or any exception gives false.
	 */
	private boolean isConnectedToInternet() {
		boolean result = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo[] netInfoArray = conMgr.getAllNetworkInfo();
				if (netInfoArray != null) {
					for (int i = 0; i < netInfoArray.length; i++) {
						if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
							result = true;
							break;

						}
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
