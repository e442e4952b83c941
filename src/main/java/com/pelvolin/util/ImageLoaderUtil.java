/*
 * initImageLoader must run once, before any display call, to set up the library's global loader.
 * Each getter builds its option set lazily on first use and returns the same instance afterwards,
 * so all screens share the options. All option sets come from buildOptions and differ only in
 * their loading and failure pictures. defaultImageLoadingListener adds a fade-in the first time
 * each URL is shown.
 */
package com.pelvolin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvolin.mama.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Sets up the shared ImageLoader (memory and disk cache) and holds the display options of each
 * kind of picture the screens show: goods, banners, special banner, brand logos, menu icons.
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil mUtil;

	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions bannerOptions;
	private DisplayImageOptions specialOptions;
	private DisplayImageOptions brandLogoOptions;
	private DisplayImageOptions brandListLogoOptions;
	private DisplayImageOptions listItemOptions;
	private DisplayImageOptions leftMenuOptions;
	private DisplayImageOptions centerLogoOptions;
	private DisplayImageOptions personalCenterOptions;
	private ImageLoadingListener animateFirstListener;

	public static ImageLoaderUtil getInstance() {
		if (mUtil == null) {
			mUtil = new ImageLoaderUtil();
		}
		return mUtil;
	}

	/**
	 * Memory cache: an LRU of 1/8 of the heap. Disk cache: 50 MB in the app's cache folder, files
	 * named by the MD5 of the URL.
	 */
	public void initImageLoader(Context context) {
		// maxMemory is in bytes, so a 256 MB heap gives a 32 MB memory cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// Loading threads run below normal priority, so decoding yields to the UI thread. Only one
		// decoded size per URL stays in memory, and LIFO loads the newest request first, which
		// favours rows just scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// The library's loader is global, so this configuration applies to every
		// ImageLoader.getInstance() call in the app.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Both caches on, RGB_565. A 0 resource shows nothing for that state and keeps the view's
	 * current picture while loading.
	 */
	private DisplayImageOptions buildOptions(int loadingRes, int failRes) {
		// With RGB_565, every picture kind uses 2 bytes a pixel instead of 4 and has no alpha; a
		// 600x600 picture takes about 720 KB instead of 1.44 MB.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 商品图片 */
	public DisplayImageOptions getDefaultOptions() {
		// Created on the first call and reused afterwards, like every getter here; an empty URL
		// and a failed load both show load_failed.
		if (defaultOptions == null) {
			defaultOptions = buildOptions(R.drawable.default_pic, R.drawable.load_failed);
		}
		return defaultOptions;
	}

	/** 广告、品牌横幅 */
	public DisplayImageOptions getBannerOptions() {
		if (bannerOptions == null) {
			bannerOptions = buildOptions(R.drawable.default_pic_banner, R.drawable.load_failed_banner);
		}
		return bannerOptions;
	}

	/** 首页轮播图 */
	public DisplayImageOptions getSpecialOptions() {
		if (specialOptions == null) {
			specialOptions = buildOptions(R.drawable.default_pic_special, R.drawable.load_failed_special);
		}
		return specialOptions;
	}

	/** 品牌详情页的品牌logo */
	public DisplayImageOptions getBrandLogoOptions() {
		if (brandLogoOptions == null) {
			brandLogoOptions = buildOptions(R.drawable.brand_logo_default, R.drawable.brand_logo_fail);
		}
		return brandLogoOptions;
	}

	/** 品牌列表的店铺logo */
	public DisplayImageOptions getBrandListLogoOptions() {
		if (brandListLogoOptions == null) {
			// One default logo serves for loading, for an empty URL and for a failed load alike.
			brandListLogoOptions = buildOptions(R.drawable.shop_logo_default, R.drawable.shop_logo_default);
		}
		return brandListLogoOptions;
	}

	/** 商品项上的小图标: no placeholder */
	public DisplayImageOptions getListItemOptions() {
		if (listItemOptions == null) {
			// With 0 for both states, a list icon with no URL or a failed load shows nothing
			// rather than a placeholder.
			listItemOptions = buildOptions(0, 0);
		}
		return listItemOptions;
	}

	/** 左侧菜单图标 */
	public DisplayImageOptions getLeftMenuOptions() {
		if (leftMenuOptions == null) {
			leftMenuOptions = buildOptions(R.drawable.left_menu_default, R.drawable.left_menu_default);
		}
		return leftMenuOptions;
	}

	/** 标题栏logo、首页图片: the view keeps its current picture until the new one is loaded */
	public DisplayImageOptions getCenterLogoOptions() {
		if (centerLogoOptions == null) {
			centerLogoOptions = buildOptions(0, 0);
		}
		return centerLogoOptions;
	}

	/** 个人中心图标 */
	public DisplayImageOptions getPersonalCenterOptions() {
		if (personalCenterOptions == null) {
			personalCenterOptions = buildOptions(R.drawable.personal_center_defaultlogo, R.drawable.personal_center_defaultlogo);
		}
		return personalCenterOptions;
	}

	/**
	 * Fades a picture in the first time it is shown; pictures shown before appear at once.
	 */
	public ImageLoadingListener defaultImageLoadingListener() {
		if (animateFirstListener == null) {
			animateFirstListener = new AnimateFirstDisplayListener();
		}
		return animateFirstListener;
	}

	/**
	 * Remembers every URL it has shown, so the fade runs once per URL for the life of the
	 * listener; entries are never removed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a real bitmap in an ImageView is faded. A null bitmap or another view type is
			// skipped without recording its URL, so a later successful load of that URL still
			// fades in.
			if (loadedImage != null && view instanceof ImageView) {
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
