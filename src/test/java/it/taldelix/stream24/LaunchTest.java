/*
 * Robolectric tests of the launch: the splash fetches the catalogue and its config, may show a
 * promo page in its WebView, saves banner images, and then starts MainActivity with the catalogue
 * in the DATA extra. The tests set timing themselves, idling the main looper and calling the
 * WebView client's onPageFinished by hand to stand for a page load. assertCatalogue reads the
 * started intent and checks its categories and channel ids. Each test changes the served data or
 * preferences before launching the splash.
 */
package it.taldelix.stream24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import it.taldelix.stream24.activity.MainActivity;
import it.taldelix.stream24.activity.SplashActivity;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 7: the launch, the splash's loading and the move on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Portrait phone at xxhdpi and landscape tablet at mdpi, as Robolectric qualifiers.
	 */
	static final String PHONE = "w411dp-h891dp-port-xxhdpi";
	static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";

	@Rule
	public final TestRule feed = AppHost.feed();

	/** First run with a promo page: MainActivity only once the page has loaded and the delay passed. */
	@Test
	@Config(qualifiers = PHONE)
	public void firstRunShowsPromoThenOpensMainWithCatalogue() {
		SplashActivity splash = AppHost.launchSplash();
		WebView web = (WebView) splash.findViewById(R.id.webviewBackground);
		ShadowWebView shadowWeb = shadowOf(web);
		assertTrue(AppHost.runUntil(() -> shadowWeb.getLastLoadedUrl() != null, 15000));
		assertTrue(shadowWeb.getLastLoadedUrl().endsWith("/promo.html"));
		// Nothing is started while the promo page has not reported that it finished.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
		// 1400 ms and then 200 ms more bracket the 1500 ms delay: nothing is started at 1400 and
		// the intent is there by 1600.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull("the config's delay is 1500 ms", shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertCatalogue(shadowOf(splash).peekNextStartedActivity());
		// On a first run every channel is subscribed: seven ids across the three categories.
		assertEquals(Arrays.asList("11", "12", "13", "21", "22", "31", "32"), AppHost.subscribed());

		// The banner images, landscape and the second portrait one, saved for the main screen.
		File dir = new File(Environment.getExternalStorageDirectory(), "TaldeLix");
		File land = new File(dir, "bannerland"), port = new File(dir, "bannerport");
		// The images are written in the background, so the check polls until both files are
		// non-empty.
		assertTrue(AppHost.runUntil(() -> land.length() > 0 && port.length() > 0, 5000));
		assertEquals(new File("stubs/feed/img/bannerland.png").length(), land.length());
		assertEquals(new File("stubs/feed/img/bannerport2.png").length(), port.length());

		Activity main = AppHost.startNext(splash);
		assertTrue(main instanceof MainActivity);
		// A second onPageFinished after the move on must not start the main screen again.
		shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull("a second page-finished moves on no more", shadowOf(splash).peekNextStartedActivity());
	}

	/** A later run without a promo page: LoadBannerTask opens MainActivity itself, choice kept. */
	@Test
	@Config(qualifiers = TABLET)
	public void laterRunWithoutPromoOpensMainAtOnceKeepingChannels() throws Exception {
		// Drops promo from the config, so the splash has no page to show.
		AppHost.serve(AppHost.variant(data -> data.optJSONObject("config").remove("promo")));
		SharedPreferences prefs = AppHost.prefs();
		prefs.edit().putBoolean("IS_FIRST_TIME", false).commit();
		Subcategory mercati = new Subcategory();
		mercati.id = "21";
		mercati.name = "Mercati";
		// Subscribes only Mercati with the first run already done, so the splash must keep this
		// choice.
		Utils.toggleSubcategory(prefs, mercati);

		SplashActivity splash = AppHost.launchSplash();
		assertTrue(AppHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
		// No URL was ever loaded in the WebView, so no promo was shown.
		assertNull(shadowOf((WebView) splash.findViewById(R.id.webviewBackground)).getLastLoadedUrl());
		assertCatalogue(shadowOf(splash).peekNextStartedActivity());
		assertEquals(Arrays.asList("21"), AppHost.subscribed());

		Activity main = AppHost.startNext(splash);
		assertTrue(AppHost.waitForLists(main));
		String screen = AppHost.describe(main.getWindow().getDecorView());
		// The front page and Mercati headings appear, and Cronaca's does not, since only Mercati
		// is subscribed.
		assertTrue(screen, screen.contains("== PRIMO PIANO") && screen.contains("== MERCATI"));
		assertFalse(screen, screen.contains("== CRONACA"));
	}

	/** A launch again before the first-run dialog was closed keeps every channel chosen. */
	@Test
	@Config(qualifiers = PHONE)
	public void relaunchBeforeFirstRunDialogClosedKeepsChannels() {
		// Two launches, each splash followed on by AppHost.followSplash, and the seven ids must
		// still be subscribed after the second.
		AppHost.followSplash(AppHost.launchSplash());
		AppHost.followSplash(AppHost.launchSplash());
		assertEquals(Arrays.asList("11", "12", "13", "21", "22", "31", "32"), AppHost.subscribed());
	}

	/** Server down: the toast, and the splash stays. */
	@Test
	@Config(qualifiers = PHONE)
	public void serverDownShowsToastAndStays() {
		AppHost.stopServer();
		SplashActivity splash = AppHost.launchSplash();
		assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore di connessione"));
		// 500 ms more show that nothing is started later either.
		AppHost.run(500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(shadowOf((WebView) splash.findViewById(R.id.webviewBackground)).getLastLoadedUrl());
		assertFalse(splash.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static void assertCatalogue(Intent next) {
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		List<String> seen = new ArrayList<>();
		// One line per category: its name followed by its channel ids, in order.
		for (Category category : (ArrayList<Category>) next.getSerializableExtra("DATA")) {
			StringBuilder line = new StringBuilder(category.name);
			for (Subcategory channel : category.subcategories) {
				line.append(' ').append(channel.id);
			}
			seen.add(line.toString());
		}
		assertEquals(Arrays.asList("Attualità 11 12 13", "Economia 21 22", "Sport e Spettacoli 31 32"), seen);
	}
}
