/* Stand-in for heytap (OPPO) push's com.heytap.msp.push.mode.DataMessage. */
package com.heytap.msp.push.mode;

public class DataMessage {
    private final int messageID;
    private final String title;
    private final String content;

    public DataMessage(int messageID, String title, String content) {
        this.messageID = messageID;
        this.title = title;
        this.content = content;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
