package it.taldelix.stream24.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.view.View;

import it.taldelix.stream24.R;
import it.taldelix.stream24.application.TaldelixApplication;

final class SplashWebViewClient extends WebViewClient {
	SplashWebViewClient(SplashActivity splashactivity1, Handler handler1, Runnable runnable1) {
		super();
		this.activity = splashactivity1;
		this.handler = handler1;
		this.timeoutRunnable = runnable1;
	}

	public final void onPageFinished(WebView webview, String s) {
		if (activity.backgroundWebView != null)
			activity.backgroundWebView.setVisibility(View.VISIBLE);
		ProgressBar progressbar = (ProgressBar)activity.findViewById(R.id.progressBarSplash);
		if (progressbar != null)
			progressbar.setVisibility(View.GONE);
		// promoDelay, the second config field, is the delay in milliseconds before the timeout
		// runnable runs.
		handler.postDelayed(timeoutRunnable, activity.promoDelay);
	}

	/**
	 * No timeout is scheduled on this path, so navigation happens immediately.
	 */
	public final void onReceivedError(WebView webview, int i, String s, String s1) {
		if (activity.fromDetail) {
			activity.finish();
		} else {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("DATA", TaldelixApplication.categoryList);
			activity.startActivity(intent);
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		boolean flag;
		// Returning true keeps the WebView from loading the link itself; any other URL, including
		// https, stays in the WebView.
		if (s != null && s.startsWith("http://")) {
			activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	final SplashActivity activity;
	private final Handler handler;
	private final Runnable timeoutRunnable;
}
