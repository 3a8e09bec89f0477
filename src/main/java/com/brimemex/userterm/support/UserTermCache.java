/*
 * Keeps whether the user agreed to the user terms as a boolean in a private preferences file of
 * the application. Reading gives false until saveUserTermAgreed has stored true, and neither
 * method offers a way back to false. Both methods must use the same file name and key, or a saved
 * agreement is never found.
 */
package com.brimemex.userterm.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimemex.fatigue.util.LogUtil;

public class UserTermCache {

    /**
     * 获取本地缓存的用户协议同意状态
     */
    public static boolean isUserTermAgreed(Context context) {
        // Stays false for a null context, a missing preferences object or a key that was never
        // written.
        boolean isLocalAgree = false;
        if (context == null) {
            LogUtil.error("UserTerm", "isUserTermCacheAgree context null!");
        } else {
            LogUtil.info("UserTerm", "isUserTermCacheAgree");
            SharedPreferences sharedPreferences = context
                    .getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                isLocalAgree = sharedPreferences.getBoolean("sp_fatigue_user_term_agree_key", false);
                LogUtil.info("UserTerm", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            } else {
                LogUtil.info("UserTerm", "isUserTermCacheAgree sharedPreferences null.");
            }
        }
        return isLocalAgree;
    }

    /**
     * 保存本地用户协议同意状态
     */
    public static void saveUserTermAgreed(Context context) {
        if (context == null) {
            LogUtil.error("UserTerm", "saveUserTermCacheAgree context null!");
        } else {
            LogUtil.info("UserTerm", "saveUserTermCacheAgree");
            SharedPreferences sharedPreferences = context
                    .getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // commit writes before returning, and its boolean result is not checked.
                sharedPreferences.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
                LogUtil.info("UserTerm", "saveUserTermCacheAgree isLocalAgree=true");
            }
        }
    }

}
