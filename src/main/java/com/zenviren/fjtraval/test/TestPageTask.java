/*
 * Simulates a paged server request without any network. preHandleRequest builds a page of up to 20
 * strings out of 105 total, starting at the given offset, and marks whether more pages remain. It
 * sleeps three seconds before returning so the loading footer can be observed. parseElement is
 * never needed, since the result is produced in preHandleRequest.
 */
package com.zenviren.fjtraval.test;

import android.app.Application;
import android.os.SystemClock;

import com.renverix.base.task.ActionException;
import com.renverix.client.framework.AFApplication;
import com.renverix.client.framework.http.ResponseResult;
import com.renverix.client.framework.page.APageRequestTask;
import com.renverix.client.framework.page.PageData;
import com.renverix.client.framework.page.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestPageTask extends APageRequestTask {

	private int start;

	public TestPageTask(AFApplication application, int start) {
		super(application, "ttttt", start);
		this.start = start;
	}

	@Override
	protected Object parseElement(Application application, JSONObject json) throws ActionException {
		return null;
	}

	@Override
	protected ResponseResult preHandleRequest(Application application) {
		ResponseResult result = new ResponseResult();
		result.setResultCode(1);

		// 设置PageData
		PageData pageData = new PageData();
		// 设置分页信息
		PageInfo pageInfo = new PageInfo();

		pageInfo.start = start;
		int size = 20; // 每页20条
		pageInfo.totalCount = 105;
		
		// 判断是否可以加载余下的
		if (pageInfo.start + size >= pageInfo.totalCount) {
			size = pageInfo.totalCount - pageInfo.start;
			pageInfo.status = PageInfo.STATUS_END;
		} else {
			pageInfo.status = PageInfo.STATUS_HAS_NEXT;
		}

		pageInfo.size = size;

		List<Object> dataList = new ArrayList<Object>();
		for (int i = 0; i < size; i++) {
			dataList.add("start:"+start+" i:" + i);
		}

		pageData.pageInfo = pageInfo;
		pageData.dataList = dataList;
		result.setData(pageData);
		// Runs on the task's thread; the three-second delay simulates network latency.
		SystemClock.sleep(3000);
		return result;
	}
}
