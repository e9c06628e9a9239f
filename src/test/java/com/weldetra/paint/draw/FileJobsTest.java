/*
 * Checks the file jobs of the drawing screen, starting with the new-file dialog's three buttons: a
 * blank canvas, a picture from the phone, and a save. It also covers saving JPEGs into the public
 * Pictures/Draw folder, sharing a temporary JPEG, and the gallery that pages through saved files.
 * Picks go through a shadow content resolver whose cursors hand back file paths, and their results
 * come back through receiveResult.
 */
package com.weldetra.paint.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

	DrawActivity activity;
	DrawingPanel panel;
	File folder;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(DrawActivity.class);
		panel = activity.panel;
		// Saves, temp.jpg and the gallery's directory extra all point to this folder.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Draw");
	}

	void newFileDialog(int button) {
		activity.findViewById(R.id.iv_new_file).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs work posted by the dialog button before the test checks the
		// panel.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void blankFileIsABlackCanvasOfThePanelsSize() {
		newFileDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(panel.getWidth(), panel.bitmap.getWidth());
		assertEquals(panel.getHeight(), panel.bitmap.getHeight());
		// The blank canvas is opaque black and the panel's size, and the default stroke paints
		// white on it.
		assertEquals(Color.BLACK, panel.bitmap.getPixel(150, 175));
		DrawingJobsTest.stroke(panel);
		assertEquals(Color.WHITE, panel.bitmap.getPixel(150, 175));
	}

	@Test
	public void fileFromPhoneLoadsThePickedImageFittedToTheScreen() throws Exception {
		final File picture = new File(activity.getCacheDir(), "picked.jpg");
		Bitmap large = Bitmap.createBitmap(1400, 2000, Bitmap.Config.ARGB_8888);
		large.eraseColor(Color.GREEN);
		large.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		Uri uri = Uri.parse("content://picker/1");
		// The cursor answers every column with the JPEG's path, so the content URI resolves to
		// that file.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return picture.getPath(); }
			public void close() { }
		});
		newFileDialog(AlertDialog.BUTTON_NEGATIVE);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		DrawingJobsTest.tap(panel, 40, 40);
		Bitmap before = panel.bitmap;
		// Neither a cancelled result nor an OK result without data may load anything; assertSame
		// below checks that the bitmap object was never replaced.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(uri));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		// A provider with no cursor, or with no file path column, leaves the picture as it was.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/1")));
		shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://cloud/2"), new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return -1; }
			public String getString(int column) { throw new CursorIndexOutOfBoundsException(column, 1); }
			public void close() { }
		});
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/2")));
		assertSame(before, panel.bitmap);

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// On the 320x470 screen the sample size doubles while 1400x2000 stays larger in both: 8.
		assertEquals(175, panel.bitmap.getWidth());
		assertEquals(250, panel.bitmap.getHeight());
		int pixel = panel.bitmap.getPixel(50, 50);
		// JPEG compression shifts colours a little, so green is checked against ranges rather than
		// exactly.
		assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
	}

	@Test
	public void savesWriteTimeNamedJpegsOfThePanel() throws Exception {
		DrawingJobsTest.stroke(panel);
		activity.findViewById(R.id.iv_save_button).performClick();
		// The folder must hold exactly one new file, and the toast reports its name.
		String[] names = folder.list();
		assertEquals(1, names.length);
		assertEquals("Image " + names[0] + " saved", ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(new File(folder, names[0]).getPath());
		assertEquals(panel.getWidth(), saved.getWidth());
		// The saved image has the panel's width; the stroke point has a high red channel and the
		// untouched corner a low one.
		assertTrue(Color.red(saved.getPixel(150, 175)) > 240 && Color.red(saved.getPixel(5, 5)) < 16);
		// The pause gives the second save a different time-based name, so it adds a file instead
		// of overwriting; the dialog's neutral button saves too.
		Thread.sleep(5);
		newFileDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, folder.list().length);
	}

	@Test
	public void shareSendsTheTempJpegAtTwiceThePanelSize() {
		activity.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		File temp = new File(folder, "temp.jpg");
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared JPEG is rendered at twice the panel's width.
		assertEquals(panel.getWidth() * 2, BitmapFactory.decodeFile(temp.getPath()).getWidth());
	}

	ViewPager openGallery() {
		activity.findViewById(R.id.iv_gallery).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The directory extra ends with a slash because GalleryAdapter appends file names straight
		// to it.
		assertEquals(folder.getAbsolutePath() + "/", intent.getStringExtra("directory"));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) gallery.findViewById(R.id.vp_gallery);
	}

	@Test
	public void galleryOpensEmptyBeforeAnySaveAndShowsAPagePerFileAfter() {
		// Before any save the adapter's name list is null, so there are no pages.
		assertEquals(0, openGallery().getAdapter().getCount());
		activity.findViewById(R.id.iv_save_button).performClick();
		ViewPager pages = openGallery();
		assertEquals(1, pages.getAdapter().getCount());
		// After one save there is one page, and its ImageView holds a decoded drawable.
		assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
	}
}
