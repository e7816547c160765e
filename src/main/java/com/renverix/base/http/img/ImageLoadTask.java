/*
 * Loads an image as a download task. preHandleRequest first tries the in-memory bitmap cache and
 * falls back to the base task only on a miss. A downloaded file is decoded at a reduced sample
 * size and the result is stored in memCache under the task's unique id.
 */
package com.renverix.base.http.img;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renverix.base.cache.SimpleMemCache;
import com.renverix.base.http.download.ADownloadTask;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.util.BaseConstants;

import java.io.File;

public class ImageLoadTask extends ADownloadTask<Bitmap> {

	private IBitmapDecoder decoder;

	private SimpleMemCache<Bitmap> memCache;

	public ImageLoadTask(DownloadManager downloadManager, DownloadItem downloadItem, SimpleMemCache<Bitmap> memCache) {
		super(downloadManager, downloadItem);
		this.memCache = memCache;
	}

	@Override
	public BaseConstants.TaskPoolMark getPoolMark() {
		return BaseConstants.TaskPoolMark.IMAGE;
	}

	@Override
	protected Bitmap parseFromFile(File image) {
		// The first pass only reads the image bounds into options; the second pass decodes the
		// pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options); // 此时返回的bitmap为null
		// 按高度300计算缩放比例
		options.inJustDecodeBounds = false;
		// The divisor is computed from the height and truncated. A 1000 px tall image gives 3,
		// while one shorter than 300 px gives 0, which is raised to 1.
		int scale = (int) (options.outHeight / (float) 300);
		if (scale <= 0) {
			scale = 1;
		}
		options.inSampleSize = scale;// 设置缩放比例
		bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
		if (memCache != null) {
			// Whatever was decoded is stored, including null if decoding failed.
			memCache.writeData(this.generateUniqueId(), bitmap);
		}
		return bitmap;
	}

	@Override
	protected Bitmap preHandleRequest(Application context) {
		// A cached bitmap that has been recycled counts as a miss, so the base task's path runs
		// instead.
		Bitmap result = readCachedData();
		if(result==null){
			result = super.preHandleRequest(context);
		}
		return result;
	}

	/**
	 * 获取缓冲中的data数据
	 * 
	 * @return
	 */
	public Bitmap readCachedData() {
		if (memCache != null) {
			Bitmap bitmap = memCache.readData(this.generateUniqueId());
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		return null;
	}

}
