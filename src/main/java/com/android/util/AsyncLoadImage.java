/*
 * Loads images off the main thread. A shared pool of three threads reads the bytes from a local
 * file, or downloads and saves them, then decodes them downsampled and can crop them to a square
 * or a circle. The result is posted to the ImageView on the main thread. Each request tags the
 * view with a key built from path, size and shape. The main-thread step sets the bitmap only while
 * the tag still matches. The same key indexes an in-memory LruCache that, with its default unit
 * size, holds up to 60 bitmaps.
 */
package com.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 后台取图：有保存的文件就用文件，否则从网址下载并保存到给定路径；按所要尺寸解码后在主线程设到ImageView上。
 * 最后的参数为true时把解码后的小图留在内存里。
 */
public class AsyncLoadImage {

	private static AsyncLoadImage instance;
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(60);

	public static synchronized AsyncLoadImage getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncLoadImage();
		}
		return instance;
	}

	/** 按总像素数maxPixels缩小 */
	public void loadImage(ImageView view, String url, String path, int maxPixels, boolean keep) {
		load(view, url, path, maxPixels, 0, keep);
	}

	/** 居中裁成边长size的正方形 */
	public void loadImageSquare(ImageView view, String url, String path, int size, boolean keep) {
		load(view, url, path, size, 1, keep);
	}

	/** 居中裁成直径size的圆形 */
	public void loadImageRounded(ImageView view, String url, String path, int size, boolean keep) {
		load(view, url, path, size, 2, keep);
	}

	private void load(final ImageView view, final String url, final String path, final int size, final int shape, final boolean keep) {
		if (Utils.isEmpty(url)) {
			return;
		}
		// The key leaves out url, so requests with the same path, size and shape share one cache
		// entry; for example, /a.jpg at size 120 as a circle gives "/a.jpg#120#2".
		final String key = path + "#" + size + "#" + shape;
		// 列表复用的ImageView只显示最后一次请求的图
		view.setTag(key);
		// A cache hit is applied at once on the calling thread and starts no background work.
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bm = decode(url, path, size, shape);
				// When decoding yields null, the view keeps whatever it showed before.
				if (bm == null) {
					return;
				}
				// Only requests with keep set fill the cache; the others are decoded again on
				// every request.
				if (keep) {
					cache.put(key, bm);
				}
				handler.post(new Runnable() {
					public void run() {
						// While decoding ran, the view may have been reused for another key, and
						// this check drops the stale bitmap.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any exception, such as a failed read or download. Shape 0 returns the
	 * downsampled bitmap as decoded; shapes 1 and 2 return a new size-by-size ARGB_8888 bitmap.
	 */
	private static Bitmap decode(String url, String path, int size, int shape) {
		try {
			File file = new File(path);
			byte[] data;
			// When the file is already on disk, the URL is not contacted.
			if (file.exists()) {
				data = HttpUtil.read(new FileInputStream(file));
			} else {
				data = HttpUtil.read(new URL(url).openStream());
				// 无外部存储时路径以"null"开头（相对路径），不保存
				if (file.isAbsolute()) {
					try {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					} catch (Exception e) {
					}
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
			// power-of-two sample size can be chosen first.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int s = 1;
			if (shape == 0) {
				// For shape 0, s doubles until the decoded pixel count is at most size. For
				// example, 4000x3000 with size 1,000,000 goes 12,000,000, then 3,000,000, then
				// 750,000, so s is 4. The long arithmetic keeps large images from overflowing int.
				while ((long) opts.outWidth * opts.outHeight / ((long) s * s) > size) {
					s *= 2;
				}
			} else {
				// For crops, s doubles only while the short side would still be at least size
				// after the next halving. For example, a short side of 1000 with size 200 tests
				// 500 and 250, then stops at 125, so s is 4 and the short side is about 250.
				while (Math.min(opts.outWidth, opts.outHeight) / (s * 2) >= size) {
					s *= 2;
				}
			}
			// New options turn inJustDecodeBounds off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = s;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (bm == null || shape == 0) {
				return bm;
			}
			// Picks the largest centred square: the longer side is offset by half of its excess
			// over the shorter one.
			int side = Math.min(bm.getWidth(), bm.getHeight());
			int x = (bm.getWidth() - side) / 2, y = (bm.getHeight() - side) / 2;
			Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			if (shape == 2) {
				// The circle is drawn first as a mask. With SRC_IN, the bitmap drawn next keeps
				// only the pixels inside the circle, so the corners stay transparent.
				canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}
			// Scales the centred square to size by size; the filter flag smooths the resampling.
			canvas.drawBitmap(bm, new Rect(x, y, x + side, y + side), new Rect(0, 0, size, size), paint);
			return out;
		} catch (Exception e) {
			return null;
		}
	}
}
