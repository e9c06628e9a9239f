/*
 * Lets the user finger-paint on a bitmap shown by this ImageView, using one of twelve brush modes
 * selected by drawMode. onTouch handles each gesture in three steps. ACTION_DOWN saves a copy of
 * the bitmap for one-step undo and starts a stroke. ACTION_MOVE extends the shared path, or stamps
 * airbrush splashes or a nib image straight into the bitmap. ACTION_UP commits the stroke, or
 * draws a mode-specific dot for a tap. Until commit, onDraw shows the bitmap and then previews the
 * live stroke through drawLineOnCanvas, which touch_up reruns against mCanvas to commit it.
 * Airbrush, soft tip and fountain pen strokes need changeDrawMode for that mode first, because it
 * builds their brush objects.
 */
package com.weldetra.paint.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrawingPanel extends ImageView implements View.OnTouchListener {

	private static final String TAG = DrawingPanel.class.getSimpleName();

	/**
	 * Minimum movement in pixels, on either axis, before touch_move extends the path; smaller
	 * moves leave mX and mY at the last accepted point, so the next move is measured from there.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Last accepted touch point: the control point of the next quadTo and the start of each
	 * interpolated run of stamps.
	 */
	private float mX, mY;
	/**
	 * The stroke in progress; onDraw previews it and touch_up commits it to the bitmap, then
	 * replaces it with an empty Path.
	 */
	private Path mPath;
	private Paint mPaint;

	/**
	 * Blurred glow paint for the neon, rainbow, stripes and fireflies modes; random neon and
	 * rainbow overwrite its color per stroke or per segment.
	 */
	Paint paintBlur;
	/**
	 * Airbrush oval with alpha 16, so overlapping splashes build up density; only changeDrawMode
	 * or changeColor in airbrush mode create it.
	 */
	ShapeDrawable mBrush;
	/**
	 * Nib image for soft tip and fountain pen, scaled to a NEON_RADIUS square and stamped with its
	 * top-left corner at the touch point.
	 */
	Bitmap specialBrushBits;

	private Canvas mCanvas;
	/**
	 * bitmap is what onDraw shows and what mCanvas draws into; lastImage is the single undo
	 * snapshot taken at each ACTION_DOWN.
	 */
	Bitmap bitmap, lastImage;

	/**
	 * Dots scattered around a fireflies stroke; touch_start and each move add to it, and touch_up
	 * draws them in white and empties it.
	 */
	List<Point> fireflies = new ArrayList<Point>(); 
	/**
	 * Set by the first touch, which adopts the view's drawing cache as the bitmap.
	 */
	boolean bitmapCreated = false;
	/**
	 * Becomes true once a move passes TOUCH_TOLERANCE; touch_up uses it to tell a tap from a drag.
	 */
	boolean drag = false; 

	public static final int NORMAL_DRAW_MODE = 0;
	public static final int NEON_DRAW_MODE = 1;
	public static final int ERASE_MODE = 2;
	public static final int SOFT_TIP_MODE = 3;
	public static final int FOUNTAIN_PEN = 4;
	public static final int FUN_MODE = 5;
	public static final int AIRBRUSH_MODE = 6;
	public static final int OIL_BRUSH_MODE = 7;
	public static final int RANDOM_NEON_DRAW_MODE = 8;
	public static final int RAINBOW_MODE = 9;
	public static final int NEON_STRIPES = 10;
	public static final int FIREFLIES_MODE = 11;
	
	/**
	 * Exclusive bound on dots added per touch event; with the zero-retry loops the count is 1 to
	 * 19.
	 */
	public static final int MAX_FIREFLIES = 20;

	int drawMode = NEON_DRAW_MODE; 	// default on start
	Random randomInt = new Random();

	/**
	 * Parallel lists: segment i of rainboPath is drawn in rainboPaintColor.get(i). Both gain one
	 * entry on ACTION_DOWN and one each time a new color is picked, so their sizes stay equal.
	 */
	List<Path> rainboPath = new ArrayList<Path>();
	List<Integer> rainboPaintColor = new ArrayList<Integer>();

	/**
	 * Secondary paths shared by oil brush and neon stripes, drawn as hairlines beside the main
	 * path.
	 */
	List<SecondaryPath> oilWhiteLines = new ArrayList<SecondaryPath>();


	public int NEON_COLOR = Color.RED;
	/**
	 * Brush size; it scales stroke widths, blur radius, nib size, splash bounds and the random
	 * offsets below.
	 */
	public int NEON_RADIUS = 12;

	/**
	 * Every constructor calls this; createPaints must run before any touch because onTouch resets
	 * mPath.
	 */
	public void initView() {

		setFocusable(true); 
		setFocusableInTouchMode(true); 

		this.createPaints(); 

		this.setOnTouchListener(this); 

	}

	public DrawingPanel(Context context) {
		super(context);
		initView();
	}

	public DrawingPanel(Context context, AttributeSet attribute) {
		super(context, attribute);
		initView();
	}

	public DrawingPanel(Context context, AttributeSet attribute, int atrib) {
		super(context, attribute, atrib);
		initView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The live stroke is drawn over the bitmap without changing it until touch_up; before the
	 * first touch or changeBackground, bitmap is null and nothing is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, 0, 0, null);
				drawLineOnCanvas(canvas);

			} else {
				super.onDraw(canvas);
			}
		}
	}

	/**
	 * Anchors the stroke at the touch point. Oil brush re-offsets its existing secondary paths,
	 * while neon stripes builds a new set. nextInt() can be negative and the remainder keeps that
	 * sign: at radius 12, offsets run from -5 to 5 and the stripe count from 1 to 11, with the
	 * loop retrying on 0.
	 */
	private void touch_start(float x, float y) {

		mX = x;
		mY = y;
		drag = false;

		if (drawMode == OIL_BRUSH_MODE) {

			for (int i = 0; i < oilWhiteLines.size(); i++) {

				oilWhiteLines.get(i).setTranslateX(randomInt.nextInt() % NEON_RADIUS / 2);
				oilWhiteLines.get(i).setTranslateY(randomInt.nextInt() % NEON_RADIUS / 2);
				oilWhiteLines.get(i).displaceInit(x, y);

			}
		}

		if (drawMode == NEON_STRIPES) {

			oilWhiteLines = new ArrayList<SecondaryPath>();

			int numberOfPaths = 0;

			while (numberOfPaths == 0) {
				numberOfPaths = Math.abs(randomInt.nextInt() % NEON_RADIUS); 
			}

			for (int i = 0; i < numberOfPaths; i++) {

				oilWhiteLines.add(new SecondaryPath());

			}

			for (int i = 0; i < oilWhiteLines.size(); i++) {

				oilWhiteLines.get(i).setTranslateX(randomInt.nextInt() % NEON_RADIUS / 2);
				oilWhiteLines.get(i).setTranslateY(randomInt.nextInt() % NEON_RADIUS / 2);
				oilWhiteLines.get(i).displaceInit(x, y);

			}

		}
		
		// Runs after mX and mY are set above, because initializeFirefliesPath draws its glow at
		// mX, mY.
		if( drawMode == FIREFLIES_MODE ) {
			initializeFirefliesPath( (int) x, (int) y);
		
			
		}
		
	}

	/**
	 * Draws a small glow, radius NEON_RADIUS/5 (2 px at radius 12), straight into the bitmap. It
	 * then scatters 1 to 19 dots, each offset by up to NEON_RADIUS-1 either way on each axis, and
	 * redraws every dot collected so far after each one is added.
	 */
	public void initializeFirefliesPath( int x, int y) {
		fireflies = new ArrayList<Point>();
		mCanvas.drawCircle(mX, mY, NEON_RADIUS/5, paintBlur);
		
		int firefliesNumb = 0;

		while (firefliesNumb == 0) {
			firefliesNumb = Math.abs(randomInt.nextInt() % MAX_FIREFLIES);
		}
		
		for( int i = 0 ; i < firefliesNumb ; i++ ) {
			int coordX = randomInt.nextInt() % NEON_RADIUS;
			int coordY = randomInt.nextInt() % NEON_RADIUS;
			Point px = new Point( x + coordX, y + coordY);
			fireflies.add(px);
			
			Paint firefliesPaint = new Paint();
			firefliesPaint.setStyle(Paint.Style.FILL);
			firefliesPaint.setColor(Color.WHITE);
			
			for( Point pi : fireflies) {
				mCanvas.drawCircle(pi.x, pi.y, NEON_RADIUS/10, firefliesPaint);
			}
				
			
		}
		
	}
	
	/**
	 * Adds 1 to 19 dots around the current point without drawing them; drawLineOnCanvas previews
	 * them and touch_up commits them.
	 */
	public void addToFirefliesPath( int x, int y) {
		int firefliesNumb = 0;

		while (firefliesNumb == 0) {
			firefliesNumb = Math.abs(randomInt.nextInt() % MAX_FIREFLIES);
		}
		
		for( int i = 0 ; i < firefliesNumb ; i++ ) {
			int coordX = randomInt.nextInt() % NEON_RADIUS;
			int coordY = randomInt.nextInt() % NEON_RADIUS;
			Point px = new Point( x + coordX, y + coordY);
			fireflies.add(px);		
			
		}
		
	}
	

	/**
	 * Extends the stroke with a quadratic curve that uses the last accepted point as control and
	 * ends at the midpoint to the new point, smoothing jagged input. For example, from (0,0) to
	 * (10,6) the curve ends at (5,3).
	 */
	private void touch_move(float x, float y) {

		// Making the trail go after the finger
		
		if( drawMode == FIREFLIES_MODE ) {
			addToFirefliesPath( (int) x, (int) y);
			
		}
				
		
		// Secondary paths get the same previous point and midpoint as the main quadTo, but on
		// every move, even below the tolerance.
		if (drawMode == OIL_BRUSH_MODE || drawMode == NEON_STRIPES) {

			for (int i = 0; i < oilWhiteLines.size(); i++) {
				oilWhiteLines.get(i).displace(mX, mY, (mX + x) / 2,
						(mY + y) / 2);
			}

		}
		

		// Airbrush stamps splashes along the segment instead of growing a path. The step is
		// NEON_RADIUS/10 with integer division, and at least 1. At radius 12, a 10 px move gives
		// 10 splashes at tenths of the way, excluding the endpoint. Even a zero-length move gets
		// 2.
		if (drawMode == AIRBRUSH_MODE) {

			float xdist = x - mX, ydist = y - mY;
			float segmentLength = (float) Math.sqrt(xdist * xdist + ydist * ydist);
			float stepSize = Math.max( NEON_RADIUS/10, 1);
			int steps = Math.max(Math.round(segmentLength / stepSize), 2);

			for (int i = 0; i < steps; i++) {
				int currentX = (int) (mX + (i * xdist) / steps);
				int currentY = (int) (mY + (i * ydist) / steps);
				drawSplash(currentX, currentY);
			}
			mX = x;
			mY = y;
		} else {

			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);

			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
				mX = x;
				mY = y;
				drag = true; // we want trail to be drawn

				// On each accepted move there is an even chance to add a new random color together
				// with a new segment starting at the new point, which keeps the two lists
				// parallel.
				if (drawMode == RAINBOW_MODE) {

					if (randomInt.nextBoolean()) {
						int color = Color.argb(255,
								randomInt.nextInt(256), randomInt.nextInt(256),
								randomInt.nextInt(256));

						rainboPaintColor.add(color);

						paintBlur.setColor(color);

						rainboPath.get(rainboPath.size() - 1).quadTo(mX, mY,
								(mX + x) / 2, (mY + y) / 2);

						Path pp = new Path();
						pp.moveTo(x, y);
						rainboPath.add(pp);
					} else {

						rainboPath.get(rainboPath.size() - 1).quadTo(mX, mY,
								(mX + x) / 2, (mY + y) / 2);
					}

				}

			}

		}

		// Triggers onDraw so the preview follows the finger.
		invalidate();
	}

	/**
	 * Draws the oval into the bitmap in a 2·NEON_RADIUS square centred on the point; radius 12 at
	 * (50,50) gives bounds (38,38)-(62,62).
	 */
	private void drawSplash(int x, int y) {
		mBrush.setBounds(x - NEON_RADIUS, y - NEON_RADIUS, x + NEON_RADIUS, y
				+ NEON_RADIUS);
		mBrush.draw(mCanvas);
	}

	/**
	 * Stamps the nib straight into the bitmap along the segment from the last point, about 7
	 * stamps per NEON_RADIUS of travel on the longer axis. At radius 12, a 24 px horizontal move
	 * gives maxRap 14, with stamps at i/14 of the way for i from 0 to 13. Under 1, nothing is
	 * stamped, but the last point still advances.
	 */
	public void touchMoveForBitmaps(Bitmap localBrush, float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		float fdx = (dx / NEON_RADIUS) * 7.0f; 
		float fdy = (dy / NEON_RADIUS) * 7.0f;
		float maxRap;

		if (fdx < fdy)
			maxRap = fdy;
		else
			maxRap = fdx;

		Log.i(TAG, "last touch coordontes x = " + mX + ", y = " + mY);
		Log.i(TAG, "detected touch cooronates x = " + x + ", y = " + y);
		if (maxRap >= 1) {
			for (int i2 = 0; i2 < maxRap; i2++) {
				float realX = (x - mX) * i2 / maxRap;
				float realY = (y - mY) * i2 / maxRap;

				float medianX = mX + realX;
				float medianY = mY + realY;

				mCanvas.drawBitmap(localBrush, medianX, medianY, null);

				Log.i(TAG, "median touch coordonate x = " + medianX + ", y = "
						+ medianY);
			}
		}

		mX = x;
		mY = y;
	}

	/**
	 * Soft tip and fountain pen never set drag and match no tap branch, so for them touch_up only
	 * resets the path.
	 */
	private void touch_up() {

		// Closes the stroke at the last accepted point before it is drawn or committed.
		mPath.lineTo(mX, mY);

		if (!drag) { // meaning it was a tap

			if (drawMode == NEON_DRAW_MODE || drawMode == RANDOM_NEON_DRAW_MODE) { 

				// The gradient radius is three times the circle radius, so only the inner third of
				// the white-to-color ramp shows, giving a white core.
				RadialGradient radialGradient = new RadialGradient(mX, mY,
						NEON_RADIUS * 3, Color.WHITE, NEON_COLOR,
						Shader.TileMode.CLAMP);

				Paint neonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				neonPaint.setShader(radialGradient);
				mCanvas.drawCircle(mX, mY, NEON_RADIUS, neonPaint);

				RadialGradient radialGradient2 = new RadialGradient(mX, mY,
						NEON_RADIUS * 3, 0xFFFFFF, 0x88FFFFFF, Shader.TileMode.CLAMP);
				Paint neonPaintInside2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				neonPaintInside2.setShader(radialGradient2);
				// change the transparncy of this layer by changing 0x88FFFFFF
				mCanvas.drawCircle(mX, mY, NEON_RADIUS, neonPaintInside2);

			} else if (drawMode == NORMAL_DRAW_MODE) {
				Paint circlePaint = new Paint();
			
				 circlePaint.set(mPaint);
				 circlePaint.setStyle(Paint.Style.FILL);
			
				mCanvas.drawCircle(mX, mY, NEON_RADIUS, circlePaint);
			} else if( drawMode == FIREFLIES_MODE ) {
				mCanvas.drawCircle(mX, mY, NEON_RADIUS, paintBlur);
				
				Paint firefliesPaint = new Paint();
				firefliesPaint.setStyle(Paint.Style.FILL);
				firefliesPaint.setColor(Color.WHITE);
				
				for( Point pi : fireflies) {
					mCanvas.drawCircle(pi.x, pi.y, NEON_RADIUS/10, firefliesPaint);
				}
				
				fireflies = new ArrayList<Point>();
					
			} else if (drawMode == ERASE_MODE) {
				Paint mPaintD = new Paint(Paint.ANTI_ALIAS_FLAG);
				// SRC with a transparent color replaces pixels instead of blending, so a tap
				// clears the circle to full transparency.
				mPaintD.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				mPaintD.setColor(Color.TRANSPARENT);

				mCanvas.drawCircle(mX, mY, NEON_RADIUS, mPaintD);
			}
			else if (drawMode == AIRBRUSH_MODE) {
				// touch_move never sets drag in this mode, so taps and drags both end here.
				drawSplash((int) mX, (int) mY);
			}
		} 
		else { // it was a drag
			// Commits by drawing the same strokes the preview showed, but into the bitmap.
			drawLineOnCanvas(mCanvas);

			// Clears the committed rainbow segments so the next preview does not redraw them.
			if (drawMode == RAINBOW_MODE) {
				mPath = new Path();
				rainboPath = new ArrayList<Path>();
				
			}
			// Ends the stroke with a glow at the last point, commits the dots and empties the
			// list.
			if( drawMode == FIREFLIES_MODE) {
				mCanvas.drawCircle(mX, mY, NEON_RADIUS, paintBlur);
				
				Paint firefliesPaint = new Paint();
				firefliesPaint.setStyle(Paint.Style.FILL);
				firefliesPaint.setColor(Color.WHITE);
				
				for( Point pi : fireflies) {
					mCanvas.drawCircle(pi.x, pi.y, NEON_RADIUS/10, firefliesPaint);
				}
				
				fireflies = new ArrayList<Point>();
			}
			
		}

		invalidate();

		// Gives the next stroke a fresh path; ACTION_DOWN also resets it.
		mPath = new Path();
	}

	/**
	 * Returns true for every event so the view keeps receiving MOVE and UP for the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		// Must run before the switch, since every branch draws through mCanvas.
		if (!bitmapCreated) {
			bitmap = view.getDrawingCache();

			mCanvas = new Canvas(bitmap);
			bitmapCreated = true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);

			// Taken before touch_start, which may already draw into the bitmap, so undoDraw
			// removes this whole stroke.
			lastImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			
			// One random color per stroke; NEON_COLOR is set too because the tap gradient in
			// touch_up reads it.
			if( drawMode == RANDOM_NEON_DRAW_MODE) {
				int color = Color.argb(255, randomInt.nextInt(256), randomInt.nextInt(256),
						randomInt.nextInt(256));
				paintBlur.setColor(color);
				NEON_COLOR = color;
			}
			else if (drawMode == RAINBOW_MODE) {
				rainboPaintColor = new ArrayList<Integer>();

				int color = Color.argb(255, randomInt.nextInt(256), randomInt.nextInt(256),
						randomInt.nextInt(256));
				
				rainboPaintColor.add(color);

				paintBlur.setColor(color);

				rainboPath = new ArrayList<Path>();

				Path pp = new Path();
				pp.moveTo(x, y);

				rainboPath.add(pp);
			}

			touch_start(x, y);

			if (drawMode == SOFT_TIP_MODE || drawMode == FOUNTAIN_PEN) {

				touchMoveForBitmaps(specialBrushBits, x, y);

			}

			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawMode == SOFT_TIP_MODE || drawMode == FOUNTAIN_PEN) {
				touchMoveForBitmaps(specialBrushBits, x, y);
			} else {
				touch_move(x, y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:

			// touchMoveForBitmaps never stamps a segment's endpoint, so the last point gets its
			// stamp here.
			if (drawMode == SOFT_TIP_MODE) {
				mCanvas.drawBitmap(specialBrushBits, mX, mY, null);
			}

			if (drawMode == FOUNTAIN_PEN) {
				mCanvas.drawBitmap(specialBrushBits, mX, mY, null);
			}

			touch_up();
			break;
		}

		return true;
	}

	/**
	 * Builds a white anti-aliased stroke paint (width NEON_RADIUS/2) and a blurred glow paint
	 * (width and blur NEON_RADIUS), and discards any path in progress. changeColor calls it again,
	 * which resets widths set by changeNeonRadius or changeDrawMode.
	 */
	public void createPaints() {

		mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(NEON_RADIUS/2);

		mPath = new Path();

		paintBlur = new Paint();
		paintBlur.setAntiAlias(true);
		paintBlur.setStyle(Paint.Style.STROKE);
		paintBlur.setColor(this.NEON_COLOR);
		paintBlur.setStrokeJoin(Paint.Join.ROUND);
		paintBlur.setStrokeCap(Paint.Cap.ROUND);
		paintBlur.setStrokeWidth(NEON_RADIUS);
		paintBlur.setMaskFilter(new BlurMaskFilter(NEON_RADIUS,
				BlurMaskFilter.Blur.NORMAL));

	}

	/**
	 * Only stores NEON_COLOR: paintBlur keeps its color until createPaints runs, while tap
	 * gradients read NEON_COLOR directly.
	 */
	public void changeDrawColor(int color) {

		NEON_COLOR = color;

	}

	/**
	 * Used for both the onDraw preview and the touch_up commit, so what is committed matches what
	 * was previewed.
	 */
	public void drawLineOnCanvas(Canvas canvas) {
		if (drawMode == NEON_DRAW_MODE || drawMode == RANDOM_NEON_DRAW_MODE) {
			canvas.drawPath(mPath, paintBlur);
			canvas.drawPath(mPath, mPaint); // if you want the white line
		} 
		else if (drawMode == SOFT_TIP_MODE || drawMode == FOUNTAIN_PEN) {
			canvas.drawBitmap(specialBrushBits, mX, mY, null);

		} 
		else if (drawMode == FUN_MODE || drawMode == ERASE_MODE || drawMode == NORMAL_DRAW_MODE) {
			
			canvas.drawPath(mPath, mPaint); 
		} 
		else if (drawMode == OIL_BRUSH_MODE) {

			Paint whiteCenter = new Paint();
			whiteCenter.setFlags(Paint.ANTI_ALIAS_FLAG);
			whiteCenter.setDither(true);
			whiteCenter.setColor(Color.WHITE);
			whiteCenter.setStyle(Paint.Style.STROKE);
			whiteCenter.setStrokeJoin(Paint.Join.ROUND);
			whiteCenter.setStrokeCap(Paint.Cap.ROUND);
			// A width of 0 makes Android draw a one-pixel hairline.
			whiteCenter.setStrokeWidth(0);
			canvas.drawPath(mPath, mPaint);

			for (int i = 0; i < oilWhiteLines.size(); i++) {
				
				canvas.drawPath(oilWhiteLines.get(i).getSecPath(), whiteCenter);
			
			}
			
		} else if (drawMode == RAINBOW_MODE) {
			
			for (int i = 0; i < rainboPath.size(); i++) {
				// Depends on the two lists being the same size, and leaves paintBlur set to the
				// last segment's color.
				paintBlur.setColor(rainboPaintColor.get(i));
				canvas.drawPath(rainboPath.get(i), paintBlur);
				
			}
			canvas.drawPath(mPath, mPaint);

		} else if (drawMode == NEON_STRIPES) {
			canvas.drawPath(mPath, paintBlur);

			// mPaint keeps width 0 until changeDrawMode, changeNeonRadius or createPaints resets
			// it.
			mPaint.setStrokeWidth(0);
			
			for (int i = 0; i < oilWhiteLines.size(); i++) {
				canvas.drawPath(oilWhiteLines.get(i).getSecPath(), mPaint);
				
				Log.i(TAG, "checked white path exists " + !oilWhiteLines.get(i).getSecPath().isEmpty());
				
			}
		}
		else if( drawMode == FIREFLIES_MODE ) {
			canvas.drawPath(mPath, paintBlur);
			
			Paint firefliesPaint = new Paint();
			firefliesPaint.setStyle(Paint.Style.FILL);
			firefliesPaint.setColor(Color.WHITE);
			
			for( Point pi : fireflies) {
				canvas.drawCircle(pi.x, pi.y, NEON_RADIUS/10, firefliesPaint);
			}
			
			
		}
		
	}

	/**
	 * The effect depends on drawMode; random neon, rainbow and erase match no branch, so the call
	 * does nothing in those modes.
	 */
	public void changeColor(int color) {
		// Rebuilding the paints picks up the new NEON_COLOR, but also resets stroke widths and
		// drops the stroke in progress.
		if (drawMode == NEON_DRAW_MODE || drawMode == NEON_STRIPES || drawMode == FIREFLIES_MODE) {
			NEON_COLOR = color;
			createPaints();
		}

		else if ((drawMode == NORMAL_DRAW_MODE) || (drawMode == FUN_MODE) || (drawMode == OIL_BRUSH_MODE)) {
			// EraserMode should not trigger this change of color as the bg
			// color is transparent
			mPaint.setColor(color); 
		}

		else if (drawMode == AIRBRUSH_MODE) {
			Shape brushShape = new OvalShape();
			mBrush = new ShapeDrawable(brushShape);
			Paint mShapePaint = mBrush.getPaint();
			mShapePaint.setColor(color);
			mShapePaint.setAlpha(16); 
		}

		else if (drawMode == FOUNTAIN_PEN) {
			// A fresh black nib, since the last colour change left no black pixels to recolour.
			createSpecialBrush();
			int[] allpixels = new int[specialBrushBits.getHeight()
					* specialBrushBits.getWidth()];

			specialBrushBits.getPixels(allpixels, 0, specialBrushBits.getWidth(), 0, 0,
					   specialBrushBits.getWidth(), specialBrushBits.getHeight());

			for (int i = 0; i < specialBrushBits.getHeight() * specialBrushBits.getWidth(); i++) {
			   // Only exactly opaque black pixels take the new color; anti-aliased edge pixels
			   // keep their original values.
			   if (allpixels[i] == Color.BLACK) {
			      allpixels[i] = color;
			   }
			}

			specialBrushBits.setPixels(allpixels, 0, specialBrushBits.getWidth(), 0, 0,
					   specialBrushBits.getWidth(), specialBrushBits.getHeight());
			
		}
		
		else if (drawMode == DrawingPanel.SOFT_TIP_MODE){
			
			int[] allpixels = new int[specialBrushBits.getHeight()
					* specialBrushBits.getWidth()];

			specialBrushBits.getPixels(allpixels, 0, specialBrushBits.getWidth(), 0, 0,
					   specialBrushBits.getWidth(), specialBrushBits.getHeight());

			 int r = Color.red(color);
			 int g = Color.green(color);
			 int b = Color.blue(color);
			for (int i = 0; i < specialBrushBits.getHeight() * specialBrushBits.getWidth(); i++) {

			      // Keeps each pixel's alpha and swaps its RGB, so the nib's shape survives and
			      // repeated calls recolor correctly.
			      allpixels[ i ] = Color.argb( Color.alpha(allpixels[ i ]), r, g, b);
			    
			}

			specialBrushBits.setPixels(allpixels, 0, specialBrushBits.getWidth(), 0, 0,
					   specialBrushBits.getWidth(), specialBrushBits.getHeight());
			

			
		}
		
	}

	/**
	 * For example, 12 gives mPaint width 12, glow width 18 and blur radius 12; the nib is rescaled
	 * from its current bitmap.
	 */
	public void changeNeonRadius(int neonRadius) {

		NEON_RADIUS = neonRadius;
		mPaint.setStrokeWidth(NEON_RADIUS);
		paintBlur.setStrokeWidth(NEON_RADIUS * 3 / 2);
		paintBlur.setMaskFilter(new BlurMaskFilter(NEON_RADIUS,
				BlurMaskFilter.Blur.NORMAL));
		if (drawMode == DrawingPanel.SOFT_TIP_MODE || drawMode == DrawingPanel.FOUNTAIN_PEN)
			specialBrushBits = Bitmap.createScaledBitmap(specialBrushBits,
					NEON_RADIUS, NEON_RADIUS, true);
	}

	/**
	 * Copies into a mutable ARGB_8888 bitmap so mCanvas can draw on it, and drops oil or stripe
	 * paths tied to the old image.
	 */
	public void changeBackground(Bitmap bmp) {

		if (oilWhiteLines != null) {
			oilWhiteLines.clear();
		}
		
		
		bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		mCanvas = new Canvas(bitmap);
		invalidate();
		
	}

	/**
	 * Resets stroke style and width on every switch, then sets color and builds any brush the mode
	 * needs; color is ignored for the white-line modes.
	 */
	public void changeDrawMode(int drawMode, int color) {
		this.drawMode = drawMode;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(NEON_RADIUS);

		if (drawMode == ERASE_MODE) {
			// In case A button erase mode was selected then the color selected
			// is used
			// otherwise the white color is used for the following list of draw
			// modes

			mPaint.setColor(color);

		} else if (drawMode == NEON_DRAW_MODE || drawMode == RAINBOW_MODE
				|| drawMode == RANDOM_NEON_DRAW_MODE
				|| drawMode == FIREFLIES_MODE) {
			mPaint.setColor(Color.WHITE);
		

		} else if (drawMode == SOFT_TIP_MODE || drawMode == FOUNTAIN_PEN) {
			createSpecialBrush();
			
			
		} 
		else if (drawMode == NORMAL_DRAW_MODE) {
			mPaint.setColor(color);
			
		}

		else if (drawMode == FUN_MODE) {
			mPaint.setColor(color);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		} else if (drawMode == AIRBRUSH_MODE) {
			Shape brushShape = new OvalShape();
			mBrush = new ShapeDrawable(brushShape);
			Paint mShapePaint = mBrush.getPaint();
			mShapePaint.setColor(color);
			mShapePaint.setAlpha(16); 
		} else if (drawMode == OIL_BRUSH_MODE) {
			mPaint.setColor(color);

			oilWhiteLines = new ArrayList<SecondaryPath>();

			int numberOfPaths = 0;

			while (numberOfPaths == 0) {
				// The division binds after the remainder: at radius 12, (nextInt()%12)/2 ranges
				// from -5 to 5, so the count is 1 to 5.
				numberOfPaths = Math.abs(randomInt.nextInt() % NEON_RADIUS / 2); 
			}

			for (int i = 0; i < numberOfPaths; i++)
			{
				oilWhiteLines.add(new SecondaryPath());

			}
		} 
		else if (drawMode == NEON_STRIPES) {
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(0);

		}

	}

	/**
	 * One level only: repeated calls restore the same snapshot, and restoring a copy keeps the
	 * snapshot unchanged by later drawing.
	 */
	public void undoDraw() {
		if( lastImage != null) {
			bitmap = lastImage.copy( Bitmap.Config.ARGB_8888, true);
			mCanvas = new Canvas( bitmap);
			invalidate();

		}
	}
	
	/**
	 * Decodes the mode's drawable as ARGB_8888, keeping the per-pixel alpha that soft tip
	 * recoloring depends on, and scales it to a NEON_RADIUS square; other modes leave
	 * specialBrushBits unchanged.
	 */
	public void createSpecialBrush() {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		if (drawMode == FOUNTAIN_PEN) {
			
			specialBrushBits = BitmapFactory.decodeResource(getResources(),
					R.drawable.fountainpen, opts);

			specialBrushBits = Bitmap.createScaledBitmap(specialBrushBits,
					NEON_RADIUS, NEON_RADIUS, true);
			
			mPaint.setStyle(Paint.Style.STROKE);
			
		} 
		else if (drawMode == SOFT_TIP_MODE){
			
				specialBrushBits = BitmapFactory.decodeResource(getResources(),
						R.drawable.airbrush_dark, opts);
				
				specialBrushBits = Bitmap.createScaledBitmap(specialBrushBits,
						NEON_RADIUS, NEON_RADIUS, true);		
			
		}

	}
	
}
