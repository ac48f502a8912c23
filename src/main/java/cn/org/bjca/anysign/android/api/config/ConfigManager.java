package cn.org.bjca.anysign.android.api.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Screen metrics, size conversions, the dialog art and the server certificate, shared by one
 * context (getInstance makes a new one for another context). Fit sizes are pixels drawn for an
 * xhdpi (2.0) screen; flexible sizes are pixels drawn for a 720 px wide screen.
 */
public class ConfigManager {
	private static ConfigManager instance;
	private static final String[] PERMISSIONS = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private float xdpi;
	private Bitmap bitmapBuffer;
	private String hintSerial;
	private String serverCert;

	private ConfigManager(Context context) {
		setContext(context);
	}

	public static synchronized ConfigManager getInstance(Context context) {
		// Contexts are compared by identity. A different context replaces the shared instance, and
		// with it the buffers and the cached certificate.
		if (instance == null || instance.context != context) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		// Metrics are read as soon as a context is set, so the getters are never left unset.
		checkNeedReConfig();
	}

	/** Reads the screen metrics again (they change with the orientation). */
	public void checkNeedReConfig() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		xdpi = dm.xdpi;
	}

	public int getScreenWidthPixals() {
		return screenWidth;
	}

	public int getScreenHeightPixals() {
		return screenHeight;
	}

	public int getSystemBarHeight() {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no such dimen.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public float getDpToPixalRatio() {
		return density;
	}

	public int dipToPixel(float dp) {
		// The + 0.5 rounds non-negative values to the nearest pixel. For example, 10 dp at density
		// 1.5 gives 15 px.
		return (int) (dp * density + 0.5f);
	}

	public int pixelToDp(int px) {
		return (int) (px / density + 0.5f);
	}

	/** 72 points to the inch. */
	public int pixelToPt(int px) {
		// For example, 320 px at an xdpi of 320 gives 72 pt, one inch.
		return (int) (px * 72f / xdpi + 0.5f);
	}

	public int getFitPxSize(float px) {
		// Scales from density 2.0. For example, 100 at density 3.0 gives 150, and at 2.0 it stays
		// 100.
		return (int) (px * density / 2f + 0.5f);
	}

	public int getFlexablePxSize(int px) {
		// Uses the shorter side so the size stays the same when the orientation turns. For
		// example, 100 on a 1080 px short side gives 150.
		return (int) (px * Math.min(screenWidth, screenHeight) / 720f + 0.5f);
	}

	public Drawable getOK() {
		return getDrawable(com.talrolia.R.drawable.anysign_ok);
	}

	public Drawable getOKP() {
		return getDrawable(com.talrolia.R.drawable.anysign_ok_pressed);
	}

	public Drawable getClear() {
		return getDrawable(com.talrolia.R.drawable.anysign_clear);
	}

	public Drawable getClearP() {
		return getDrawable(com.talrolia.R.drawable.anysign_clear_pressed);
	}

	public Drawable getCancel() {
		return getDrawable(com.talrolia.R.drawable.anysign_cancel);
	}

	public Drawable getCancelP() {
		return getDrawable(com.talrolia.R.drawable.anysign_cancel_pressed);
	}

	public Drawable getSingleBackground() {
		return getDrawable(com.talrolia.R.drawable.anysign_background);
	}

	public Drawable getTwoScreenEditBg() {
		// Uses the same art as the single background.
		return getDrawable(com.talrolia.R.drawable.anysign_background);
	}

	/** A white pad with a grey frame. */
	public Drawable getTwoScreenDoodleFrame() {
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(2, Color.GRAY);
		return frame;
	}

	private Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	/** The permissions the library needs that the app has not been granted. */
	public ArrayList<String> getUnsupportedPermissions() {
		ArrayList<String> list = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			// Checks this process's own pid and uid, so the result reflects what the app itself
			// holds.
			if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				list.add(p);
			}
		}
		return list;
	}

	public void setBitmapBuffer(Bitmap bitmap) {
		bitmapBuffer = bitmap;
	}

	public void setHintSerial(String serial) {
		hintSerial = serial;
	}

	public void clearBuffer() {
		bitmapBuffer = null;
		hintSerial = null;
	}

	/** Drops the buffers and this instance; the next getInstance makes a new one. */
	public void recycle() {
		clearBuffer();
		// Locks on the class, as the synchronized static getInstance does, and clears the instance
		// only if it has not already been replaced.
		synchronized (ConfigManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The server's encryption certificate, Base64 of its X.509 DER (res/raw/anysign_server_cert). */
	public String getServerCert() throws Exception {
		// The resource is read once per instance, then the cached text is returned.
		if (serverCert == null) {
			InputStream in = context.getResources().openRawResource(com.talrolia.R.raw.anysign_server_cert);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// trim drops surrounding whitespace, such as a final newline in the raw file.
			serverCert = out.toString("US-ASCII").trim();
		}
		return serverCert;
	}
}
