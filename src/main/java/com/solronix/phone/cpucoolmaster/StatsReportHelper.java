/*
 * Funnels app statistics into one shared reporter built from the application instance: each public
 * method turns its input into a tag, number or small JSON object and hands it to that reporter
 * under a fixed event name. The tag-based methods drop empty tags and the tag "nnr", and the value
 * methods also drop values of zero or less. Most JSON failures are swallowed without a report.
 * reportStatus skips calls made within 12 hours of its last stored run, then posts a batch of
 * setting reports through n.a. reportActivity reads and clears state in AppSettings before
 * deciding whether to report a level.
 */
package com.solronix.phone.cpucoolmaster;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.solronix.phone.cpucoolmaster.card.CardPage;
import com.solronix.phone.cpucoolmaster.utils.NetworkUtils;
import com.solronix.phone.cpucoolmaster.utils.VersionInfo;
import com.nozzleapi.dxservice.core.b;
import com.nozzleapi.library.notify.h.n;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReportHelper {
	/**
	 * Built once when the class loads, from CoolerMasterApp.instance, so that instance must exist
	 * before any method here is first used.
	 */
	private static final b reporter = b.a(CoolerMasterApp.instance);

	public static void reportCounter(int count) {
		reporter.a(count);
	}

	private static void flushReporter() {
		reporter.a();
	}

	public static void flush() {
		reporter.b();
	}

	public static void reportEvent(String event, String content) {
		// Uses the same argument pattern as reportJson, with a string payload in place of a JSON
		// object.
		reporter.a(event, 0, 1, 4, content);
	}

	public static void reportNumber(String event, String desc, Number number) {
		reporter.a(event, desc, number);
	}

	public static void reportJson(String event, JSONObject object) {
		reporter.a(event, 0, 1, 4, object);
	}

	/**
	 * Sends a count of 1 under "rassck", with the tag as the description; a null, empty or "nnr"
	 * tag sends nothing.
	 */
	public static void reportTag(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			if (!"nnr".equals(tag)) {
				reportNumber("rassck", tag, 1);
			}
		}
	}

	/**
	 * Stores the value as a string under the tag key, so tag "x" with 5 gives {"x":"5"}, sent as
	 * "rasstk". A value of 0 or below sends nothing, and a JSON error is dropped silently.
	 */
	public static void reportValue(String tag, long value) {
		if (!TextUtils.isEmpty(tag)) {
			if (!"nnr".equals(tag)) {
				if (value > 0) {
					JSONObject object = new JSONObject();
					try {
						object.put(tag, String.valueOf(value));
						reportJson("rasstk", object);
					} catch (JSONException e) {
					}
				}
			}
		}
	}

	/**
	 * Levels outside 1 to 6 leave act null, and that null is still passed to reportNumber when
	 * shouldReportActivity allows it.
	 */
	public static void reportActivity(int level, String desc) {
		String act = null;

		switch (level) {
		case 1:
			act = "act1";
			break;
		case 2:
			act = "act2";
			break;
		case 3:
			act = "act3";
			break;
		case 4:
			act = "act4";
			break;
		case 5:
			act = "act5";
			break;
		case 6:
			act = "act6";
			break;
		}

		// Runs for every level, including ones outside 1 to 6, before the pending check and the
		// report.
		flushReporter();

		// Only levels 1 and 2 clear the pending activity flag.
		if ((level == 1 || level == 2) && AppSettings.isActivityPending()) {
			AppSettings.clearActivityPending();
		}

		if (AppSettings.shouldReportActivity(level)) {
			reportNumber("class", act, 1);
		}
	}

	/**
	 * The page must be non-null: getCode is called on it, and a resulting NullPointerException is
	 * not covered by the JSONException catch.
	 */
	public static void reportCardAction(CardPage page, String act) {
		try {
			JSONObject object = new JSONObject();
			object.put("card", "cardheader");
			object.put("page", page.getCode());
			object.put("act", act);
			reportJson("cichrk", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void reportCardPosition(CardPage page, int position) {
		try {
			JSONObject loc = new JSONObject();
			loc.put("pos", position);
			loc.put("page", page.getCode());
			reportJson("rppk", loc);
		} catch (JSONException e) {
			AppLog.error("StatsReportHelper", e);
		}
	}

	/**
	 * Applies the same filters and payload shape as reportValue, but sends the result as
	 * "raaantk".
	 */
	public static void reportAccumulated(String tag, long value) {
		if (!TextUtils.isEmpty(tag)) {
			if (!"nnr".equals(tag)) {
				if (value > 0) {
					JSONObject object = new JSONObject();
					try {
						object.put(tag, String.valueOf(value));
						reportJson("raaantk", object);
					} catch (JSONException e) {
					}
				}
			}
		}
	}

	/**
	 * Records the current network type as a string under the page key, so page "main" with type 1
	 * sends {"main":"1"} as "crstk". Any exception is ignored, not only JSON errors.
	 */
	public static void reportPageShow(Context context, String page) {
		int network = NetworkUtils.getNetworkType(context);
		JSONObject json = new JSONObject();
		try {
			json.put(page, String.valueOf(network));
			AppLog.debug("StatsReportHelper", "page show : " + page + " " + json.toString());
			reportJson("crstk", json);
		} catch (Exception e) {
		}
	}

	public static void reportSlotFill(String placement, int fill) {
		JSONObject data = new JSONObject();
		try {
			data.put("crpage", placement);
			data.put("crsf", fill);
			reportJson("crsfk", data);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the duration as a string keyed by the page name under "crdtk"; its unit is whatever
	 * the caller passes.
	 */
	public static void reportPageDismiss(String page, long duration) {
		JSONObject json = new JSONObject();
		try {
			json.put(page, String.valueOf(duration));
			AppLog.debug("StatsReportHelper", "page dismiss : " + page + " " + json.toString());
			reportJson("crdtk", json);
		} catch (Exception e) {
		}
	}

	/**
	 * Stamps the referrer with the current wall-clock time in "r_t". Unlike reportJson, this call
	 * passes 0 rather than 1 as the third argument.
	 */
	public static void reportReferrer(String referrer) {
		try {
			JSONObject json = new JSONObject();
			json.put("r", referrer);
			json.put("r_t", System.currentTimeMillis());
			reporter.a("install_referrer", 0, 0, 4, json);
		} catch (JSONException e) {
		}
	}

	public static void reportStatus() {
		long curr = System.currentTimeMillis();
		long last = AppSettings.getLastStatusReportTime();
		// If the last run was at T, a call at T plus 11 hours returns here, while a call at T plus
		// 12 hours goes on.
		if (curr < last + DateUtils.HOUR_IN_MILLIS * 12) {
			AppLog.debug("StatsReportHelper", "Ignore status report in 12 hours.");
			return;
		}
		// The time is stored before the work is posted, so a failure inside the runnable still
		// counts as a run and blocks retries for 12 hours.
		AppSettings.setLastStatusReportTime(curr);
		n.a(new Runnable() {
			@Override
			public void run() {
				// Catching Throwable keeps a failure inside the runnable, but any steps listed
				// after the failing one are skipped.
				try {
					reportNumber("status", "b", 1);
					reportTempUnit();
					reportNotificationSetting();
					reportSign();
					com.nozzleapi.lockscreen.d.b(CoolerMasterApp.instance);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses VersionInfo.getVersion as the description; a null result sends nothing.
	 */
	private static void reportSign() {
		String sign = VersionInfo.getVersion();
		if (sign != null) {
			reportNumber("sign", sign, 1);
		}
	}

	private static void reportTempUnit() {
		try {
			JSONObject json = new JSONObject();
			json.put("ssts", AppSettings.isCelsius() ? "c" : "f");
			reportJson("setcj", json);
		} catch (JSONException e) {
		}
	}

	/**
	 * Shares the "setcj" event with reportTempUnit; the two are told apart by their keys,
	 * "ssts" and "ssns".
	 */
	private static void reportNotificationSetting() {
		try {
			JSONObject json = new JSONObject();
			json.put("ssns", AppSettings.isNotificationEnabled() ? 1 : 0);
			reportJson("setcj", json);
		} catch (JSONException e) {
		}
	}

	public static void scheduleStatus(Context context) {
		String refer = AppSettings.getReferrer();
		long current = System.currentTimeMillis();
		long lastReport = AppSettings.getLastReportTime();
		// The delay is 67000 ms only when no referrer is stored and the last report was under
		// 67000 ms ago. For example, no referrer and a last report 10 s ago gives 67000, while any
		// stored referrer gives 0.
		int delay = TextUtils.isEmpty(refer) && current - lastReport < 67000 ? 67000 : 0;

		n.a(new Runnable() {
			@Override
			public void run() {
			}

		}, delay);
	}
}
