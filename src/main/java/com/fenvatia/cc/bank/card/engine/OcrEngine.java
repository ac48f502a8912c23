/*
 * Wraps a native bank-card OCR object. It keeps the native engine and image handles twice: as
 * plain longs, and as one-element long arrays that the native side writes into. startOCR fills
 * m_ppEngine[0] and, only when it returns 1, copies that handle into m_pEngine. loadImageMem
 * stores an image handle in both m_pImage and m_ppImage[0]. doLineOCR, GetCardBinInfo and
 * saveImgJpg(String) read those handles, and freeImage and closeOCR release them and zero both
 * copies. The camera-frame path skips the handles: it passes raw YUV bytes to RecYuvImg and reads
 * results through GetCardNum and the *Thread getters.
 */
package com.fenvatia.cc.bank.card.engine;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.fenvatia.cc.bank.card.controler.StringManager;

import java.io.UnsupportedEncodingException;

import ym.bankcard.ocr.NativeBcOcr;

public class OcrEngine {
	
	/**
	 * One-element arrays act as out-parameters, so native calls can write a handle back to Java.
	 */
	protected long[] 				m_ppEngine	= null;			// 识别引擎
	protected long[] 				m_ppImage	= null;			// 图像
	protected long[] 				m_ppField	= null;			// 字段指针
	/**
	 * Copy of m_ppEngine[0], kept only after startOCR reports success; 0 means no engine is open.
	 */
	protected long 					m_pEngine	= 0L;			// 识别引擎指针
	protected long 					m_pImage	= 0L;				// 图像指针
	protected long 					m_pField	= 0L;
	protected long 					m_pCurField	= 0L;			// 当前字段指针
	protected NativeBcOcr 			mOcr		= null;
	/**
	 * Allocates the engine and image out-parameter arrays that startOCR, loadImageMem, freeImage
	 * and closeOCR write through, and passes the Handler on to the native wrapper.
	 */
	public OcrEngine(Handler handler)
	{
		m_ppEngine = new long[1];
		m_ppImage = new long[1];
		mOcr = new NativeBcOcr(handler);
	}
	/**
	 * Builds only the native wrapper and leaves the handle arrays null, so the handle-based calls
	 * need the Handler constructor.
	 */
	public OcrEngine()
	{
		mOcr = new NativeBcOcr();
	}
	/**
	 * Only drops Java references and zeroes the handle copies; native memory is released by
	 * closeOCR and freeImage, not here.
	 */
	@Override
	public void finalize() 
	{
		m_ppEngine 	= 	null;
		m_ppImage 	= 	null;
		m_ppField	=	null;
		mOcr = null;
		m_pEngine = 0;
		m_pImage = 0;
		m_pField = 0;
	}
	
	/******
	 * 关闭识别引擎
	 */
	public void closeOCR()
	{
		if(m_ppEngine!=null && mOcr!=null)
		{
			// Both copies are zeroed after closing, so later calls see 0 rather than a closed
			// handle.
			mOcr.closeOCR(m_ppEngine);
			m_ppEngine[0] = 0l;
			m_pEngine	= 0l;
		}
	}
	/*******
	 * 加载图像后，释放图像内存
	 */
	public void freeImage()
	{
		if(mOcr!=null)
		{
			// The native release needs the engine handle and the image array; afterwards both
			// image copies are reset to 0.
			mOcr.freeImage(m_pEngine, m_ppImage);
			m_ppImage[0]=0;
			m_pImage=0;
		}
	}
	
	/*********
	 *  保存jpg格式图片
	 * @param imgPath	保存路径
	 */
	public void saveImgJpg(long ImageBuf,String imgPath)
	{
		if(mOcr!=null)
		{
			 
			// Appending one extra character reserves a last byte that is then overwritten with 0,
			// giving a NUL-terminated GBK path. For example, "a.jpg" plus '0' encodes to 6 bytes,
			// and byte 5 becomes 0.
			StringBuffer sb = new StringBuffer(imgPath).append('0');
			
			
			byte[] bty = null;
			
			try
			{
				bty	= sb.toString().getBytes("gbk");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			// 末尾字符替换为字符串结束符
			bty[bty.length-1] = 0;
			// Saves the image behind the caller-supplied native handle, unlike the overload below,
			// which uses the image loaded by loadImageMem.
			mOcr.SaveImageJpg(ImageBuf, bty);
		}
	}
	/*********
	 *  保存jpg格式图片,图片已经加载
	 * @param imgPath	保存路径
	 */
	public void saveImgJpg(String imgPath)
	{
		if(mOcr!=null)
		{
			 
			StringBuffer sb = new StringBuffer(imgPath).append('0');
			
			
			byte[] bty = null;
			
			try
			{
				bty	= sb.toString().getBytes("gbk");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			bty[bty.length-1] = 0; 
			// Depends on loadImageMem having set m_pImage.
			mOcr.SaveImageJpg(m_pImage, bty);
		}
	}
	
	/**
	 * Flattens each Rect into an int[4] in left, top, right, bottom order, because the native call
	 * takes plain arrays.
	 */
	public int RecYuvImg(byte[] yuv,int width,int height,Rect rect,Rect movRect,byte[] ts)
	{
		int[] rectInt = new int[]{rect.left,rect.top,rect.right,rect.bottom};
		int[] movRectInt = new int[]{movRect.left,movRect.top,movRect.right,movRect.bottom};
		return mOcr.RecYuvImg(yuv, width, height, rectInt, movRectInt, ts);	
	}
	
	public String GetCardNum()
	{
		// Fixed 32-byte buffer that the native side fills with the card number; its length is
		// passed as the capacity.
		byte[] cardNum	= new byte[32];
		
		mOcr.GetCardNum(cardNum, cardNum.length);
		return new String(cardNum);
	}
	public long GetTrnImageThread()
	{
		return mOcr.GetTrnImageThread();
	}
	public int GetCardNumRectThread(int[] cardNumRect)
	{
		return mOcr.GetCardNumRectThread(cardNumRect);
	}
	public int GetCharInfoThread(int[] charInfo)
	{
		return mOcr.GetCharInfoThread(charInfo, charInfo.length);
	}
	public int GetCardBinInfo(byte[] info)
	{
		// Uses the engine handle set by a successful startOCR.
		int r = mOcr.GetCardBinInfo(m_pEngine, info, info.length);
		Log.d("tag", "--x-bin-------->>" + r);
		return r;
	}
	public int CheckTextBinInfo(byte[] cardnum,byte[] info)
	{
		return mOcr.CheckTextBinInfo(cardnum , info, info.length);
	}
	public String getLicense()
	{
		// The native side writes up to 1024 bytes, which are decoded as GBK; if decoding fails,
		// the exception text is returned instead.
		byte[] bft	= new byte[1024];
		mOcr.LicenseStr(bft);
		String  strbft = "";
		try{
			
			strbft = new String(bft , "gbk");
		
		}catch(UnsupportedEncodingException e){
			strbft	 =	e.toString();
			e.printStackTrace();
		}
		
		return strbft;
	}
	/**********
	 * 识别文件
	 * @param filename 文件名
	 * @param retBuf 识别出来的数据放在这个数组里
	 * @param cardinfo 识别结果信息
	 * @return
	 */
	public int RecognizeFile(String filename, byte[] retBuf, byte[] cardinfo)
	{
		byte[] fname = StringManager.convertToUnicode(filename); 
		// retBuf.length is passed as the output capacity, and cardinfo is filled by the native
		// call.
		return mOcr.RecognizeFile(fname, retBuf, retBuf.length, cardinfo);
	}

	/**********
	 * 加载图像到内存准备识别
	 * @param m_PImage 图像内存地址
	 * @return
	 */
	public boolean loadImageMem(long m_PImage,int width,int height,int depth)
	{
		// A zero input handle returns false with no native call. On success the new handle is
		// stored in both m_pImage and m_ppImage[0] so freeImage can release it.
		boolean loaded = false;
		if(m_PImage != 0)
		{
			this.m_pImage	= mOcr.loadImageMem(m_pEngine,  m_PImage,  width,  height,  depth);
			if(m_pImage != 0)
			{
				m_ppImage[0]	= m_pImage;
				loaded	= true;
			}
		}
		return loaded;
	}

	/***********
	 *   单行识别
	 * @param ret 识别结果放到ret内存中
	 * @return
	 */
	public boolean doLineOCR(byte[] ret)
	{
		boolean recognized = false;
		Log.d("tag", m_pEngine +"<<---doLineOCR----->>" + m_pImage);
		// Only a native return of exactly 1 counts as recognized; any other value yields false.
		int r = mOcr.doLineOCR(m_pEngine, m_pImage, ret, ret.length);
		Log.d("tag", "---ret----->>" + r);
		if(r == 1)
		{
			recognized	= true;	
		}
		return recognized;
	}

	/********
	 *  开始识别初始化
	 * @param bfname 识别表模板类型名称
	 * @param lngname 语言名称
	 * @return 返回 1 表示成功
	 */
	public int startOCR(String bfname,String lngname)
	{
		byte bffname[]	= StringManager.convertUnicodeToAscii(lngname);
		// The native call takes the language name before the template name, the reverse of this
		// method's parameter order.
		int r = mOcr.startOCR(m_ppEngine, bffname, StringManager.convertUnicodeToAscii(bfname));
		Log.d("tag", m_ppEngine[0] + "<--startOCR-ret----->" + r);
		if(r == 1)
		{
			// The engine handle is adopted only on success, so m_pEngine stays 0 after a failed
			// start.
			m_pEngine		= m_ppEngine[0];
			Log.d("tag", "---m----->" + m_pEngine);
		}
		return r;
	}
	 /**** 
	  * 初始化
	  * @return
	  */
	public int Initialize()
	{
		return mOcr.Initialize();
	}
	
}
