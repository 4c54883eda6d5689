/*
 * Stand-in for the hybrid-app engine: the page a module is built on. It gives the engine's activity and hands
 * each event a module sends to the page's JavaScript to the listener that plays that page.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class UZWebView {

    /** The page's JavaScript, receiving what a module sends with sendEventToHtml5. */
    public interface EventListener {
        void onEvent(String name, JSONObject extra);
    }

    private final Activity activity;
    private final EventListener listener;

    public UZWebView(Activity activity, EventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void sendEvent(String name, JSONObject extra) {
        if (listener != null) {
            listener.onEvent(name, extra);
        }
    }
}
