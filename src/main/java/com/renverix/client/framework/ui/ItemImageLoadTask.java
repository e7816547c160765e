/*
 * An image load task that also carries the list position of the row it serves, readable through
 * getPosition, so whoever receives the finished task can tell which row it belongs to.
 */
package com.renverix.client.framework.ui;

import android.graphics.Bitmap;

import com.renverix.base.cache.SimpleMemCache;
import com.renverix.base.http.download.DownloadItem;
import com.renverix.base.http.download.DownloadManager;
import com.renverix.base.http.img.ImageLoadTask;

public class ItemImageLoadTask extends ImageLoadTask {

    private int position;

    public ItemImageLoadTask(DownloadManager downloadManager, DownloadItem downloadItem, SimpleMemCache<Bitmap> cache, int position) {
        super(downloadManager, downloadItem, cache);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
