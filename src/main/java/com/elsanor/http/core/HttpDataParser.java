/*
 * Splits a JSON response into its "data" and "page" members and maps them with fastjson onto a
 * ResponseGenericityResult. preParseData must run first, because parseData reads the objects and
 * strings that it stores.
 */
package com.elsanor.http.core;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataParser<Data> {

	protected String dataKey = "data"; // 请求数据的标志

	protected String pageKey = "page"; // 分页标志

	protected String dataValue = "";

	protected String pageValue = "";
	
	protected JSONObject pageJsonObject;
	
	protected JSONObject dataParentJsonObject;

	public HttpDataParser() {

	}

	public void preParseData(JSONObject orgiJsonObject) throws JSONException {
		dataParentJsonObject = orgiJsonObject;
		dataValue = orgiJsonObject.optString(dataKey);
		pageValue = orgiJsonObject.optString(pageKey);
		pageJsonObject = orgiJsonObject;
	}

	/**
	 * 将Json解析成对象
	 * */
	public void parseData(ResponseGenericityResult<Data> responseResult, Class<?> subClass) throws JSONException {
		if (pageJsonObject.has("page"))
			responseResult.page = JSON.parseObject(pageValue, ResponsePage.class);

		// An array becomes a List of subClass and sets dataSize. An object becomes one subClass
		// instance. Any other value, or a null subClass, leaves data unchanged and dataSize at -1.
		if (dataParentJsonObject.has(dataKey) && subClass != null) {
			if (dataParentJsonObject.get(dataKey) instanceof JSONArray) {
				List<?> list = JSON.parseArray(dataValue, subClass);
				if (list != null)
					responseResult.dataSize = list.size();
				responseResult.data = (Data) list;
			} else if (dataParentJsonObject.get(dataKey) instanceof JSONObject) {
				responseResult.data = (Data) JSON.parseObject(dataValue, subClass);
			}
		}
	}

}
