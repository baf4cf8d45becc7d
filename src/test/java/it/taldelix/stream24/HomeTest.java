/*
 * Robolectric tests of the main screen's home section, run as a portrait phone and as a landscape
 * tablet through the qualifier constants. setUp subscribes channels, and serve can swap the served
 * feed through an Edit before home drives the splash to capture its intent and builds MainActivity
 * from it. Helpers pull pages and lists out of the pager or the column container and drive them
 * with touch sequences. The tests then compare what the lists show with titles read straight from
 * the feed by feed. JUnit runs the feed rule around setUp and each test.
 */
package it.taldelix.stream24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.activity.*;
import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.io.File;
import java.net.*;
import java.util.*;

import org.json.*;
import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home: phone pages, tablet columns, pull to refresh, load more, bottom banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Resource qualifiers: a 411dp-wide phone at xxhdpi, which is three pixels per dp, and a
	 * 1280dp by 800dp tablet at mdpi, which is one pixel per dp. That is why the tablet's dp sizes
	 * appear unscaled as pixel counts in the assertions.
	 */
	static final String PHONE = "w411dp-h891dp-port-xxhdpi", TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";
	/**
	 * Heading and channel id of each home page or column, in display order; index 0 is the front
	 * page, fetched by feed with id "0".
	 */
	static final String[] NAMES = {"PRIMO PIANO", "MERCATI", "CRONACA"}, IDS = {"0", "21", "11"};

	/** The second portrait banner (320x50) made 320x80, unlike the first (640x100) in proportions. */
	static final Edit PORTRAIT_320X80 = d -> d.getJSONObject("banner").getJSONArray("images").getJSONObject(2).put("height", 80);

	/**
	 * The rule field JUnit applies around setUp and every test in this class.
	 */
	@Rule
	public final TestRule feed = AppHost.feed();

	/**
	 * The loop subscribes three channels in order through Utils.toggleSubcategory, but the tests
	 * expect three pages, not four: the front page plus Mercati and Cronaca, with no page for the
	 * channel the feed has no videos for.
	 */
	@Before
	public void setUp() throws Exception {
		// subscribed: Mercati (13 videos), a channel the feed has no videos for, Cronaca (4)
		SharedPreferences prefs = AppHost.prefs();
		for (String[] c : new String[][] {{"21", "Mercati"}, {"99", "Vuoto"}, {"11", "Cronaca"}}) {
			Subcategory channel = new Subcategory();
			channel.id = c[0];
			channel.name = c[1];
			Utils.toggleSubcategory(prefs, channel);
		}
		// Marks the first run as done; commit writes synchronously, so the value is stored before
		// any activity reads it.
		prefs.edit().putBoolean("IS_FIRST_TIME", false).commit();
	}

	/**
	 * Each drag runs from 80% to 10% of the pager's width, and computeScroll is pumped so the
	 * scroll settles at exactly i page widths. Each page is then checked for its heading, its
	 * arrows and its first ten titles.
	 */
	@Test
	@Config(qualifiers = PHONE)
	public void phoneHomeHasOnePagePerChannelThatSwipesAndPulls() throws Exception {
		CustomPager pager = home().get().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				drag(pager, 0.8f, 0.5f, 0.1f, 0.5f);
				long end = SystemClock.uptimeMillis() + 1000; // past the pager's longest settle
				AppHost.runUntil(() -> { // Robolectric draws no frames: scroll as each frame would
					pager.computeScroll();
					return SystemClock.uptimeMillis() > end;
				}, 5000);
				// Pages sit one pager width apart, so on the 1233 px phone page 2 ends at scrollX
				// 2466.
				assertEquals(i * pager.getWidth(), pager.getScrollX());
			}
			View page = page(pager, i);
			assertEquals(NAMES[i], ((TextView) page.findViewById(R.id.txttitolo1)).getText().toString());
			// Arrows show only towards an existing neighbour: page 0 shows only the right one,
			// page 2 only the left one.
			assertEquals(i > 0, page.findViewById(R.id.arrowLeft).getVisibility() == View.VISIBLE);
			assertEquals(i < 2, page.findViewById(R.id.arrowRight).getVisibility() == View.VISIBLE);
			// first10 caps at ten because a list first shows ten rows; Cronaca's four videos all
			// show.
			assertEquals(first10(feed(IDS[i])), AppHost.listedTitles(page));
		}
		View row = list(page(pager, 2)).getChildAt(2); // position 0 is the pull row
		// Child 2 holds the second video, so it matches feed index 1.
		assertEquals(feed("11").get(1), ((TextView) row.findViewById(R.id.txtRowTitle)).getText().toString());
		assertEquals("11/11/2026", ((TextView) row.findViewById(R.id.txtRowDate)).getText().toString());
		// The thumbnail arrives asynchronously, so the check polls up to 5000 ms for the image
		// view to hold a BitmapDrawable.
		assertTrue(AppHost.runUntil(() -> ((ImageView) row.findViewById(R.id.imgThumb)).getDrawable() instanceof BitmapDrawable, 5000));
		pullRefetches(page(pager, 2));
	}

	/**
	 * The first column takes 45% of the 1280 px width, 1280 * 45 / 100 = 576. The others take 27%,
	 * which integer division makes 345. The first list's background uses one colour and the others
	 * a second one.
	 */
	@Test
	@Config(qualifiers = TABLET)
	public void tabletHomeHasOneColumnPerChannelRevealedAndPulls() throws Exception {
		Activity main = home().get();
		ViewGroup columns = main.findViewById(R.id.linearlayout_homemedia24);
		assertEquals(3, columns.getChildCount());
		for (int i = 0; i < 3; i++) {
			View column = columns.getChildAt(i);
			assertEquals(NAMES[i], ((TextView) column.findViewById(R.id.txttitolo1)).getText().toString());
			assertEquals(1280 * (i == 0 ? 45 : 27) / 100, column.getLayoutParams().width);
			int colour = main.getResources().getColor(i == 0 ? R.color.ilsole24bluchiaro : R.color.ilsole24rosa);
			assertEquals(colour, ((ColorDrawable) list(column).getBackground()).getColor());
			assertEquals(first10(feed(IDS[i])), AppHost.listedTitles(column));
			assertTrue(column.getAnimation() instanceof AlphaAnimation); // hidden until revealed
		}
		// Each column starts with an AlphaAnimation attached; only after all three have dropped
		// it, within 3000 ms, do the columns count as revealed and ready for a pull.
		assertTrue(AppHost.runUntil(() -> columns.getChildAt(0).getAnimation() == null
				&& columns.getChildAt(1).getAnimation() == null && columns.getChildAt(2).getAnimation() == null, 3000));
		pullRefetches(columns.getChildAt(2));
	}

	/**
	 * Restored after a restart, with the section read back from the preferences file as a string of
	 * its own: home all the same.
	 */
	@Test
	@Config(qualifiers = PHONE)
	public void phoneHomeRestoredAfterRestartHasOnePagePerChannel() {
		// Saves the state and destroys the activity, then resets AppHost and rebuilds MainActivity
		// from the same intent with the saved bundle, as a new process would.
		ActivityController<MainActivity> before = home();
		Bundle saved = new Bundle();
		before.saveInstanceState(saved).pause().stop().destroy();
		AppHost.reset();
		AppHost.prefs().edit().remove("funzione").commit(); // an equal value would not replace the held one
		// new String gives an object distinct from the interned literal, so the restored section
		// can match only by its content.
		AppHost.prefs().edit().putString("funzione", new String("HOMEMEDIA24")).commit();
		RuntimeEnvironment.getApplication().onCreate(); // the new process reads the section back
		// setup with the bundle runs the lifecycle up to resume and restores the saved state along
		// the way.
		Activity main = Robolectric.buildActivity(MainActivity.class, before.getIntent()).setup(saved).get();
		assertTrue(AppHost.waitForLists(main));
		assertEquals(3, ((CustomPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** A pull that finds the first column's channel still empty shows the error and ends: the next refetches. */
	@Test
	@Config(qualifiers = TABLET)
	public void tabletPullThatFindsNothingEndsAndTheNextRefetches() throws Exception {
		// An empty front page, so the first column starts with no rows.
		serve(d -> d.put("frontPage", new JSONArray()));
		View column = ((ViewGroup) home().get().findViewById(R.id.linearlayout_homemedia24)).getChildAt(0);
		assertTrue(AppHost.runUntil(() -> column.getAnimation() == null, 3000));
		assertTrue(AppHost.listedTitles(column).isEmpty());
		// Drags down from 10% to 90% of the list's height to start a pull to refresh.
		drag(column.findViewById(R.id.listview1), 0.5f, 0.1f, 0.5f, 0.9f);
		assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore di connessione"));
		// Restores the full data before the second pull; front is read after this, so it holds the
		// complete front page.
		AppHost.serve(AppHost.DATA);
		List<String> front = feed("0");
		drag(column.findViewById(R.id.listview1), 0.5f, 0.1f, 0.5f, 0.9f);
		// Polls for up to 10 s, because the refetch completes on another thread.
		assertTrue(AppHost.runUntil(() -> AppHost.listedTitles(column).equals(front), 10000));
	}

	@Test
	@Config(qualifiers = PHONE)
	public void phoneListGrowsByVisibleCountAtTheEnd() throws Exception {
		// 26 Mercati titles, so the list can grow past ten more than once.
		serveMercatiTwice();
		loadMore(list(page(home().get().findViewById(R.id.pager), 1)));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletColumnGrowsByVisibleCountAtTheEnd() throws Exception {
		serveMercatiTwice();
		loadMore(list(((ViewGroup) home().get().findViewById(R.id.linearlayout_homemedia24)).getChildAt(1)));
	}

	@Test
	@Config(qualifiers = PHONE)
	public void phoneBannerIsSizedFromItsImageAndOpensItsTarget() throws Exception {
		// With the second portrait image at 320x80, its proportions differ from the first one's,
		// so the banner size shows which image was used.
		serve(PORTRAIT_320X80);
		Activity main = home().get();
		View banner = main.findViewById(R.id.layoutBanner);
		// At xxhdpi, 411 dp is 1233 px, and 1233 * 80 / 320 gives a banner 308 px high.
		int width = 411 * 3, height = width * 80 / 320; // from the second portrait image's size
		assertEquals(width, banner.getLayoutParams().width);
		assertEquals(height, banner.getLayoutParams().height);
		// The pager's bottom margin equals the banner's height, so its content ends above the
		// banner.
		assertEquals(height, ((MarginLayoutParams) main.findViewById(R.id.pager).getLayoutParams()).bottomMargin);
		ImageView image = main.findViewById(R.id.imageBanner);
		assertTrue(AppHost.runUntil(() -> image.getDrawable() != null, 5000));
		image.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The click starts an ACTION_VIEW intent for the banner resource's address, with its file
		// name replaced by the offers page.
		assertEquals(main.getString(R.string.bannerHomeURL).replace("banner.xml", "offerte.html"), open.getDataString());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletBannerIsResizedOnRotation() throws Exception {
		serve(PORTRAIT_320X80);
		ActivityController<MainActivity> controller = home();
		Activity main = controller.get();
		View banner = main.findViewById(R.id.layoutBanner), media = main.findViewById(R.id.homemedia24);
		ImageView image = main.findViewById(R.id.imageBanner);
		assertEquals(1280, banner.getLayoutParams().width);
		// 1280 * 90 / 1024 is 112 after integer division.
		assertEquals(1280 * 90 / 1024, banner.getLayoutParams().height); // the landscape image
		assertEquals(1280 * 90 / 1024, ((MarginLayoutParams) media.getLayoutParams()).bottomMargin);
		assertTrue(AppHost.runUntil(() -> image.getDrawable() != null, 5000));
		Drawable landscape = image.getDrawable();
		// without the saved portrait file, the portrait banner comes from its address
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TaldeLix/bannerport").delete());
		// The assertions after the change reuse the views held from before, so the activity must
		// take the configuration change itself rather than be recreated.
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
		controller.configurationChange();
		assertEquals(800, banner.getLayoutParams().width);
		// 800 * 100 / 640 gives 125 px.
		assertEquals(800 * 100 / 640, banner.getLayoutParams().height); // the first portrait image
		assertEquals(800 * 100 / 640, ((MarginLayoutParams) media.getLayoutParams()).bottomMargin);
		// A new drawable, different from the landscape one, shows that the portrait image was
		// loaded.
		assertTrue(AppHost.runUntil(() -> image.getDrawable() != null && image.getDrawable() != landscape, 5000));
	}

	/** Ten rows, then more by the visible count as the end comes into view; no footer once all show. */
	private static void loadMore(ListView list) throws Exception {
		// Mercati, doubled to 26 titles by serveMercatiTwice.
		List<String> all = feed("21");
		assertEquals(all.subList(0, 10), AppHost.listedTitles(list));
		// getCount includes the pull row and any footer, so with 10 titles, the header and a
		// footer the total is 12.
		int visible = list.getChildCount(), total = list.getCount();
		// onScroll is called directly with first visible = total - visible, so the end counts as
		// in view; with 12 items and 7 visible, the first is 5.
		shadowOf(list).getOnScrollListener().onScroll(list, total - visible, visible, total);
		AppHost.run(1400);
		// The list grows by the number of rows that were visible: with 7 visible it shows 17
		// titles.
		assertEquals(all.subList(0, 10 + visible), AppHost.listedTitles(list));
		// A footer stays while titles remain to be loaded.
		assertEquals(1, list.getFooterViewsCount());
		// At most five rounds of selecting the last row, each given 1400 ms, and the loop stops as
		// soon as the footer is gone.
		for (int i = 0; i < 5 && list.getFooterViewsCount() > 0; i++) { // the user scrolls on to the end
			list.setSelection(list.getCount() - 1);
			AppHost.run(1400);
		}
		assertEquals(all, AppHost.listedTitles(list));
		assertEquals(0, list.getFooterViewsCount());
	}

	/**
	 * A pull refetches the channel: the feed now has a new title for Cronaca's first video and no
	 * last one. Until the result is delivered, the list's adapter holds the rows the list shows.
	 */
	private static void pullRefetches(View page) throws Exception {
		serve(d -> {
			// Changes the first video's title in category 0, channel 0, and removes that channel's
			// fourth video.
			videos(d, 0).getJSONObject(0).put("title", "Notizia aggiornata");
			videos(d, 0).remove(3);
		});
		// touch rather than drag, so the main looper gets no time and the refetch's result stays
		// queued.
		touch(page.findViewById(R.id.listview1), 0.5f, 0.1f, 0.5f, 0.9f);
		Thread.sleep(1000); // the refetch ends on its own thread, the main looper held
		ListView list = list(page); // its rows change only with the notice that it is told on the main thread
		// The list and its adapter agreeing on the count while the result waits shows that the
		// adapter's rows have not changed ahead of the notice.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		assertTrue(AppHost.runUntil(() -> AppHost.listedTitles(page).get(0).equals("Notizia aggiornata"), 10000));
		// After the refresh the list matches the edited feed: Cronaca's four videos less the
		// removed one, three titles.
		assertEquals(feed("11"), AppHost.listedTitles(page));
	}

	/** Mercati's 13 videos, then again with " (2)" on the titles: 26. */
	private static void serveMercatiTwice() throws Exception {
		serve(d -> {
			// The loop covers only the original 13, because the copies are appended after them.
			// toString makes a deep copy, so the originals stay unchanged, and the "b" suffix
			// keeps the ids distinct.
			for (int i = 0; i < 13; i++) {
				JSONObject v = videos(d, 1).getJSONObject(i);
				videos(d, 1).put(new JSONObject(v.toString()).put("id", v.get("id") + "b").put("title", v.get("title") + " (2)"));
			}
		});
	}

	/** The videos of the first channel of a category. */
	private static JSONArray videos(JSONObject data, int category) throws JSONException {
		// Path from the root data to the first channel's videos within the category at the given
		// index.
		return data.getJSONArray("categories").getJSONObject(category).getJSONArray("channels").getJSONObject(0).getJSONArray("videos");
	}

	/**
	 * A JSON edit that may throw the checked JSONException; serve wraps it for AppHost.variant.
	 */
	interface Edit {
		void apply(JSONObject data) throws JSONException;
	}

	/**
	 * Rethrows JSONException as IllegalStateException, because the lambda given to variant catches
	 * the checked exception rather than declaring it.
	 */
	private static void serve(Edit edit) throws Exception {
		AppHost.serve(AppHost.variant(d -> {
			try {
				edit.apply(d);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	/** As AppHost.launchToMain (no first-run dialog here), keeping the main screen's controller. */
	private static ActivityController<MainActivity> home() {
		// setup runs create, start and resume, and the assertion keeps any test from starting
		// before the lists are filled.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		assertTrue(AppHost.waitForLists(main.get()));
		return main;
	}

	/** The intent with which the splash opens the main screen. */
	private static Intent mainIntent() {
		Activity splash = AppHost.launchSplash();
		WebView web = splash.findViewById(R.id.webviewBackground);
		// A one-element array lets the lambda set the flag, so onPageFinished is reported only
		// once, when the web view first has a URL, as a real page load would report it.
		boolean[] reported = {false};
		AppHost.runUntil(() -> {
			if (!reported[0] && shadowOf(web).getLastLoadedUrl() != null) {
				reported[0] = true;
				shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			}
			// Polls until the splash has started an activity; getNextStartedActivity then takes
			// that intent off the queue.
			return shadowOf(splash).peekNextStartedActivity() != null;
		}, 15000);
		return shadowOf(splash).getNextStartedActivity();
	}

	private static View page(CustomPager pager, int i) { // a page's view, while the pager holds it
		// getItem returns the fragment at index i, and its view exists only while the pager holds
		// that page.
		return ((ArticlePagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static ListView list(View page) {
		// The pull-to-refresh wrapper holds the real ListView, so rows, adapter and footer come
		// from getRefreshableView.
		return ((PullToRefreshListView) page.findViewById(R.id.listview1)).getRefreshableView();
	}

	/** A finger drag across view, between fractions of its size, given to its window. */
	private static void drag(View view, float fx, float fy, float tx, float ty) {
		touch(view, fx, fy, tx, ty);
		// 100 ms of main looper time lets the drag's scroll and callbacks run.
		AppHost.run(100);
	}

	/** The drag's touch events alone, with no time given to the main looper. */
	private static void touch(View view, float fx, float fy, float tx, float ty) {
		// Eleven events at i = 0..10, 20 ms apart: action 0 down, then 2 move, then 1 up.
		// Positions are interpolated and offset by the view's place in its window. On the 1233 px
		// pager, fx 0.8 to tx 0.1 gives x from 986 to 123. Dispatching from the root routes the
		// events through the parent views as real input would.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			float x = at[0] + view.getWidth() * (fx + (tx - fx) * i / 10), y = at[1] + view.getHeight() * (fy + (ty - fy) * i / 10);
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : i == 10 ? 1 : 2, x, y, 0); // down, moves, up
			view.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The titles the feed serves for a channel ("0": the front page), in its order. */
	private static List<String> feed(String channel) throws Exception {
		// Posts to the channel's json address on the server the app uses, so the expected titles
		// follow whatever serve set.
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.indirizzoCanale) + channel + "/json");
		HttpURLConnection post = (HttpURLConnection) url.openConnection();
		post.setRequestMethod("POST");
		// Titles come from the response's Categories array, in order.
		JSONArray articles = new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("Categories");
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < articles.length(); i++)
			titles.add(articles.getJSONObject(i).getString("title"));
		return titles;
	}

	private static List<String> first10(List<String> titles) {
		// min keeps subList in range for channels with fewer than ten videos.
		return titles.subList(0, Math.min(10, titles.size()));
	}
}
