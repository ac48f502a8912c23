/*
 * Runs the camera screen that scans a bank card. onCreate opens the camera on a helper thread and
 * waits for it, then sizes the SurfaceView to a scaled preview that fits the screen. Most work
 * runs through mHandler on the main thread. Message 206 triggers focus or a preview callback, 200
 * carries a frame to OcrManager and schedules the next 206, and 201 returns the result with code
 * 200. Surface callbacks attach and close the camera, and onDestroy clears queued messages before
 * releasing the camera and engine.
 */
package com.fenvatia.cc.idcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.talrolia.R;
import com.fenvatia.cc.bank.card.controler.CameraManager;
import com.fenvatia.cc.bank.card.controler.OcrManager;
import com.fenvatia.cc.bank.card.vo.BankCardInfo;
import com.fenvatia.cc.idcard.view.BankCardViewfinderView;

public class BankCardActivity extends Activity implements SurfaceHolder.Callback{
	
	private final String TAG = "cc_smart";
	
	private SurfaceView sv_preview;							//预览surfaceView
	
	private SurfaceHolder surfaceHolder;					//holder
	
	private CameraManager cameraManager;					//相机管理类
	
	private OcrManager ocrManager;							//引擎操作类

	private Button btnCancel;								//取消按钮，flash
	
	private Button btnFlash;
	
	private BankCardViewfinderView finderView;							//取景框视图组件
	
	private Rect rect ;									//取景框
	
	private Rect lineRect;
	
	private boolean autoFoucs = true;						//是否需要自动对焦
	
	private boolean cameraError = false;
	
	private int count = 0;
	
	/**
	 * Any failure while opening is recorded in cameraError, which onCreate reads only after join.
	 */
	private Thread mCameraOpenThread = new Thread(new Runnable(){
		public void run() {
			try {
				cameraManager.openCamera();;
			} catch (Exception e) {
				e.printStackTrace();
				cameraError = true;
			}
		}});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_camera);		
		initView();
		cameraManager = new CameraManager(getBaseContext(), mHandler);
		mCameraOpenThread.start();
		try
		{
			// join makes the camera open effectively synchronous, and guarantees the thread's
			// write to cameraError is visible here.
			mCameraOpenThread.join();
			mCameraOpenThread=null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			cameraError = true;
		}
		if(cameraError)
		{
			Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
			finish();
		}
		setParameters();
	}

	/**
	 * Scales the preview size in 1% steps to fit the screen. Growing keeps the last size strictly
	 * smaller than the screen in both dimensions: with a 640x480 preview on 1024x768, step 159%
	 * gives 1017x763, and 160% hits 1024 and stops. Shrinking stops at the first size no larger
	 * than the screen: 1280x720 on 1024x600 stops at 80%, giving 1024x576.
	 */
	private void setParameters()
	{
		/**
		 * 设置预览分辨率
		 */
		cameraManager.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
		cameraManager.setPreviewSize();
		int pWidth = cameraManager.getPreviewWidth();
		int pHeight = cameraManager.getPreviewHeight();
		// A zero preview dimension is treated as a camera that did not start.
		if(pWidth != 0 && pHeight != 0)
		{
			//视频预览窗口缩放根据手机屏幕大小扩大缩小（例如：屏幕1024*768，设置预览像素640*480，
			//先把预览窗口设置为640*480，然后扩大，最终1024/640等于1.6，这里设置为高*1.6）
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int wWidth = display.getWidth(); 
		    int wHeight = display.getHeight(); 
		    
		    // Screen height is forced to 800 for one specific device model.
		    if(Build.MANUFACTURER.equals("Lenovo")&&Build.MODEL.equals("IdeaTabS2110AH")){
		    	wHeight=800;
		    }
		    
		    
		    Log.d(TAG, pWidth +"<--------W----getPreviewWidth-----H------->"+pHeight);
		    Log.d(TAG, wWidth +"<--------W----WindowManager-----H------->"+wHeight);
		    int tempWidth =pWidth;
			int tempHeidht =pHeight;
		    
			float per = 100.0f;
			if(wWidth > pWidth && wHeight > pHeight)//<------11--wWidth > pWidth && wHeight > pHeight------>
			{
				int nextWidth = pWidth;
				int nextHeight = pHeight;
				// 逐步放大，保留最后一个仍小于屏幕的尺寸
				for( ; wWidth > nextWidth && wHeight > nextHeight; )
				{
					per+=1;
					nextWidth = (int)(pWidth*per/100.0);
					nextHeight = (int)(pHeight*per/100.0);
					
					if(wWidth > nextWidth && wHeight > nextHeight){
						tempWidth = nextWidth;
						tempHeidht = nextHeight;
					}
				}
				Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>");
			}
			else//<-----22---tempWidth > wWidth || tempHeidht > wHeight------>
			{
				for(; tempWidth > wWidth || tempHeidht > wHeight; )
				{
					per -= 1;
					tempWidth = (int)(pWidth*per/100.0);
					tempHeidht = (int)(pHeight*per/100.0);
					Log.d(TAG, "---xx2----->" + per/100.0);
				}
				Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeidht > wHeight------>");
			}
			Log.d(TAG, tempWidth +"<--------W----setParameters-----H------->"+tempHeidht);
			//根据比例设置视频预览窗口大小
			ViewGroup.LayoutParams params = sv_preview.getLayoutParams();
			params.width = tempWidth;			//设置分辨率宽
			params.height = tempHeidht;		//设置分辨率高
			//设置surface宽高
			sv_preview.getHolder().setFixedSize(tempWidth, tempHeidht);
			//应用到surface上
			sv_preview.setLayoutParams(params);
			
			surfaceHolder = sv_preview.getHolder();			//holder
			// Once the surface is ready, surfaceChanged attaches the camera and starts the 206
			// loop.
			surfaceHolder.addCallback(this);				//holder添加回调，当发生变更时，进行整个过程的变更
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);			
			
			//发送显示
			finderView.initFinder(tempWidth, tempHeidht, mHandler);
		}
		else
		{
			Toast.makeText(getBaseContext(), "照相机未启动！", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	
	private void initView()
	{
		sv_preview = (SurfaceView) findViewById(R.id.camera_sv);
		finderView = (BankCardViewfinderView) findViewById(R.id.bankcard_camera_finderView);
		btnCancel = (Button) findViewById(R.id.bt_cancel);
		btnFlash=(Button) findViewById(R.id.bt_flash);
		btnFlash.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
	}

	/**
	 * Changes only when openFlashlight or closeFlashlight reports success, so it tracks the real
	 * flash state.
	 */
	private boolean isFlashOn=false;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 208:
				// 卡号未对齐
				Toast.makeText(getBaseContext(), "请确认银行卡号对齐横线且没有反光、背景对比度清晰", Toast.LENGTH_LONG).show();
				break;
			case 200:
				// 预览帧数据，交给引擎识别
				if(ocrManager == null)
				{
					ocrManager = new OcrManager(mHandler, BankCardActivity.this);
					rect = cameraManager.getViewfinder(finderView.getFinder());
					lineRect = new Rect();
					lineRect.left = (int) (rect.left + (rect.right - rect.left) * 0.2f);
					lineRect.right = rect.right - (int) (((rect.right - rect.left) * 0.2f));
					lineRect.bottom = (int) ((rect.bottom - rect.top) * 0.6 + rect.top);
					lineRect.top = lineRect.bottom;
				}
				byte[] data = (byte[]) msg.obj;
				if(data != null && data.length > 0)
				{					
					// Each processed frame schedules the next 206 after 50 ms, which keeps the
					// capture loop going.
					ocrManager.recognBC(data,cameraManager.getPreviewWidth(),cameraManager.getPreviewHeight(),rect, lineRect);
					//结束后调用预览回调
					mHandler.sendEmptyMessageDelayed(206, 50);
				}
				else
				{
					// On an empty frame the scan line is reset and the loop retries after 500 ms.
					finderView.setLineRect(0);
					Toast.makeText(getBaseContext(), "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(206, 500);
				}
				break;
			case 204:
				// 授权失败
				int errorCode = 0;
				// The error code is optional and shows as 0 when no object is attached.
				if(msg.obj != null) errorCode = (Integer) msg.obj;
				Toast.makeText(getBaseContext(), "授权失败！" + errorCode, Toast.LENGTH_LONG).show();
				finish();
				break;
			case 202:
				// 定时自动对焦
				cameraManager.autoFoucs();
				// Re-posts itself, so focus repeats every 2000 ms until the message is removed.
				mHandler.sendEmptyMessageDelayed(202, 2000);
				break;
			case 207:
				// 移动扫描线
				finderView.setLineRect((Integer) msg.obj);
				break;
			case 205:
				Toast.makeText(getBaseContext(), "引擎初始化失败！", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 203:
				Toast.makeText(getBaseContext(), "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 206:
				// 预览回调
				if(autoFoucs)
				{
					cameraManager.autoFoucs();
					autoFoucs=false;
					mHandler.sendEmptyMessageDelayed(206, 500);
					mHandler.sendEmptyMessageDelayed(202, 1500);
				}
				else
					cameraManager.autoFocusAndPreviewCallback();
				break;
			case 201:
				// 识别成功，返回结果
				mHandler.removeMessages(206);
				mHandler.removeMessages(200);				
				String path = getIntent().getStringExtra("path");
				BankCardInfo bcInfo = ocrManager.getResult(path);
				Intent intent = new Intent();
				intent.putExtra("bankcardinfo", bcInfo);
				// Success returns result code 200 with the "bankcardinfo" extra; the cancel button
				// returns 998.
				BankCardActivity.this.setResult(200, intent);	
				finish();
				break;
			default:
				// Any unknown code reinitialises the display, restarts the loop after 500 ms and
				// shows the code.
				cameraManager.initDisplay();
				mHandler.sendEmptyMessageDelayed(206, 500);
				Toast.makeText(getBaseContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.bt_cancel:
				BankCardActivity.this.setResult(998);
				finish();
				break;
			case R.id.bt_flash:
				if(isFlashOn)
				{
					if(cameraManager.closeFlashlight())
					{
						btnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_on_s));
						isFlashOn=false;
					}
				}
				else
				{
					if(cameraManager.openFlashlight())
					{
						btnFlash.setBackgroundDrawable(getResources().getDrawable(R.drawable.flash_off_s));
						isFlashOn=true;
					}
				}
				break;
			}
		}
	};
		

	/**
	 * 启动surfaceview holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		// Reopens and resizes the camera when the surface returns after surfaceDestroyed has
		// closed it.
		if (!cameraManager.cameraOpened()) {
			cameraManager.openCamera();
			setParameters();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (holder.getSurface() == null) {
			Log.d(TAG, "holder.getSurface() == null");
			return;
		}

		Log.v(TAG, "surfaceChanged. w=" + width + ". h=" + height);
		this.surfaceHolder = holder;
		cameraManager.setPreviewDisplay(surfaceHolder);
		cameraManager.initDisplay();
		// Starts the 206 preview loop once the camera is attached to the surface.
		mHandler.sendEmptyMessageDelayed(206, 500);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		// The camera is released whenever the surface goes away.
		cameraManager.closeCamera();
		surfaceHolder = null;
	}
	
	/**
	 * Each resource is released only if it was created; the engine exists only after the first
	 * frame.
	 */
	private void finishAll()
	{
		if(cameraManager != null) cameraManager.closeCamera();
		if (ocrManager != null) {
			ocrManager.closeEngine();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued frame, preview and focus messages are removed before closing the camera and
		// engine, so no callback touches released resources.
		mHandler.removeMessages(200);
		mHandler.removeMessages(206);
		mHandler.removeMessages(202);
		finishAll();
	}

}
