/*
 * Offers static file helpers for the logging and crash code and for app cache data: creating
 * directories, copying files, and reading and writing bytes, strings and bitmaps. Most methods
 * catch their own exceptions, print the stack trace and report failure with a false or null
 * return. Paths are used as given, except in savePicToDefaultSdPath, which joins the name onto
 * external storage, and in the cache methods, which join it onto the app cache directory.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes; only the appending saveBytesToDefaultSdPath overload
	 * checks it.
	 */
	private final static long MAX_FILE_SIZE = 1024 * 1024 * 10;

	/**
	 * Returns true if anything already exists at the path, file or directory; otherwise returns
	 * the result of mkdirs.
	 */
	public static boolean buildPath(String fullPath) {
		try {
			File f = new File(fullPath);
			if (f.exists()) {
				return true;
			}
			return f.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Returns false when the source is missing or is not a regular file, or when the destination
	 * cannot be written. The destination is truncated and then filled through a 2 KB buffer.
	 */
	public static boolean copyRes(String srcFileName, String destFileName) {
		try {
			File rawFile = new File(srcFileName);

			if (rawFile.exists()) {
				if (rawFile.isFile()) {
					File desFile = new File(destFileName);
					desFile.createNewFile();

					if (!desFile.canWrite()) {
						return false;
					}
					FileInputStream fis = new FileInputStream(rawFile);
					FileOutputStream fos = new FileOutputStream(desFile);
					int len = 0;
					final int BUFSIZE = 2048;
					byte[] buffer = new byte[BUFSIZE];
					while ((len = fis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					fis.close();
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes any existing destination, so createNewFile reports true on success, and that result
	 * is returned. Exceptions are caught and give false, so the declared IOException is not thrown
	 * from this body.
	 */
	public static boolean copyResourceFile(Context c, int resource,
			String dstFile) throws IOException {
		try {
			File dstFileObj = new File(dstFile);
			if (dstFileObj.exists())
				dstFileObj.delete();
			dstFileObj.getParentFile().mkdirs();

			boolean createResult = dstFileObj.createNewFile();
			InputStream is = c.getResources().openRawResource(resource);
			FileOutputStream fos = new FileOutputStream(dstFileObj);
			byte[] buffer = new byte[32 * 1024];
			int bit = 0;
			while ((bit = is.read(buffer)) != -1) {
				fos.write(buffer, 0, bit);
			}
			is.close();
			fos.close();
			return createResult;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The trailing slash lets callers append a file name directly.
	 */
	public static String getAppCacheDir(Context context) {
		return context.getCacheDir() + "/";
	}

	/**
	 * Returns null when the file is absent or reading fails. available() only sizes the initial
	 * buffer, and the file is deleted only after a complete read.
	 */
	public static byte[] readBytesFromAppCache(Context context, String fileName,
			boolean deleteAfterRead) {
		try {
			String pathString = context.getCacheDir() + "/" + fileName;
			File file = new File(pathString);
			if (!file.exists()) {
				return null;
			}
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					is.available());
			int bit = 0;
			byte[] buffer = new byte[1024 * 2];
			while ((bit = is.read(buffer)) != -1) {
				bos.write(buffer, 0, bit);
			}
			bos.flush();
			bos.close();
			is.close();

			if (deleteAfterRead) {
				file.delete();
			}

			return bos.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * Replaces any file of that name, creating parent directories, and returns a file Uri, or null
	 * on failure.
	 */
	public static Uri saveBytesToAppCache(Context context, String fileName, byte[] bytes) {
		try {
			String pathString = context.getCacheDir() + "/" + fileName;
			File file = new File(pathString);
			
			if (file.exists()) {
				file.delete();
			}
			
			file.getParentFile().mkdirs();
			file.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
			
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * name is taken as a full path. An existing file is truncated, and true means the bytes were
	 * written.
	 */
	public static boolean saveBytesToDefaultSdPath(byte[] bytes, String name) {
		boolean result = false;
		try {
			File f = new File(name);
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bytes);
			fos.flush();
			fos.close();
			// True once the bytes are written, whether or not the file existed before.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * override is passed to FileOutputStream as its append flag: true appends and false truncates.
	 * For example, an 11 MB file exceeds 10,485,760 bytes and is deleted first, so the append
	 * starts a fresh file.
	 */
	public static boolean saveBytesToDefaultSdPath(byte[] datas, String name,
			boolean override) {
		boolean result = false;
		try {
			File f = new File(name);
			if (f.length() > MAX_FILE_SIZE) {
				f.delete();
			}
			// createNewFile leaves an existing file untouched.
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f, override);
			fos.write(datas);
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @Param name is a full path
	 */
	public static boolean saveBytesToPath(byte[] bytes, String name) {
		boolean result = false;
		try {
			File f = new File(name);
			if (f.exists()) {
				f.delete();
			}
			// This mkdirs result is overwritten next, so the method returns createNewFile's
			// result, which is set before the bytes are written.
			result = f.getParentFile().mkdirs();
			result = f.createNewFile();

			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean savePicToDefaultSdPath(Bitmap bm, String name) {
		boolean result = false;
		try {
			// Unlike the other path methods, name here is relative to the external storage root.
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ name);
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			// JPEG at quality 100.
			result = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * String.getBytes uses the platform default charset.
	 */
	public static boolean saveStringToDefaultSdPath(String xml, String name) {
		return saveBytesToDefaultSdPath(xml.getBytes(), name);
	}

	/**
	 * override true appends to the file, false replaces its contents.
	 */
	public static boolean saveStringToDefaultSdPath(String xml, String name,
			boolean override) {
		return saveBytesToDefaultSdPath(xml.getBytes(), name, override);
	}

	/**
	 * Deletes and recreates the file, so the text replaces any earlier contents.
	 */
	public static boolean saveStringToPath(String text, String name) {
		return saveBytesToPath(text.getBytes(), name);
	}
}
