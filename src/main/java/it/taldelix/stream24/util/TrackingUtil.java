/*
 * Builds lowercase tracking strings for video details, pages, home sections, searches, plays and
 * shares, logs each with Log.i and passes them to the instance returned by g.a(). Most methods
 * strip non-ASCII characters first, so a title such as "Città" is sent as "citt". Colon-joined and
 * comma-joined forms of the same path, prefixed STREAM24, are sent side by side. initAnalytics
 * passes the activity as Context to get the instance; the other methods call the argument-free
 * g.a().
 */
package it.taldelix.stream24.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.a.a.a.g;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.Subcategory;

import java.util.Iterator;
import java.util.Locale;

public final class TrackingUtil {

	public static void initAnalytics(final Activity activity) {
		g gTracker = g.a((Context) activity);
		gTracker.a("YOUR_REPORT_SUITE_ID", "metrics.newsapp.example");
	}

	public static void trackVideoDetail(final Subcategory subcategory,
			final Article article) {

		String sectionName;
		final String sectionSup = article.section;
		final String title = article.description;

		// For subcategory id "0" the section id comes from the subcategory whose name equals the
		// article's section, ignoring case; with no match sectionName stays empty.
		if (subcategory.id.equals("0")) {
			// look up the section id by the article's section title
			Iterator i = TaldelixApplication.categoryList.iterator();
			sectionName = "";
			while (i.hasNext()) {
				Iterator j = ((Category) i.next()).subcategories.iterator();
				while (j.hasNext()) {
					Subcategory tempSubcategory = (Subcategory) j.next();
					if (tempSubcategory.name.toLowerCase(Locale.ITALIAN)
							.equals(sectionSup.toLowerCase(Locale.ITALIAN))) {
						sectionName = tempSubcategory.id;
						// break leaves only the inner loop, so later categories are still scanned
						// and a later match overwrites sectionName.
						break;
					}
				}
			}
		} else {
			sectionName = subcategory.id;
		}

		// prepariamo la stringa da inviare al log
		final String debugSpecialFragment = "STREAM24:"
				+ sectionName.toLowerCase(Locale.ITALIAN) + ":"
				+ sectionSup.toLowerCase(Locale.ITALIAN) + ":dettaglio video";

		// Example: sectionName "12" and section "Sport" give "STREAM24:12:sport:dettaglio video",
		// and the c() call below gets the comma form "STREAM24,12,sport,dettaglio video".
		Log.i("TRACKING NEWSAPP", debugSpecialFragment);
		g gTracker = g.a();
		// update del dettaglio video
		gTracker.d(("STREAM24:" + sectionName.toLowerCase(Locale.ITALIAN) + ":"
				+ sectionSup.toLowerCase(Locale.ITALIAN) + ":dettaglio video"));
		gTracker.c(("STREAM24," + sectionName.toLowerCase(Locale.ITALIAN) + ","
				+ sectionSup.toLowerCase(Locale.ITALIAN) + ",dettaglio video"));
		// Only the title has non-ASCII characters removed; section and sectionName are sent as
		// they are, just lowercased.
		gTracker.a(3, title.replaceAll("[^\\x00-\\x7F]", "").toLowerCase(
				Locale.ITALIAN));
		gTracker.f("event1");
		gTracker.b(3, "D=v3");
		gTracker.e(sectionName.toLowerCase(Locale.ITALIAN));
		gTracker.l();
		gTracker.m();
	}

	public static void trackPage(final String sectionTitle) {

		final g gTracker = g.a();
		// Example: "L'Italia" lowercases to "l'italia", loses the apostrophe to become "litalia",
		// and, not being "home", is sent as "STREAM24:litalia:home".
		final String sectionSup = sectionTitle.toLowerCase(Locale.ITALIAN)
				.replace("'", "").replaceAll("[^\\x00-\\x7F]", "");

		// Only the home section is sent without the :home suffix, as "STREAM24:home".
		if (sectionSup.equals("home")) {
			// update delle pagine
			gTracker.d(("STREAM24:" + sectionSup.toLowerCase(Locale.ITALIAN)));
			gTracker.c(("STREAM24," + sectionSup.toLowerCase(Locale.ITALIAN)));
			Log.i("TRACKING NEWSAPP", "STREAM24:"
					+ sectionSup.toLowerCase(Locale.ITALIAN) + "");
		} else {
			// update delle pagine
			gTracker.d(("STREAM24:" + sectionSup.toLowerCase(Locale.ITALIAN)
					+ ":home"));
			gTracker.c(("STREAM24," + sectionSup.toLowerCase(Locale.ITALIAN)
					+ ",home"));
			Log.i("TRACKING NEWSAPP", "STREAM24:"
					+ sectionSup.toLowerCase(Locale.ITALIAN) + ":home");
		}
		gTracker.f("event1");
		gTracker.e(sectionSup.toLowerCase(Locale.ITALIAN));
		gTracker.l();
		gTracker.m();
	}

	public static void trackHomeSection(final String category,
			final String subcategory) {

		// Unlike the subcategory, the category also loses apostrophes: "Dell'Arte" and "Moda" give
		// "STREAM24:dellarte:moda:home".
		final String sectionTitle = category.replace("'", "").replaceAll(
				"[^\\x00-\\x7F]", "");
		final String sectionSubTitle = subcategory.replaceAll("[^\\x00-\\x7F]",
				"");

		final String debugHomeSubFragment = "STREAM24:"
				+ sectionTitle.toLowerCase(Locale.ITALIAN) + ":"
				+ sectionSubTitle.toLowerCase(Locale.ITALIAN) + ":home";

		Log.i("TRACKING NEWSAPP", debugHomeSubFragment);
		g gTracker = g.a();
		gTracker.d(("STREAM24:" + sectionTitle.toLowerCase(Locale.ITALIAN)
				+ ":" + sectionSubTitle.toLowerCase(Locale.ITALIAN) + ":home"));
		gTracker.c(("STREAM24," + sectionTitle.toLowerCase(Locale.ITALIAN)
				+ "," + sectionSubTitle.toLowerCase(Locale.ITALIAN) + ",home"));
		gTracker.f("event1");
		gTracker.e(sectionTitle.toLowerCase(Locale.ITALIAN));
		gTracker.l();
		gTracker.m();
	}

	public static void trackSearch(final String sectionTitle,
			final String sectionSubTitle, final String searchTerm) {

		g gTracker = g.a();
		final String sectionSup = sectionTitle.replaceAll("[^\\x00-\\x7F]", "");

		// With a subtitle the first path is STREAM24:section:subtitle:home; without one, a section
		// named homemedia24 in any case maps to STREAM24:home and any other to
		// STREAM24:section:home.
		if (sectionSubTitle.length() > 0) {
			final String sectionSubSup = sectionSubTitle.replaceAll(
					"[^\\x00-\\x7F]", "");
			gTracker.d(("STREAM24:" + sectionSup.toLowerCase(Locale.ITALIAN)
					+ ":" + sectionSubSup.toLowerCase(Locale.ITALIAN) + ":home"));
			Log.i("TRACKING NEWSAPP RICERCA",
					("STREAM24:" + sectionSup.toLowerCase(Locale.ITALIAN) + ":"
							+ sectionSubSup.toLowerCase(Locale.ITALIAN) + ":home"));
		} else {

			if (sectionSup.toLowerCase(Locale.ITALIAN).equals("homemedia24")) {
				gTracker.d("STREAM24:home");
				Log.i("TRACKING NEWSAPP RICERCA", "STREAM24:home");
			} else {
				gTracker.d(("STREAM24:"
						+ sectionSup.toLowerCase(Locale.ITALIAN) + ":home"));
				Log.i("TRACKING NEWSAPP RICERCA",
						("STREAM24:" + sectionSup.toLowerCase(Locale.ITALIAN) + ":home"));
			}
		}
		// The search term is only lowercased, never stripped of non-ASCII characters.
		gTracker.a(2, searchTerm.toLowerCase(Locale.ITALIAN));
		gTracker.b(2, "D=v2");
		gTracker.b("event3");
		gTracker.m();
		// Two groups of calls are sent, each ending in m(): the first with the originating section
		// path, the second, on a fresh g.a() result, with the fixed STREAM24:ricerca path.
		gTracker = g.a();
		Log.i("TRACKING NEWSAPP",
				"STREAM24:ricerca -->" + searchTerm.toLowerCase(Locale.ITALIAN));
		gTracker.d(("STREAM24:ricerca"));
		gTracker.c(("STREAM24,ricerca"));
		gTracker.a(2, searchTerm.toLowerCase(Locale.ITALIAN));
		gTracker.e("ricerca");
		gTracker.f("event1");
		gTracker.l();
		gTracker.m();
	}

	public static void trackVideoPlay(final String detailName) {
		final String title = detailName.replaceAll("[^\\x00-\\x7F]", "")
				.toLowerCase(Locale.ITALIAN);
		Log.i("TRACKING NEWSAPP PLAYVIDEO", title);
		g gTracker = g.a();
		gTracker.a(3, title.toLowerCase(Locale.ITALIAN));
		gTracker.b(3, "D=v3");
		gTracker.b("event4");
		gTracker.m();
	}

	public static void trackShare(final String detailName) {
		// The log line keeps the original case and only the value passed to a(3, ...) is
		// lowercased, whereas trackVideoPlay lowercases both.
		final String title = detailName.replaceAll("[^\\x00-\\x7F]", "");
		Log.i("TRACKING NEWSAPP SHARE", title);
		g gTracker = g.a();
		gTracker.a(3, title.toLowerCase(Locale.ITALIAN));
		gTracker.b(3, "D=v3");
		gTracker.b("event5");
		gTracker.m();
	}
}
