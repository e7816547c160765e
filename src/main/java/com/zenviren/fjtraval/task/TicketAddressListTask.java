/*
 * Fetches a user's saved addresses and maps each JSON row to a TicketAddress. getRequestUrl sends
 * the user id in a single GET request. handleResultData returns the filled list when success is
 * "true" and null otherwise.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.zenviren.fjtraval.bean.TicketAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketAddressListTask extends AHttpRequestTask<ArrayList<TicketAddress>> {
	private String userId;
	/**
	 * The list is a field, so each call to handleResultData on the same task appends to the rows
	 * already held.
	 */
	private ArrayList<TicketAddress> list = new ArrayList<>();

	public TicketAddressListTask(Application context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected ArrayList<TicketAddress> handleResultData(Application context, byte[] data) throws ActionException {
		String str = new String(data);
		try {
			JSONObject json = new JSONObject(str);
			String success = json.getString("success");
			// Any flag value other than "true" returns null, not an empty list.
			if (success.equals("true")) {
				JSONArray jArray = json.getJSONArray("result");
				for (int i = 0; i < jArray.length(); i++) {
					TicketAddress ticketAddress = new TicketAddress();
					JSONObject jsonObj = jArray.getJSONObject(i);
					// The server sends uppercase field names. getString throws on any missing
					// field, which fails the whole reply as a parse error.
					ticketAddress.setName(jsonObj.getString("NAME"));
					ticketAddress.setProvince(jsonObj.getString("PROVINCE"));
					ticketAddress.setCity(jsonObj.getString("CITY"));
					ticketAddress.setArea(jsonObj.getString("AREA"));
					ticketAddress.setDetailAddr(jsonObj.getString("DETAILADDR"));
					ticketAddress.setLinkName(jsonObj.getString("LINKNAME"));
					ticketAddress.setLinkNumber(jsonObj.getString("LINKNUMBER"));
					ticketAddress.setIsCy(jsonObj.getString("ISCY"));
					ticketAddress.setSpdzId(jsonObj.getString("SPDZID"));// ID
					// The POSTCODE value is stored through setNum.
					ticketAddress.setNum(jsonObj.getString("POSTCODE"));
					list.add(ticketAddress);
				}
				return list;
			}
			return null;
		} catch (JSONException e) {
			throw new ActionException("parse error:" + e.getMessage());
		}

	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://203.0.113.2:9999/ZSJT/RegisterHttp.do");
		sb.append("?method=spdzList&userName=");
		// The user id is appended without URL encoding.
		sb.append(userId);
		return sb.toString();
	}

	public boolean equals(Object obj) {
		// Any two instances are equal whatever user id they hold.
		if (obj instanceof TicketAddressListTask)
			return true;
		return false;
	}

}
