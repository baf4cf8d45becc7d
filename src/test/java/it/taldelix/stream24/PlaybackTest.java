/*
 * Robolectric tests that open a video's detail page on a phone and check playback: the preroll ad
 * before the video, playback without an ad, and rotation. openDetail launches the app, taps a row
 * of the video list and waits until the player on the current pager page has an address. Each test
 * calls AppHost.serve before openDetail, so the detail page reads the data chosen for that test.
 * The fields main and article are filled by openDetail and read by the assertions that follow it.
 */
package it.taldelix.stream24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.util.CustomMediaController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Issue 13: playing a video from its detail page, with and without the preroll ad (phone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class PlaybackTest {
	/**
	 * Null when each test starts, since JUnit makes a new instance per test, so the first
	 * openDetail call launches the app.
	 */
	private Activity main;
	/**
	 * The Article behind the tapped row; its videoUrl is the address the player must hold once the
	 * ad is done or skipped.
	 */
	private Article article;

	@Rule
	public final TestRule feed = AppHost.feed();

	@Test
	public void adPlaysFirstAndATouchOpensItsClickThroughThenTheVideo() throws Exception {
		AppHost.serve(AppHost.DATA);
		View page = openDetail();
		VideoView video = (VideoView) page.findViewById(R.id.videoPlayer);
		// Ad files are expected beside the preroll file: a prerollURL of "x/preroll.xml" gives the
		// base "x", and the spot and click-through page are looked up under it.
		String base = main.getString(R.string.prerollURL).replace("/preroll.xml", "");
		// Before play is pressed, the player already holds the ad spot and not the article's
		// video.
		assertEquals(base + "/video/spot.mp4", shadowOf(video).getVideoURIString());

		page.findViewById(R.id.button_play_video).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.button_play_video).getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// No media controller is attached while the ad plays, so a touch cannot bring up playback
		// controls during it.
		assertNull(controller(video));

		// One touch during the ad does two things: it starts a browser on the click-through page,
		// and it switches the player to the article's video with a CustomMediaController.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent browser = startedView();
		assertNotNull(browser);
		assertEquals(Uri.parse(base + "/inserzionista.html"), browser.getData());
		assertEquals(article.videoUrl, shadowOf(video).getVideoURIString());
		assertTrue(controller(video) instanceof CustomMediaController);
	}

	@Test
	public void withoutAdTheVideoPlaysAtOnceAndTheSpinnerFollowsThePosition() throws Exception {
		// Removing the "ad" key from the "preroll" object of the served data leaves the detail
		// with no ad to play.
		AppHost.serve(AppHost.variant(d -> d.optJSONObject("preroll").remove("ad")));
		View page = openDetail();
		VideoView video = (VideoView) page.findViewById(R.id.videoPlayer);
		View spinner = page.findViewById(R.id.progressBar1);
		assertEquals(article.videoUrl, shadowOf(video).getVideoURIString());

		page.findViewById(R.id.button_play_video).performClick();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertTrue(controller(video) instanceof CustomMediaController);
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Without an ad, a touch opens no browser.
		assertNull(startedView());

		// the spinner hides once the position moves and shows while it stands still
		video.seekTo(4000);
		// The two waits run in order, each for up to 3000 ms: the seek must first hide the
		// spinner, then with no further move it must come back.
		assertTrue(AppHost.runUntil(() -> spinner.getVisibility() == View.GONE, 3000));
		assertTrue(AppHost.runUntil(() -> spinner.getVisibility() == View.VISIBLE, 3000));

		// leaving the page pauses its video
		((ViewPager) main.findViewById(R.id.pagerVideo)).setCurrentItem(1);
		// Moving the pager to item 1 leaves this page, and the page's video must then be paused.
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void landscapeFillsTheScreenAndPortraitRestores() throws Exception {
		AppHost.serve(AppHost.DATA);
		View page = openDetail();
		View frame = page.findViewById(R.id.blackPlayer);
		View header = page.findViewById(R.id.layout_header_fragment);
		// The portrait sizes, kept so that they can be compared after rotating back.
		int width = frame.getLayoutParams().width, height = frame.getLayoutParams().height;

		rotate("+land", Configuration.ORIENTATION_LANDSCAPE);
		// The metrics are read after rotate, so they follow the landscape qualifiers just set.
		android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(screen.widthPixels, frame.getLayoutParams().width);
		assertEquals(screen.heightPixels, frame.getLayoutParams().height);

		rotate("+port", Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(width, frame.getLayoutParams().width);
		assertEquals(height, frame.getLayoutParams().height);
	}

	/** Taps the home page's first video; its detail page once the preroll is read (the player has an address). */
	private View openDetail() {
		// The app launches only on the first call, and a later call in the same test reuses main.
		if (main == null) {
			main = AppHost.launchToMain();
			assertTrue(AppHost.waitForLists(main));
		}
		ListView list = videoList(main.getWindow().getDecorView());
		// Position 1 is used both for the Article kept here and for the click below, so the two
		// always agree.
		article = (Article) list.getAdapter().getItem(1);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		// A one-element array lets the lambda hand the page back, because a lambda can only
		// capture locals that are effectively final.
		View[] page = {null};
		assertTrue(AppHost.runUntil(() -> {
			ViewPager pager = (ViewPager) main.findViewById(R.id.pagerVideo);
			// While the detail is still opening, the pager may be missing or hidden, so polling
			// goes on.
			if (pager == null || !pager.isShown())
				return false;
			page[0] = ((ArticlePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
			// A player with an address shows that the preroll has been read; the wait gives up
			// after 15000 ms and the assertion then fails.
			return page[0] != null && shadowOf((VideoView) page[0].findViewById(R.id.videoPlayer)).getVideoURIString() != null;
		}, 15000));
		return page[0];
	}

	private void rotate(String qualifiers, int orientation) {
		// The qualifiers are set first, so resources resolve for the new orientation.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Configuration config = new Configuration(main.getResources().getConfiguration());
		config.orientation = orientation;
		// Calling onConfigurationChanged directly keeps the same activity and views, so the views
		// the test holds stay valid across rotations.
		main.onConfigurationChanged(config);
	}

	/** The browser intent the app started, skipping others (the splash the detail starts). */
	private Intent startedView() {
		// Each call takes one intent off the started-activity queue, so intents skipped here are
		// used up. The result is null when the queue runs out with no ACTION_VIEW.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
			if (Intent.ACTION_VIEW.equals(i.getAction()))
				return i;
		return null;
	}

	private static MediaController controller(VideoView video) {
		// VideoView keeps its controller in a private field, so it is read by reflection; the
		// result is null while no controller is set.
		return ReflectionHelpers.getField(video, "mMediaController");
	}

	/**
	 * Searches the view tree depth first, checking a parent before its children and the children
	 * in index order. It returns the first ListView with at least two items whose item 1 is an
	 * Article, or null.
	 */
	private static ListView videoList(View v) {
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 1
				&& ((ListView) v).getAdapter().getItem(1) instanceof Article)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = videoList(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
