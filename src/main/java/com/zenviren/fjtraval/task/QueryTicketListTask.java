/*
 * Fetches port ticket listings for a date and a from/to pair, and maps each returned row to a
 * PortTicket. getRequestUrl builds one GET request for up to 10000 rows starting at index 1.
 * handleResultData returns null when the success flag is not "true" and otherwise returns the
 * filled list.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.zenviren.fjtraval.bean.PortTicket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTicketListTask extends AHttpRequestTask<ArrayList<PortTicket>> {
	private String gkRq;
	private String gkFrom;
	private String gkTo;

	public QueryTicketListTask(Application context, String gkRq, String gkFrom, String gkTo) {
		super(context);
		this.gkRq = gkRq;
		this.gkFrom = gkFrom;
		this.gkTo = gkTo;
	}

	@Override
	protected ArrayList<PortTicket> handleResultData(Application context, byte[] data) throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			String success = json.getString("success");
			ArrayList<PortTicket> list = new ArrayList<PortTicket>();
			// The flag is read as a string; getString turns a JSON boolean true into "true", so
			// both the boolean and the string form pass.
			if (!success.equals("true")) {
				list = null;
			} else {
				json = json.getJSONObject("result");
				JSONArray jary = json.getJSONArray("rows");
				for (int i = 0; i < jary.length(); i++) {
					JSONObject jsonObject = jary.getJSONObject(i);
					PortTicket poTicket = new PortTicket();
					// Every field is read with getString, so a row missing any of them makes the
					// whole reply fail as a parse error.
					poTicket.setCommonticketPrice(jsonObject.getString("gyBzprice"));
					poTicket.setTicketPrice(jsonObject.getString("gyGbprice"));
					poTicket.setDate(jsonObject.getString("gyTime"));
					poTicket.setEndPort(jsonObject.getString("gyTo"));
					poTicket.setStartPort(jsonObject.getString("gyFrom"));
					poTicket.setShipname(jsonObject.getString("gyName"));
					list.add(poTicket);
				}
			}
			return list;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.1:9999/ZSJT/NewsHttp.do");
		// gkRq=&gkFrom=&gkTo=
		sb.append("?method=gkList&startIndex=1&pageSize=10000");
		// Date and port values are appended without URL encoding.
		sb.append("&gkRq=");
		sb.append(gkRq);
		sb.append("&gkFrom=");
		sb.append(gkFrom);
		sb.append("&gkTo=");
		sb.append(gkTo);
		return sb.toString();
	}

	public boolean equals(Object obj) {
		// Any two instances are equal whatever date and ports they hold.
		if (obj instanceof QueryTicketListTask)
			return true;
		return false;
	}

}
