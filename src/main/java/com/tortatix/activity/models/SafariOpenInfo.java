/*
 * Carries the type and url of a "safariOpen" call, read as strings from the top level of the
 * request's JSON and written back under the same keys.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SafariOpenInfo extends BaseInfo {

	private String type;

	private String url;// 打开的url

	public SafariOpenInfo(BaseInfo baseInfo) {
		super(baseInfo);

		// Only JSONException is caught here; readField already catches its own errors.
		try {
			readJson(baseInfo.getJsonObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getString throws on a missing key, which is logged and leaves that field null; the other key
	 * is still read.
	 */
	private void readField(JSONObject json, String fieldName) {
		try {
			if ("type".equals(fieldName)) {
				type = json.getString(fieldName);
			} else if ("url".equals(fieldName)) {
				url = json.getString(fieldName);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		readField(json, "url");
		readField(json, "type");

	}

	@Override
	public String toString() {
		return "OpenOutInfo{" + "type='" + type + '\'' + ", url='" + url + '\''
				+ '}';
	}

	@Override
	protected void writeJson(JSONObject outJson) throws JSONException {
		super.writeJson(outJson);
		// A null value makes put remove the key, so unset fields are left out.
		outJson.put("type", type);
		outJson.put("url", url);
	}
}
