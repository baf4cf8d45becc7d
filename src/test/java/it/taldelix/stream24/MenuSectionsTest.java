/*
 * Robolectric tests of the sliding menu on MainActivity, each starting from the home screen
 * reached in setUp. A test opens the menu with openMenu, taps a fixed entry or an expandable
 * category row, and waitHeading waits until the window's description starts with the section
 * heading. titles reads the shown titles through AppHost.listedTitles, and stored reads the
 * funzione preference each section writes, so section, menu and preference are checked together.
 * openMenu idles before each press, because the menu button is held disabled briefly after each
 * one.
 */
package it.taldelix.stream24;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.util.Utils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 10: the sliding menu's entries and channels, the sections they open, and back. */
@RunWith(RobolectricTestRunner.class)
public class MenuSectionsTest {
	/**
	 * Phone and landscape tablet qualifiers; one test uses a portrait tablet of its own.
	 */
	static final String PHONE = "w411dp-h891dp-port-xxhdpi";
	static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";
	/**
	 * The playlist's titles in order; favourites are later expected to hold index 1 of them.
	 */
	static final List<String> PLAYLIST = Arrays.asList("Vendemmia record nelle colline del Chianti",
			"Il prezzo del gas torna sotto i 30 euro", "Festival del cinema, il programma della serata finale");
	/**
	 * Four most viewed titles; the tablet pull test removes the first three and expects only the
	 * fourth.
	 */
	static final List<String> MOST_VIEWED = Arrays.asList("Chiusura in calo per la Borsa, pesano gli energetici",
			"Maltempo al Nord, allerta arancione in tre regioni", "Nazionale, le convocazioni per le qualificazioni",
			"Vertice europeo sull'energia a Bruxelles");
	/**
	 * Videos of the second channel of the third category.
	 */
	static final List<String> CINEMA = Arrays.asList("Festival del cinema, il programma della serata finale",
			"Al botteghino vince la commedia italiana");

	/**
	 * Set in setUp; every helper reads its views from it.
	 */
	Activity main;

	@Rule
	public final TestRule feed = AppHost.feed();

	@Before
	public void setUp() throws Exception {
		// Every test starts on the main screen, with its lists already filled.
		main = AppHost.launchToMain();
		assertTrue(AppHost.waitForLists(main));
	}

	@Test
	@Config(qualifiers = PHONE)
	public void sectionsFromMenuOnPhone() {
		sections();
	}

	@Test
	@Config(qualifiers = TABLET)
	public void sectionsFromMenuOnTablet() throws Exception {
		sections();
		entry(R.id.laypiuvisti, "PIU' VISTI");
		GridView grid = grid();
		// Four columns on a landscape tablet, against three in portrait.
		assertEquals(4, grid.getNumColumns());
		// pull to refresh loads the section again from the server
		AppHost.serve(AppHost.variant(d -> {
			// Removing index 0 three times drops the first three, so after the pull the section
			// holds only MOST_VIEWED.subList(3, 4).
			for (int i = 0; i < 3; i++) {
				d.optJSONArray("mostViewed").remove(0);
			}
		}));
		pull(main.findViewById(R.id.gridViewElements));
		assertTrue(AppHost.runUntil(() -> titles().equals(MOST_VIEWED.subList(3, 4)), 10000));
	}

	/** A tablet turned while a section still loads: the grid then takes the columns of the new side. */
	@Test
	@Config(qualifiers = TABLET)
	public void tabletTurnedWhileSectionLoads() {
		// A paused executor holds AsyncTask work, so the turn happens while the section's load is
		// queued; runAll then finishes that load under the new configuration.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		openMenu();
		main.findViewById(R.id.laypiuvisti).performClick();
		AppHost.run(200);
		// +port changes only the orientation of the current qualifiers.
		RuntimeEnvironment.setQualifiers("+port");
		// onConfigurationChanged is called directly, so the same activity must rebuild the grid
		// for the new side.
		main.onConfigurationChanged(main.getResources().getConfiguration());
		background.runAll();
		waitHeading("PIU' VISTI");
		assertEquals(MOST_VIEWED, titles());
		assertEquals(3, grid().getNumColumns());
	}

	/** Channels looked at from a section, then another section: home loads its pages again. */
	@Test
	@Config(qualifiers = PHONE)
	public void homeAfterSettingsSeenFromAnotherSectionOnPhone() {
		entry(R.id.laypreferiti, "PREFERITI");
		openMenu();
		main.findViewById(R.id.laybtndxhomemedia24).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		((ViewGroup) ((TableLayout) settings.findViewById(R.id.tableCategorie)).getChildAt(0)).getChildAt(0).performClick();
		// After a tap on the first row of the first category in the settings table, close is
		// pressed twice, 500 ms apart, and only then must the dialog be gone.
		AppHost.run(500);
		settings.findViewById(R.id.buttonCloseDettaglio).performClick();
		AppHost.run(500);
		settings.findViewById(R.id.buttonCloseDettaglio).performClick();
		assertFalse(settings.isShowing());
		entry(R.id.layplaylist, "PLAYLIST");
		entry(R.id.layhomemedia24, "PRIMO PIANO");
		// The home has reloaded its pages, so the first title is again the front page's first
		// video.
		assertEquals("Maltempo al Nord, allerta arancione in tre regioni", titles().get(0));
	}

	/** A section chosen before home's columns have slid in. */
	@Test
	@Config(qualifiers = TABLET)
	public void sectionChosenBeforeColumnsSlideInOnTablet() {
		// No openMenu wait: the menu opens straight after setUp, before the columns' reveal has
		// ended.
		main.findViewById(R.id.buttonShowMenu).performClick();
		main.findViewById(R.id.layplaylist).performClick();
		waitHeading("PLAYLIST");
		AppHost.run(600);
		assertEquals(PLAYLIST, titles());
	}

	/** Each entry opens its section with the feed's videos for it; favourites from the stored ones. */
	private void sections() {
		entry(R.id.laypreferiti, "PREFERITI");
		// An empty favourites list prints as [].
		assertEquals("[]", titles().toString());
		assertEquals("PREFERITI", stored());

		entry(R.id.layplaylist, "PLAYLIST");
		assertEquals(PLAYLIST, titles());
		assertEquals("PLAYLIST", stored());
		// Marks the second playlist video as a favourite, so favourites later show PLAYLIST index
		// 1 alone.
		Utils.toggleFavorite(AppHost.prefs(), article(1));

		entry(R.id.laypiuvisti, "PIU' VISTI");
		assertEquals(MOST_VIEWED, titles());
		assertEquals("PIU' VISTI", stored());

		entry(R.id.laypreferiti, "PREFERITI");
		assertEquals(PLAYLIST.subList(1, 2), titles());

		openMenu();
		// Expands category 0 first, so the next checks show that choosing home collapses it.
		tap(menuList(), ExpandableListView.getPackedPositionForGroup(0));
		main.findViewById(R.id.layhomemedia24).performClick();
		assertFalse(menuList().isGroupExpanded(0));
		waitHeading("PRIMO PIANO");
		assertEquals("Maltempo al Nord, allerta arancione in tre regioni", titles().get(0));
		assertEquals("HOMEMEDIA24", stored());

		openMenu();
		// The button beside home opens the settings dialog and closes the menu, and the dialog's
		// table holds one row per category, three.
		main.findViewById(R.id.laybtndxhomemedia24).performClick();
		assertFalse(menuOpen());
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings.isShowing());
		assertEquals(3, ((TableLayout) settings.findViewById(R.id.tableCategorie)).getChildCount());
		settings.findViewById(R.id.buttonCloseDettaglio).performClick();
	}

	@Test
	@Config(qualifiers = PHONE)
	public void channelsFromMenuOnPhone() {
		channels();
	}

	@Test
	@Config(qualifiers = "sw800dp-w800dp-h1280dp-port-mdpi")
	public void channelsFromMenuOnPortraitTablet() {
		channels();
		assertEquals(3, grid().getNumColumns());
	}

	/** Categories expand one at a time; a channel opens its videos and closes the menu. */
	private void channels() {
		openMenu();
		ExpandableListView list = menuList();
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		tap(list, ExpandableListView.getPackedPositionForGroup(0));
		assertTrue(list.isGroupExpanded(0));
		tap(list, ExpandableListView.getPackedPositionForGroup(1));
		// Expanding group 1 collapses group 0, so only one category is open at a time.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
		// Child 0 of group 1 is Mercati; tapping it closes the menu and stores CHANNEL as the
		// section.
		tap(list, ExpandableListView.getPackedPositionForChild(1, 0));
		assertFalse(menuOpen());
		waitHeading("Mercati");
		assertEquals("Borsa di Milano, avvio in rialzo per le banche", titles().get(0));
		assertEquals("CHANNEL", stored());

		openMenu();
		// Reopening the menu leaves no category expanded.
		assertFalse(list.isGroupExpanded(1));
		tap(list, ExpandableListView.getPackedPositionForGroup(2));
		// Child 1 of group 2 opens Cinema.
		tap(list, ExpandableListView.getPackedPositionForChild(2, 1));
		waitHeading("Cinema");
		assertEquals(CINEMA, titles());
	}

	private ExpandableListView menuList() {
		// The menu's list is the android.R.id.list view inside the menu frame.
		return (ExpandableListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
	}

	/** A tap on the menu row at the packed position. */
	private static void tap(ExpandableListView list, long packed) {
		// 100 ms first, so the rows are laid out. The packed position becomes a flat position and
		// then an index among the visible children: flat 3 with first visible 0 is child 3.
		AppHost.run(100);
		int flat = list.getFlatListPosition(packed);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void backClosesDetailThenMenuThenLeaves() {
		entry(R.id.layplaylist, "PLAYLIST");
		// For the first and third grid items: open the detail and the menu, then back closes the
		// detail but leaves the menu open. A second back closes the menu without finishing the
		// activity, and a last back after the loop finishes it.
		for (int position : new int[] {0, 2}) {
			GridView grid = grid();
			grid.performItemClick(grid.getChildAt(position), position, position);
			assertTrue(AppHost.runUntil(() -> detailTitle() != null, 5000));
			assertEquals(PLAYLIST.get(position), detailTitle());
			openMenu();
			main.onBackPressed();
			AppHost.run(100);
			assertNull(detailTitle());
			assertTrue(menuOpen());
			main.onBackPressed();
			assertFalse(menuOpen());
			assertFalse(main.isFinishing());
		}
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The open detail's title, null with none open. */
	private String detailTitle() {
		TextView title = (TextView) main.findViewById(R.id.txtHeaderTitleFragment);
		// isShown also needs every ancestor visible, so a header inside a hidden container counts
		// as no detail.
		return title != null && title.isShown() ? title.getText().toString() : null;
	}

	private void openMenu() {
		AppHost.run(600); // the menu button is held disabled for 500 ms after each press
		main.findViewById(R.id.buttonShowMenu).performClick();
		assertTrue(menuOpen());
	}

	private boolean menuOpen() {
		// isShown is true only when the frame and all its ancestors are visible.
		return main.findViewById(R.id.menu_frame).isShown();
	}

	/** Opens the menu, taps the entry, and waits for the section headed heading. */
	private void entry(int id, String heading) {
		openMenu();
		main.findViewById(id).performClick();
		assertFalse(menuOpen());
		waitHeading(heading);
	}

	private void waitHeading(String heading) {
		View root = main.getWindow().getDecorView();
		assertTrue("no section " + heading + " in\n" + AppHost.describe(root), AppHost.runUntil(
				() -> AppHost.describe(root).toLowerCase().startsWith("== " + heading.toLowerCase()), 10000));
		// A further 200 ms lets the section settle after its heading appears.
		AppHost.run(200);
	}

	private List<String> titles() {
		return AppHost.listedTitles(main.getWindow().getDecorView());
	}

	/** The index-th video of the shown lists, as AppHost.listedTitles finds them. */
	private Article article(int index) {
		List<Article> shown = new java.util.ArrayList<>();
		collect(main.getWindow().getDecorView(), shown);
		return shown.get(index);
	}

	private static void collect(View view, List<Article> out) {
		// Invisible views and their subtrees are skipped. A list view contributes every Article in
		// its adapter, including rows scrolled off, and other groups are walked depth first, so
		// indexes follow the screen's order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof AbsListView) {
			android.widget.Adapter adapter = ((AbsListView) view).getAdapter();
			// The null check sits in the loop condition, so a list with no adapter adds nothing.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof Article) {
					out.add((Article) adapter.getItem(i));
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A finger dragged down 200 px from the top of the view and lifted. */
	private static void pull(View view) {
		// All events share one timestamp and x 50. y goes 10, 60, 210, then up at 210, a 200 px
		// pull sent straight to the view rather than to its window.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
				{MotionEvent.ACTION_MOVE, 210}, {MotionEvent.ACTION_UP, 210}}) {
			MotionEvent event = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private String stored() {
		// The stored section, null when none has been written.
		return AppHost.prefs().getString("funzione", null);
	}

	private GridView grid() {
		// The grid inside the pull-to-refresh wrapper, whose column count the tests read.
		return ((PullToRefreshGridView) main.findViewById(R.id.gridViewElements)).getRefreshableView();
	}
}
