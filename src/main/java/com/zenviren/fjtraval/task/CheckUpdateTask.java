/*
 * Asks the update service whether a newer build exists for a version code and parses the answer
 * into CheckUpdatingData. preHandleRequest chooses the version code, getRequestUrl puts it in the
 * query, and handleResultData returns null on failure or a filled bean on success. The versionCode
 * field carries the value from the first step to the second.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;
import android.content.pm.PackageManager;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.bean.CheckUpdatingData;

import org.json.JSONObject;

/**
 * 更新版本请求<BR/>
 * 
 */
public class CheckUpdateTask extends AHttpRequestTask<CheckUpdatingData> {

	/**
	 * FLAG_CHECK_NOTIFYABLE prefers a stored version code; any other flag value, FLAG_CHECK_SELF
	 * included, uses the installed package's versionCode.
	 */
	public static final int FLAG_CHECK_NOTIFYABLE = 1;
	public static final int FLAG_CHECK_SELF = 2;
	private int checkFlag;
	/**
	 * Stays -1 until preHandleRequest sets it, so a URL built before that step sends version=-1.
	 */
	private int versionCode = -1;

	/**
	 * 检测版本更新请求
	 * 
	 * @param checkFlag
	 *            检查标志，tag：FLAG_CHECK_NOTIFYABLE-需要判断prameter；
	 *            FLAG_CHECK_SELF-用应用本身的版本号
	 */
	public CheckUpdateTask(int checkFlag) {
		// No Application is kept here; preHandleRequest and handleResultData use the context they
		// are handed.
		super(null);
		this.checkFlag = checkFlag;
	}

	@Override
	protected CheckUpdatingData handleResultData(Application context,
			byte[] data) throws ActionException {
		String str = new String(data);
		MLog.i("更新结果", str);
		try {
			JSONObject json = new JSONObject(str);
			boolean success = json.getBoolean("success");
			CheckUpdatingData result;
			if (!success) {
				// A false success yields null instead of a bean, so callers must handle a null
				// result.
				result = null;
			} else {
				json = json.getJSONObject("data");
				// getInt also accepts numeric strings such as "1" from the sample replies; only 1
				// fills the other fields, so for 0 the bean carries just isUpdatable.
				int isUpdatable = json.getInt("update");
				result = new CheckUpdatingData();
				result.isUpdatable = isUpdatable;
				if (isUpdatable == 1) {
					result.versionCode = json.getInt("version");
					result.isNecessary = json.getInt("necessary");
					result.text = json.getString("text");
					result.downloadUrl = json.getString("url");
				}
			}
			return result;
		} catch (Exception e) {
			// Any parse or type error, including a missing key, is wrapped in ActionException.
			throw new ActionException(e);
		}
	}

	@Override
	protected CheckUpdatingData preHandleRequest(Application context) {
		try {
			if (checkFlag == FLAG_CHECK_NOTIFYABLE) {
				// The cast requires the Application to be a TMApplication; a stored -1, which is
				// also the default when the key is absent, falls back to the installed
				// versionCode.
				versionCode = ((TMApplication) context).getGlobalPreManager()
						.getInt("SP_KEY_CHECK_VERSION", -1);
				if (versionCode == -1) {
					versionCode = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
				}
			} else {
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves versionCode at its previous value, -1 on a fresh
			// task.
			e.printStackTrace();
		}
		return super.preHandleRequest(context);
	}

	@Override
	protected String getRequestUrl() {
		MLog.i("更新", "" + versionCode);
		// *应答*
		// 示例：
		// {"success" : true , "data": { "update": "0" } }
		// {"success" : true , "data": { "update": "1" ,"version": "...", "necessary":
		// "1" , "text": "...", "url": "" } }
		// {"success" : false , "data": { "update": "" } }
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.20:9999/ZSJT/outward.do");
		sb.append("?method=updateVersion&");
		sb.append("version=");
		sb.append(versionCode);
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CheckUpdateTask;
	}

}
