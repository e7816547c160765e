/*
 * Looks up today's weather for a city from a public weather web service and caches the raw reply
 * in the application's request cache under generateUniqueId. preHandleRequest parses any cached
 * bytes and returns null when nothing is cached or the cached bytes fail to parse.
 * handleResultData parses a fresh reply and then stores its bytes. Both paths use parse and cast
 * the given context to TMApplication, so the caller must supply that application type even though
 * the constructor passes null to super.
 */
package com.zenviren.fjtraval.task;

import android.app.Application;

import com.renverix.base.http.AHttpRequestTask;
import com.renverix.base.task.ActionException;
import com.renverix.base.util.MLog;
import com.zenviren.fjtraval.TMApplication;
import com.zenviren.fjtraval.bean.WeatherData;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 查询天气
 * 
 * @ClassName: QueryWeatherTask
 * 
 * 
 */
public class QueryWeatherTask extends AHttpRequestTask<WeatherData> {
	private String cityString;

	public QueryWeatherTask(String cityString) {
		super(null);
		this.cityString = cityString;
	}

	@Override
	protected WeatherData handleResultData(Application context, byte[] data)
			throws ActionException {
		WeatherData weatherData = parse(data);
		TMApplication tmApplication = (TMApplication) context;
		// parse runs before the write, so a reply that fails to parse throws and is never cached.
		tmApplication.getRequestCache().writeData(this.generateUniqueId(), data);
		return weatherData;
	}

	@Override
	protected WeatherData preHandleRequest(Application context) {
		TMApplication tmApplication = (TMApplication) context;
		byte[] content = tmApplication.getRequestCache().readData(
				this.generateUniqueId());
		if (content != null) {
			try {
				return parse(content);
			} catch (ActionException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private WeatherData parse(byte[] data) throws ActionException {
		try {
			String resultStr = new String(data);
			JSONObject json = new JSONObject(resultStr);
			int error = json.getInt("error");
			// Any nonzero error code becomes an ActionException, which the first catch below
			// rethrows unchanged instead of wrapping it again.
			if (error != 0) {
				throw new ActionException("天气信息查询失败");
			}
			MLog.i(resultStr);
			// 今日天气
			JSONObject weatherJson = json.getJSONArray("results").getJSONObject(0)
					.getJSONArray("weather_data").getJSONObject(0);
			WeatherData weatherData = new WeatherData();
			// 洗车
			if (json.getJSONArray("results").getJSONObject(0)
					.getJSONArray("index").length() > 1) {
				JSONObject res = json.getJSONArray("results").getJSONObject(0)
						.getJSONArray("index").getJSONObject(1);
				String washcar = res.getString("zs") + res.getString("title");
				weatherData.washcar = washcar;
			} else {
				weatherData.washcar = "";
			}

			weatherData.city = this.cityString;
			
			String dateWithCurrentTemp=weatherJson.getString("date");
			 
			
			String date = dateWithCurrentTemp;
			String currentTemp = "";
			// When the date carries a bracketed live reading, it is split into two parts. For "周一
			// (实时：22℃)", date becomes "周一 " and currentTemp is the text after the three-character
			// marker up to the last character, "22℃".
			if (date.contains("(")) {
				date = dateWithCurrentTemp.substring(0,
						dateWithCurrentTemp.indexOf("("));
				currentTemp = dateWithCurrentTemp.substring(
						dateWithCurrentTemp.indexOf("实时：") + 3,
						dateWithCurrentTemp.length() - 1);
			}
			
			weatherData.date = date;
			weatherData.current_temp = currentTemp;
			weatherData.temp = weatherJson.getString("temperature");

			weatherData.weather = weatherJson.getString("weather");
			return weatherData;
		} catch (ActionException e) {
			throw e;
		} catch (Exception e) {
			throw new ActionException(e);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.map.baidu.com/telematics/v3/weather?");
		try {
			sb.append("location=" + URLEncoder.encode(cityString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}

		// The response format is set to JSON, and the service key is sent as the ak parameter.
		sb.append("&output=json&ak=YOUR_BAIDU_AK");
		MLog.i("请求百度天气预报接口：" + sb.toString());
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality depends on the class and cityString, so two tasks for the same city, or two
		// with a null city, are equal.
		if (getClass() != obj.getClass())
			return false;
		QueryWeatherTask other = (QueryWeatherTask) obj;
		if (cityString == null) {
			if (other.cityString != null)
				return false;
		} else if (!cityString.equals(other.cityString))
			return false;
		return true;
	}

}
