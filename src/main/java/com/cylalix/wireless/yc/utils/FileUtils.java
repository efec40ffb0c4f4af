package com.cylalix.wireless.yc.utils;

import android.content.Context;
import android.os.Environment;

import com.cylalix.wireless.yc.WirelessYCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
	/**
	 * Download folder of the update APK: the app's own folder on external storage (its files
	 * folder when there is none), created here, ending with a separator.
	 */
	public static String FILE_BASE_PATH = getBasePath();

	/**
	 * Where startOrInstallApk copies bundled APKs.
	 */
	public static String FILE_SAVE_PATH = FILE_BASE_PATH;

	/**
	 * Runs while the class initialises, so WirelessYCApplication.getInstance() must already be set
	 * the first time FileUtils is touched. getExternalFilesDir gives null when external storage is
	 * not available.
	 */
	private static String getBasePath() {
		Context context = WirelessYCApplication.getInstance();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The result is not checked; an existing folder is fine.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean hasSDCard() {
		// MEDIA_MOUNTED means mounted for both reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean deleteFile(String path) {
		// False when the file is missing or cannot be deleted; a directory goes only when empty.
		return new File(path).delete();
	}

	/**
	 * Copies an asset to dest; false when that fails.
	 */
	public static boolean copyFileFromAssets(Context context, String assetName, File dest) {
		try {
			InputStream is = context.getAssets().open(assetName);
			FileOutputStream fos = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at the end of the asset.
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
