/* Stand-in for the live-show SDK (com.tortatix.show.sdk): the answer to a chat or a gift. */
package com.tortatix.show.sdk.model;

public class Result {
    private final int code;

    public Result(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + "}";
    }
}
