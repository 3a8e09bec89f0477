/* Stand-in for the live-show SDK (com.tortatix.show.sdk): the viewer's login. */
package com.tortatix.show.sdk.model;

public class LoginInfo {
    private final String uuid;
    private final String nick;

    public LoginInfo(String uuid, String nick) {
        this.uuid = uuid;
        this.nick = nick;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "{\"uuid\":\"" + uuid + "\",\"nick\":\"" + nick + "\"}";
    }
}
