/*
 * Launches the app in a phone or tablet configuration, waits for the main lists and lets it settle
 * for a second. It then prints the main activity's name and the screen's headings and rows.
 */
package it.taldelix.stream24;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README): runs the feed stand-in, launches the app from the launcher and prints what
 * the main screen shows. Run as `mvn -q test -Dtest=AppStart#phone` or `#tablet`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
	public void phone() throws Exception {
		start("phone");
	}

	@Test
	@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
	public void tablet() throws Exception {
		start("tablet");
	}

	private static void start(String device) throws Exception {
		// reset comes first so static state left by another run in the same JVM does not carry
		// over. The finally block stops the server even if the launch fails.
		AppHost.reset();
		AppHost.serve(AppHost.DATA);
		try {
			Activity main = AppHost.launchToMain();
			AppHost.waitForLists(main);
			AppHost.run(1000);
			System.out.println("stream24 as a " + device + ": " + main.getClass().getSimpleName());
			System.out.println(AppHost.describe(main.getWindow().getDecorView()));
		} finally {
			AppHost.stopServer();
		}
	}
}
