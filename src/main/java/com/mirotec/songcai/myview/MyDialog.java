package com.mirotec.songcai.myview;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog showing the given layout in a window of width x height dp.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		getWindow().setLayout((int) (width * density), (int) (height * density));
	}
}
