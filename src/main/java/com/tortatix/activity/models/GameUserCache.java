/*
 * Caches the game user's profile as one JSON object in memory and persists it through DbHelper as
 * a string under "game_user_info". getUserInfo loads the stored string on first use. saveUserInfo
 * merges new values into the cached object and writes the whole object back.
 */
package com.tortatix.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.activity.utils.DbHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserCache {
    private JSONObject userInfoJson;

    private static class InstanceHolder {
        private static final GameUserCache INSTANCE = new GameUserCache();
    }

    public static GameUserCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public JSONObject getUserInfo(Context context) {
        // Stays null, and is retried on the next call, if context is null or the stored string is
        // absent or not valid JSON.
        if ((userInfoJson == null) && (context != null)) {
            String appInfo = DbHelper.getInstance(context.getApplicationContext()).getString("game_user_info");
            try {
                userInfoJson = new JSONObject(appInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userInfoJson;
    }

    /**
     * Merges into the in-memory object, so keys not set here are kept. If getUserInfo has not
     * loaded the stored value first, the merge starts from an empty object and the write replaces
     * what was stored.
     */
    public void saveUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (userInfoJson == null) {
            userInfoJson = new JSONObject();
        }

        try {
            userInfoJson.put("appId", gameUserInfo.appId);
            userInfoJson.put("uid", gameUserInfo.uid);
            userInfoJson.put("token", gameUserInfo.token);
            userInfoJson.put("serviceId", gameUserInfo.serviceId);
            userInfoJson.put("serviceName", gameUserInfo.serviceName);
            userInfoJson.put("roleId", gameUserInfo.roleId);
            userInfoJson.put("roleName", gameUserInfo.roleName);
            userInfoJson.put("roleLevel", gameUserInfo.roleLevel);
            userInfoJson.put("roleVip", gameUserInfo.roleVip);
            // Extension entries are applied last, so a key such as "uid" in extendMap overrides
            // the field value.
            if ((gameUserInfo.extendMap != null) && (gameUserInfo.extendMap.size() > 0)) {
                for (String key : gameUserInfo.extendMap.keySet()) {
                    userInfoJson.put(key, gameUserInfo.extendMap.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty object still serializes as "{}", so this check passes and it is stored.
        if ((context != null) && (userInfoJson != null) && (!TextUtils.isEmpty(userInfoJson.toString()))) {
            DbHelper.getInstance(context.getApplicationContext()).putString("game_user_info", userInfoJson.toString());
        }
    }
}
