/*
 * Launches through the package manager's launch intent and advances the main looper past the first
 * screen's delay. It then builds whichever activity that screen started and renders its window's
 * decor view into a PNG. start reads the class name from the intent's component and lets
 * Robolectric create, start and resume that activity.
 */
package com.dordatra.testphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher would, on the phone-sized screen of robolectric.properties,
 * follows the launch to the screen that it opens and writes that screen to target/start.png.
 * Its name keeps it out of the plain test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The cast is unchecked because Class.forName cannot prove the named class is an Activity.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Started " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dordatra.doggy"));
		// Eight seconds of main-looper time, the same wait LaunchTest uses for the launch screen's
		// delayed start.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		Activity screen = start(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		View decor = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, so a target directory must exist there.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/start.png");
	}
}
