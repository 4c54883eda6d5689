/*
 * Stand-in for the hybrid-app engine: one JavaScript call of a module's method, with its params and its callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** The JavaScript callback of the call; keep says whether it stays open for more results. */
    public interface Callback {
        void onResult(boolean success, JSONObject ret, boolean keep);
    }

    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params != null ? params : new JSONObject();
        this.callback = callback;
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public void success(JSONObject ret) {
        success(ret, false);
    }

    public void success(JSONObject ret, boolean keep) {
        callback.onResult(true, ret, keep);
    }

    public void error(JSONObject ret, boolean keep) {
        callback.onResult(false, ret, keep);
    }
}
