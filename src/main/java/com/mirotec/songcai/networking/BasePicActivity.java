/*
 * Gives subclasses one shared ImageLoader and one DisplayImageOptions set; both are field
 * initialisers, so they exist before any subclass constructor body or lifecycle call runs.
 */
package com.mirotec.songcai.networking;

import com.mirotec.songcai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Base for screens that show pictures. The fields are set before BaseActivity.onCreate calls setupView.
 */
public abstract class BasePicActivity extends BaseActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder drawable stands for loading, empty URI and failure; images are cached in
	 * memory and on disc and stretched to the exact view size.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.displaypic)
			.showImageForEmptyUri(R.drawable.displaypic)
			.showImageOnFail(R.drawable.displaypic).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
}
