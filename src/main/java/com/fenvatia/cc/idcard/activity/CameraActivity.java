/*
 * Runs an ID card scan. onCreate reads the licence bytes, opens the camera, fits the preview to
 * the screen and sizes the finder, and surfaceChanged starts the preview and a handler loop. In
 * that loop, message 202 refocuses every 2 s, and 206 asks the camera for one frame, which comes
 * back as 200 and goes to the engine. A frame with no card asks again after 50 ms. A read card is
 * saved as a JPEG of the finder area and returned, and any other engine code ends the screen.
 * Pending messages are dropped when the surface goes or the screen is destroyed.
 */
package com.fenvatia.cc.idcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talrolia.R;
import com.fenvatia.cc.bank.card.controler.CameraManager;
import com.fenvatia.cc.idcard.view.BankCardViewfinderView;
import com.fenvatia.cc.idcard.vo.IdCardInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ym.idcard.ocr.NativeIdOcr;

/**
 * ID card scanning screen on the bank card screen's layout, camera manager and view finder:
 * preview frames go to the ID card engine; result 200 carries "idcardinfo", Cancel gives 998.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private CameraManager cameraManager;
	private BankCardViewfinderView finderView;
	private Button btnFlash;
	private boolean isFlashOn = false;
	private Rect rect;
	private final NativeIdOcr engine = new NativeIdOcr();
	/**
	 * Filled from the license.info asset in onCreate and passed to every engine call; a failed
	 * read is ignored.
	 */
	private final byte[] license = new byte[256];

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				recognize((byte[]) msg.obj);
				break;
			case 202:
				cameraManager.autoFoucs();
				// Re-posts itself, so focusing repeats every 2 s until the messages are removed.
				mHandler.sendEmptyMessageDelayed(202, 2000);
				break;
			case 206:
				cameraManager.autoFocusAndPreviewCallback();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_camera);
		finderView = (BankCardViewfinderView) findViewById(R.id.bankcard_camera_finderView);
		btnFlash = (Button) findViewById(R.id.bt_flash);
		btnFlash.setOnClickListener(listener);
		findViewById(R.id.bt_cancel).setOnClickListener(listener);
		try {
			InputStream is = getAssets().open("license.info");
			is.read(license);
			is.close();
		} catch (IOException e) {
		}
		cameraManager = new CameraManager(getBaseContext(), mHandler);
		try {
			cameraManager.openCamera();
		} catch (RuntimeException e) {
			// left closed: the preview size below stays 0
		}
		cameraManager.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
		cameraManager.setPreviewSize();
		int pWidth = cameraManager.getPreviewWidth();
		int pHeight = cameraManager.getPreviewHeight();
		// setPreviewSize leaves both sizes at 0 when the camera did not open or no preview size is
		// at most 1280 wide, so the screen closes.
		if (pWidth == 0 || pHeight == 0) {
			Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The preview is scaled to fit the screen, keeping its shape.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, a 1280 x 720 preview on a 1080 x 1920 screen gives scale = min(0.84375,
		// 2.667) = 0.84375, so w = 1080 and h = 607.
		float scale = Math.min((float) dm.widthPixels / pWidth, (float) dm.heightPixels / pHeight);
		int w = (int) (pWidth * scale);
		int h = (int) (pHeight * scale);
		SurfaceView sv = (SurfaceView) findViewById(R.id.camera_sv);
		sv.getLayoutParams().width = w;
		sv.getLayoutParams().height = h;
		sv.getHolder().setFixedSize(w, h);
		sv.getHolder().addCallback(this);
		// The finder is sized in these display pixels, and getViewfinder later maps it to frame
		// pixels.
		finderView.initFinder(w, h, mHandler);
	}

	private void recognize(byte[] data) {
		if (data == null || data.length == 0) {
			Toast.makeText(getBaseContext(), "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show();
			// An empty frame shows a warning, and the next frame is asked for after 500 ms.
			mHandler.sendEmptyMessageDelayed(206, 500);
			return;
		}
		// Mapped on the first frame and reused after that. With the 1080 x 607 display above, the
		// finder is (154, 61, 926, 546). It maps with sx = 1280 / 1080 and sy = 720 / 607 to about
		// (182, 72, 1097, 647).
		if (rect == null) rect = cameraManager.getViewfinder(finderView.getFinder());
		int w = cameraManager.getPreviewWidth();
		int h = cameraManager.getPreviewHeight();
		byte[] result = new byte[4096];
		// Takes the NV21 frame, its size, the finder corners in frame pixels and the licence, and
		// writes the text into result. It returns 1 when a card was read and 0 when none was
		// found; other values are errors.
		int re = engine.RecYuvImg(data, w, h, new int[]{rect.left, rect.top, rect.right, rect.bottom}, license, result);
		if (re == 1) {
			String path = getIntent().getStringExtra("path");
			// Only the finder area is compressed, at quality 90. If the write fails, the result is
			// still returned.
			try (FileOutputStream out = new FileOutputStream(path)) {
				new YuvImage(data, ImageFormat.NV21, w, h, null).compressToJpeg(rect, 90, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			setResult(200, new Intent().putExtra("idcardinfo", new IdCardInfo(result, path)));
			finish();
		} else if (re == 0) {
			// no card found in this frame yet
			mHandler.sendEmptyMessageDelayed(206, 50);
		} else {
			// Code 100 has its own message, and any other code is shown after the authorisation
			// message.
			Toast.makeText(getBaseContext(), re == 100 ? "引擎过期，请尽快更新！" : "授权失败！" + re, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_cancel) {
				setResult(998);
				finish();
			} else if (isFlashOn ? cameraManager.closeFlashlight() : cameraManager.openFlashlight()) {
				isFlashOn = !isFlashOn;
				btnFlash.setBackgroundResource(isFlashOn ? R.drawable.flash_off_s : R.drawable.flash_on_s);
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Reopens the camera when the surface comes back after surfaceDestroyed closed it.
		if (!cameraManager.cameraOpened()) {
			cameraManager.openCamera();
			cameraManager.setPreviewSize();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) return;
		cameraManager.setPreviewDisplay(holder);
		cameraManager.initDisplay();
		// Clears any earlier loop so a repeated surfaceChanged does not run two focus timers. It
		// then focuses at once and asks for the first frame after 500 ms.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessage(202);
		mHandler.sendEmptyMessageDelayed(206, 500);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the focus and frame loops before the camera is released.
		mHandler.removeCallbacksAndMessages(null);
		cameraManager.closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		// closeCamera does nothing when surfaceDestroyed has already closed it.
		if (cameraManager != null) cameraManager.closeCamera();
	}
}
