/*
 * Fetches one page of news items and turns the JSON reply into a PageData for the paging
 * framework. handleResultData checks the "success" flag. On success it passes the "result" object
 * to parseJsonObject, which builds the PageInfo and calls parseElement for each row to make
 * NewsBean objects. setPageParam stores startIndex and pageSize in the parameter map, and
 * getRequestUrl writes every map entry into the query string, so the paging parameters must be set
 * before the URL is built.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;
import android.text.TextUtils;

import com.renverix.base.http.img.ImageItem;
import com.renverix.base.task.ActionException;
import com.renverix.base.util.MLog;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageData;
import com.renverix.client.framework.page.PageInfo;
import com.zenviren.fjtraval.bean.NewsBean;
import com.zenviren.fjtraval.util.TMDownloadItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 读取新闻列表
 * 
 * @ClassName: QueryNewsTask
 * 
 */
public class QueryNewsTask extends APageRequestTask {

	public QueryNewsTask(AFApplication imContext, String action, int pageId) {
		super(imContext, action, pageId);
	}

	@Override
	protected ResponseResult handleResultData(Application context, byte[] data) throws ActionException {
		MLog.i("queryNewsTask");
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			// getBoolean throws when the flag is missing or not a boolean, and the JSONException
			// is rethrown below as an ActionException.
			boolean success = json.getBoolean("success");
			ResponseResult result = new ResponseResult();
			if (!success) {
				String if_msg = json.getString("msg");
				// Result code 2 marks a failure reported by the server and carries its "msg". Code
				// 1 marks success and carries the parsed page as data.
				result.setResultCode(2);
				// 服务器返回错误码
				result.setExtraMessage(if_msg);
			} else {
				result.setResultCode(1);
				json = json.getJSONObject("result");
				result.setData(this.parseJsonObject(context, json));
			}

			return result;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected PageData parseJsonObject(Application context, JSONObject json) throws ActionException {
		try {
			int startIndex = json.getInt("startIndex");
			int pageSize = json.getInt("pageSize");
			int total = json.getInt("total");
			int status = PageInfo.STATUS_HAS_NEXT;
			// A page is the last one once it reaches the total. For example, startIndex 20,
			// pageSize 10 and total 30 give 30 >= 30, so STATUS_END; a total of 31 keeps
			// STATUS_HAS_NEXT.
			if (startIndex + pageSize >= total)
				status = PageInfo.STATUS_END;
			PageInfo pageInfo = new PageInfo();
			pageInfo.start = startIndex;
			pageInfo.size = pageSize;
			pageInfo.totalCount = total;
			pageInfo.status = status;
			PageData pageData = new PageData();
			pageData.pageInfo = pageInfo;
			// When pageSize is 0 no rows are read and dataList is left unset.
			if (pageSize > 0) {
				List<Object> list = new ArrayList<Object>();
				JSONArray jArray = json.getJSONArray("rows");
				for (int i = 0; i < jArray.length(); i++) {
					// A row that fails to parse is logged and skipped, so the list can hold fewer
					// items than the array.
					try {
						// elements are parsed with the task's own application context
						list.add(this.parseElement(imContext, jArray.getJSONObject(i)));
					} catch (Exception e) {
						MLog.e(e);
					}
				}
				pageData.dataList = list;
			}
			return pageData;
		} catch (JSONException e) {
			throw new ActionException(e);
		}
	}

	@Override
	protected Object parseElement(Application imContext, JSONObject json) throws ActionException {
		/* newsId,detail,title,simgPath,bimgPath */
		String id = json.optString("newsId");
		String title = json.optString("title");
		String detail = json.optString("detail");
		String imgPath = json.optString("bimgPath");
		String md5 = json.optString("bimgMd5");

		// The large image path and its MD5 are preferred; the small ones are used only when the
		// large path is empty.
		if (TextUtils.isEmpty(imgPath)) {
			imgPath = json.optString("simgPath");
			md5 = json.optString("simgMd5");
		}

		NewsBean bean = new NewsBean();
		bean.id = id;
		bean.title = title;
		bean.detail = detail;
		// With no image path img stays unset; if building the image item fails, the stack trace is
		// printed and the bean is still returned.
		if (!TextUtils.isEmpty(imgPath)) {
			try {
				ImageItem info = TMDownloadItemFactory.parseImageInfo("http://203.0.113.1:9999/ZSJT/"
						+ imgPath, md5);
				bean.img = info;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	@Override
	protected void setPageParam(PageInfo pageInfo) {
		this.setParam("startIndex", pageInfo.start);
		this.setParam("pageSize", pageInfo.size);
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.baseUrl);
		sb.append("?method=");
		sb.append(this.action);
		if (!this.paramMap.isEmpty()) {
			Iterator<Map.Entry<String, Object>> it = this.paramMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				// Keys and values are appended without URL encoding, in the map's iteration order.
				sb.append("&" + entry.getKey() + "=");
				sb.append(String.valueOf(entry.getValue()));
			}
		}

		return sb.toString();
	}

}
