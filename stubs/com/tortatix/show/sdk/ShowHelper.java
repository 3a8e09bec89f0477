/*
 * Stand-in for the live-show SDK (com.tortatix.show.sdk.ShowHelper), whose streaming service
 * can't be had here: it keeps the viewer's login and the room being watched, and answers each
 * call with the SDK's info events on the main thread (1000-1025).
 */
package com.tortatix.show.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.Rooms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShowHelper {
    private static ShowHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> rooms = new ArrayList<>();
    private InfoListener listener;
    private String uuid;
    private String room;

    public static synchronized ShowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShowHelper();
        }
        return instance;
    }

    public void setInfoListener(InfoListener listener) {
        this.listener = listener;
    }

    public void loadBarrage(boolean load) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void doStart(String gameId, String accountId, String nick, HttpCallBackListener<String> cb) {
        info(1000);
        if (gameId == null || accountId == null) {
            info(1001);
            fail(cb, 1001);
            return;
        }
        uuid = UUID.nameUUIDFromBytes((gameId + ":" + accountId).getBytes()).toString();
        info(1002, new LoginInfo(uuid, nick));
        play(gameId + "-1", cb);
    }

    public void doStartByRoomId(String roomId, HttpCallBackListener<String> cb) {
        info(1004);
        if (uuid == null) {
            info(1006);
            fail(cb, 1006);
            return;
        }
        info(1005, new Artist(roomId, true));
        play(roomId, cb);
    }

    private void play(String roomId, HttpCallBackListener<String> cb) {
        room = roomId;
        if (!rooms.contains(roomId)) {
            rooms.add(roomId);
        }
        info(1008, "room://" + roomId);
        info(1009);
        main.post(() -> cb.success(roomId));
    }

    public void doStop() {
        if (room != null) {
            room = null;
            info(1010);
        }
    }

    public void getRoomList(String gameId, String accountId, String nick, HttpCallBackListener<Rooms> cb) {
        info(1020);
        if (gameId == null) {
            info(1022);
            fail(cb, 1022);
            return;
        }
        Rooms list = new Rooms(new ArrayList<>(rooms));
        info(1021, list);
        main.post(() -> cb.success(list));
    }

    public void sendChat(String msg, HttpCallBackListener<Result> cb) {
        info(1012);
        answer(room != null, 1013, 1014, cb);
    }

    public void sendGift(String playerName, String giftName, String giftNum, String platform, String serverName,
                         String orderNo, String giftType, String sign, HttpCallBackListener<Result> cb) {
        info(1015);
        answer(uuid != null && sign != null && !sign.isEmpty(), 1016, 1017, cb);
    }

    public void getSchedule(String gameId, String accountId, String date, HttpCallBackListener<String> cb) {
        info(1023);
        if (gameId == null) {
            info(1025);
            fail(cb, 1025);
            return;
        }
        String schedule = com.alibaba.fastjson.JSON.toJSONString(rooms);
        info(1024, schedule);
        main.post(() -> cb.success(schedule));
    }

    private void answer(boolean ok, int okCode, int failCode, HttpCallBackListener<Result> cb) {
        info(ok ? okCode : failCode);
        if (ok) {
            main.post(() -> cb.success(new Result(0)));
        } else {
            fail(cb, failCode);
        }
    }

    private void fail(HttpCallBackListener<?> cb, int code) {
        main.post(() -> cb.fail(code, new IllegalStateException("live " + code)));
    }

    private void info(int what, Object... obj) {
        main.post(() -> {
            if (listener != null) {
                listener.onInfo(what, obj);
            }
        });
    }
}
