/*
 * A share message built from a parsed BaseInfo. It reads the link, the image and the text from the
 * shared JSON.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/** "share": {"url":..., "img":..., "content":...} */
public class ShareInfo extends BaseInfo {
    private String url;
    private String img;
    private String content;

    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // Rereads the shared JSON, including funcname, through the overridden readJson.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // Each missing field gives an empty string, never null.
        url = json.optString("url");
        img = json.optString("img");
        content = json.optString("content");
    }
}
