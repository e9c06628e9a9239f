/*
 * Drives the drawing screen with synthetic touches and button clicks, then checks the panel's
 * bitmap pixel by pixel. The tests cover five jobs: strokes and taps paint, each brush button sets
 * its mode, swatches set the colour, size buttons set the radius, and erase and undo restore
 * earlier pixels. Each test gets a fresh activity from start, and blank resets the bitmap so pixel
 * counts measure only the next stroke.
 */
package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingJobsTest {

	DrawActivity activity;
	DrawingPanel panel;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(DrawActivity.class);
		panel = activity.panel;
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// A finger from (100, 100) to (200, 250) in five moves.
	static void stroke(View view) {
		// The moves go to (120, 130), (140, 160) and on up to (200, 250), all on a line of slope
		// 1.5, so (150, 175) lies on the stroke midway between the second and third moves.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 1; i <= 5; i++) {
			touch(view, MotionEvent.ACTION_MOVE, 100 + 20 * i, 100 + 30 * i);
		}
		touch(view, MotionEvent.ACTION_UP, 200, 250);
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * With lightOnly it counts pixels whose red, green and blue are all above 128; otherwise it
	 * counts every pixel with a non-zero ARGB value, so any alpha counts.
	 */
	static int painted(Bitmap bitmap, boolean lightOnly) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				if (lightOnly ? Color.red(pixel) > 128 && Color.green(pixel) > 128 && Color.blue(pixel) > 128 : pixel != 0) {
					count++;
				}
			}
		}
		return count;
	}

	void redraw() {
		// Runs a full draw pass of the window into a throwaway 480x800 bitmap, so the panel's
		// drawing for the current mode runs, not only its touch handling.
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	void blank() {
		// A new ARGB_8888 bitmap is all zeros, so afterwards painted counts only what later
		// strokes add.
		panel.changeBackground(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void swatch(int index) {
		((ViewGroup) activity.findViewById(R.id.ll_brushes_holder)).getChildAt(index).performClick();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void strokeAndTapPaintNeon() {
		stroke(panel);
		assertNotEquals(0, panel.bitmap.getPixel(150, 175));
		tap(panel, 40, 40);
		assertNotEquals(0, panel.bitmap.getPixel(40, 40));
		redraw();
	}

	@Test
	public void eachBrushButtonSetsItsModeAndPaints() {
		// Stripes and fireflies come first: a redraw then finds no earlier secondary paths or fireflies.
		int[] ids = {R.id.iv_fireflies_brush, R.id.iv_stripes_brush, R.id.iv_rainbow_brush, R.id.iv_scratch_brush,
				R.id.iv_neon_random_brush, R.id.iv_neon_brush, R.id.iv_normal_brush, R.id.iv_air_brush,
				R.id.iv_marker_brush, R.id.iv_pen_brush, R.id.iv_craion_brush};
		int[] modes = {11, 10, 9, 7, 8, 1, 5, 6, 4, 0, 3};
		tap(panel, 5, 5);
		// ids and modes are paired by index; performClick fires even on a hidden view, so the pick
		// goes through whichever way the brushes button left the list.
		for (int i = 0; i < ids.length; i++) {
			click(R.id.iv_brushes);
			click(ids[i]);
			assertEquals(modes[i], panel.drawMode);
			assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder_extended));
			assertEquals(View.VISIBLE, visibility(R.id.hsv_brushes_holder));
			redraw();
			blank();
			stroke(panel);
			assertTrue("mode " + modes[i], painted(panel.bitmap, false) > 0);
			redraw();
		}
	}

	@Test
	public void scratchDrawsLightSecondaryPathsBesideItsBlackStroke() {
		blank();
		click(R.id.iv_scratch_brush);
		stroke(panel);
		int light = painted(panel.bitmap, true);
		// Light pixels must exist but stay under half of all painted ones, so the dark stroke
		// covers most of the paint and the light paths beside it add the rest.
		assertTrue(light > 0 && light < painted(panel.bitmap, false) / 2);
	}

	@Test
	public void swatchColoursTheStrokeAndShowsSizes() {
		click(R.id.iv_pen_brush);
		// Swatch 2 is blue, as the start test checks, so a pen stroke leaves exactly Color.BLUE on
		// its line.
		swatch(2);
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder));
		assertEquals(View.VISIBLE, visibility(R.id.hsv_brushes_size_holder));
		stroke(panel);
		assertEquals(Color.BLUE, panel.bitmap.getPixel(150, 175));
		// The marker's nib takes each colour picked, not only the first.
		click(R.id.iv_marker_brush);
		swatch(0);
		swatch(1);
		stroke(panel);
		assertEquals(Color.GREEN, panel.bitmap.getPixel(110, 110));
	}

	@Test
	public void sizeButtonsSetTheRadiusAndWidenStrokes() {
		// Children 0 and 7 of the size strip give the smallest size, 4, and the largest, 35.
		assertEquals("[4, 8, 13, 17, 22, 26, 31, 35]", activity.sizes.toString());
		ViewGroup sizes = (ViewGroup) activity.findViewById(R.id.ll_brushes_size_holder);
		int[] widths = new int[2];
		for (int i = 0; i < 2; i++) {
			// Each round passes through erase mode, which shows the size strip, and then goes back
			// to the pen, so the size is picked in pen mode.
			click(R.id.iv_delete);
			click(R.id.iv_pen_brush);
			sizes.getChildAt(i * 7).performClick();
			assertEquals((int) activity.sizes.get(i * 7), panel.NEON_RADIUS);
			assertEquals(View.GONE, visibility(R.id.hsv_brushes_size_holder));
			blank();
			stroke(panel);
			widths[i] = painted(panel.bitmap, false);
		}
		// A radius of 35 is almost nine times a radius of 4, so the stroke's area must grow more
		// than four times.
		assertTrue(widths[1] > 4 * widths[0]);
	}

	@Test
	public void eraseStrokesAndTapsClearPaint() {
		click(R.id.iv_pen_brush);
		swatch(0);
		stroke(panel);
		assertEquals(Color.RED, panel.bitmap.getPixel(150, 175));
		assertEquals(Color.RED, panel.bitmap.getPixel(100, 100));
		click(R.id.iv_delete);
		assertEquals(DrawingPanel.ERASE_MODE, panel.drawMode);
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder));
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder_extended));
		assertEquals(View.VISIBLE, visibility(R.id.hsv_brushes_size_holder));
		stroke(panel);
		// An erase stroke leaves opaque black over the red line, while an erase tap clears its
		// point to fully transparent.
		assertEquals(Color.BLACK, panel.bitmap.getPixel(150, 175));
		tap(panel, 100, 100);
		assertEquals(Color.TRANSPARENT, panel.bitmap.getPixel(100, 100));
	}

	@Test
	public void undoBringsBackThePictureBeforeTheLastStroke() {
		// The tap gives the picture content first; the copy is immutable, and sameAs compares
		// every pixel after the undo.
		tap(panel, 40, 40);
		Bitmap before = panel.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		stroke(panel);
		click(R.id.iv_undo);
		assertTrue(before.sameAs(panel.bitmap));
	}

	@Test
	public void brushesButtonTogglesTheBrushList() {
		click(R.id.iv_brushes);
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder_extended));
		click(R.id.iv_brushes);
		assertEquals(View.VISIBLE, visibility(R.id.hsv_brushes_holder_extended));
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_holder));
		assertEquals(View.GONE, visibility(R.id.hsv_brushes_size_holder));
	}
}
