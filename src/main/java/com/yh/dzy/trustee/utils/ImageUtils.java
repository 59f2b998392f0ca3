/*
 * Wraps the Universal Image Loader singleton. A static initializer configures it once, on first
 * use of the class, then builds two display option sets: one with the main_ad placeholder for
 * general images and one with the logo placeholder for user logos. Both sets cache in memory and
 * on disk. setPicToView works apart from the loader, writing a bitmap as a JPEG file under
 * ConstantsUtils.SAVE_IMAGES_FOLDER and returning its path.
 */
package com.yh.dzy.trustee.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image Util
 */
public class ImageUtils {

	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions imageOptions;
	private static DisplayImageOptions logoOptions;

	static {
		// Runs on first access to the class, so BaseApplication's instance has to exist by then.
		// LIFO ordering loads the most recently requested images first. Repeating
		// denyCacheImageMultipleSizesInMemory only sets the same flag again.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				BaseApplication.getInstance()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(6)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().build();
		imageLoader.init(config);

		imageOptions = getFadeOptions(R.drawable.main_ad,
				R.drawable.main_ad, R.drawable.main_ad);
		logoOptions = getFadeOptions(R.drawable.logo,
				R.drawable.logo, R.drawable.logo);
	}

	/**
	 * loadImage
	 * 
	 * @param imgUrl
	 * @param imageView
	 */
	public static void loadImage(String imgUrl, ImageView imageView) {
		imageLoader.displayImage(imgUrl, imageView, imageOptions);
	}
	
	public static void loadUserLogo(String imgUrl, ImageView imageView) {
		// Rebuilds logoOptions on every call with the same arguments, replacing the set from the
		// static block with an equivalent one.
		logoOptions = getFadeOptions(R.drawable.logo,
				R.drawable.logo, R.drawable.logo);
		imageLoader.displayImage(imgUrl, imageView, logoOptions);
	}
	
	/**
	 * 构建带淡入效果的图片显示配置
	 * 
	 * @param loadingImageResId
	 * @param errorImageResid
	 * @param emptyImageResId
	 * @return DisplayImageOptions
	 */
	private static DisplayImageOptions getFadeOptions(int loadingImageResId,
			int errorImageResid, int emptyImageResId) {
		// The second displayer call replaces the first, so images fade in over 1000 ms and the
		// rounded displayer is not applied.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImageResId)
				.showImageOnFail(errorImageResid)
				.showImageForEmptyUri(emptyImageResId).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.displayer(new RoundedBitmapDisplayer(50))
				.displayer(new FadeInBitmapDisplayer(1000)).build();
	}

	/**
	 * 清除内存和磁盘缓存
	 */
	public static void clearCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static String setPicToView(Bitmap mBitmap) {

		// 保存文件夹
		File f = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
		if (!f.exists()) {
			// mkdir creates only the final directory level, and its return value is not checked.
			f.mkdir();
		}
		// 保存图像
		f = new File(f, System.currentTimeMillis() + ".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// Quality 100 is the JPEG maximum. The boolean result of compress is not checked.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f.getAbsolutePath();

	}
}
