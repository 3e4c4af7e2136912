/*
 * Starts the conference server with the conference data in a temporary directory and launches
 * ApplicationStart with a launcher intent. It then runs the splash screen that the home screen
 * starts for a result, prints the home icon titles and the message badge, and saves a screenshot
 * to target/home.png. NATIVE graphics mode lets drawing onto a Canvas produce real pixels for the
 * screenshot. The server is stopped in finally, even when a step throws.
 */
package com.dralatix.conference.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.SplashActivity;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The program's start (README): runs the conference server stand-in on a loopback port with the
 * conference data, points the app at it, launches ApplicationStart as the launcher does, prints
 * what the home screen shows and saves it as target/home.png. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		HomeScreen.startServer(Files.createTempDirectory("conference-server").toFile());
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), ApplicationStart.class);
			ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class, launcher).setup().get();
			HomeScreen.registerPush();

			// The home screen starts the splash screen for a result, and that intent is used to
			// build it.
			Intent splash = shadowOf(home).getNextStartedActivityForResult().intent;
			System.out.println("Splash: " + splash.getComponent().getClassName());
			Robolectric.buildActivity(SplashActivity.class, splash).setup();
			// Advances the main looper's clock by the splash duration, so the splash's timed work
			// runs.
			ShadowLooper.idleMainLooper(Globals.SETTINGS.SPLASH_DURATION, TimeUnit.MILLISECONDS);

			StringBuilder icons = new StringBuilder();
			for (ViewGroup icon : home.mainIconViews) {
				TextView title = (TextView) icon.findViewById(R.id.main_icon_name);
				// The message icon has no main_icon_name view, so its title is read from
				// mainMsgIconName.
				icons.append(icons.length() == 0 ? "" : " | ").append(title != null ? title.getText()
						: ((TextView) icon.findViewById(R.id.mainMsgIconName)).getText());
			}
			System.out.println("Home icons: " + icons);
			System.out.println("Message badge: " + home.msgBadgeNumberTV.getText());

			View screen = home.getWindow().getDecorView();
			// The bitmap takes the decor view's size. Bitmap.createBitmap throws if the width or
			// height is 0, so the screen must already be laid out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/home.png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			HomeScreen.stopServer();
		}
	}
}
