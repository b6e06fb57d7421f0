/*
 * Loads remote images into ImageViews through the Universal Image Loader singleton, fading each
 * URI in the first time it is shown. Every display method builds a loader configuration, but it
 * takes effect only if the singleton is not yet initialised. The first display call in the process
 * therefore fixes the configuration for all later calls. The methods differ in placeholder
 * drawables, in caching, and, for the four-argument setViewImage, in a weak memory cache. The
 * context is static, so the most recently constructed manager sets it for every instance.
 */
package com.calvilia.pro.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {
	/**
	 * Static, so each constructor call overwrites it for every existing instance. Configurations
	 * and animations built afterwards use the newest context.
	 */
	private static Context mContext;
	private ImageLoader imageLoader;
	private final String TAG = "ImageLoaderManager";
	private AsyImageLoader mImageLoader = new AsyImageLoader();

	public ImageLoaderManager(Context context) {
		mContext = context;
	}

	/**
	 * Shows iSignId while loading and errorId for an empty URI or a failed load, with memory and
	 * disc caching on.
	 */
	public void setViewImage(final ImageView id, String url,int iSignId, int errorId) {
		// Only this configuration installs a WeakMemoryCache, which holds bitmaps through weak
		// references so the system can reclaim them under memory pressure. It applies only if this
		// overload initialises the singleton first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .memoryCache(new WeakMemoryCache())                          //添加了内存缓存 ，在内存不足的情况下可以回收，省去了再次创建成本
        .memoryCacheSize(2 * 1024 * 1024)
        .memoryCacheSizePercentage(13)
        .build();

        // Only this overload assigns the imageLoader field.
        imageLoader = ImageLoader.getInstance();

        // Once initialised, the singleton keeps its first configuration, so the one built above is
        // used only if this is the first call in the process.
        if (!imageLoader.isInited()) {
        imageLoader.init(configuration);                        //初始化并传入配置参数
        }

        // 载入图片参数设置


        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY)                 //图像将完全按比例缩小的目标大小
        .showStubImage(iSignId)                 // 设置图片下载期间显示的图片
        .showImageForEmptyUri(errorId)         // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(errorId)              // 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(true)                                             // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)                                               // 设置下载的图片是否缓存在SD卡中
        .build();
        
        // A new listener is made for each call, but the set of already shown URIs it checks is
        // static and shared by all listeners.
        AnimateFirstDisplayListener listener= new AnimateFirstDisplayListener();
        // 开始载入网络图片

        imageLoader.displayImage(url, id, options,listener); 
		
	}
	
	/**
	 * Uses iSignId for the loading, empty-URI and failure images alike, so a failed load leaves
	 * the placeholder in place. Caching is on.
	 */
	public void setViewImage(ImageView id, String url,int iSignId) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
        .threadPriority(Thread.NORM_PRIORITY - 2)                        // 线程优先级  
        .denyCacheImageMultipleSizesInMemory()  
        .discCacheFileNameGenerator(new Md5FileNameGenerator())  
        .tasksProcessingOrder(QueueProcessingType.LIFO)  
        .writeDebugLogs()  
        .memoryCacheSize(2 * 1024 * 1024)  
        .memoryCacheSizePercentage(13)  
        .build();
	    
       // A local instance is used here.
       ImageLoader instance = ImageLoader.getInstance();

       if (!instance.isInited()) {
    	   instance.init(configuration);  
       }

       // 载入图片参数设置
       DisplayImageOptions options = new DisplayImageOptions.Builder()  
               .imageScaleType(ImageScaleType.EXACTLY)  
               .showStubImage(iSignId)                 // 设置图片下载期间显示的图片  
               .showImageForEmptyUri(iSignId)         // 设置图片Uri为空或是错误的时候显示的图片  
               .showImageOnFail(iSignId)              // 设置图片加载或解码过程中发生错误显示的图片  
               .cacheInMemory(true)                                             // 设置下载的图片是否缓存在内存中  
               .cacheOnDisc(true)                                               // 设置下载的图片是否缓存在SD卡中 
               .build(); 
       AnimateFirstDisplayListener listener= new AnimateFirstDisplayListener();
       instance.displayImage(url, id, options,listener); 
       
	}
	
	/**
	 * Fetches without memory or disc caching, so each call downloads the image again. iSignId
	 * covers loading and an empty URI, and errorId covers a failed load.
	 */
	public void setViewImage_false(ImageView id, String url,int iSignId, int errorId) {
		// 不使用内存和SD卡缓存
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .memoryCacheSize(2 * 1024 * 1024)
        .memoryCacheSizePercentage(13)
        .build();

        ImageLoader instance = ImageLoader.getInstance();

        if (!instance.isInited()) {
        instance.init(configuration);                        //初始化并传入配置参数
        }

        // 载入图片参数设置

        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY)                 //图像将完全按比例缩小的目标大小
        .showStubImage(iSignId)                 // 设置图片下载期间显示的图片
        .showImageForEmptyUri(iSignId)         // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(errorId)              // 设置图片加载或解码过程中发生错误显示的图片
        .cacheInMemory(false)                                             // 设置下载的图片是否缓存在内存中
        .cacheOnDisc(false)                                               // 设置下载的图片是否缓存在SD卡中
        .build();
        
        AnimateFirstDisplayListener listener= new AnimateFirstDisplayListener();
        // 开始载入网络图片
        instance.displayImage(url, id, options,listener); 
	}
	
	/**
	 * 图片淡入淡出效果
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener across threads. It records
		 * each URI once that URI has been faded in, and entries are never removed.
		 */
		static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

		/**
		 * Fades in a bitmap only on the first successful load of its URI. Later completions for
		 * the same URI appear without animation. A null bitmap is skipped and not recorded.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
		if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
		// Plays a 500 ms alpha fade-in on the view.
		FadeInBitmapDisplayer.animate(imageView, 500);
		displayedImages.add(imageUri); // 将图片uri添加到集合中
		}
		}
		}
	}
	
	/**
	 * img控件实现渐变动画的
	 * @param img要进行动画的img控件
	 * @param drawable要显示的动画处理里面的图片
	 */
	private void setImageAnim(final ImageView img, final Drawable drawable) {
		// Cross-fades to a new drawable in two stages. First the current image fades out over 500
		// ms with deceleration; when that ends, the drawable is swapped and fades in over 500 ms
		// with acceleration, about one second in total.
		Animation animationOut=AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);     //加载一个动画
		animationOut.setInterpolator(new DecelerateInterpolator());                                  //设置插值器
		animationOut.setDuration(500);                                                              //设置动画执行时间
		animationOut.setAnimationListener(new Animation.AnimationListener() {                      //设置动画监听器

			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {                                     //第一个图片动画结束，装载第二张图片
				// Posting defers the swap and fade-in to the view's message queue, so they run
				// after the finished animation's end callback returns.
				img.post(new Runnable() {
					@Override
					public void run() {
						img.setImageDrawable(drawable);                                         //img控件显示第二张图片，并开始执行第二张图片的动画
						Animation animationIn = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);   //加载一个新的动画
						animationIn.setInterpolator(new AccelerateInterpolator());
						animationIn.setDuration(500);
						img.startAnimation(animationIn);
					}
				});
			}
		});
		img.startAnimation(animationOut);                                                        //开始执行动画
	}

	/**
	 * 清除内存缓存
	 */
	public void clear_cache() {
		// Uses the shared ImageLoader singleton, so any display overload may have run before.
		ImageLoader.getInstance().clearMemoryCache(); 
	}
	

}
