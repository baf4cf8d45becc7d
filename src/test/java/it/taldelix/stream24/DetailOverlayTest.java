/*
 * Tests the video detail overlay reached by tapping a list or grid item: paging between videos,
 * the favourite toggle and its saved list, sharing and closing, on phone and tablet layouts. Each
 * test taps an item through openAt, which checks that a flagged splash start is requested and
 * waits for the overlay's pager. It then acts through view ids and asserts on text, visibility,
 * stored favourites or started intents. On a tablet the controls sit in the overlay's own bar; on
 * a phone they sit in each page.
 */
package it.taldelix.stream24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.taldelix.stream24.activity.SplashActivity;
import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the video detail overlay (paging, favourite, share, close) on a phone and a tablet. */
@RunWith(RobolectricTestRunner.class)
public class DetailOverlayTest {
	/**
	 * Titles of three consecutive videos in the PRIMO PIANO list, as the served data names them.
	 */
	static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi", BORSA = "Borsa di Milano, avvio in rialzo per le banche",
			DERBY = "Derby al cardiopalma, decide un rigore al novantesimo", LAVORO = "Disoccupazione al minimo da quindici anni";
	/**
	 * Set by start and reused by every helper; it stays null until the first list lookup launches
	 * the app.
	 */
	Activity main;

	@Rule
	public final TestRule feed = AppHost.feed();

	@Test
	@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
	public void phoneOverlay() {
		// List position 3 opens on BORSA. Two taps on next reach the last page, so BORSA is third
		// from the end of the five.
		ViewPager pager = openAt(list("PRIMO PIANO"), 3).findViewById(R.id.pagerVideo);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(BORSA, text(page(pager), R.id.txtHeaderTitleFragment));
		assertEquals("12/11/2026", text(page(pager), R.id.txtdata1));
		// Two taps leave no favourite stored and the icon unmarked, which shows that the toggle
		// undoes itself.
		tap(page(pager), R.id.imagepref1);
		assertFavourites(page(pager), true, BORSA);
		tap(page(pager), R.id.imagepref1);
		assertFavourites(page(pager), false);
		tap(page(pager), R.id.imgNext);
		tap(page(pager), R.id.imgNext);
		assertEquals(LAVORO, text(page(pager), R.id.txtHeaderTitleFragment));
		assertEquals(View.INVISIBLE, vis(page(pager), R.id.imgNext));
		tap(page(pager), R.id.imgPrevious);
		assertEquals(DERBY, text(page(pager), R.id.txtHeaderTitleFragment));
		// With only this app able to share, the chooser's main intent is its targeted one,
		// carrying "title. shareText".
		install("com.twitter.android");
		tap(page(pager), R.id.imageSocial1);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", share.getPackage());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(DERBY + ". http://127.0.0.1:") && text.endsWith("/condividi/3101"));
		tap(page(pager), R.id.buttonCloseDettaglioFragment);
		assertNull(overlay());
		openAt(list("PRIMO PIANO"), 2);
		// Back must close an open overlay, just as the close button does.
		main.onBackPressed();
		assertNull(overlay());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletOverlay() throws Exception {
		// longTitle is longer than 60 characters and must show as its first 59 plus "..."; sixty
		// is exactly 60 characters and must show whole.
		String longTitle = BORSA + " e le assicurazioni italiane", sixty = DERBY + " a Roma", cut = longTitle.substring(0, 59) + "...";
		File data = File.createTempFile("feed", ".json");
		data.deleteOnExit();
		// Plain text replacement changes every occurrence in the file. Serving restarts the server
		// before the app is launched, so the app only ever sees the edited titles.
		Files.write(data.toPath(), new String(Files.readAllBytes(AppHost.DATA.toPath()), "UTF-8")
				.replace(BORSA, longTitle).replace(DERBY, sixty).getBytes("UTF-8"));
		AppHost.serve(data);
		View overlay = openAt(list("PRIMO PIANO"), 3), bar = bar(overlay);
		assertEquals(cut, text(overlay, R.id.txtHeaderTitleFragment));
		assertEquals(sixty, text(bar, R.id.txtNext));
		tap(bar, R.id.imgNext);
		tap(bar, R.id.imgNext);
		assertEquals(LAVORO, text(overlay, R.id.txtHeaderTitleFragment));
		assertEquals(View.INVISIBLE, vis(bar, R.id.imgNext));
		assertEquals(View.INVISIBLE, vis(bar, R.id.txtNext));
		tap(bar, R.id.imgPrevious);
		assertEquals(sixty, text(overlay, R.id.txtHeaderTitleFragment));
		assertEquals(cut, text(bar, R.id.txtPrevious));
		assertEquals(LAVORO, text(bar, R.id.txtNext));
		// An app outside the recognised set yields no targeted intent, so the share falls back to
		// the toast.
		install("com.example.notes");
		tap(bar, R.id.imageSocial1);
		assertEquals("Non sono presenti applicazioni per condividere il contenuto.", ShadowToast.getTextOfLatestToast());
		tap(overlay, R.id.buttonCloseDettaglioFragment);
		assertNull(overlay());
		// Another list after closing: its own video, in the header and in the page shown.
		overlay = openAt(list("CRONACA"), 2);
		String vendemmia = "Vendemmia record nelle colline del Chianti";
		assertEquals(vendemmia, text(overlay, R.id.txtHeaderTitleFragment));
		assertEquals(vendemmia, text(page(overlay.findViewById(R.id.pagerVideo)), R.id.txtHeaderTitleFragment));
		main.onBackPressed();
		assertNull(overlay());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void favouriteToggle() {
		View bar = bar(openAt(list("PRIMO PIANO"), 3));
		// Trace: mark BORSA; move to DERBY, which is unmarked with the list unchanged; mark it;
		// move back, where BORSA is still marked; unmark BORSA, leaving only DERBY. Stored order
		// follows the order of marking.
		assertFavourites(bar, false);
		tap(bar, R.id.imagepref1);
		assertFavourites(bar, true, BORSA);
		tap(bar, R.id.imgNext);
		assertFavourites(bar, false, BORSA);
		tap(bar, R.id.imagepref1);
		assertFavourites(bar, true, BORSA, DERBY);
		tap(bar, R.id.imgPrevious);
		assertFavourites(bar, true, BORSA, DERBY);
		tap(bar, R.id.imagepref1);
		assertFavourites(bar, false, DERBY);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void firstAndLastPageRules() {
		// layplaylist opens a grid, and the wait keeps the shown grid whose adapter holds exactly
		// three videos.
		start().findViewById(R.id.layplaylist).performClick();
		GridView[] grid = {null};
		assertTrue(AppHost.runUntil(() -> findAll(main.getWindow().getDecorView(), GridView.class).stream()
				.anyMatch(g -> (grid[0] = g).getAdapter() != null && g.getAdapter().getCount() == 3), 15000));
		Adapter videos = grid[0].getAdapter();
		// Grid positions map straight to adapter items, so position 0 is the first video and 2 the
		// last.
		View overlay = openAt(grid[0], 0), bar = bar(overlay);
		assertEquals(((Article) videos.getItem(0)).title, text(overlay, R.id.txtHeaderTitleFragment));
		assertEquals(View.INVISIBLE, vis(bar, R.id.imgPrevious));
		assertEquals(View.INVISIBLE, vis(bar, R.id.txtPrevious));
		assertEquals(((Article) videos.getItem(1)).title, text(bar, R.id.txtNext));
		tap(overlay, R.id.buttonCloseDettaglioFragment);
		bar = bar(openAt(grid[0], 2));
		assertEquals(View.INVISIBLE, vis(bar, R.id.imgNext));
		assertEquals(((Article) videos.getItem(1)).title, text(bar, R.id.txtPrevious));
	}

	private Activity start() {
		main = AppHost.launchToMain();
		assertTrue(AppHost.waitForLists(main));
		AppHost.run(1000);
		return main;
	}

	/** The list under the heading (launching the app first). */
	private AdapterView<?> list(String heading) {
		if (main == null) {
			start();
		}
		for (TextView title : findAll(main.getWindow().getDecorView(), TextView.class)) {
			if (title.getId() == R.id.txttitolo1 && title.getText().toString().equals(heading)) {
				// The heading's grandparent is the column that also holds that list's
				// pull-to-refresh view. The inner ListView is what takes item clicks.
				View column = (View) title.getParent().getParent();
				return ((PullToRefreshListView) column.findViewById(R.id.listview1)).getRefreshableView();
			}
		}
		throw new AssertionError("no list " + heading);
	}

	/** Taps pos as a user would; checks the splash start, then returns the overlay once shown. */
	private View openAt(AdapterView<?> list, int pos) {
		// Clearing first ensures the start checked below comes from this click and not from an
		// earlier one.
		shadowOf(main).clearNextStartedActivities();
		// A null view and id 0 are enough because the click reaches the list's item listener by
		// position.
		list.performItemClick(null, pos, 0);
		assertTrue(AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 2000));
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// The splash must be requested with IS_FROM_DETTAGLIO set to true. It is never started;
		// the overlay is then awaited in main itself.
		assertTrue(splash.getBooleanExtra("IS_FROM_DETTAGLIO", false));
		assertTrue(AppHost.runUntil(() -> overlay() != null && page(overlay().findViewById(R.id.pagerVideo)) != null, 3000));
		return overlay();
	}

	private View overlay() {
		// The overlay is the parent of a shown pagerVideo under rootLayout; the result is null
		// once the overlay is closed or hidden.
		return findAll(main.findViewById(R.id.rootLayout), ViewPager.class).stream().filter(v -> v.getId() == R.id.pagerVideo)
				.map(v -> (View) v.getParent()).findFirst().orElse(null);
	}

	/** The tablet overlay's own bar (arrows, titles, favourite, share), not a page's. */
	private static View bar(View overlay) {
		return overlay.findViewById(R.id.layoutBarDettaglio);
	}

	/** The current page's view, when the pager shows it. */
	private static View page(ViewPager pager) {
		View page = ((ArticlePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		// A fragment's view counts only while it is attached to this pager; otherwise the null
		// result lets runUntil keep waiting.
		return page != null && page.getParent() == pager ? page : null;
	}

	private void assertFavourites(View buttons, boolean marked, String... titles) {
		List<String> stored = new ArrayList<>();
		for (Object article : Utils.loadFavorites(main.getSharedPreferences("MyPrefsFile", 0))) {
			stored.add(((Article) article).title);
		}
		// Titles are compared in stored order, and the icon by the drawable resource it was
		// created from.
		assertEquals(Arrays.asList(titles), stored);
		ImageView button = buttons.findViewById(R.id.imagepref1);
		assertEquals(marked ? R.drawable.pref_selected_btn : R.drawable.prefbtn, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static int vis(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <T extends View> List<T> findAll(View view, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(view) && view.isShown()) {
			out.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
		}
		return out;
	}

	/** Installs an app that takes ACTION_SEND text/plain. */
	private void install(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		// Registered for plain-text ACTION_SEND, the same query the share listener makes.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}
}
