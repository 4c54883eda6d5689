package com.dorrobex.mtlvpn.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtils {

    /**
     * Sends the map to JS as one object. The callback stays open, since one sign-in sends progress and then its
     * result to the same one.
     */
    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> map) {
        moduleContext.success(new JSONObject(map), true);
    }

    /** Sends the status and the message. */
    public static void succes(UZModuleContext moduleContext, boolean status, JSONObject msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);
    }
}
