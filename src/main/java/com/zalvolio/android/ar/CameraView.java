/*
 * A SurfaceView that drives the camera from its surface callbacks: it opens the camera and turns
 * the preview 90 degrees on create, starts the preview on change, and stops the preview and
 * releases the camera on destroy. Both constructors call init, which registers these callbacks.
 */
package com.zalvolio.android.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

/**
 * SurfaceView for Camera Preview
 * 
 */
class CameraView extends SurfaceView {
	SurfaceHolder previewHolder;
	Camera camera;

	/**
	 * The callbacks run in the order created, changed, destroyed; the camera field set in
	 * surfaceCreated is used by the other two.
	 */
	SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			camera = Camera.open();

			// The call goes through reflection, so where the method is missing the preview simply
			// keeps its default orientation.
			setDisplayOrientation(camera, 90);

			try {
				// A failure to attach the preview surface is ignored.
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {

			}
		}

		public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
				int w, int h) {
			camera.startPreview();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			camera.stopPreview();
			camera.release();
		}
	};

	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			// getMethod throws NoSuchMethodException rather than returning null; the catch below
			// handles that case.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
					new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
			}
		catch (Exception e1) {
		}
	}

	public CameraView(Context context) {
		super(context);
		init();
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		previewHolder = this.getHolder();
		// Older platform versions require this surface type for camera preview.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewHolder.addCallback(surfaceHolderListener);

		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Releases the camera only if one has been opened.
	 */
	public void closeCamera() {
		if (camera != null)
			camera.release();
	}

	@Override
	public void dispatchDraw(android.graphics.Canvas c) {
		super.dispatchDraw(c);
	};

}
