/*
 * Holds the arguments of an "ajax" call, read as strings from the top level of the request's JSON
 * and written back under the same keys. The constructor copies the shared state from the given
 * BaseInfo, then reads the six fields from that object's JSON. writeJson mirrors readJson key for
 * key, so a read followed by a write keeps these six values.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AjaxInfo extends BaseInfo {
	/**
	 * Every field starts as "", so a key that is absent or unreadable leaves an empty string
	 * rather than null.
	 */
	private String url = "";
	private String method = "";
	private String data = "";
	private String encrypt = "";
	private String signature = "";
	private String addDeviceInfo = "";

	public AjaxInfo(BaseInfo baseInfo) {
		super(baseInfo);

		try {
			readJson(baseInfo.getJsonObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is read in its own try, so a missing or non-string key is logged and the remaining
	 * keys are still read. Names not listed here are ignored.
	 */
	private void readField(JSONObject json, String fieldName) {
		try {
			if ("url".equals(fieldName)) {
				url = json.getString(fieldName);
			} else if ("method".equals(fieldName)) {
				method = json.getString(fieldName);
			} else if ("data".equals(fieldName)) {
				data = json.getString(fieldName);
			} else if ("encrypt".equals(fieldName)) {
				encrypt = json.getString(fieldName);
			} else if ("signature".equals(fieldName)) {
				signature = json.getString(fieldName);
			} else if ("addDeviceInfo".equals(fieldName)) {
				addDeviceInfo = json.getString(fieldName);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getData() {
		return data;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public String getSignature() {
		return signature;
	}

	public String getAddDeviceInfo() {
		return addDeviceInfo;
	}

	@Override
	protected void readJson(JSONObject json) throws JSONException {
		// Base fields are read before the six ajax keys.
		super.readJson(json);
		readField(json, "url");
		readField(json, "method");
		readField(json, "data");
		readField(json, "encrypt");
		readField(json, "signature");
		readField(json, "addDeviceInfo");
	}

	@Override
	public String toString() {
		return "TestNetInfo{" + "mUrl='" + url + '\'' + ", mMethod='" + method
				+ '\'' + ", mData='" + data + '\'' + ", mEncrypt='" + encrypt
				+ '\'' + ", mSignature='" + signature + '\''
				+ ", mAddDeviceInfo='" + addDeviceInfo + '\'' + '}';
	}

	@Override
	protected void writeJson(JSONObject outJson) throws JSONException {
		super.writeJson(outJson);
		outJson.put("url", url);
		outJson.put("method", method);
		outJson.put("data", data);
		outJson.put("encrypt", encrypt);
		outJson.put("signature", signature);
		outJson.put("addDeviceInfo", addDeviceInfo);
	}
}
