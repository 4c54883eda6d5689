/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk;

import com.sangfor.sdk.base.SFAuthStatus;
import com.sangfor.sdk.base.SFRegetRandCodeListener;
import com.sangfor.sdk.base.SFRegetSmsListener;
import com.sangfor.sdk.base.SFSmsMessage;

import java.util.Random;

/** The steps of a sign-in under way. */
public class SFAuth {

    private final SFUemSDK sdk;
    private final Random random = new Random();

    SFAuth(SFUemSDK sdk) {
        this.sdk = sdk;
    }

    /** A fresh picture code's bytes while a sign-in is under way. */
    public void regetRandCode(SFRegetRandCodeListener listener) {
        boolean authing = sdk.status == SFAuthStatus.AUTH_STATUS_AUTHING;
        byte[] code = authing ? String.valueOf(1000 + random.nextInt(9000)).getBytes() : null;
        SFUemSDK.post(() -> listener.onRegetRandCode(authing, code, authing ? code.length : 0));
    }

    /** Sends the waiting SMS step's code again. */
    public void regetSmsCode(SFRegetSmsListener listener) {
        String[] step = sdk.smsStep;
        SFSmsMessage message = new SFSmsMessage();
        if (step == null) {
            message.mErrCode = 4;
            message.mErrStr = "no sign-in is waiting for an SMS code";
        } else {
            SFUemSDK.sendSms(step[2], step[3]);
            message.mErrStr = "SMS code sent again to " + step[2];
            message.mPhoneNum = step[2];
            message.mCountDown = 60;
        }
        SFUemSDK.post(() -> listener.onRegetSmsCode(step != null, message));
    }
}
