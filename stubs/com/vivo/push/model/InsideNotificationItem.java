// Stand-in for the vivo push SDK (com.vivo.push.model.InsideNotificationItem): a notification carried by a push command.
package com.vivo.push.model;

public class InsideNotificationItem {
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
