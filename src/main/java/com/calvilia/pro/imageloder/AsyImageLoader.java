/*
 * Loads drawables by URL through two caches: an in-memory map of soft references keyed by URL, and
 * a file on external storage chosen by the caller. loadDrawable returns a still-reachable cached
 * drawable at once. Otherwise it returns null and submits a task to a fixed thread pool; the task
 * reads the file or downloads the image, stores the result in the map, and posts the callback
 * through a Handler made on the calling thread. Every access to the map is synchronized on the map
 * itself. The two delete methods drop map entries or files for six avatar URL variants built from
 * a uid.
 */
package com.calvilia.pro.imageloder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvilia.pro.utils.AppContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyImageLoader {

	private static final String TAG = "AsyImageLoader";

	/**
	 * Multiplier for the pool size; with 4 available processors the pool gets 4 × 1 = 4 threads.
	 */
	private final int POOL_SIZE = 1;

	/**
	 * Soft references let the garbage collector reclaim drawables under memory pressure, so an
	 * entry can stay in the map with a cleared referent; readers must check for null.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private ExecutorService executor = null;
	private Handler handler;

	public AsyImageLoader() {
		super();
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * POOL_SIZE);
	}
	
	/**
	 * Removes exact URL keys only: a relative and an absolute form for each of three sizes.
	 * Drawables cached under any other URL for the same uid stay in the map.
	 */
	public void deleteImageCache(String uid) {
		String[] urls={
				"avatar.php?uid="+uid+"&size=small",
				"avatar.php?uid="+uid+"&size=middle",
				"avatar.php?uid="+uid+"&size=big",
				
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=small",
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=middle",
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=big",
		};
		for (int i = 0; i < urls.length; i++) {
			String imageurl = urls[i];
			synchronized (imageCache) {
				if (imageCache.containsKey(imageurl)){
					imageCache.remove(imageurl);
				}
			}
		}
	}
	
	/**
	 * Maps the same six URLs to cache files through AppContext and deletes each one that exists.
	 * The in-memory map is left untouched.
	 */
	public void deleteImageDirCache(Context context,String uid) {
		String[] urls={
				"avatar.php?uid="+uid+"&size=small",
				"avatar.php?uid="+uid+"&size=middle",
				"avatar.php?uid="+uid+"&size=big",
				
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=small",
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=middle",
				"http://uc.imagehost.example/uc_server/avatar.php?uid="+uid+"&size=big",
		};
		for (int i = 0; i < urls.length; i++) {
			String imageurl = urls[i];
			File imageCacheFile = AppContext.getImageCacheFile(context,
					imageurl);
			if(imageCacheFile.exists()){
				imageCacheFile.delete();
			}
		}
	}

	// 直接获取或者异步获取
	public Drawable loadDrawable(final Context context,
			final String imageUrl, final File imageCacheFile,final ImageCallback imageCallback) {
		// 如果缓存过就直接从缓存中取出
		synchronized (imageCache) {
			// If the soft reference has been cleared, the code falls through to a fresh load
			// instead of returning null from here.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}

		// 缓存中没有图像，则从网络上取出，并缓存到缓存及本地存储中
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. The drawable is null when every load path fails; that
				// null is still stored in a soft reference, so later calls miss the cache and try
				// again.
				final Drawable drawable = loadImageFromUrl(context, imageUrl, imageCacheFile);
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		});
		// Null tells the caller that the image will arrive later through imageCallback.
		return null;
	}

	private Drawable loadImageFromUrl(final Context context,
			final String imageUrl, final File imageCacheFile) {
		Drawable drawable = null;
		// 如果存在本地缓存，则直接从本地缓存中取，不然就去获取远程服务资源
		if (imageUrl == null) {
			return null;
		}
		// The file cache is used only while external storage is mounted. Otherwise the image is
		// fetched from the network on every load and no file is written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 有SD卡，有SD卡就存入SD卡缓存
			if (imageCacheFile.exists() || imageCacheFile.isDirectory()) { // 如果图片存在
				Log.i("test", "文件存在，本地获取");
				InputStream fileIn = null;
				try {
					fileIn = new BufferedInputStream(new FileInputStream(
									imageCacheFile));
					drawable = Drawable.createFromStream(fileIn, "image.png");

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fileIn);
				}
				// A file that exists but does not decode is deleted and the image is fetched from
				// the network again.
				if (drawable == null) { // 本地图片读取失败则删除本地文件并重新下载
					imageCacheFile.delete();
					Log.i("test", "文件存在，但是本地文件错误");
					InputStream netIn = null;
					try {
						netIn = new URL(imageUrl).openStream();
						drawable = Drawable.createFromStream(netIn, "image.png");
						// The file is written by a separate pool task that opens the URL a second
						// time; the stream decoded above is not reused.
						executor.submit(new Runnable() {
							@Override
							public void run() {
								writeCache(imageUrl, imageCacheFile);
							}
						});
					} catch (Exception e) {
						imageCacheFile.delete();
						e.printStackTrace();
					} finally {
						closeQuietly(netIn);
					}
				}
			} else { // 没有图片就下载图片并保存
				InputStream netIn = null;
				try {
					netIn = new URL(imageUrl).openStream();
					drawable = Drawable.createFromStream(netIn, "image.png");
					executor.submit(new Runnable() {
						@Override
						public void run() {
							writeCache(imageUrl, imageCacheFile);
						}
					});
					Log.i("test", "文件不存在，下载图片并保存");
				} catch (Exception e) {
					// Deleting the file on any failure keeps a partial or empty file from being
					// read as a cache hit on the next load.
					imageCacheFile.delete();
					Log.e(TAG, e.toString() + "图片下载及保存时出现异常！");
				} finally {
					closeQuietly(netIn);
				}
			}
		} else {
			InputStream netIn = null;
			try {
				netIn = new URL(imageUrl).openStream();
				drawable = Drawable.createFromStream(netIn, "image.png");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(netIn);
			}
		}
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * Copies the stream into a byte array in 4096-byte chunks and closes both streams once read
	 * returns -1.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		// 将输入流转移到输出流
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		// 转换为字节数组
		return outStream.toByteArray();
	}

	/**
	 * Unlike loadDrawable, this starts no load and returns null for both a missing entry and a
	 * cleared one.
	 */
	public Drawable getCacheDrawable(String imageUrl) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				return drawable;
			}
			return null;
		}
	}

	/**
	 * Errors from close are printed, not thrown, so the finally blocks above cannot fail.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Streams the URL to the file in 2 KB chunks. Any exception deletes the file so that a partial
	 * download is not left behind.
	 */
	private void writeCache(String imageUrl, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = new URL(imageUrl).openStream();
			byte[] buffer = new byte[2 * 1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		}

	}
}
