/*
 * Checks a Context before it is used for UI work and logs why it was rejected.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /**
     * Only a non-finishing Activity counts as valid.
     */
    public static boolean isContextValid(String tag, Context context) {
        // The null, non-Activity and finishing cases each log their reason under the caller's tag,
        // then all fall through to the single false return.
        if (context == null) {
            LogUtil.d(tag, "isActivityInvalid context is NULL!!!");
        } else if (!(context instanceof Activity)) {
            LogUtil.d(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
        } else if (((Activity) context).isFinishing()) {
            LogUtil.d(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
        } else {
            return true;
        }
        return false;
    }
}
