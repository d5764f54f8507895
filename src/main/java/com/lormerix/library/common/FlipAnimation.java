package com.lormerix.library.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * It acts as a flip animation between two views. It get two views and apply
 * flip animation in the view.
 * 
 */
public class FlipAnimation extends Animation {
	private Camera camera;

	private View fromView;
	private View toView;

	private float centerX;
	private float centerY;

	private boolean forward = false;

	/**
	 * Initialize the views.
	 * 
	 * @param fromView
	 *            {@link View}
	 * @param toView
	 *            {@link View}
	 */
	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		// The flip lasts 500 ms. With fillAfter false, the last rotation matrix is not kept once
		// the animation ends.
		setDuration(500);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * Swaps the two views so the flip runs the other way.
	 */
	public void reverse() {
		// Only swaps which view is hidden and which is shown at the halfway point. The current
		// visibility is not changed here.
		forward = false;
		View switchView = toView;
		toView = fromView;
		fromView = switchView;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division, so a width of 101 gives a centre of 50.
		centerX = width / 2;
		centerY = height / 2;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		// Angle around the y-axis of the rotation at the given time. It is
		// calculated around the center of the view.
		float yAxisRotation = (float) (180.0 * (double) interpolatedTime);

		// If we are more than half done...
		if (interpolatedTime >= 0.5f) {
			// Past halfway the angle jumps back by 180 degrees. The second half then runs from -90
			// to 0, so toView ends face-on rather than mirrored. Example: at t=0.75 the angle is
			// 135 - 180 = -45.
			yAxisRotation -= 180.0f;
			fromView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
		}

		// Reverse the rotation:
		if (forward) {
			yAxisRotation = -yAxisRotation;
		}

		// Put in the camera matrix:
		Matrix matrix = transformation.getMatrix();
		// save and restore keep each frame's rotation from building on the previous frame's.
		camera.save();
		camera.rotateY(yAxisRotation);
		camera.getMatrix(matrix);
		camera.restore();

		// Offsets the matrix so that the axis of rotation is the center of the
		// view:
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
