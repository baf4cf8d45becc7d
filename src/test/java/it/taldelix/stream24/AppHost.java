/*
 * Helpers that drive the app under Robolectric from outside. They serve the feed data over local
 * HTTP, launch the splash as the launcher would, advance the main looper, follow activity starts,
 * read what the lists show and clear the app's static state. A typical test resets state, serves
 * data, calls launchToMain, then waitForLists, and inspects views with describe or listedTitles.
 */
package it.taldelix.stream24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import feedserver.FeedServer;
import it.taldelix.stream24.activity.SplashActivity;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for tests and the start: the feed stand-in, the launcher, the looper and what
 * the platform's WebView would report. It creates none of the app's classes itself.
 */
public final class AppHost {
	/**
	 * The data file that feed() and the start serve unless a test passes its own file.
	 */
	public static final File DATA = new File("stubs/feed/data.json");
	/**
	 * At most one server runs; serve stops any previous one before starting the next.
	 */
	static FeedServer server;

	/** Serves the given data file on the address the app's strings name (127.0.0.1:8624). */
	public static void serve(File data) throws Exception {
		stopServer();
		server = FeedServer.start(8624, data);
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** A copy of the shipped data file, changed by edit, for a test's own variant. */
	public static File variant(Consumer<JSONObject> edit) throws Exception {
		// The shipped file is read afresh on each call and left unchanged. Only the temporary
		// copy, deleted when the JVM exits, carries the edit.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
		edit.accept(data);
		File file = File.createTempFile("feed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		return file;
	}

	/** Lets the app run, main looper and clock included, until done holds or time runs out. */
	public static boolean runUntil(BooleanSupplier done, long millis) {
		// The deadline is wall-clock time. Each round idles the main looper through 50 ms of its
		// clock, checks done, then sleeps 10 ms of real time so work on other threads can
		// progress.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static void run(long millis) {
		// The condition is never met, so this always idles for the full time, and the result is
		// discarded.
		runUntil(() -> false, millis);
	}

	/** Starts the app from the launcher, as a phone does: the application, then the splash. */
	public static SplashActivity launchSplash() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through creation to a resumed, visible state.
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	/**
	 * Runs the splash until it starts its next activity, reporting the end of the promo page's
	 * load as the platform's WebView does, and starts that activity; null if none was started.
	 */
	public static Activity followSplash(Activity splash) {
		WebView web = (WebView) splash.findViewById(R.id.webviewBackground);
		ShadowWebView shadowWeb = shadowOf(web);
		boolean[] reported = {false};
		// The page-finished callback is sent once, and only after a URL was loaded, because the
		// shadow WebView loads nothing and never calls its client itself.
		runUntil(() -> {
			if (!reported[0] && shadowWeb.getLastLoadedUrl() != null) {
				reported[0] = true;
				shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
			}
			return shadowOf(splash).peekNextStartedActivity() != null;
		}, 15000);
		return startNext(splash);
	}

	/** Starts the activity that from last asked for, as the platform would. */
	@SuppressWarnings("unchecked")
	public static Activity startNext(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so a second call returns the
		// following one, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// The class named by the intent's component is loaded and built with the intent
			// itself, so the intent's extras reach the activity.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the launcher to the main screen, closing the first-run settings dialog as a user would. */
	public static Activity launchToMain() {
		Activity main = followSplash(launchSplash());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is closed, so launches without the first-run dialog
		// pass straight through.
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.buttonCloseDettaglio).performClick();
		}
		return main;
	}

	/** Waits until the main screen's lists hold videos. */
	public static boolean waitForLists(Activity main) {
		return runUntil(() -> !listedTitles(main.getWindow().getDecorView()).isEmpty(), 15000);
	}

	/** The titles of the videos that the lists under root hold, in order. */
	public static java.util.List<String> listedTitles(View root) {
		java.util.List<String> titles = new java.util.ArrayList<>();
		collect(root, titles, false);
		return titles;
	}

	/** What the screen shows: each list's heading and rows, one line each. */
	public static String describe(View root) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		collect(root, lines, true);
		return String.join("\n", lines);
	}

	private static void collect(View view, java.util.List<String> out, boolean withHeadings) {
		// An invisible or gone view hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (withHeadings && view.getId() == R.id.txttitolo1) {
			out.add("== " + ((TextView) view).getText());
		}
		if (view instanceof AbsListView) {
			Adapter adapter = ((AbsListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof Article) {
					Article article = (Article) item;
					out.add(withHeadings ? "  " + article.date + "  " + article.title : article.title);
				}
			}
			// A list's own child views are not walked: its adapter already yields every row, shown
			// or not. Rows that are not Article are skipped.
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, withHeadings);
			}
		}
	}

	/** The app's preferences file. */
	public static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the same file that the app's listeners open by name.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/** The ids of the channels stored as subscribed, in stored order. */
	public static java.util.List<String> subscribed() {
		java.util.List<String> ids = new java.util.ArrayList<>();
		for (Object channel : Utils.loadSubcategories(prefs())) {
			ids.add(((Subcategory) channel).id);
		}
		return ids;
	}

	/** Per test: the app's static state cleared and the feed stand-in serving its data, stopped after. */
	public static TestRule feed() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				// State is cleared before serving so that no value from an earlier test survives
				// into this one.
				reset();
				serve(DATA);
			}

			@Override
			protected void after() {
				stopServer();
			}
		};
	}

	/** Clears the process-wide state that the app keeps in static fields between runs. */
	public static void reset() {
		TaldelixApplication.cachedLists = null;
		TaldelixApplication.selectedItem = new Subcategory();
		TaldelixApplication.detailVisible = false;
		TaldelixApplication.landscapeBanner = null;
		TaldelixApplication.portraitBanners = null;
		TaldelixApplication.bannerTargetUrl = null;
	}
}
