/*
 * Turns any object into a JSON string with one Gson instance shared by every call.
 */
package com.dorrobex.mtlvpn.Utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
