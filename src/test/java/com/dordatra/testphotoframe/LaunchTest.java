/*
 * Checks SplashActivity's side effects through Robolectric shadows of the notification manager,
 * the application's started-activity queue and the alarm manager. The first test posts a reminder
 * before launch so that its removal can be seen. The second test sends the scheduled alarm's
 * PendingIntent by hand and reads back the notification that results.
 */
package com.dordatra.testphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void launchOpensMemeOnceCancelsReminderAndSetsAlarm() {
		// Posted first, so the assertNull below shows the launch cancelled it.
		nm.notify(SplashActivity.NOTIFICATION_ID, new Notification());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(nm).getNotification(SplashActivity.NOTIFICATION_ID));

		// Runs delayed main-looper tasks, including the splash's timed start of MemeActivity.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MemeActivity.class.getName(), next.getComponent().getClassName());
		// A second queued start would mean the launch opened a screen more than once.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(splash.isFinishing());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm must be set at least a day ahead, with a minute of slack for time spent during
		// the test.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 60000);
	}

	@Test
	public void alarmPostsReminderThatOpensMainActivity() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sends the scheduled PendingIntent directly, as the alarm would when due, then idles so
		// what it triggers runs.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();

		Notification n = shadowOf(nm).getNotification(SplashActivity.NOTIFICATION_ID);
		assertEquals("HD Wallpaper", shadowOf(n).getContentTitle());
		assertEquals("Set Wallpaper with app", shadowOf(n).getContentText());
		// The content PendingIntent's saved intent names the activity that tapping the
		// notification opens.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
