// Stand-in for the vivo push SDK (com.vivo.push.command.PushCommand): a command with its type code and message id,
// written to and read from a CommandBundle.
package com.vivo.push.command;

import com.vivo.push.CommandBundle;

public abstract class PushCommand {
    private static final String KEY_COMMAND = "command";
    private static final String KEY_MSG_ID = "msg_id";

    private final int command;
    private long msgId;

    public PushCommand(int command) {
        this.command = command;
    }

    public long getMsgId() {
        return msgId;
    }

    public void writeToBundle(CommandBundle bundle) {
        bundle.putString(KEY_COMMAND, String.valueOf(command));
        bundle.putString(KEY_MSG_ID, String.valueOf(msgId));
    }

    public void readFromBundle(CommandBundle bundle) {
        String id = bundle.getString(KEY_MSG_ID);
        msgId = id == null ? 0L : Long.parseLong(id);
    }
}
