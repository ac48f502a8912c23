/*
 * Wraps the native OcrEngine for bank-card recognition and turns its integer return codes into
 * statuses or Handler messages. The Handler constructor initializes the engine and loads up to 256
 * bytes of license from the "license.info" asset, and that buffer is passed to every recognition
 * call. One recognBC takes a camera YUV frame and posts its outcome to the handler; the other
 * takes an image file and returns a BankCardInfo filled from engine getters plus a GBK-encoded
 * JSON string. getResult reads the same fields from the engine without starting a recognition.
 */
package com.fenvatia.cc.bank.card.controler;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.fenvatia.cc.bank.card.engine.OcrEngine;
import com.fenvatia.cc.bank.card.vo.BankCardInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class OcrManager {

	private String TAG = "ocr_manager";

	/**
	 * Status values stored in BankCardInfo; recognBC(String, String) maps engine codes 100, 101,
	 * 200, 300, 900 and 901 to 11, 7, 8, 10, 12 and 13.
	 */
	private final static int RECOGN_NONE = 0;
	private final static int RECOGN_CANCEL = -1;
	public final static int RECOGN_OK = 1;
	public final static int RECOGN_FAIL = -2;
	public final static int RECOGN_BLUR = 3;
	public final static int RECOGN_LANGUAGE = 4;
	private final static int RECOGN_IMEI_ERROR = 5;
	private final static int RECOGN_FAIL_CDMA = 6;
	public static final int RECOGN_TIME_OUT = 7; // 引擎过期101
	public static final int RECOGN_OCRMSG_ERROR = 8; // 授权失败
	public static final int RECOGN_ENGINE_INIT_ERROR = 9;// 引擎初始化失败
	public static final int RECOGN_ENGINE_NUMBER_OUT = 10;// 识别次数超过
	public static final int RECOGN_LOCAL_TIME_OUT = 11;// 引擎过期100
	public static final int RECOGN_NUMBER_TO_CRETAE_FAILED = 12;// 引擎初始化失败900
	public static final int RECOGN_TIME_TO_CRETAE_FAILED = 13;// 引擎初始化失败901

	private OcrEngine ocrEngine;
	private Handler mHandler;
	private Context mContext;
	private byte[] license;

	/**
	 * Neither initializes the engine nor loads the license, so mHandler and license stay null;
	 * Initialize() can be called separately.
	 */
	public OcrManager() {
		ocrEngine = new OcrEngine();
	}
	public OcrManager(Handler handler, Context context) {
		mHandler = handler;
		ocrEngine = new OcrEngine(mHandler);
		ocrEngine.Initialize();
		license = new byte[256];
		AssetManager am = context.getAssets();
		InputStream is;
		try {
			is = am.open("license.info");
			// A single read may fill fewer than 256 bytes; an IOException, e.g. when the asset is
			// absent, is ignored and the buffer stays as allocated.
			is.read(license);
			is.close();
		} catch (IOException e) {
		}
		
	}

	public void closeEngine() {
		ocrEngine.closeOCR();
	}

	public void recognBC(byte[] yuvdata, int Width, int Height, Rect selectRect,
			Rect selectwhiteRect) {
		Log.d("tag", "------start----");
		// Posts 203 for engine code 100, 204 carrying the code for 101, 200, 300, 900 and 901, 205
		// for 0, and 207 carrying the code for anything else.
		int re = ocrEngine.RecYuvImg(yuvdata, Width, Height, selectRect,
				selectwhiteRect, license);
		if (re == 100) {
			mHandler.sendEmptyMessage(203);
		} else if (re == 101) {
			mHandler.sendMessage(mHandler.obtainMessage(204, re));
		} else if (re == 200) {
			mHandler.sendMessage(mHandler.obtainMessage(204, re));
		} else if (re == 300) {
			mHandler.sendMessage(mHandler.obtainMessage(204, re));
		} else if (re == 900) {
			mHandler.sendMessage(mHandler.obtainMessage(204, re));
		} else if (re == 901) {
			mHandler.sendMessage(mHandler.obtainMessage(204, re));
		} else if (re == 0) {
			mHandler.sendEmptyMessage(205);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(207, re));
		}
		Log.d("tag", "------end---->" + re);
	}

	public BankCardInfo recognBC(String inFilename, String outFileName) {

		BankCardInfo result = new BankCardInfo();
		byte szBCInfo[] = new byte[512];// 解析字符串
		// The engine fills szBCInfo with a GBK JSON string; trim() later strips the unused
		// trailing zero bytes, since it removes every character up to U+0020.
		int re = ocrEngine.RecognizeFile(inFilename, szBCInfo, license);// 识别
		// On code 1 the card number, cropped image, 4-int number rectangle and 128-int character
		// info are copied out of the engine.
		if (re == 1) {
			try {
				Log.d("tag", "-------result-1----->>");
				result.setNum(getNum());
				Log.d("tag", "-------result-2----->>"+result.getNum());
				long img = ocrEngine.GetTrnImageThread();// 拷贝银行卡图片数据
				Log.d("tag", "-------result-3----->>");
				ocrEngine.saveImgJpg(img, outFileName);// 直接保存为jpg格式
				Log.d("tag", "-------result-4----->>");
				result.setImgPath(outFileName);
				
				int[] snRect = new int[4];
				ocrEngine.GetCardNumRectThread(snRect); // 拷贝银行卡数字块坐标
				result.setNumRect(snRect);
				
				int[] snchar = new int[128];
				ocrEngine.GetCharInfoThread(snchar);// 拷贝字符信息
				result.setCharInfo(snchar);
				
				// Set before parsing, so a JSON failure still leaves the result marked OK with the
				// values already copied.
				result.setRecStatus(OcrManager.RECOGN_OK);
				doJson(result, new String(szBCInfo, "gbk").trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// 0 and any unknown code become RECOGN_FAIL; the other listed codes get their specific
			// status.
			if (re == 0) {
				result.setRecStatus(OcrManager.RECOGN_FAIL);
			} else {
				// 异常错误

				if (re == 100) {
					result.setRecStatus(OcrManager.RECOGN_LOCAL_TIME_OUT);
				} else if (re == 101) {
					result.setRecStatus(OcrManager.RECOGN_TIME_OUT);
				} else if (re == 200) {
					result.setRecStatus(OcrManager.RECOGN_OCRMSG_ERROR);
				} else if (re == 300) {
					result.setRecStatus(OcrManager.RECOGN_ENGINE_NUMBER_OUT);
				} else if (re == 900) {
					result.setRecStatus(OcrManager.RECOGN_NUMBER_TO_CRETAE_FAILED);
				} else if (re == 901) {
					result.setRecStatus(OcrManager.RECOGN_TIME_TO_CRETAE_FAILED);
				} else {

					result.setRecStatus(OcrManager.RECOGN_FAIL);
				}

			}
		}
		// Runs after every file call, whatever the outcome.
		closeEngine(); // 处理完关闭引擎
		return result;
	}

	private String getNum() {
		return ocrEngine.GetCardNum();
	}


	/**
	 * Reads the engine state left by the preceding recognition; the returned status is never set
	 * here.
	 */
	public BankCardInfo getResult(String outFileName) {
		BankCardInfo result = new BankCardInfo();

		Log.d("tag", "-------result-1----->>");
		result.setNum(getNum());
		Log.d("tag", "-------result-2----->>"+result.getNum());
		long img = ocrEngine.GetTrnImageThread();// 拷贝银行卡图片数据
		Log.d("tag", "-------result-3----->>");
		ocrEngine.saveImgJpg(img, outFileName);// 直接保存为jpg格式
		Log.d("tag", "-------result-4----->>");
		result.setImgPath(outFileName);
		Log.i("demotest", "getResult=");
		int[] snRect = new int[4];
		ocrEngine.GetCardNumRectThread(snRect); // 拷贝银行卡数字块坐标
		result.setNumRect(snRect);
		
		int[] snchar = new int[128];
		ocrEngine.GetCharInfoThread(snchar);// 拷贝字符信息
		result.setCharInfo(snchar);
		
		byte szBCInfo[] = new byte[512];// 解析字符串
		ocrEngine.GetCardBinInfo(szBCInfo);

		try {
			doJson(result, new String(szBCInfo, "gbk").trim());

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("tag", "----->>" + e);

		}
		return result;
	}

	private void doJson(BankCardInfo result, String json) throws Exception {
		Log.d("tag", "----->" + json);
		// getString throws when a key is absent, leaving the fields set before it; Num from the
		// JSON replaces the value from getNum.
		JSONObject jo = new JSONObject(json);
		result.setNum(jo.getString("Num"));
		result.setCardType(jo.getString("Cardtype"));
		result.setCardName(jo.getString("Cardname"));
		result.setBankName(jo.getString("Bankname"));
		result.setNameCode(jo.getString("name_code"));
	}

	public String CheckTextBinInfo(String textBinNumber) {
		String result = "";
		byte[] szBIN = new byte[512];
		// The BIN text is encoded in the platform default charset; the answer is decoded as GBK
		// and trimmed, or "" if decoding fails.
		ocrEngine.CheckTextBinInfo(textBinNumber.getBytes(), szBIN);
		try {
			result = new String(szBIN, "gbk").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getLicense() {
		String result = ocrEngine.getLicense();
		return result;
	}

	public int Initialize() {
		return ocrEngine.Initialize();
	}
}
