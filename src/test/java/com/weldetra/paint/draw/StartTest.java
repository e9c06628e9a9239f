package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsStrips() {
		DrawActivity activity = Robolectric.setupActivity(DrawActivity.class);
		assertEquals(6, ((LinearLayout) activity.findViewById(R.id.ll_brushes_holder)).getChildCount());
		assertEquals(8, ((LinearLayout) activity.findViewById(R.id.ll_brushes_size_holder)).getChildCount());
	}
}
