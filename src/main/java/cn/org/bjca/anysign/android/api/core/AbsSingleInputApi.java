/*
 * Builds a single handwriting input (signature or comment area) around one drawing view. The
 * constructor first turns the given config into a SignDialogAttribute, then converts its sizes
 * from dp to pixels and creates the drawing view. Callers then read strokes or bitmaps from that
 * view and finish with confirm, cancel or dismiss, which report to the OnConfirmListener. The
 * pixel sizes and the view are set once by the constructor and read by the later calls;
 * adjustViewDip changes the pixel sizes used when scaling.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.core.twoscreen.Callbacks;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.SignApiExtras;

/**
 * 输入签名、批注等手写输入操作的基类。<br>
 * <br>
 * 通过对本类的继承，实现类将具有针对单个签名域或者待填写内容区域进行手写输入操作的能力。
 * <br>
 * 
 * @see CustomSignature
 */
public abstract class AbsSingleInputApi implements CustomSignature,
		SignApiExtras {

	/**
	 * Left unset by applyParams, because that method stores SignatureParams input only in a local
	 * variable.
	 */
	private SignatureParams legacyParams;
	/**
	 * Set only when the config was a SignatureObj, so only that config type receives encoded track
	 * data in confirm.
	 */
	private SignatureObj signatureObj;
	private Activity activity;
	private SignDialogAttribute dialogAttribute;
	/**
	 * Target signature size in pixels, from single_width and single_height; scaleSignature shrinks
	 * bitmaps to fit inside it.
	 */
	private float viewWidthPx;
	private float viewHeightPx;

	/**
	 * Drawing surface built in applyAttribute; it is sized by single_dialog_width and
	 * single_dialog_height, not by the target size.
	 */
	private Callbacks doodleView;
	private OnConfirmListener confirmListener;
	private ConfigManager configManager;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            应用的Activity上下文
	 * @param config
	 *            签名窗口参数定义，可以是SignatureObj或者SignatureParams类型
	 */
	public AbsSingleInputApi(Activity activity, Object config)
			throws Throwable {
		// Both helpers need a usable config: applyParams must run first because applyAttribute
		// reads the dialogAttribute it creates.
		assert config != null;
		this.activity = activity;
		applyParams(config);
		applyAttribute(dialogAttribute);
	}

	/**
	 * 调整显示尺寸dp
	 */
	public void adjustViewDip() {
		// Runs the current pixel values through ConfigManager.getFitPxSize. This depends on
		// configManager, which the constructor sets, and it changes the bounds later used by
		// scaleSignature.
		viewWidthPx = this.configManager.getFitPxSize(viewWidthPx);
		viewHeightPx = this.configManager.getFitPxSize(viewHeightPx);
	}

	@Override
	public void cancel() {
		// Fires onCancel and then onDismiss, but unlike dismiss it leaves the strokes on the view.
		if (confirmListener != null) {
			confirmListener.onCancel();
			confirmListener.onDismiss();
		}
	}

	/**
	 * 清除已绘制的手写笔迹。<br/>
	 */
	@Override
	public void clearDrawing() {
		if (null != doodleView)
			doodleView.clearSignature();
	}

	@Override
	public void confirm() {
		// With no strokes, only a centered toast is shown and no listener is called.
		if (!doodleView.hasSignature) {
			Toast toast = Toast.makeText(activity, "请输入签名信息",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (signatureObj != null) {
			// Creates the encoded track on first confirm and updates the existing Points object on
			// later ones.
			if (signatureObj.Points == null) {
				signatureObj.Points = GenUtil.getEncodedTrackInfo(
						signatureObj.penColor, doodleView.getTrackString(),
						doodleView.getTrackDetails(),
						signatureObj.single_dialog_width,
						signatureObj.single_dialog_height);
			} else {
				GenUtil.setEncodedTrackInfo(signatureObj.Points,
						signatureObj.penColor, doodleView.getTrackString(),
						doodleView.getTrackDetails(),
						signatureObj.single_dialog_width,
						signatureObj.single_dialog_height);
			}
			if (signatureObj.enableSignatureRecording) {
				// The raw track string is also kept when recording is enabled.
				signatureObj.pointStrackString = doodleView.getTrackString();
			}
		}
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
		// Runs last because dismiss clears the drawing, and the track had to be read before that.
		dismiss();
	}

	@Override
	public void destroy() {
		if (doodleView != null) {
			doodleView.release();
		}
	}

	@Override
	public void dismiss() {
		if (confirmListener != null) {
			confirmListener.onDismiss();
		}
		// The listener is notified before the strokes are cleared.
		this.clearDrawing();
	}

	@Override
	public View getDoodleView() {
		return doodleView;
	}

	/**
	 * 获取原始签名手写笔迹对应的bitmap签名图片，根据屏幕配置，未经过缩放处理
	 */
	@Override
	public Bitmap getOrignalSignature() throws Throwable {
		if (null != doodleView)
			return doodleView.getSignatureBitmap(null);
		else
			return null;
	}

	public boolean isDrawn() {
		if (doodleView != null) {
			return doodleView.hasSignature;
		} else {
			// With no view there can be no strokes, so this reports false.
			return false;
		}
	}

	/**
	 * 获取进行比例缩放处理后的签名手写笔迹对应的bitmap签名图片。
	 */
	@Override
	public Bitmap scaleSignature(float scale) throws Throwable {
		if (null != this.doodleView) {
			Bitmap orignalBitmap = this.doodleView.getSignatureBitmap(null);
			float originalWidth = orignalBitmap.getWidth();
			float originalHeight = orignalBitmap.getHeight();
			float ratio;

			Matrix matrix = new Matrix();

			// Compares aspect ratios to choose the side that limits the fit, keeping proportions.
			// Example: a 300x120 target has ratio 2.5, a 800x600 bitmap has ratio 1.33, so height
			// limits; ratio = 120/600 = 0.2, giving 160x120.
			if ((viewWidthPx / viewHeightPx) > (originalWidth / originalHeight)) {
				// A bitmap already smaller than the target on the limiting side is returned
				// unscaled; it is never enlarged.
				if (originalHeight < viewHeightPx) {
					return orignalBitmap;
				}
				ratio = viewHeightPx / originalHeight;
				matrix.postScale(ratio, ratio);
			} else {
				if (originalWidth < viewWidthPx) {
					return orignalBitmap;
				}
				ratio = viewWidthPx / originalWidth;
				matrix.postScale(ratio, ratio);
			}
			// Filtering is enabled (the last argument) so that scaled strokes are smoothed.
			return Bitmap.createBitmap(orignalBitmap, 0, 0,
					orignalBitmap.getWidth(), orignalBitmap.getHeight(), matrix,
					true);
		} else {
			return null;
		}
	}

	@Override
	public void setAnimation(int animation) {
	}

	/**
	 * 更新显示属性
	 * 
	 * @param dialogAttribute
	 *            Signature Dialog的尺寸等属性
	 */
	private void applyAttribute(SignDialogAttribute dialogAttribute) throws Throwable {
		this.dialogAttribute = dialogAttribute;
		// Stored for adjustViewDip, which needs the same converter later.
		configManager = ConfigManager.getInstance(activity);

		// 1. 默认大小
		viewWidthPx = configManager.dipToPixel(dialogAttribute.single_width);
		viewHeightPx = configManager.dipToPixel(dialogAttribute.single_height);

		// 2. 手写层宽高
		int drawViewWidth = configManager
				.dipToPixel(dialogAttribute.single_dialog_width);
		int drawViewHeight = configManager
				.dipToPixel(dialogAttribute.single_dialog_height);

		// The view receives the pixel sizes of the drawing area and the antialias flag taken from
		// the config.
		doodleView = new Callbacks(activity, configManager,
				drawViewWidth, drawViewHeight, true, 1,
				dialogAttribute.antialias, false);
	}

	/**
	 * 参数处理
	 * 
	 * @param config
	 *            签名窗口参数定义，可以是SignatureObj或者SignatureParams类型
	 */
	private void applyParams(Object config) {
		// A fresh attribute starts each call; a config of neither type leaves it with its
		// defaults.
		dialogAttribute = new SignDialogAttribute();
		if (config instanceof SignatureObj) {
			// step 1: 将SignatureObj个性化的参数拿出来处理。
			signatureObj = (SignatureObj) config;

			dialogAttribute.antialias = signatureObj.antialias;
			dialogAttribute.penColor = signatureObj.penColor;

			dialogAttribute.single_dialog_height = signatureObj.single_dialog_height;
			dialogAttribute.single_dialog_width = signatureObj.single_dialog_width;

			dialogAttribute.single_height = signatureObj.single_height;
			dialogAttribute.single_width = signatureObj.single_width;

			dialogAttribute.title = signatureObj.title;
			dialogAttribute.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
			dialogAttribute.titleSpanToOffset = signatureObj.titleSpanToOffset;
		} else if (config instanceof SignatureParams) {
			// step 2: 将SignatureParam个性化的参数处理。
			SignatureParams legacyParams = (SignatureParams) config;
			// Legacy params have no title, so antialiasing is forced off and the title and its
			// span are cleared.
			dialogAttribute.antialias = false;

			dialogAttribute.penColor = legacyParams.penColor;

			dialogAttribute.single_dialog_height = legacyParams.dialogHeight;
			dialogAttribute.single_dialog_width = legacyParams.dialogWidth;

			dialogAttribute.single_height = legacyParams.height;
			dialogAttribute.single_width = legacyParams.width;

			dialogAttribute.title = null;
			dialogAttribute.titleSpanFromOffset = 0;
			dialogAttribute.titleSpanToOffset = 0;
		}
	}

	/**
	 * 设置确认和取消确认的监听函数
	 * 
	 * @param listener
	 *            监听函数的实现
	 */
	public void setOnConfirmListener(OnConfirmListener listener) {
		confirmListener = listener;
	}
}
