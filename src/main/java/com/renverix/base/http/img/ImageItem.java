package com.renverix.base.http.img;

import com.renverix.base.http.download.DownloadItem;

/**
 * 图片的封装类
 * 
 * 
 */
public class ImageItem extends DownloadItem {

}
