/*
 * Empty subclass that adds nothing to ImageItem and only gives it a type in this package.
 */
package com.zenviren.fjtraval.bean;

import com.renverix.base.http.img.ImageItem;

public class FTImageInfoBean extends ImageItem {
}
