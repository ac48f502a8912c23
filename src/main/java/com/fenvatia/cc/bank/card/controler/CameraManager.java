package com.fenvatia.cc.bank.card.controler;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the scanning screens: preview size and display, flash, focus, and
 * one-shot preview frames handed to the screen's handler as message 200 with the frame bytes.
 */
public class CameraManager {

	private final static String TAG = "camera_manager";

	private Handler mHandler;
	private Camera camera;
	private int previewWidth;
	private int previewHeight;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera c) {
			// CameraActivity treats null or empty frame data as a camera fault.
			mHandler.obtainMessage(200, data).sendToTarget();
		}
	};

	public CameraManager(Context context, Handler handler) {
		mHandler = handler;
	}

	public void openCamera() {
		// Camera.open returns null when there is no back camera, and throws when the camera is
		// busy.
		camera = Camera.open();
	}

	public boolean cameraOpened() {
		return camera != null;
	}

	public void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Reset to null so cameraOpened reports false and a second close does nothing.
			camera = null;
		}
	}

	/** Sets the flash mode if the camera supports it; false when it does not. */
	public boolean setCameraFlashModel(String mode) {
		if (camera == null) return false;
		Camera.Parameters params = camera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		// The supported list is null when the camera has no flash.
		if (modes == null || !modes.contains(mode)) return false;
		params.setFlashMode(mode);
		camera.setParameters(params);
		return true;
	}

	public boolean openFlashlight() {
		return setCameraFlashModel(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public boolean closeFlashlight() {
		return setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
	}

	/** Picks the largest supported preview size up to 1280 wide: the engine reads every frame. */
	public void setPreviewSize() {
		if (camera == null) return;
		Camera.Parameters params = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			// Sizes wider than 1280 are skipped. For example, from 1920x1080, 1280x720 and 640x480
			// this picks 1280x720.
			if (s.width <= 1280 && (best == null || s.width * s.height > best.width * best.height)) best = s;
		}
		// With no size that fits, the parameters are left as they were and the preview size stays
		// 0 on a first call.
		if (best == null) return;
		params.setPreviewSize(best.width, best.height);
		camera.setParameters(params);
		previewWidth = best.width;
		previewHeight = best.height;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		try {
			// Needs an open camera.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay", e);
		}
	}

	public void initDisplay() {
		camera.startPreview();
	}

	public void autoFoucs() {
		if (camera == null) return;
		try {
			camera.autoFocus(null);
		} catch (RuntimeException e) {
			// Cameras without auto focus, or a preview not yet running, refuse it.
			Log.d(TAG, "autoFocus", e);
		}
	}

	/** Asks for the next preview frame; focus is kept by the screen's own autoFoucs timer. */
	public void autoFocusAndPreviewCallback() {
		// A one-shot callback delivers a single frame; the screen asks again after each result.
		if (camera != null) camera.setOneShotPreviewCallback(previewCallback);
	}

	/**
	 * Maps the view finder, given in the coordinates of the preview display it is centred on (so
	 * left + right is that display's width, top + bottom its height), onto preview frame pixels.
	 */
	public Rect getViewfinder(Rect finder) {
		// For example, finder (64,100,576,380) gives sums of 640 and 480. With a 1280x720 preview,
		// sx is 2 and sy is 1.5, which maps the finder to (128,150,1152,570).
		float sx = (float) previewWidth / (finder.left + finder.right);
		float sy = (float) previewHeight / (finder.top + finder.bottom);
		return new Rect((int) (finder.left * sx), (int) (finder.top * sy),
				(int) (finder.right * sx), (int) (finder.bottom * sy));
	}
}
