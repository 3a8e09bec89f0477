/*
 * Routes named string commands to SDK features through one lazily created singleton.
 * commonCallFunction logs each call with its parameter and acts only when the name is
 * "AgreeUserTerm", which it turns into an agreeUserTerm call on the shared ExtensionAPI.
 */
package com.brimemex.onefunction.open.bridge;

import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;

public class ChannelBridgeAPIImpl {

    private static final String AGREE_USER_TERM = "AgreeUserTerm";

    /**
     * The nested holder class is loaded on first use of getInstance, so the JVM builds the
     * instance once and without explicit locking.
     */
    private static class ChannelBridgeInstanceHolder {
        public static final ChannelBridgeAPIImpl instance = new ChannelBridgeAPIImpl();
    }

    private ChannelBridgeAPIImpl() {

    }

    public static ChannelBridgeAPIImpl getInstance() {
        return ChannelBridgeInstanceHolder.instance;
    }

    /***
     * ChannelBridgeAPIImpl的功能入口
     * 根据function识别具体的功能
     * */
    public void commonCallFunction(String function,
                            ChannelBridgeParam channelBridgeParam, IChannelBridgeListener... listeners) {
        LogUtil.d("", "ChannelBridgeAPIImpl function=" + function
                + " channelBridgeParam="
                + ((channelBridgeParam != null) ? channelBridgeParam.toString() : null));
        // Only this exact, case-sensitive name triggers an action; any other name, including null,
        // is just logged.
        if (AGREE_USER_TERM.equals(function)) {
            OneFunctionSDK.extensionAPI().agreeUserTerm();
        }
    }


}
