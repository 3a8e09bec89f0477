/* Stand-in for the live-show SDK (com.tortatix.show.sdk): the room list of a game. */
package com.tortatix.show.sdk.model;

import java.util.List;

public class Rooms {
    private final List<String> roomIds;

    public Rooms(List<String> roomIds) {
        this.roomIds = roomIds;
    }

    @Override
    public String toString() {
        return "{\"rooms\":" + com.alibaba.fastjson.JSON.toJSONString(roomIds) + "}";
    }
}
