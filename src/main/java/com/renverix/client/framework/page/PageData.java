/*
 * Holds one page of results: the PageInfo describing the page and the parsed elements, which are
 * null when the response reported a size of zero or less.
 */
package com.renverix.client.framework.page;

import java.util.List;

/**
 * 通用的分页数据封装，一般使用在<code>ResponseResult</code>返回结果。
 * @see PageInfo
 */
public class PageData {
	public PageInfo pageInfo;
	public List<Object> dataList;
	public String toString(){
		return "{pageData = "+"pageInfo:"+this.pageInfo+",data:"+"{size:"+dataList+",obj:"+dataList+"}}";
	}
}
