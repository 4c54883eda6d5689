/*
 * Stand-in for the hybrid-app engine: the base class of every native module. The engine builds each module once
 * with its page, calls its jsmethod_ methods for JavaScript and cleans it when the page closes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModule {

    protected Context mContext;
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getContext();
    }

    public Context context() {
        return mContext;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    /** Sends an event to the page's JavaScript. */
    public void sendEventToHtml5(String name, JSONObject extra) {
        webView.sendEvent(name, extra);
    }

    /** Called by the engine when the page that holds the module closes. */
    protected void onClean() {
    }

    /** The engine's side of onClean. */
    public final void clean() {
        onClean();
    }
}
