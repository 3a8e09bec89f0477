/*
 * A completion callback for hooks, and a notice that the channel showed an exit view.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

public interface IOneSDKAPICallback {
    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        void onChannelHasExitView();
    }
}
