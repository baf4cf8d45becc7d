/*
 * Robolectric tests of search on phone and tablet, each selected with @Config qualifiers. setUp
 * launches the main activity fresh for every test and waits for its lists. search types text and
 * fires the keyboard's search action. Results are read back through AppHost.describe and
 * listedTitles, which expect a "== SECTION" heading followed by the titles. The "funzione"
 * preference shows which section the app recorded. showMostViewed must run first in the tests that
 * check closing the search brings back the earlier list.
 */
package it.taldelix.stream24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search job (issue 11): the phone's lens field, the tablet's header and big fields. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	static final String PHONE = "w411dp-h891dp-port-xxhdpi";
	static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";
	/**
	 * The titles, in order, that a search for "borsa" must list from the served feed.
	 */
	static final List<String> BORSA = Arrays.asList("Borsa di Milano, avvio in rialzo per le banche",
			"Chiusura in calo per la Borsa, pesano gli energetici");

	Activity main;
	/**
	 * Set only by showMostViewed; it stays null in the tests that do not call it.
	 */
	List<String> mostViewed;

	@Rule
	public final TestRule feed = AppHost.feed();

	@Before
	public void setUp() throws Exception {
		main = AppHost.launchToMain();
		assertTrue(AppHost.waitForLists(main));
		AppHost.run(1000); // the home columns finish their entrance
	}

	@Test
	@Config(qualifiers = PHONE)
	public void phoneLensOpensFieldAndKeyboardSearchShowsMatchingVideos() {
		// On the phone, the lens hides the logo and the menu button and opens the big field with
		// focus.
		main.findViewById(R.id.imgLens).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.image_logo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.buttonShowMenu).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearchBig).getVisibility());
		EditText field = (EditText) main.findViewById(R.id.searchViewBig);
		assertTrue(field.hasFocus());
		// The keyboard appears later than the click, so its state is polled for up to 5000 ms.
		assertTrue("keyboard shown", AppHost.runUntil(SearchTest::keyboard, 5000));

		search(field, "borsa");
		// Checked at once, without waiting: the search action itself hides the keyboard.
		assertFalse(keyboard());
		assertTrue(showsSearch(BORSA));
		// A completed search records "RICERCA" as the current section.
		assertEquals("RICERCA", prefs());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletHeaderFieldEntersSearchModeAndBigFieldSearchesAgain() {
		// Starts from most viewed, so closing the search can be shown to restore it.
		showMostViewed();
		EditText header = (EditText) main.findViewById(R.id.searchView1);
		search(header, "borsa");
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearchBig).getVisibility());
		// The header field becomes INVISIBLE rather than GONE, so it keeps its space in the
		// header.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutSearch).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.image_logo).getVisibility());
		EditText big = (EditText) main.findViewById(R.id.searchViewBig);
		// The text typed in the header is carried over into the big field.
		assertEquals("borsa", big.getText().toString());
		assertTrue(showsSearch(BORSA));

		search(big, "grandine");
		// Exact equality with the bare heading means the list under it is empty: "grandine"
		// matches nothing.
		assertTrue("empty result list", AppHost.runUntil(() -> describe().equals("== RICERCA"), 15000));

		main.findViewById(R.id.buttonCloseDettaglio).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutSearchBig).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearch).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_logo).getVisibility());
		// Closing also clears the big field.
		assertEquals("", big.getText().toString());
		assertTrue(AppHost.runUntil(() -> describe().startsWith("== PIU' VISTI\n"), 15000));
		assertEquals(mostViewed, titles());
	}

	@Test
	@Config(qualifiers = PHONE)
	public void emptyFieldOnlyHidesKeyboard() {
		main.findViewById(R.id.imgLens).performClick();
		assertTrue(AppHost.runUntil(SearchTest::keyboard, 5000));
		EditText field = (EditText) main.findViewById(R.id.searchViewBig);
		// Empty text only hides the keyboard: no search runs, and the section stays "HOMEMEDIA24",
		// as on the launched home.
		search(field, "");
		assertFalse(keyboard());
		// A pause of 1500 ms gives a delayed listing time to appear before the check.
		AppHost.run(1500);
		assertEquals("", describe());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearchBig).getVisibility());
		assertEquals("HOMEMEDIA24", prefs());
	}

	@Test
	@Config(qualifiers = PHONE)
	public void closeBringsBackLogoAndSectionBefore() {
		showMostViewed();
		main.findViewById(R.id.imgLens).performClick();
		search((EditText) main.findViewById(R.id.searchViewBig), "borsa");
		assertTrue(showsSearch(BORSA));

		main.findViewById(R.id.buttonCloseDettaglio).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_logo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonShowMenu).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLens).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layoutSearchBig).getVisibility());
		// isShown is false if the button or any of its parents is not visible.
		assertFalse(main.findViewById(R.id.buttonCloseDettaglio).isShown());
		assertTrue(AppHost.runUntil(() -> describe().startsWith("== PIU' VISTI\n"), 15000));
		assertEquals(mostViewed, titles());
		// The recorded section goes back to the one shown before the search.
		assertEquals("PIU' VISTI", prefs());
		assertFalse(keyboard());
	}

	/** Opens "most viewed" from the sliding menu and keeps what it lists. */
	private void showMostViewed() {
		main.findViewById(R.id.buttonShowMenu).performClick();
		main.findViewById(R.id.laypiuvisti).performClick();
		assertTrue(AppHost.runUntil(() -> describe().startsWith("== PIU' VISTI\n"), 15000));
		mostViewed = titles();
		// The served feed must give four most-viewed titles.
		assertEquals(4, mostViewed.size());
	}

	private static void search(EditText field, String text) {
		field.setText(text);
		// onEditorAction runs the field's editor-action handling as the keyboard's search key
		// would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private boolean showsSearch(List<String> expected) {
		// Waits up to 15000 ms for the search heading with exactly the expected titles, in order.
		return AppHost.runUntil(() -> describe().startsWith("== RICERCA\n") && titles().equals(expected), 15000);
	}

	private static boolean keyboard() {
		// Robolectric's shadow of InputMethodManager records whether the soft keyboard was last
		// shown or hidden.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
				.isSoftInputVisible();
	}

	private String prefs() {
		// Mode 0 is MODE_PRIVATE; the result is null if the key was never written.
		return main.getSharedPreferences("MyPrefsFile", 0).getString("funzione", null);
	}

	private List<String> titles() {
		return AppHost.listedTitles(main.getWindow().getDecorView());
	}

	private String describe() {
		return AppHost.describe(main.getWindow().getDecorView());
	}
}
