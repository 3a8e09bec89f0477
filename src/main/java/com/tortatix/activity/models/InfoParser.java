/*
 * Turns a JSON request string into the typed info object that matches its function name.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.utils.Logger;

public class InfoParser {
    public static BaseInfo parse(String json) {
        Logger.info("JsonParser json=" + json);
        // The request is parsed once into the base object, which is handed to the chosen subclass
        // to read its own fields.
        BaseInfo base = new BaseInfo(json);
        if (hasFuncName(base, "ajax")) {
            return new AjaxInfo(base);
        } else if (hasFuncName(base, "safariOpen")) {
            return new SafariOpenInfo(base);
        } else if (hasFuncName(base, "share")) {
            return new ShareInfo(base);
        } else if (hasFuncName(base, "uploadImg", "uploadImgPicker", "imgPicker")) {
            return new UploadInfo(base);
        } else if (hasFuncName(base,"custom")){
            return new CustomInfo(base);
        }else if(hasFuncName(base,"log")){
            return new LogInfo(base);
        }else if(hasFuncName(base,"database")){
            return  new DatabaseInfo(base);
        }else if(hasFuncName(base,"notifyNextShow")){
            return  new NotifyNextShowInfo(base);
        }else if(hasFuncName(base,"renderPageComplete")){
            return  new RenderPageCompleteInfo(base);
        }else if(hasFuncName(base,"renderPageTimeout")){
            return  new RenderPageTimeoutInfo(base);
        }else {
            return base;
        }
    }

    private static boolean hasFuncName(BaseInfo baseInfo, String... funcNames) {
        boolean found=false;
        for(String name : funcNames){
             // The literal is the receiver, so a null funcname gives false instead of throwing.
             found = name.equals(baseInfo.getFuncname());
             if(found){
                 break;
             }
        }
        return found ;
    }


}
