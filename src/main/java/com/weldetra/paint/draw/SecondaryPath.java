package com.weldetra.paint.draw;

import android.graphics.Path;

/**
 * A path that follows the stroke at a fixed translation from it, drawn beside the main path in
 * the oil and stripes modes.
 */
public class SecondaryPath {

	private Path secPath = new Path();
	private int translateX;
	private int translateY;

	public void setTranslateX(int translateX) {
		this.translateX = translateX;
	}

	public void setTranslateY(int translateY) {
		this.translateY = translateY;
	}

	// Starts a new stroke at the touch point plus the translation.
	public void displaceInit(float x, float y) {
		secPath.reset();
		secPath.moveTo(x + translateX, y + translateY);
	}

	// Follows the stroke's quadTo, shifted by the translation.
	public void displace(float x1, float y1, float x2, float y2) {
		secPath.quadTo(x1 + translateX, y1 + translateY, x2 + translateX, y2 + translateY);
	}

	public Path getSecPath() {
		return secPath;
	}
}
