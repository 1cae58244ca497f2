/*
 * Holds a broadcast receiver whose onReceive ignores the context and intent.
 */
package com.pelvenor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
