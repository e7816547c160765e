/*
 * Public-field holder for one news item: an id, a title, detail text and a single ImageItem image.
 */
package com.zenviren.fjtraval.bean;

import com.renverix.base.http.img.ImageItem;

public class NewsBean {
	public String id;
	public ImageItem  img;
	public String detail;
	public String title;
}
