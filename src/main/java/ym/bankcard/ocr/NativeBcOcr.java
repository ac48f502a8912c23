/*
 * Declares the Java entry points into the native BcEngine library, which is loaded once when the
 * class initializes, and relays state callbacks from that library to an Android Handler. Image
 * handles cross the boundary as long values, and some calls take long arrays.
 */
package ym.bankcard.ocr;

import android.os.Handler;
import android.util.Log;

public class NativeBcOcr{
	/**
	 * Static, so all instances share it: the last Handler passed to the one-argument constructor
	 * receives every callback, and GetState needs it set before a state arrives.
	 */
	private static Handler mHandler=null;
	private final static String LIB="BcEngine";
	
	public NativeBcOcr(Handler handler)
	{
		super();
		mHandler=handler;
	}
	public NativeBcOcr()
	{
		// Leaves mHandler as it was, so this instance relies on a Handler from an earlier
		// construction.
		super();
	}
	static
	{
		try
		{
			System.loadLibrary(LIB);
		}
		catch(Exception e)
		{
		}
	}
	
	public native int LicenseStr(byte[] license); 
	public native int Initialize();
	public native int startOCR(long[] ps,byte[] workdir, byte[] ocrcfg);
	public native int closeOCR(long[] ps);
	public native long loadImageMem(long p, long len,int width, int height, int depth);
	public native long SaveImageJpg(long pimg,byte[] jpgPath);
	public native int GetCardBinInfo(long pImage,byte[] binInfo, int binLen);
	public native int freeImage(long pImage,long[] ps);
	public native int doLineOCR(long p, long line, byte[] buf, int width);
	public native long GetCardNum(byte[] TrnRectifyInfo, int len);
	public native long GetTrnImageThread();
	public native  int GetCharInfoThread(int []TrnCharInfo,int len);
	public native int GetCardNumRectThread(int []RectCardNum);
	public native int CheckTextBinInfo(byte[] szTextBin,byte[] szBinInfo, int nInfoLength);
	
	public native int RecognizeFile(byte[] szFileName, byte[] BankCardModelPath, int nResultPro,byte []szRecogResult);
	public native int RecYuvImg(byte[] pImgData,int width, int height, 
			int[] lpRectCredit,int[] pProductArray, byte[] pNumberArray);
	
	// Invoked from the native library to report the recognition state
	private static int GetState(int state){
		Log.d("tag", "-----state--1-------->"+state);
		Log.d("debugtag", "-----state--1-------->"+state);
		// Several states map to what 204; 0x065, 0x12C, 0x384 and 0x385 also attach the raw state
		// as the message object, and unlisted states send nothing.
		switch(state){
		case 0x000:
			mHandler.sendEmptyMessage(205);
			break;
		case 0x001:
			mHandler.sendEmptyMessage(201);
			break;
		case 0x002:
			mHandler.sendEmptyMessage(208);
			break;
		case 0x064:
			mHandler.sendEmptyMessage(203);
			break;
		case 0x065:
			mHandler.sendMessage(mHandler.obtainMessage(204, state));
			break;
		case 0x0C8:
			mHandler.sendEmptyMessage(204);
			break;
		case 0x12C:
		case 0x384:
		case 0x385:
			mHandler.sendMessage(mHandler.obtainMessage(204, state));
			break;
		}
		
		return 1234;
	}

}
