/*
 * Draws the activity's whole window into an ARGB bitmap of the decor view's size and saves it as a
 * PNG under the external storage wsc folder, named by the current time in milliseconds.
 */
package com.mirotec.songcai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

public class ScreenShot {

	public static void shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The view must already be laid out; a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BitmapUtil.saveBitToFile(bitmap, Environment.getExternalStorageDirectory() + "/wsc/wsc"
				+ System.currentTimeMillis() + ".png");
	}
}
