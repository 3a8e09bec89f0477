/*
 * Resolves a toolbar style from a JSON string into a fixed set of string settings, each with a
 * default. The constructor fills in the defaults first, then parses the string and lets non-empty
 * JSON values override them. If the string does not parse, only the defaults remain and
 * getJsonObject() returns null. Each getter reads its own key from the shared map.
 */
package com.tortatix.activity.models;

import android.text.TextUtils;

import com.tortatix.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {

    private JSONObject mJsonObject;
    /**
     * Holds exactly the keys that setDefaults puts. JSON keys not listed there are never added, so
     * each getter returns either a default or an override and never null.
     */
    private Map<String,String> mStyleValues=new HashMap<>();

    public BarStyle(String mJsonString){
        // Defaults must exist before loading, because loadFromJson only looks up keys already in
        // the map.
        setDefaults();
        try {
            // Invalid JSON is swallowed by the empty catch; mJsonObject stays null and loading is
            // skipped.
            mJsonObject = new JSONObject(mJsonString);
        } catch (JSONException e) {
        }
        if(mJsonObject!=null) {
            loadFromJson(mJsonObject);
        }
    }

    private void putIfNotEmpty(String key,String value){
         if(!TextUtils.isEmpty(value)){
             mStyleValues.put(key,value);
         }
    }

    /**
     * Iterates the default keys, not the JSON keys, so extra JSON entries are ignored. Replacing
     * the value of an existing key does not change the map's key set during the loop.
     */
    private void loadFromJson(JSONObject json){
               for(Map.Entry<String,String> entry : mStyleValues.entrySet()){
                    loadValue(json,entry.getKey());
               }
    }

    private  void loadValue(JSONObject json,String key){
         // Stays "" when the key is missing, so putIfNotEmpty keeps the default. For
         // {"pos":"bottom","bgColor":""}, pos becomes "bottom" while bgColor stays "#ffffff".
         String value ="";
         try{
             value = json.getString(key);
         }catch (Exception e){

         }
        Logger.debug("key: "+key+", value = "+value);
         putIfNotEmpty(key,value);
    }

    private void setDefaults(){
        mStyleValues.put("pos","top");
        mStyleValues.put("bgColor","#ffffff");
        mStyleValues.put("bgImg","");
        mStyleValues.put("backImg","");
        mStyleValues.put("forwardImg","");
        mStyleValues.put("refreshImg","");
        mStyleValues.put("closeImg","");
        mStyleValues.put("browserImg","");
        mStyleValues.put("barState","0");
        mStyleValues.put("refreshState","0");
        mStyleValues.put("browserState","0");
        mStyleValues.put("backState","1");
        mStyleValues.put("forwardState","1");
        mStyleValues.put("closeState","1");
        mStyleValues.put("webBgColor","");
        mStyleValues.put("progressColor","#5a90d4");
    }

    public String getPos() {
        return mStyleValues.get("pos");
    }

    public String getBgColor() {
        return mStyleValues.get("bgColor");
    }

    public String getBgImg() {
        return mStyleValues.get("bgImg");
    }

    public String getBackImg() {
        return mStyleValues.get("backImg");
    }

    public String getForwardImg() {
        return mStyleValues.get("forwardImg");
    }

    public String getRefreshImg() {
        return mStyleValues.get("refreshImg");
    }

    public String getCloseImg() {
        return mStyleValues.get("closeImg");
    }

    public String getBrowserImg() {
        return mStyleValues.get("browserImg");
    }

    public String getBarState() {
        return mStyleValues.get("barState");
    }

    public String getRefreshState() {
        return mStyleValues.get("refreshState");
    }

    public String getBrowserState() {
        return mStyleValues.get("browserState");
    }

    public String getBackState() {
        return mStyleValues.get("backState");
    }

    public String getForwardState() {
        return mStyleValues.get("forwardState");
    }

    public String getCloseState() {
        return mStyleValues.get("closeState");
    }

    public String getWebBgColor() {
        return mStyleValues.get("webBgColor");
    }

    public String getProgressColor() {
        return mStyleValues.get("progressColor");
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BarStyle{");
        // Entries come out in HashMap iteration order, not the order used in setDefaults.
        for(Map.Entry<String,String> entry : mStyleValues.entrySet()){
            sb.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
        }
        sb.append("mJsonObject=").append(mJsonObject).append("}");
        return sb.toString();
    }
}
