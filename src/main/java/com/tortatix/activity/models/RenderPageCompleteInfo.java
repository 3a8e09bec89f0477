/*
 * Carries the page url of a "renderPageComplete" call, read from the request's "data" object and
 * written back in the same shape. Without a "data" object or a "url" key, url stays null.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderPageCompleteInfo extends BaseInfo {

    /**
     * Public and mutable; set in readField and readable directly.
     */
    public String url;

    public RenderPageCompleteInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readField(JSONObject json,String fieldName){
        try {
            if("url".equals(fieldName)&&json.has("url")){
                url = json.getString(fieldName);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }


    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        // putOpt skips a null url, which leaves an empty "data" object.
        JSONObject dataJson = new JSONObject();
        dataJson.putOpt("url",url);
        json.putOpt("data",dataJson);
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        JSONObject dataJson = json.optJSONObject("data");
        readField(dataJson,"url");
    }
}
