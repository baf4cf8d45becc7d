/*
 * Robolectric tests of the channel settings dialog. The dialog has three panels: categories, one
 * category's channels, and information. The close button steps back one panel each time and closes
 * the dialog from the categories panel. Ticks are checked both on the boxes and in
 * AppHost.subscribed: a tick appends a channel id at the end and an untick removes it. That order
 * decides the home pager, which shows "PRIMO PIANO" and then the subscribed channels. The
 * IS_FIRST_TIME preference decides whether the dialog opens by itself after the splash or has to
 * be opened from the menu.
 */
package it.taldelix.stream24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.taldelix.stream24.adapter.ArticlePagerAdapter;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the channel settings dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class SettingsDialogTest {
	@Rule
	public final TestRule feed = AppHost.feed();

	/** First launch: choose Attualità's channels, look at the information, close; home follows. */
	@Test
	public void firstLaunchChoosesChannelsAndRebuildsHome() {
		// On a first launch, the dialog is already showing when the splash hands over to main.
		Activity main = AppHost.followSplash(AppHost.launchSplash());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TableLayout categories = (TableLayout) dialog.findViewById(R.id.tableCategorie);
		assertEquals(Arrays.asList("Attualità", "Economia", "Sport e Spettacoli"), titles(categories));

		row(categories, 0).performClick();
		assertShown(dialog, R.id.scrollView2, "Attualità");
		assertEquals(Arrays.asList("Cronaca", "Politica", "Esteri"), titles(channels(dialog)));
		// Four values: three channel rows and then select-all, all ticked at first.
		assertBoxes(dialog, true, true, true, true);

		box(dialog, 1).performClick();
		assertBoxes(dialog, true, false, true, false);
		// Unticking Politica clears select-all and drops "12" from the full list of seven ids.
		assertEquals(Arrays.asList("11", "13", "21", "22", "31", "32"), AppHost.subscribed());
		box(dialog, 1).performClick();
		assertBoxes(dialog, true, true, true, true);
		// With every box ticked, select-all unticks all three and removes 11, 12 and 13.
		selectAll(dialog).performClick();
		assertBoxes(dialog, false, false, false, false);
		assertEquals(Arrays.asList("21", "22", "31", "32"), AppHost.subscribed());
		box(dialog, 2).performClick();
		assertBoxes(dialog, false, false, true, false);
		// Ticking Esteri alone appends "13" at the end, and select-all stays clear.
		assertEquals(Arrays.asList("21", "22", "31", "32", "13"), AppHost.subscribed());

		// The first close goes back from the channels panel to the categories panel.
		close(dialog).performClick();
		assertShown(dialog, R.id.scrollView1, "Impostazioni");
		dialog.findViewById(R.id.single_row_root).performClick();
		assertShown(dialog, R.id.layoutDettaglioInformazioni, "Informazioni");
		close(dialog).performClick();
		assertShown(dialog, R.id.scrollView1, "Impostazioni");

		// From the categories panel, close shuts the dialog.
		close(dialog).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(AppHost.prefs().getBoolean("IS_FIRST_TIME", true));
		// Follows the subscribed order: 21 Mercati, 22 Lavoro, 31 Calcio, 32 Cinema, then 13
		// Esteri.
		assertEquals(Arrays.asList("PRIMO PIANO", "Mercati", "Lavoro", "Calcio", "Cinema", "Esteri"), homePages(main));
	}

	/** A later run, from the menu: select-all and single ticks act on what differs, box follows rows. */
	@Test
	public void selectAllAndSingleChannelRules() {
		SharedPreferences prefs = AppHost.prefs();
		// commit writes the flag before launch, so the dialog does not open by itself.
		prefs.edit().putBoolean("IS_FIRST_TIME", false).commit();
		Utils.toggleSubcategory(prefs, channel("11", "Cronaca"));
		Utils.toggleSubcategory(prefs, channel("21", "Mercati"));
		Activity main = AppHost.followSplash(AppHost.launchSplash());
		// The two toggles subscribe 11 and 21, and home shows just those channels.
		assertEquals(Arrays.asList("PRIMO PIANO", "Cronaca", "Mercati"), homePages(main));
		main.findViewById(R.id.laybtndxhomemedia24).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TableLayout categories = (TableLayout) dialog.findViewById(R.id.tableCategorie);

		row(categories, 1).performClick();
		// Economia has two channels: Mercati ticked, Lavoro not, so select-all is clear.
		assertBoxes(dialog, true, false, false);
		assertEquals(Arrays.asList("11", "21"), AppHost.subscribed());
		selectAll(dialog).performClick();
		assertBoxes(dialog, true, true, true);
		// With one box ticked, select-all adds only the missing 22, and 21 is not listed twice.
		assertEquals(Arrays.asList("11", "21", "22"), AppHost.subscribed());

		close(dialog).performClick();
		assertShown(dialog, R.id.scrollView1, "Impostazioni");
		row(categories, 0).performClick();
		assertEquals(3, channels(dialog).getChildCount());
		assertBoxes(dialog, true, false, false, false);
		box(dialog, 1).performClick();
		assertBoxes(dialog, true, true, false, false);
		box(dialog, 2).performClick();
		// Ticking the last clear row also ticks select-all.
		assertBoxes(dialog, true, true, true, true);
		box(dialog, 0).performClick();
		assertBoxes(dialog, false, true, true, false);
		// Unticking Cronaca removes 11 and clears select-all; 12 and 13 follow 21 and 22 in the
		// order they were ticked.
		assertEquals(Arrays.asList("21", "22", "12", "13"), AppHost.subscribed());

		close(dialog).performClick();
		// Gives the slide back to the categories panel time to end, as assertShown does.
		AppHost.run(500);
		row(categories, 1).performClick();
		assertBoxes(dialog, true, true, true);
		// Economia's ticks are unchanged after moving to another category and back.
		assertEquals(2, channels(dialog).getChildCount());
		close(dialog).performClick();
		// Two closes: from the channels panel to the categories panel, then out of the dialog.
		close(dialog).performClick();
		assertFalse(dialog.isShowing());
		// Home follows the new order: 21, 22, 12 and 13.
		assertEquals(Arrays.asList("PRIMO PIANO", "Mercati", "Lavoro", "Politica", "Esteri"), homePages(main));
	}

	/** Unticking a channel while the select-all box is clear already: select-all still answers. */
	@Test
	public void selectAllAnswersAfterAnUntickThatLeavesItClear() {
		AppHost.followSplash(AppHost.launchSplash());
		Dialog dialog = ShadowDialog.getLatestDialog();
		row((TableLayout) dialog.findViewById(R.id.tableCategorie), 0).performClick();
		assertShown(dialog, R.id.scrollView2, "Attualità");
		box(dialog, 0).performClick();
		box(dialog, 1).performClick();
		assertBoxes(dialog, false, false, true, false);
		selectAll(dialog).performClick();
		assertBoxes(dialog, true, true, true, true);
		// 11 and 12 are removed first, leaving 13 at the front; select-all then appends 11 and 12
		// after the rest.
		assertEquals(Arrays.asList("13", "21", "22", "31", "32", "11", "12"), AppHost.subscribed());
	}

	private static View row(TableLayout table, int i) {
		// The first cell of each row is the clickable view holding the title and the box.
		return ((TableRow) table.getChildAt(i)).getChildAt(0);
	}

	private static TableLayout channels(Dialog dialog) {
		return (TableLayout) dialog.findViewById(R.id.tableCanali);
	}

	private static CheckBox box(Dialog dialog, int i) {
		return (CheckBox) row(channels(dialog), i).findViewById(R.id.chkCanale);
	}

	private static CheckBox selectAll(Dialog dialog) {
		// The select-all box uses the same id as a row's box, so it is looked up inside
		// layoutBottomCheck.
		return (CheckBox) dialog.findViewById(R.id.layoutBottomCheck).findViewById(R.id.chkCanale);
	}

	private static View close(Dialog dialog) {
		return dialog.findViewById(R.id.buttonCloseDettaglio);
	}

	/** Each channel row's box, then the select-all box. */
	private static void assertBoxes(Dialog dialog, boolean... expected) {
		// The select-all value goes in seen[rows], so expected must have one entry more than there
		// are rows; with fewer entries this throws, and with more the extra false values make the
		// check fail.
		boolean[] seen = new boolean[expected.length];
		int rows = channels(dialog).getChildCount();
		for (int i = 0; i < rows; i++) {
			seen[i] = box(dialog, i).isChecked();
		}
		seen[rows] = selectAll(dialog).isChecked();
		// Comparing as strings makes a failure message show both whole lists.
		assertEquals(Arrays.toString(expected), Arrays.toString(seen));
	}

	/** After the slide animation: only the given panel of the dialog shows, under the given title. */
	private static void assertShown(Dialog dialog, int panel, String title) {
		int[] panels = {R.id.scrollView1, R.id.scrollView2, R.id.layoutDettaglioInformazioni};
		// Waits 500 ms for the slide animation before checking visibility.
		AppHost.run(500);
		for (int id : panels) {
			assertEquals(id == panel ? View.VISIBLE : View.GONE, dialog.findViewById(id).getVisibility());
		}
		assertEquals(title, ((TextView) dialog.findViewById(R.id.txtImpostazioni)).getText().toString());
	}

	private static List<String> titles(TableLayout table) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			titles.add(((TextView) row(table, i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	/** The home pager's pages, by channel name, once home has loaded. */
	private static List<String> homePages(Activity main) {
		List<String> pages = new ArrayList<>();
		// Polls for up to 15000 ms until the pager has pages, rebuilding the list on each try. The
		// result of runUntil is ignored, so after a timeout an empty list comes back and the
		// caller's equals fails.
		AppHost.runUntil(() -> {
			pages.clear();
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
			PagerAdapter adapter = pager == null ? null : pager.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each page fragment carries its Subcategory in its arguments under
				// "SUBCATEGORIA".
				pages.add(((Subcategory) ((ArticlePagerAdapter) adapter).getItem(i).getArguments()
						.getSerializable("SUBCATEGORIA")).name);
			}
			return !pages.isEmpty();
		}, 15000);
		return pages;
	}

	private static Subcategory channel(String id, String name) {
		// Only the id and the name are set, and that is all the toggles in this test need.
		Subcategory channel = new Subcategory();
		channel.id = id;
		channel.name = name;
		return channel;
	}
}
