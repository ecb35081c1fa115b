/*
 * Posts a reminder notification when the repeating alarm set by SplashActivity fires. Tapping the
 * notification opens MainActivity and dismisses the notification.
 */
package com.dordatra.testphotoframe;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dordatra.doggy.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// CLEAR_TOP reuses an existing MainActivity and closes the activities above it, so
		// repeated taps don't stack copies.
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intentBack = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The device's default notification tone. The vibration pattern alternates delay and buzz:
		// wait 1 s, vibrate 1 s, wait 1 s.
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// create notification
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon)
				.setContentTitle("HD Wallpaper").setContentText("Set Wallpaper with app").setSound(alarmSound).setAutoCancel(true)
				.setContentIntent(intentBack).setVibrate(new long[] { 1000, 1000, 1000 });

		// send notification
		notificationManager.notify(SplashActivity.NOTIFICATION_ID, mNotifyBuilder.build());
	}

	
}
