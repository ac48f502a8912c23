/*
 * Runs a batch test of bank-card recognition over every file in the "before" folder on a
 * background thread, shows progress in the view, and appends one record per image to a timestamped
 * text file in the result folder. startTest builds an AsyncTask: onPreExecute makes the crop
 * folder and raises the busy flag, doInBackground drives OcrManager file by file, and
 * onPostExecute clears the flag and shows the final message. The run timestamp and record counter
 * are shared between doInBackground and saveBizcardFieldList. setDemoView must be called before
 * startTest, because the background step reads the activity from the view.
 */
package com.fenvatia.cc.bank.card.controler;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.fenvatia.cc.bank.card.vo.BankCardInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DemoPresenterImp implements DemoPresenter {

	/**
	 * True from onPreExecute until onPostExecute, so isRecorgnize() reports whether a batch is
	 * running.
	 */
	private boolean isRecorgnize;
	private DemoView demoView;
	private static DemoPresenter instance ;
	/**
	 * Set once per run in yyMMddHHmmss form, so every record of one run goes into the same
	 * "<time>.txt" file.
	 */
	private String time;
	/**
	 * Numbers the records inside the run's result file; reset to 0 at the start and end of each
	 * batch.
	 */
	private int recordCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
	private String resultPath = "/sdcard/ymtest/bcr_bankcard/result/";
	String before = "/sdcard/ymtest/bcr_bankcard/before/";
	String crop = "/sdcard/ymtest/bcr_bankcard/crop/";
	private File beforefile = new File(before);
	private Handler mHandler;

	/**
	 * Creates the input folder up front; the Handler binds to the looper of the thread that first
	 * calls getInstance and is later handed to OcrManager.
	 */
	private DemoPresenterImp() {
		if(!beforefile.exists()){
			beforefile.mkdirs();
		}
		mHandler = new Handler();
	}
	
	/**
	 * The first call builds the single instance; later calls return the same object and view.
	 */
	public static DemoPresenter getInstance(){
		if(instance == null){
			instance = new DemoPresenterImp();
		}
		return instance ;
	}
	@Override
	public void setDemoView(DemoView view) {
		this.demoView = view;
	}

	
	@Override
	public void startTest() {
		AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				File file = new File(crop);
				if(!file.exists()){
					file.mkdirs();
				}
				isRecorgnize = true;
			} 
			
			@Override
			protected String doInBackground(Void... arg0) {
				if(!beforefile.exists()){
					return "找不到文件";
				}
				// listFiles returns null when the path is not a readable directory, which is
				// reported the same way as a missing folder.
				File files[] = beforefile.listFiles();
				if(files == null){
					return "找不到文件";
				}
				time = sdf.format(new Date());
				recordCount = 0;
				
				// The manager is created on the background thread and loads its license from the
				// view's activity assets.
				OcrManager ocr = new OcrManager(mHandler, demoView.getActiviti());
				for(int i = 0 ; i< files.length ; i++){
					BankCardInfo resultInfo = null;
					// Progress text has the form "index<>name", e.g. "3<>card.jpg" for the third
					// file, and is shown by onProgressUpdate on the UI thread.
					publishProgress((i+1) + "<>" +files[i].getName());
					Log.i("demotest", "text="+(i+1) + "<>" +files[i].getName());
					resultInfo = ocr.recognBC(files[i].getAbsolutePath(), "");
					if(resultInfo != null){
							// Each of these engine or license statuses ends the whole batch with
							// its message; RECOGN_OK, RECOGN_FAIL and other statuses fall through
							// and the result is saved.
							if (resultInfo.getRecStatus() == OcrManager.RECOGN_TIME_OUT) {
								return "引擎过期101";
							}else
								if (resultInfo.getRecStatus() == OcrManager.RECOGN_OCRMSG_ERROR) {
									return "授权失败";
								}else
									if (resultInfo.getRecStatus() == OcrManager.RECOGN_ENGINE_NUMBER_OUT) {
										return "识别次数超过";
									}
									else
										if (resultInfo.getRecStatus() == OcrManager.RECOGN_ENGINE_INIT_ERROR) {
											return "引擎初始化失败";
										}
										else
											if (resultInfo.getRecStatus() == OcrManager.RECOGN_LOCAL_TIME_OUT) {
												return "引擎过期100";
											}
											else
												if (resultInfo.getRecStatus() == OcrManager.RECOGN_NUMBER_TO_CRETAE_FAILED) {
													return"引擎初始化失败900";
												}
												else
													if (resultInfo.getRecStatus() == OcrManager.RECOGN_TIME_TO_CRETAE_FAILED) {
														return"引擎初始化失败901";
													}
					}
					if(resultInfo!=null){
					saveBizcardFieldList(resultInfo,files[i].getName());
					}
				}
				ocr.closeEngine();
				recordCount = 0;
				return "批量测试结束！";
			}


			@Override
			protected void onProgressUpdate(String... values) {
				demoView.setMessage(values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				isRecorgnize = false;
				if(result != null){
					if(demoView != null){
						demoView.setMessage(result);
					}
				}
				
			}
		};
		task.execute();
	}

	/**
	 * 功能描述：保存银行卡识别结果
	 * @param biz     传入结果对象
	 * @param file    传入文件名
	 */
	private void 	saveBizcardFieldList(BankCardInfo biz, String file) {
		// Incremented before writing, so the first record of a run is numbered 1.
		recordCount++;
		
		File dir = new File(resultPath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File txt = new File(resultPath + time + ".txt");
		
		if(!txt.exists()){
			try {
				txt.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream out;
		try {
			// Opened in append mode, so each image adds a block to the run's file instead of
			// replacing it.
			out = new FileOutputStream(txt, true);

			// Header such as "***1Load image file :" followed by the before folder and file name.
			out.write(("***" + String.valueOf(recordCount) + 
					"Load image file :"
					+ before+ file + "\r\n").getBytes());

			// Only a RECOGN_OK result writes its JSON; every other status writes the failure text.
			if (biz.getRecStatus() == OcrManager.RECOGN_OK) {
				try {
					out.write(biz.doJson(biz).getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				out.write("识别失败".getBytes());
			}
			out.write("\r\r\n\n".getBytes());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isRecorgnize() {
		return isRecorgnize;
	}
	
}
