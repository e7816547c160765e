/*
 * Builds a paged JSON request. The constructor sends the start index and the size from
 * getRequestSize as the "start" and "size" parameters, and sets a 15 second timeout.
 * parseJsonObject copies the paging fields of the response into a new PageInfo and passes each
 * entry of the "pageData" array to the subclass's parseElement, collecting the results in a
 * PageData. wrapResult builds a result of the same shape from values the caller supplies.
 */
package com.renverix.client.framework.page;

import android.app.Application;

import com.renverix.base.task.ActionException;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.http.AJsonRequestTask;
import com.renverix.client.framework.http.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页实现的基类。<br>
 * 此基类通过{@code setParam}方法把分页参数发送到服务，
 * 这样的话每个子类需要覆盖{@code parseElement}方法即可获取到正确的分页数据。
 */
public abstract class APageRequestTask extends AJsonRequestTask {
	/**
	 * Request-side paging state; getPageInfo returns this object, not the PageInfo parsed from the
	 * response.
	 */
	private PageInfo pageInfo = new PageInfo();

	public APageRequestTask(AFApplication imContext, String taskKey,
			int start) {
		super(imContext, taskKey);
		pageInfo.start = start;
		// getRequestSize is overridable and is called from this constructor, so an override runs
		// before the subclass's own fields are initialised.
		pageInfo.size = getRequestSize();
		setPageParam(pageInfo);
		setTimeOut(15*1000);
	}

	protected void setPageParam(PageInfo pageInfo) {
		setParam("start", pageInfo.start);
		setParam("size", pageInfo.size);
	}

	/**
	 * 子类定义分页的请求数量。
	 */
	protected int getRequestSize() {
		return 20;
	}

	/**
	 * 解析分页信息，并通过{@code parseElement}解析<code>pageData</code>中的每条数据。
	 */
	@Override
	protected PageData parseJsonObject(
			Application context, JSONObject responseObject)
			throws ActionException {
		try{
			// A missing or non-integer field makes getInt throw JSONException, which is rethrown
			// as ActionException.
			int start = responseObject.getInt("start");
			int size = responseObject.getInt("size");
			int total = responseObject.getInt("total");
			int status = responseObject.getInt("status");
			PageInfo pageInfo = new PageInfo();
			pageInfo.start = start;
			pageInfo.size = size;
			pageInfo.totalCount = total;
			pageInfo.status = status;
			PageData pageData = new PageData();
			pageData.pageInfo = pageInfo;
			// When size is zero or negative, "pageData" is never read and dataList stays null
			// rather than empty.
			if(size > 0){
				List<Object> dataList = new ArrayList<Object>();
				JSONArray jsonArray = responseObject.getJSONArray("pageData");
				for(int i=0,length=jsonArray.length();i<length;i++){
					Object obj = parseElement(imContext,jsonArray.getJSONObject(i));
					dataList.add(obj);
				}
				pageData.dataList = dataList;
			}
			return pageData;
		}catch(JSONException e){
			throw new ActionException(e);
		}
	}

	/**
	 * 实现对解析单条数据。
	 */
	protected abstract Object parseElement(Application context, JSONObject jsonObject) throws ActionException;

	/**
	 * 说明：<br>
	 * 通过这个方法把Task总的一些数据包装到一起，最后合成一个结果{@code ResponseResult}。
	 */
	protected ResponseResult wrapResult(int start, int size, int total,
			int status, List result) {
		ResponseResult responseResult = new ResponseResult();
		// The result code is always 1 here, and the list is stored exactly as passed.
		responseResult.setResultCode(1);
		PageData data = new PageData();
		PageInfo pageInfo = new PageInfo();
		pageInfo.start = start;
		pageInfo.totalCount = total;
		pageInfo.status = status;
		pageInfo.size = size;
		data.pageInfo = pageInfo;
		data.dataList = result;
		responseResult.setData(data);
		return responseResult;
	}

	/**
	 * 获取任务的分页状况。
	 */
	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
