/*
 * Holds the channel user id and token that loginOneSDK posts as channelUid and channelToken. Unset
 * fields stay null and are sent as empty strings.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

public class CommonLoginParams {
    private String channelUid;
    private String channelToken;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
