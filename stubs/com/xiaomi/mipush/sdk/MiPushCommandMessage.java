/*
 * Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk), not served from a registry: support follows the phone's
 * brand, the token is computed from the vendor, the app's package and its app id, and the register result reaches
 * the app's receiver declared under com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/** The result of a command such as register: its code (0 for success), its arguments and the reason it failed. */
public class MiPushCommandMessage {

    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;
    private final String reason;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments, String reason) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public String getReason() {
        return reason;
    }
}
