/*
 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
 */
package com.brimemex.userterm.support;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }
}
