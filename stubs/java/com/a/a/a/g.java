// Stand-in for com.a.a.a.g, the (obfuscated) analytics tracker the app reports pages and events
// to. Written for this app from its callers: only the members the app calls, under their short
// names. Hits are written to the log (tag "Tracker"); nothing leaves the device.
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class g {

	private static final String TAG = "Tracker";
	private static g instance;

	private String packageName = "";
	private String reportSuite = "";
	private String server = "";
	/** Activity between a(Activity) and b(), or null. */
	private String currentActivity;

	// Variables of the hit being built; m() sends them and clears them.
	private final TreeMap<Integer, String> eVars = new TreeMap<Integer, String>();
	private final TreeMap<Integer, String> props = new TreeMap<Integer, String>();
	private String events;
	private String hierarchy;
	private String pageName;
	private String channel;
	private boolean pageView;

	private g() {
	}

	// a(): the one tracker.
	public static synchronized g a() {
		if (instance == null) {
			instance = new g();
		}
		return instance;
	}

	// a(Context): the one tracker, which takes the application's package name for its hits.
	public static synchronized g a(Context context) {
		g tracker = a();
		tracker.packageName = context.getPackageName();
		return tracker;
	}

	// a(String, String): sets the report suite the hits go to and the collection server.
	public synchronized void a(String reportSuiteId, String trackingServer) {
		reportSuite = reportSuiteId;
		server = trackingServer;
	}

	// a(Activity): lifecycle, the activity starts being tracked.
	public synchronized void a(Activity activity) {
		currentActivity = activity.getClass().getSimpleName();
		Log.i(TAG, "lifecycle start " + currentActivity + " rs=" + reportSuite + " server=" + server);
	}

	// b(): lifecycle, the tracked activity stops.
	public synchronized void b() {
		Log.i(TAG, "lifecycle stop " + currentActivity);
		currentActivity = null;
	}

	// a(int, String): sets conversion variable eVarN (vN) of the hit.
	public synchronized void a(int number, String value) {
		eVars.put(number, value);
	}

	// b(int, String): sets traffic variable propN (cN) of the hit; "D=vN" copies eVarN.
	public synchronized void b(int number, String value) {
		props.put(number, value);
	}

	// b(String): adds one event to the hit's event list.
	public synchronized void b(String event) {
		events = (events == null) ? event : events + "," + event;
	}

	// c(String): sets the hit's hierarchy.
	public synchronized void c(String value) {
		hierarchy = value;
	}

	// d(String): sets the hit's page name.
	public synchronized void d(String value) {
		pageName = value;
	}

	// e(String): sets the hit's channel (site section).
	public synchronized void e(String value) {
		channel = value;
	}

	// f(String): sets the hit's event list, replacing what was there.
	public synchronized void f(String value) {
		events = value;
	}

	// l(): ends the page part of the hit: the hit is sent as a page view, not as a link hit.
	public synchronized void l() {
		pageView = true;
	}

	// m(): sends the hit (to the log) and clears its variables for the next one.
	public synchronized void m() {
		StringBuilder hit = new StringBuilder();
		hit.append(pageView ? "page" : "link");
		hit.append(" rs=").append(reportSuite);
		hit.append(" server=").append(server);
		hit.append(" app=").append(packageName);
		if (currentActivity != null) {
			hit.append(" activity=").append(currentActivity);
		}
		if (pageName != null) {
			hit.append(" pageName=").append(pageName);
		}
		if (hierarchy != null) {
			hit.append(" hier1=").append(hierarchy);
		}
		if (channel != null) {
			hit.append(" ch=").append(channel);
		}
		if (events != null) {
			hit.append(" events=").append(events);
		}
		for (Map.Entry<Integer, String> entry : props.entrySet()) {
			hit.append(" c").append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (Map.Entry<Integer, String> entry : eVars.entrySet()) {
			hit.append(" v").append(entry.getKey()).append('=').append(entry.getValue());
		}
		Log.i(TAG, hit.toString());

		eVars.clear();
		props.clear();
		events = null;
		hierarchy = null;
		pageName = null;
		channel = null;
		pageView = false;
	}
}
