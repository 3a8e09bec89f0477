/*
 * Wraps the ShowHelper live-streaming calls for the host MainActivity and passes every SDK event
 * back through mContext.UnitySendMessage. The setters store the game id, account id and nick.
 * StartLive, GetLiveRoomList and GetSchedule pass those values to ShowHelper, so SetParams should
 * run before them. Every request callback here is empty. The only code in this class that reacts
 * to SDK outcomes is the InfoListener registered in the constructor: it logs each event code,
 * forwards it as a "code=payload" string, and captures the login uuid that SendGift later signs
 * with.
 */
package com.brimemex.onesdk.demo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortatix.show.sdk.InfoListener;
import com.tortatix.show.sdk.ShowHelper;
import com.tortatix.show.sdk.http.HttpCallBackListener;
import com.tortatix.show.sdk.model.Artist;
import com.tortatix.show.sdk.model.LoginInfo;
import com.tortatix.show.sdk.model.Result;
import com.tortatix.show.sdk.model.Rooms;

//直播
public class LiveSDK {

    /**
     * Method name given to UnitySendMessage for every forwarded event, paired with the receiver
     * name "OneSDKListener" in the info listener.
     */
    public static final String LiveSDKCallBackFuncString = "LiveSDKCallBack";

    /**
     * Context for every ShowHelper.getInstance call and the target for logging, UI-thread posting
     * and outgoing messages; every method here dereferences it, so it must not be null.
     */
    private MainActivity mContext = null;
    private String mGameId ;
    /**
     * Account id sent with the start, room-list and schedule requests; it stays "1" unless
     * SetAccountId replaces it.
     */
    private String mAccountId = "1";
    private String mNick ;
    /**
     * Login uuid, null until the listener sees event 1002; SendGift feeds it into the gift
     * signature.
     */
    private String mUUID ;

    public LiveSDK(MainActivity context)
    {
        this.mContext = context;

        // Registering the listener before loadBarrage means events raised by this and any later
        // ShowHelper call on the context already reach it.
        this.setInfoListener();
        ShowHelper.getInstance(this.mContext).loadBarrage(false);
    }

    public void SetDebugMode(boolean set)
    {
        ShowHelper.getInstance(this.mContext).setDebugMode(set);
    }

    public void SetAccountId(String accountId)
    {
        this.mAccountId = accountId;
    }

    public void SetParams(String gameId, String nick)
    {
        this.mGameId = gameId;
        this.mNick = nick;
    }

    public void StartLive()
    {
        // Sends the game id, account id and nick as currently stored; before SetParams the game id
        // and nick are still null here.
        ShowHelper.getInstance(this.mContext).doStart(this.mGameId, this.mAccountId, this.mNick,new HttpCallBackListener<String>() {
            @Override
            public void success(String s) {

            }

            @Override
            public void fail(int errorCode, Throwable throwable) {

            }
        });
    }

    /**
     * Starts by an explicit room id instead of the stored game parameters; the callback ignores
     * the outcome.
     */
    public void StartLiveByRoomId(String roomId)
    {
        ShowHelper.getInstance(this.mContext).doStartByRoomId(roomId, new HttpCallBackListener<String>() {
            @Override
            public void success(String s) {

            }

            @Override
            public void fail(int errorCode, Throwable throwable) {

            }
        });
    }

    public void StopLive()
    {
        ShowHelper.getInstance(this.mContext).doStop();
    }

    public void GetLiveRoomList()
    {
        // ui线程执行
        this.mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Runs only after being posted to the UI thread, so GetLiveRoomList returns before
                // the request is made; the catch covers only exceptions thrown synchronously by
                // the logging and the getRoomList call itself.
                try {
                    mContext.LogPhone("mGameId-------->" + mGameId);
                    mContext.LogPhone("mAccountId-------->" + mAccountId);
                    mContext.LogPhone("mNick-------->" + mNick);
                    // The Rooms passed to success is ignored; within this class a room list is
                    // only forwarded when the info listener receives code 1021.
                    ShowHelper.getInstance(mContext).getRoomList(mGameId, mAccountId, mNick,new HttpCallBackListener<Rooms>() {
                        @Override
                        public void success(Rooms rooms) {

                        }

                        @Override
                        public void fail(int errorCode, Throwable throwable) {

                        }
                    });
                } catch (Exception e) {
                    mContext.LogPhone("ShareSDK Share Exception");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The text goes to sendChat unchanged, with no check for null or empty input.
     */
    public void LiveChat(final String msg)
    {
        ShowHelper.getInstance(this.mContext).sendChat(msg, new HttpCallBackListener<Result>() {
            @Override
            public void success(Result result) {

            }

            @Override
            public void fail(int errorCode, Throwable throwable) {

            }
        });
    }

    public void SendGift(final String msg)
    {
        // Expects a JSON object string; when parsing yields null the gift is dropped without any
        // call.
        JSONObject jsMsg = JSON.parseObject(msg);
        if(jsMsg == null) return;

        // The sender name always comes from the stored nick, not from the JSON; every other field
        // stays an empty string when its key is absent.
        String playerName = mNick;
        String giftName = "";
        String giftType = "";
        String giftNum = "";
        String giftServerName = "";
        String giftOrderNo = "";

        if (jsMsg.containsKey("giftName")) {
            giftName = jsMsg.getString("giftName");
        }
        // The key giftId fills giftType, which is also signed below; likewise giftCount becomes
        // giftNum, serviceName the server name and playerMessage the order number.
        if (jsMsg.containsKey("giftId")) {
            giftType = jsMsg.getString("giftId");
        }
        if (jsMsg.containsKey("giftCount")) {
            giftNum = jsMsg.getString("giftCount");
        }
        if (jsMsg.containsKey("serviceName")) {
            giftServerName = jsMsg.getString("serviceName");
        }
        if (jsMsg.containsKey("playerMessage")) {
            giftOrderNo = jsMsg.getString("playerMessage");
        }

        // The signature covers only game id, uuid, gift type and count. For
        // {"giftId":"7","giftCount":"3"} it signs (mGameId, mUUID, "7", "3") and the request
        // carries an empty name, server and order number; before a login success mUUID is still
        // null.
        String giftSign = DESUtil.getSign(mGameId, mUUID, giftType, giftNum);
        // Platform is fixed to "Android"; every argument is a String, so the order must match
        // sendGift's parameters because a swap would still compile.
        ShowHelper.getInstance(this.mContext).sendGift(playerName, giftName, giftNum, "Android", giftServerName, giftOrderNo, giftType, giftSign, new HttpCallBackListener<Result>() {
            @Override
            public void success(Result result) {

            }

            @Override
            public void fail(int errorCode, Throwable throwable) {

            }
        });
    }

    public void GetSchedule()
    {
        // Passes an empty string as the third argument; within this class schedule text is only
        // forwarded when the listener receives code 1024.
        ShowHelper.getInstance(mContext).getSchedule(mGameId, mAccountId, "", new HttpCallBackListener<String>() {
            @Override
            public void success(String s) {

            }

            @Override
            public void fail(int errorCode, Throwable throwable) {

            }
        });
    }

    public void setInfoListener()
    {
        // Each SDK event code becomes a Chinese log line and, for a few codes, a payload string;
        // the divider comments name the feature each code group belongs to.
        ShowHelper.getInstance(this.mContext).setInfoListener(new InfoListener() {
            @Override
            public void onInfo(int what, Object... obj) {
                String logMsg = null;
                String unityMsg = "";
                switch(what){
                    //========================SDK初始化功能========================
                    case 5000:
                        logMsg = "加载so包出错";
                        break;
                    //========================登录========================
                    case 1000:
                        logMsg = "开始登录";
                        break;
                    case 1003:
                        logMsg = "登录失败";
                        break;
                    case 1002:
                        // Login success carries a LoginInfo in obj[0]; its uuid is kept for
                        // SendGift's signature and its toString becomes the payload.
                        LoginInfo loginInfo = (LoginInfo) obj[0];
                        mUUID = loginInfo.getUuid();
                        logMsg = "登录成功\n" + loginInfo;
                        unityMsg = loginInfo.toString();
                        break;
                    //========================参数错误=======================
                    case 1001:
                        logMsg = "参数错误";
                        break;
                    //========================获取艺人信息========================
                    case 1004:
                        logMsg = "开始获取艺人信息";
                        break;
                    case 1006:
                        logMsg = "获取艺人失败";
                        break;
                    case 1005:
                        // Code 1005 expects an Artist, and getData() is dereferenced for the
                        // resident flag, so an Artist without data would throw here.
                        Artist artist = (Artist) obj[0];
                        logMsg =
                            "获取艺人成功\n"
                                + "是否是常住主播："
                                + artist.getData().isResident()
                                + "\n"
                                + artist;
                        unityMsg = artist.toString();
                        break;
                    case 1007:
                        logMsg = "此房间没有艺人";
                        break;
                    //========================开始播放========================
                    case 1008:
                        // The cast assumes obj[0] is a String; a payload of another type throws
                        // ClassCastException inside the listener.
                        logMsg = "请求播放\n" +(String)obj[0];
                        unityMsg = obj[0].toString();
                        break;
                    case 1009:
                        logMsg = "播放开始";
                        break;
                    case 1010:
                        logMsg = "播放停止";
                        break;
                    case 1011:
                        logMsg = "播放失败";
                        break;
                    //===========================拉取聊天消息========================
                    case 1019:
                        logMsg = "获取消息失败";
                        break;
                    case 1018:
                        logMsg = "获取消息成功\n" +(String)obj[0];
                        unityMsg = obj[0].toString();
                        break;
                    //========================发送消息========================
                    case 1012:
                        logMsg = "发送消息";
                        break;
                    case 1013:
                        logMsg = "发送消息成功";
                        break;
                    case 1014:
                        logMsg = "发送消息失败";
                        break;
                    //========================发送礼物========================
                    case 1015:
                        logMsg = "发送礼物";
                        break;
                    case 1016:
                        logMsg = "发送礼物成功";
                        break;
                    case 1017:
                        logMsg = "发送礼物失败";
                        break;
                    //========================获取排班表========================
                    case 1023:
                        logMsg = "开始获取艺人排班表";
                        break;
                    case 1024:
                        logMsg = "获取艺人排班成功\n" +(String)obj[0];
                        unityMsg = obj[0].toString();
                        break;
                    case 1025:
                        logMsg = "获取艺人排班失败";
                        break;
                    //========================获取房间列表========================
                    case 1020:
                        logMsg = "开始获取房间列表";
                        break;
                    case 1021:
                        logMsg = "获取房间列表成功\n" +(Rooms)obj[0];
                        unityMsg = obj[0].toString();
                        break;
                    case 1022:
                        logMsg = "获取房间列表失败";
                        break;
                    //========================心跳========================
                    case 2000:
                        logMsg = "请求一次心跳";
                        break;
                    case 2001:
                        logMsg = "请求一次心跳成功";
                        break;
                    case 2002:
                        logMsg = "请求一次心跳失败";
                        break;
                    case 2003:
                        logMsg = "请求自动心跳";
                        break;
                    case 2004:
                        logMsg = "心跳失败超过最大次数";
                        break;

                    //================视频源相关====================
                    case 3000:
                        logMsg = "视频源重新加载";
                        break;
                    case 3001:
                        logMsg = "视频源重新加载失败次数太多";
                        break;
                    //================播放器相关====================
                    case 4001:
                        logMsg = "流文件已播放结束eof";
                        break;
                    case 4002:
                        logMsg = "播放器缓冲开始";
                        break;
                    case 4003:
                        logMsg = "播放器缓冲结束";
                        break;
                    case 4004:
                        logMsg = "播放器音频渲染开始";
                        break;
                    //==================主播相关======================
                    case 4005:
                        logMsg = "房间主播改变";
                        break;
                    case 4006:
                        logMsg = "房间主播下麦";
                        break;
                    case 4007:
                        logMsg = "房间主播检测停止";
                        break;
                    default:
                        break;
                }

                // Every nonzero code is forwarded, including codes the switch does not list, which
                // carry an empty payload: 1009 sends "1009=", while 1021 sends "1021=" followed by
                // the Rooms text.
                if(what != 0){
                    String sendMsg = what + "=" + unityMsg;
                    mContext.UnitySendMessage("OneSDKListener", LiveSDKCallBackFuncString, sendMsg);
                }
                mContext.LogPhone(logMsg);
            }
        });
    }
}
