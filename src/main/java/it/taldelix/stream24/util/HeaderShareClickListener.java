/*
 * Shares the article at a fixed position of a channel through a chooser limited to a few social
 * apps. It queries every activity that takes plain-text ACTION_SEND, builds one package-bound
 * intent per recognised app with text shaped for that app, and starts a chooser over them. When no
 * app is recognised, the chooser step throws and a toast says that no app can share.
 */
package it.taldelix.stream24.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import it.taldelix.stream24.model.Subcategory;

import java.util.ArrayList;
import java.util.List;

final class HeaderShareClickListener implements View.OnClickListener {
    private final Subcategory feed;
    private final int position;
    private final FragmentActivity activity;

    HeaderShareClickListener(Subcategory feed, int position, FragmentActivity activity) {
        this.feed = feed;
        this.position = position;
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        // Tracked before sharing is attempted, so a share is counted even if no app opens.
        TrackingUtil.trackShare(feed.articles.get(position).title);
		Activity act = activity;
		String emailSubject = feed.articles.get(position).title;
		// Both values are read from the article on each click, so the current title and share text
		// are used.
		String shareText = feed.articles.get(position).shareText;

		try {
			// One targeted intent per matching app. Facebook gets shareText only; Google+ and
			// Twitter get "title. shareText". All other apps are left out of the chooser.
			final List<Intent> targetedShareIntents = new ArrayList<Intent>();
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			final List<ResolveInfo> resInfo = act.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			// If no activity handles plain text at all, this branch is skipped and the method ends
			// with neither a chooser nor a toast.
			if (!resInfo.isEmpty()) {
				for (final ResolveInfo info : resInfo) {
					final String packageName = info.activityInfo.packageName;
					final Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);

					targetedShareIntent.setType("text/plain");

					// Every targeted intent carries the same fixed subject, not the article title
					// held in emailSubject.
					targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");

					if (packageName.equals("com.facebook.katana"))	{
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
						targetedShareIntent.setPackage(packageName);
						targetedShareIntents.add(targetedShareIntent);
					} else if (packageName.contains("google") && packageName.contains("plus") || packageName.contains("twitter")) {
						String testToPublish = new StringBuilder(emailSubject).append(". ").append(shareText).toString();
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, testToPublish);
						targetedShareIntent.setPackage(packageName);
						targetedShareIntents.add(targetedShareIntent);
					}
				}
				// The first targeted intent becomes the chooser's main intent and the rest are
				// added as extras. With no matching app, remove(0) throws and the toast below is
				// shown.
				final Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Scegli un'app per condividere");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				act.startActivity(chooserIntent);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = null;
			toast = Toast.makeText(act, "Non sono presenti applicazioni per condividere il contenuto.",
					Toast.LENGTH_LONG);
			toast.show();
		}
		
	}
}
