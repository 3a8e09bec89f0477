/*
 * A ConfigReader for the channel that adds nothing and reads the same assets settings file through
 * the activity.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;

public class OneSDKChannelConfigReader extends ConfigReader {
    public OneSDKChannelConfigReader(Activity activity) {
        super(activity);
    }
}
