/*
 * Holds a channel user's ids, real-name state, age, adult flag, birthday and sex. The class has
 * only getters, so nothing in it assigns the fields, and until something fills them they read as
 * null, 0 or false.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKChannelUserInfo {
    private String channelUid;
    private int realNameAuth;
    private int age;
    private boolean adult;
    private String oneUid;
    private String birthday;
    private int sex;

    public String getChannelUid() {
        return channelUid;
    }

    public int getRealNameAuth() {
        return realNameAuth;
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns the stored flag as it is; it is not worked out from age.
     */
    public boolean getAdult() {
        return adult;
    }

    public String getOneUid() {
        return oneUid;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }
}
