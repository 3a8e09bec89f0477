/*
 * Carries the arguments of a "notifyNextShow" call, read from the nested "data" object of the
 * request and written back into a new "data" object.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyNextShowInfo extends BaseInfo {

    /**
     * Fields keep their Java defaults (false, null, 0) for any key absent from "data".
     */
    private boolean disable;
    private String url;
    private long expireTime;

    public NotifyNextShowInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The has check lets a missing key keep its default silently, while a present key of the wrong
     * type is logged. A null json makes has throw, which is caught and logged.
     */
    private void readField(JSONObject json,String fieldName){
        try {
        if("disable".equals(fieldName)&&json.has("disable")){
            disable = json.getBoolean(fieldName);
        }else if("url".equals(fieldName)&&json.has("url")){
            url = json.getString(fieldName);
        }else if("expireTime".equals(fieldName)&&json.has("expireTime")){
            expireTime = json.getLong(fieldName);
        }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isDisable() {
        return disable;
    }

    public String getUrl() {
        return url;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // optJSONObject gives null when "data" is absent or not an object; each readField then
        // logs and the fields keep their defaults.
        JSONObject dataJson  = json.optJSONObject("data");
        readField(dataJson,"disable");
        readField(dataJson,"url");
        readField(dataJson,"expireTime");
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        JSONObject dataJson = new JSONObject();
        // disable and expireTime are always written, while putOpt skips url when it is null.
        dataJson.putOpt("disable",disable);
        dataJson.putOpt("url",url);
        dataJson.putOpt("expireTime",expireTime);
        json.putOpt("data",dataJson);
    }
}
