/* Stand-in for the live-show SDK (com.tortatix.show.sdk): its event listener. */
package com.tortatix.show.sdk;

public interface InfoListener {
    void onInfo(int what, Object... obj);
}
