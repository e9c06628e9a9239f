/*
 * Stand-in for the Appnext ad SDK, which no registry here serves: it keeps the calls the app
 * makes and shows no ad.
 */
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {

	public Appnext(Context context) {
	}

	public void setAppID(String appID) {
	}

	public void showBubble() {
	}
}
