/*
 * Stand-in for OPPO's HeyTap push SDK (com.heytap.msp.push), not served from a registry: support follows the phone's
 * brand, and the token is computed from the vendor, the app's package and its app key.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/** The app's service for OPPO's data messages. */
public class DataMessageCallbackService extends Service {

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
