/*
 * Checks three screen jobs. A rotation handled without recreating the activity must stretch the
 * drawing to the new panel, and back must finish the activity. The rate prompt must depend on
 * install age and on the rated flag kept by AccessTokenZXService.
 */
package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

	@Test
	public void rotationKeepsTheDrawingStretchedToTheNewPanel() {
		ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup();
		DrawActivity activity = controller.get();
		DrawingPanel panel = activity.panel;
		DrawingJobsTest.tap(panel, 160, 100);
		int portraitWidth = panel.getWidth();
		int portraitHeight = panel.getHeight();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		// The same instance means the configuration change was handled in place, not by a restart.
		assertSame(activity, controller.get());
		// The 100 ms idle lets the panel's resize run before it is measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotEquals(portraitWidth, panel.getWidth());
		assertEquals(panel.getWidth(), panel.bitmap.getWidth());
		assertEquals(panel.getHeight(), panel.bitmap.getHeight());
		// The tap point is scaled by the size ratio, multiplying before the integer division; for
		// example, a width going from 320 to 470 maps x 160 to 160 * 470 / 320 = 235.
		assertNotEquals(0, panel.bitmap.getPixel(160 * panel.getWidth() / portraitWidth, 100 * panel.getHeight() / portraitHeight));
	}

	@Test
	public void backClosesTheScreen() {
		DrawActivity activity = Robolectric.setupActivity(DrawActivity.class);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	void installedAgo(long millis) {
		Application app = RuntimeEnvironment.getApplication();
		// getInstallTime reads firstInstallTime, so the app looks installed that many milliseconds
		// ago.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis() - millis;
	}

	@Test
	public void ratePromptShowsAfterTenSecondsUntilRated() {
		installedAgo(5000);
		Robolectric.setupActivity(DrawActivity.class);
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		installedAgo(11000);
		DrawActivity activity = Robolectric.setupActivity(DrawActivity.class);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AccessTokenZXService.hasRatedApp(activity));

		Robolectric.setupActivity(DrawActivity.class);
		// getShownDialogs keeps counting across the test, so a count still at one means the launch
		// after rating showed no prompt.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
