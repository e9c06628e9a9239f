/*
 * Stand-in for the ad and rating service the app calls: start and exit show no ad. The install
 * time, the rated flag and the rate popup are done for real.
 */
package com.weldetra.paint.draw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AccessTokenZXService {

	static final String RATED = "rated";

	// The ad settings are not read: no ad is shown.
	public static void start(Activity activity, Object... adSettings) {
	}

	public static void exit(Activity activity) {
	}

	public static long getInstallTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean hasRatedApp(Context context) {
		return preferences(context).getBoolean(RATED, false);
	}

	public static void showRatePopup(final Activity activity, boolean... popupSettings) {
		new AlertDialog.Builder(activity)
		.setMessage("Enjoying the app? Please rate it.")
		.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				preferences(activity).edit().putBoolean(RATED, true).commit();
			}
		})
		.setNegativeButton("Later", null)
		.show();
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
	}
}
