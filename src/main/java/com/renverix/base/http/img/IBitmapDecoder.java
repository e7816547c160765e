/*
 * Declares a single operation that turns an image file into a Bitmap.
 */
package com.renverix.base.http.img;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片解码工具类
 * 
 * 
 */
public interface IBitmapDecoder {

	public Bitmap decodeFile(File image);

}
