package it.taldelix.stream24;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import it.taldelix.stream24.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		AppHost.serve(AppHost.DATA);
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void launchOpensMainScreenWithHome() {
		Activity main = AppHost.launchToMain();
		assertTrue(main instanceof MainActivity);
		assertTrue(AppHost.waitForLists(main));
		System.out.println(AppHost.describe(main.getWindow().getDecorView()));
	}
}
