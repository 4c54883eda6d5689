/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

/** An SMS step's message: the phone the code went to and the seconds before another can be asked for. */
public class SFSmsMessage extends SFBaseMessage {
    public String mPhoneNum;
    public int mCountDown;
}
