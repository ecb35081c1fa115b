/*
 * Shows a splash screen while an interstitial ad loads, then opens MemeActivity. Whichever comes
 * first decides the path: the ad loading, the ad failing, or an 8-second timeout. Each launch also
 * clears any reminder notification and reschedules the daily AlarmReceiver alarm.
 */
package com.dordatra.testphotoframe;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.dordatra.doggy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends SherlockActivity {
	/**
	 * Shared with AlarmReceiver, which posts under this id, so the launch can cancel that
	 * notification.
	 */
	public static int NOTIFICATION_ID = 1;
	InterstitialAd mInterstitialAd;

	/**
	 * The handler is bound to the main thread's looper. Every path cancels the pending runnable
	 * except the timeout itself.
	 */
	private static Handler hTimeout = new Handler();
	private Runnable runnableStart = new Runnable() {

		@Override
		public void run() {
			// Clearing the listener stops an ad that loads after the timeout from showing, or from
			// starting MemeActivity a second time.
			mInterstitialAd.setAdListener(null);
			Intent i = new Intent(SplashActivity.this.getApplicationContext(),
					MemeActivity.class);
			startActivity(i);
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		getSupportActionBar().hide();

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.admob_interstitial_id));

		// The timer is posted before the ad is requested. If neither load nor failure is reported
		// within 8 seconds, the app moves on without the ad.
		hTimeout.postDelayed(runnableStart, 8000);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The timeout is cancelled before showing the ad. Navigation then waits for
				// onAdClosed.
				hTimeout.removeCallbacks(runnableStart);
				mInterstitialAd.show();

			}

			@Override
			public void onAdClosed() {
				Intent i = new Intent(SplashActivity.this
						.getApplicationContext(), MemeActivity.class);
				startActivity(i);
				finish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				hTimeout.removeCallbacks(runnableStart);
				Intent i = new Intent(SplashActivity.this
						.getApplicationContext(), MemeActivity.class);
				startActivity(i);
				finish();
			}
		});
		requestNewInterstitial();
		cancelNotification(SplashActivity.this, NOTIFICATION_ID);
		setReminder(SplashActivity.this);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	
	public void cancelNotification(Context ctx, int notifyId) {
	    String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
	    nMgr.cancel(notifyId);
	}

	/**
	 * AlarmReceiver posts the reminder a day after the launch, then daily.
	 */
	public void setReminder(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		PendingIntent reminder = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP can wake the device. The PendingIntent is the same one on every launch, so
		// the alarm is replaced rather than duplicated, and each launch restarts the one-day
		// count.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
	}
}
