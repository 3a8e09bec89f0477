/*
 * Carries the arguments of the upload and image-picker calls, from top-level keys plus image
 * settings nested in the "data" object. readJson reads url, signature and the raw data string from
 * the top level, then the six image settings from the "data" object, then addDeviceInfo. writeJson
 * rebuilds the same shape, putting the image settings into a new "data" object.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInfo extends BaseInfo {


    /**
     * url and signature sit at the top level; img through maxSize, and appId, come from the nested
     * "data" object.
     */
    private String url;
    private String img;
    private String imgKey;
    private String clipWidth;

    private String clipHeight;
    private String maxSize;
    private String appId;
    private String signature;
    /**
     * These two default to "" and the others to null, so a missing key leaves "" here but null in
     * the other fields.
     */
    private String addDeviceInfo = "";
    private String data = "";

    public UploadInfo(BaseInfo baseInfo){
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    /**
     * The getString keys (url, addDeviceInfo, data) throw on a missing key and leave the field
     * unchanged, while the optString keys give "" when missing. Each error is logged and does not
     * stop the remaining reads.
     */
    private void readField(JSONObject json,String fieldName){
        try {
            if("url".equals(fieldName)){
                url = json.getString(fieldName);
            }else if("signature".equals(fieldName)){
                signature  = json.optString(fieldName);
            }else if("appId".equals(fieldName)){
                appId = json.optString(fieldName);
            }else if("img".equals(fieldName)){
                img  =json.optString(fieldName);
            }else if("imgKey".equals(fieldName)){
                imgKey = json.optString(fieldName);
            }else if("clipWidth".equals(fieldName)){
                clipWidth = json.optString(fieldName);
            }else if("clipHeight".equals(fieldName)){
                clipHeight = json.optString(fieldName);
            } else if("maxSize".equals(fieldName)){
                maxSize = json.optString(fieldName);
            }else if("addDeviceInfo".equals(fieldName)){
                addDeviceInfo = json.getString(fieldName);
            }else if("data".equals(fieldName)){
                data = json.getString(fieldName);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        } catch (Exception e) {
            Logger.error(e.toString());
        }


    }

    public String getUrl() {
        return url;
    }

    public String getImg(){
        return img;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getClipWidth() {
        return clipWidth;
    }

    public String getClipHeight() {
        return clipHeight;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppId() {
        return appId;
    }

    public String getAddDeviceInfo() {
        return addDeviceInfo;
    }

    public String getData() {
        return data;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        readField(json,"url");
        readField(json,"signature");
        // Reads "data" as a string first; the same key is then looked up again as an object for
        // the image settings.
        readField(json,"data");
        // Null when "data" is absent or not an object; each nested read then throws on the null,
        // is logged, and those six fields stay null.
        JSONObject imgJson = json.optJSONObject("data");
        readField(imgJson,"img");
        readField(imgJson,"imgKey");
        readField(imgJson,"clipWidth");
        readField(imgJson,"clipHeight");
        readField(imgJson,"maxSize");
        readField(imgJson,"appId");
        readField(json,"addDeviceInfo");
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "mUrl='" + url + '\'' +
                ", mImgKey='" + imgKey + '\'' +
                ", mClipWidth='" + clipWidth + '\'' +
                ", mClipHeight='" + clipHeight + '\'' +
                ", mMaxSize='" + maxSize + '\'' +
                ", appId='" + appId + '\'' +
                ", signature='" + signature + '\'' +
                ", mImg='" + img + '\'' +
                ", mAddDeviceInfo='" + addDeviceInfo + '\'' +
                '}';
    }

    @Override
    protected void writeJson(JSONObject outJson) throws JSONException {
        super.writeJson(outJson);
        outJson.put("url",url);
        outJson.put("signature",signature);
        // putOpt omits null image settings. The string held in the data field is not written;
        // "data" here is the rebuilt object.
        JSONObject dataJson  = new JSONObject();
        dataJson.putOpt("img",img);
        dataJson.putOpt("imgKey",imgKey);
        dataJson.putOpt("clipWidth",clipWidth);
        dataJson.putOpt("clipHeight",clipHeight);
        dataJson.putOpt("maxSize",maxSize);
        dataJson.putOpt("appId",appId);
        outJson.put("data",dataJson);
        outJson.put("addDeviceInfo",addDeviceInfo);

    }
}
