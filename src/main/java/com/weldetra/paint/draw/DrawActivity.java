/*
 * Runs the drawing screen: it connects toolbar buttons and generated swatch and size views to a
 * DrawingPanel, and loads, saves and shares that panel's image. onCreate parses brushes.xml into
 * brushesList, builds one swatch per brush and eight size circles, and registers listeners that
 * switch three horizontal scroll views and the brushesVisible flag while calling panel methods.
 * Outgoing images come from the panel's drawing cache and are written as JPEG into an app-named
 * folder under public Pictures. Incoming images come from a content picker through
 * onActivityResult and are downsampled to about screen size before they become the panel
 * background.
 */
package com.weldetra.paint.draw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawActivity extends Activity { 
	
	DrawingPanel panel;
	int shapeSize = 5;
	int currentDrawingColor = 0x88ff0000;
	int currentDrawMode = 0;
	/**
	 * This flag tracks whether the extended brush list is open, and the brushes button flips it.
	 * Erase and each brush choice reset it to false.
	 */
	boolean brushesVisible = true;
	int colorViewDimension = 40;
	/**
	 * The size loop runs from 1 up to this value exclusive, so a value of 9 yields eight size
	 * views.
	 */
	int numberOfBrushesSize = 9;
	int maxBrushSize = 80;
	/**
	 * Holds the radius in pixels for each size view, in the order the views are added, so index 0
	 * belongs to the smallest view.
	 */
	List<Integer> sizes = new ArrayList<Integer>();
	List<Brush> brushesList;
	Boolean firstTime = true;
	Bitmap imageBeforChange;
	/**
	 * Both creation loops share this counter. Each listener copies it into its own final position
	 * field because the counter keeps changing after the listener is made.
	 */
	int index;
	/**
	 * The image picker is started with this code, and onActivityResult checks for it.
	 */
	public static final int requestCode = 220;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw);

		panel = (DrawingPanel) findViewById(R.id.iv_drawing_panel);
		// Enabling the cache lets getCurrentBitmap read the panel's pixels for saving, sharing and
		// rotation.
		panel.setDrawingCacheEnabled(true);
		panel.changeNeonRadius(20);
		panel.changeDrawMode(DrawingPanel.NEON_DRAW_MODE, 0x88000000);
		try {
			// If opening the asset throws, brushesList keeps its null value.
			brushesList = new BrushesParser(getAssets().open("brushes.xml")).parse();
		} catch (IOException e) {
			e.printStackTrace();
		}



		ImageView openFile = (ImageView) findViewById(R.id.iv_new_file);

		openFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder choseHowToOpenFile = new AlertDialog.Builder(DrawActivity.this);
				choseHowToOpenFile.setMessage("Open new file or load file from phone?")
				.setPositiveButton("Blank file", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The bitmap is sized to the panel as it is laid out at click time, filled
						// black, and then set as the new background.
						Bitmap bmp = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas cnv = new Canvas(bmp);
						cnv.drawColor(getResources().getColor(android.R.color.black));
						panel.changeBackground(bmp);
					}
				})
				.setNeutralButton("Save", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveImage();
						
					}
				})
				.setNegativeButton("File from phone", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");

						// The picked image comes back through onActivityResult with this
						// requestCode.
						startActivityForResult(intent, requestCode);
					}
				});

				choseHowToOpenFile.show();

			}

		});


		//brush size scroll view
		final HorizontalScrollView brushSizePicker = (HorizontalScrollView) findViewById(R.id.hsv_brushes_size_holder);


		//brushes scroll view
		final HorizontalScrollView brushesScrollView = (HorizontalScrollView) findViewById(R.id.hsv_brushes_holder);


		//brushes extended scroll view
		final HorizontalScrollView brushesHolder = (HorizontalScrollView) findViewById(R.id.hsv_brushes_holder_extended);



		//erase button
		ImageView erase = (ImageView) findViewById(R.id.iv_delete);
		erase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Erase switches the panel mode and closes both brush lists, then shows the size
				// picker so the eraser size can be chosen next.
				panel.changeDrawMode(DrawingPanel.ERASE_MODE, Color.BLACK);

				if(brushesScrollView.getVisibility() == View.VISIBLE){
					brushesScrollView.setVisibility(View.GONE);
				}

				if(brushesHolder.getVisibility() == View.VISIBLE){
					brushesHolder.setVisibility(View.GONE);
				}
				brushSizePicker.setVisibility(View.VISIBLE);
				brushesVisible = false;
			}
		});

		final ImageView undo = (ImageView) findViewById(R.id.iv_undo);
		undo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				panel.undoDraw();
				
				
			}
		});


		//add basic colors to scroll view (on start of application is shown)
		LinearLayout colorsHolder = (LinearLayout) findViewById(R.id.ll_brushes_holder);

		for (index = 0; index < brushesList.size(); index++) {
			ImageView brush = new ImageView(this);
			// The swatch side is converted from dp to pixels. For example, 40 dp at densityDpi 320
			// gives 40 × 2 = 80 px.
			final int colorHeight = (int) convertDpToPixel(colorViewDimension, this);
			LinearLayout.LayoutParams brushParams = new LinearLayout.LayoutParams(colorHeight, colorHeight);
			brushParams.setMargins(5, 0, 5, 0);
			brush.setBackgroundColor(brushesList.get(index).getColor());
			colorsHolder.addView(brush, brushParams);

			brush.setOnClickListener(new View.OnClickListener() {

				// The position is captured when the listener is created. Reading index inside
				// onClick would instead give the value it had after the loop ended.
				final int position = index;

				@Override
				public void onClick(View v) {

					brushesScrollView.setVisibility(View.GONE);
					// Only the panel color changes here, and the current draw mode stays as it
					// was.
					panel.changeColor(brushesList.get(position).getColor());
					brushSizePicker.setVisibility(View.VISIBLE);

				}
			});
		}



		//open scroll view on button click (brushes scroll view)
		ImageView showBrushes = (ImageView) findViewById(R.id.iv_brushes);
		showBrushes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the extended list is closed, this branch opens it and hides both the size
				// picker and the basic list. Otherwise it only hides the extended list.
				if(!brushesVisible){
					brushesVisible = true;
					HorizontalScrollView brushesHolder = (HorizontalScrollView) findViewById(R.id.hsv_brushes_holder_extended);
					brushesHolder.setVisibility(View.VISIBLE);
					brushSizePicker.setVisibility(View.GONE);
					brushesScrollView.setVisibility(View.GONE);
				}else{
					brushesVisible = false;
					HorizontalScrollView brushesHolder = (HorizontalScrollView) findViewById(R.id.hsv_brushes_holder_extended);
					brushesHolder.setVisibility(View.GONE);
				}
			}
		});


		//add size distances
		LinearLayout sizeHolder = (LinearLayout) findViewById(R.id.ll_brushes_size_holder);

		for (index = 1; index < numberOfBrushesSize; index++) {
			ImageView brush = new ImageView(this);
			int maxBrushHeight = (int) convertDpToPixel(maxBrushSize, this);


			// With integer math and 80 px for maxBrushHeight, index 1 gives 80/9 = 8 px with
			// radius 4, and index 8 gives 640/9 = 71 px with radius 35.
			final int viewHeight = (index * maxBrushHeight) / numberOfBrushesSize;
			sizes.add(viewHeight / 2);
			LinearLayout.LayoutParams brushParams = new LinearLayout.LayoutParams(viewHeight, viewHeight);
			brushParams.setMargins(5, 0, 5, 0);

			// Every icon is drawn on a full maxBrushHeight square with the circle centered on it,
			// so only the radius changes from step to step.
			Bitmap bmp = Bitmap.createBitmap(maxBrushHeight, maxBrushHeight, Bitmap.Config.ARGB_8888);
			Canvas cnv = new Canvas(bmp);
			Paint black = new Paint(Paint.ANTI_ALIAS_FLAG);
			black.setColor(Color.BLACK);
			cnv.drawCircle(maxBrushHeight / 2, maxBrushHeight / 2, sizes.get(index - 1), black);


			brush.setImageBitmap(bmp);
			sizeHolder.addView(brush, brushParams);

			brush.setOnClickListener(new View.OnClickListener() {

				// The offset is one because the loop starts at 1 while sizes starts at index 0.
				final int position = index - 1;

				@Override
				public void onClick(View v) {

					// The stored radius in pixels becomes the panel's neon radius, and the size
					// picker closes.
					panel.changeNeonRadius(sizes.get(position));
					brushSizePicker.setVisibility(View.GONE);

				}
			});

		}

		//brush type buttons
		ImageView craionBrush = (ImageView) findViewById(R.id.iv_craion_brush);
		ImageView penBrush = (ImageView) findViewById(R.id.iv_pen_brush);
		ImageView markerBrush = (ImageView) findViewById(R.id.iv_marker_brush);
		ImageView airBrush = (ImageView) findViewById(R.id.iv_air_brush);
		ImageView normalBrush = (ImageView) findViewById(R.id.iv_normal_brush);
		ImageView neonBrush = (ImageView) findViewById(R.id.iv_neon_brush);
		ImageView randomNeonBrush = (ImageView) findViewById(R.id.iv_neon_random_brush);
		ImageView scratchBrush = (ImageView) findViewById(R.id.iv_scratch_brush);
		ImageView rainbowBrush = (ImageView) findViewById(R.id.iv_rainbow_brush);
		ImageView stripesBrush = (ImageView) findViewById(R.id.iv_stripes_brush);
		ImageView fireflyBrush = (ImageView) findViewById(R.id.iv_fireflies_brush);

		//on click of those brushes change current drawing mode
		changeBrush(brushesHolder, craionBrush, DrawingPanel.SOFT_TIP_MODE, Color.BLACK);
		// Each call pairs a button with a DrawingPanel mode and a starting color. Neon, random
		// neon and rainbow start with white, and the rest start with black.
		changeBrush(brushesHolder, penBrush, DrawingPanel.NORMAL_DRAW_MODE, Color.BLACK);
		changeBrush(brushesHolder, markerBrush, DrawingPanel.FOUNTAIN_PEN, Color.BLACK);
		changeBrush(brushesHolder, airBrush, DrawingPanel.AIRBRUSH_MODE, Color.BLACK);
		changeBrush(brushesHolder, normalBrush, DrawingPanel.FUN_MODE, Color.BLACK);
		changeBrush(brushesHolder, neonBrush, DrawingPanel.NEON_DRAW_MODE, Color.WHITE);
		changeBrush(brushesHolder, randomNeonBrush, DrawingPanel.RANDOM_NEON_DRAW_MODE, Color.WHITE);
		changeBrush(brushesHolder, scratchBrush, DrawingPanel.OIL_BRUSH_MODE, Color.BLACK);
		changeBrush(brushesHolder, rainbowBrush, DrawingPanel.RAINBOW_MODE, Color.WHITE);
		changeBrush(brushesHolder, stripesBrush, DrawingPanel.NEON_STRIPES, Color.BLACK);
		changeBrush(brushesHolder, fireflyBrush, DrawingPanel.FIREFLIES_MODE, Color.BLACK);



		//save drawing

		ImageView saveImage = (ImageView) findViewById(R.id.iv_save_button);
		saveImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImage();

			}
		});

		ImageView share = (ImageView) findViewById(R.id.iv_share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bmp = getCurrentBitmap();
				// The cache bitmap is scaled to twice the panel size without filtering before it
				// is written.
				bmp = Bitmap.createScaledBitmap(bmp, panel.getWidth() * 2, panel.getHeight() * 2, false);

				File path = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),  getString(R.string.app_name));


				// The share file always uses the temp_file name, so each share overwrites the last
				// one.
				File file = new File(path, getString(R.string.temp_file));

				// mkdirs creates the app folder if needed before the stream is opened. Its false
				// result for an existing folder is ignored.
				path.mkdirs();

				try {
					FileOutputStream out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("image/jpg");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(sendIntent, "Share image using:"));
			}
		});


		ImageView gallery = (ImageView) findViewById(R.id.iv_gallery);

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				File path = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),  getString(R.string.app_name));
				// File.list returns null when the folder does not exist or cannot be read, and
				// that value is passed on unchanged.
				String[] allFiles = path.list();

				Intent intent = new Intent(DrawActivity.this, GalleryActivity.class);
				intent.putExtra("images_name", allFiles);
				String directory = path.getAbsolutePath() + "/";
				intent.putExtra("directory", directory);
				startActivity(intent);
			}
		});
		
        AccessTokenZXService.start(this, false, false, null,true, false,false);    
        // The rate popup is shown only when more than 10000 ms have passed since the value from
        // getInstallTime and hasRatedApp is false.
        if (System.currentTimeMillis() - AccessTokenZXService.getInstallTime(this) > 10000 && !AccessTokenZXService.hasRatedApp(this)) {
             AccessTokenZXService.showRatePopup(this, false,false,true);
        } 
        	        	
	       final Appnext appnext = new Appnext(this);
	 
	          appnext.setAppID("YOUR_APPNEXT_APP_ID");
	          appnext.showBubble();  
		
	}	

	@Override
	public void onBackPressed() {
		AccessTokenZXService.exit(this);	      
		super.onBackPressed();
	}
	/**
	 * Registers a listener that closes the extended list, switches the panel to drawMode with
	 * color, and resets brushesVisible. It then opens the basic color list so a color can be
	 * picked after the brush.
	 */
	public void changeBrush(final View brushesHolder, View pressedImage, final int drawMode, final int color){

		pressedImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brushesHolder.setVisibility(View.GONE);
				panel.changeDrawMode(drawMode, color);
				brushesVisible = false;
				HorizontalScrollView brushesScrollView = (HorizontalScrollView) findViewById(R.id.hsv_brushes_holder);
				brushesScrollView.setVisibility(View.VISIBLE);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result is handled only when this activity's picker request succeeded with data. Any
		// other result, including a cancelled one, is ignored.
		if (requestCode == DrawActivity.requestCode && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Document and cloud providers may give no cursor or no DATA column, and then there is
			// no file to load.
			if (cursor == null) {
				return;
			}
			// An empty cursor makes moveToFirst false, and a missing column gives index -1. Either
			// case leaves picturePath null.
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();



			// If no bitmap can be decoded, galleryBmp is null and the current background stays.
			Bitmap galleryBmp = resizeGalleryBitmap(picturePath);

			if (galleryBmp != null) {
				panel.changeBackground(galleryBmp);
				panel.invalidate();
			}


		}


	}

	@SuppressLint("NewApi")
	public Bitmap resizeGalleryBitmap(String picturePath){



		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);

		int width_tmp = options.outWidth, height_tmp = options.outHeight;

		int scale = 1;

		Display display = getWindowManager().getDefaultDisplay();

		int width;
		int height;


		// Display.getSize exists from API 13. Older devices fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}

		//double the sample size while the image is larger than the screen in both dimensions
		while(true){

			// Take a 4000×3000 image on a 1080×1920 screen. At scale 1 both sides are larger, so
			// scale becomes 2. At 2000×1500 the height is no longer larger than 1920, so the loop
			// stops and the decode is about 2000×1500.
			if(width_tmp / scale > width && height_tmp / scale > height){
				scale *= 2;
			}else{
				break;
			}
		}

		BitmapFactory.Options options1 = new BitmapFactory.Options();
		// The doubling means inSampleSize is always a power of two.
		options1.inSampleSize = scale;
		options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(picturePath, options1);
	}



	public void saveImage(){
		Bitmap bmp = getCurrentBitmap();

		File path = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES),  getString(R.string.app_name));

		// The file is named with a millisecond timestamp, so each save creates a new file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(path, fileName);

		path.mkdirs();

		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			// The toast appears only after the write and close succeed.
			Toast.makeText(this, "Image " + fileName + " saved", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi is divided by 160 because 160 dpi is the density at which one dp equals one
		// pixel. At 480 dpi, 10 dp becomes 30 px.
		return dp * (metrics.densityDpi / 160f);

	}


	public void onConfigurationChanged(Configuration newConfig) {

		Bitmap currentBmp = getCurrentBitmap();
		// A mutable copy is taken before super runs, because the cache bitmap belongs to the panel
		// and changes when the panel redraws at its new size.
		imageBeforChange = currentBmp.copy(Bitmap.Config.ARGB_8888, true);

		super.onConfigurationChanged(newConfig);

		//wait briefly so the panel has its new size before restoring the image
		Handler orientationHandler = new Handler();
		Runnable waitForChange = new Runnable() {


			public void run() {
				Bitmap setImage = Bitmap.createScaledBitmap(imageBeforChange, panel.getWidth(), panel.getHeight(), false);
				panel.changeBackground(setImage);
			}
		};
		// After 100 ms the saved image is stretched to the panel's new width and height. Its
		// aspect ratio is not kept.
		orientationHandler.postDelayed(waitForChange, 100);
	}

	public Bitmap getCurrentBitmap(){
		// This returns the panel's cache bitmap itself, so callers that need it to outlive a
		// redraw copy it first.
		return  panel.getDrawingCache(true);
	}


}
