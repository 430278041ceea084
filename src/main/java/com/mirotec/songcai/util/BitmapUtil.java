/*
 * Writes a bitmap as a full-quality PNG to the given path, creating the parent folders first;
 * write failures are printed, not thrown.
 */
package com.mirotec.songcai.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	public static void saveBitToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		// mkdirs returns false when the folders already exist; the result is not needed.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
