/*
 * Tracks a page's position and status. createInitPage seeds a start of -1 so that the first
 * createNext call gives start 0. Each later call advances start by size, and once status is
 * STATUS_END, createNext returns null.
 */
package com.renverix.client.framework.page;

/*
 * 分页信息
 */
public class PageInfo {
	/**
	 * 初始状态
	 */
	public static final int STATUS_INITED = 0;
	public static final int STATUS_HAS_NEXT=1;
	public static final int STATUS_END = 2;
	/**
	 * 当前分页数据的启动索引值
	 */
	public int start;
	/**
	 * 当前分页数据的大小
	 */
	public int size;
	
	public int totalCount;

	/**
	 * 分页的状态
	 */
	public int status = STATUS_INITED;
	
	/**
	 * 是否还有下一页
	 */
	public boolean hasNext(){
		// Only STATUS_END stops paging; STATUS_INITED and STATUS_HAS_NEXT both count as having a
		// next page.
		return status != STATUS_END;
	}
	
	public static PageInfo createInitPage(){
		PageInfo info = new PageInfo();
		info.start = -1;
		info.size = 20;
		info.totalCount = -1;
		info.status = STATUS_INITED;
		return info;
	}

	/**
	 * 创建下一个分页信息
	 */
	public PageInfo createNext() {
		if (status == STATUS_END) {
			return null;
		}
		PageInfo nextInfo = new PageInfo();
		// The -1 value from createInitPage maps to index 0; otherwise start 20 with size 20 gives
		// 40.
		if (start == -1) {
			nextInfo.start = 0;
		}
		else {
			nextInfo.start = start + size;
		}
		nextInfo.size = size;
		// Status is not copied, so the new page starts as STATUS_INITED and hasNext is true until
		// its status is set.
		nextInfo.totalCount = totalCount;
		return nextInfo;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Status is left out of hashCode and equals, so pages with the same start, size and total
		// are equal whatever their status.
		result = prime * result + start;
		result = prime * result + size;
		result = prime * result + totalCount;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PageInfo other = (PageInfo) obj;
		if (start != other.start)
			return false;
		if (size != other.size)
			return false;
		if (totalCount != other.totalCount)
			return false;
		return true;
	}
	public String toString(){
		return "{pageInfo = "+"start:"+this.start+",size:"+size+",total:"+totalCount+"}";
	}
}
