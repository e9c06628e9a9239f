/*
 * Checks the drawing screen's starting state: six colour swatches with blue third, eight size
 * buttons, eleven brush buttons, which strips are shown, the neon mode, and a click listener on
 * each toolbar button.
 */
package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsPanelStripsAndToolbar() {
		DrawActivity activity = Robolectric.setupActivity(DrawActivity.class);
		ViewGroup colors = (ViewGroup) activity.findViewById(R.id.ll_brushes_holder);
		assertEquals(6, colors.getChildCount());
		assertEquals(Color.BLUE, ((ColorDrawable) colors.getChildAt(2).getBackground()).getColor());
		assertEquals(8, ((ViewGroup) activity.findViewById(R.id.ll_brushes_size_holder)).getChildCount());
		// The brush buttons sit inside the extended strip's first child layout, so that child's
		// children are counted.
		assertEquals(11, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hsv_brushes_holder_extended)).getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hsv_brushes_holder).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hsv_brushes_holder_extended).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.hsv_brushes_size_holder).getVisibility());
		// Neon is the mode a stroke gets before any brush button is pressed.
		assertEquals(DrawingPanel.NEON_DRAW_MODE, activity.panel.drawMode);
		for (int id : new int[] {R.id.iv_new_file, R.id.iv_delete, R.id.iv_undo, R.id.iv_brushes, R.id.iv_save_button, R.id.iv_share, R.id.iv_gallery}) {
			assertEquals(true, activity.findViewById(id).hasOnClickListeners());
		}
	}
}
