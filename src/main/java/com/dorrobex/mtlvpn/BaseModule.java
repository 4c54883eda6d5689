/*
 * Base for the module classes. It holds a result map that subclasses fill, send to the page and
 * clear for each reply, a scheduled pool of three threads, and the SDK handle a subclass assigns.
 */
package com.dorrobex.mtlvpn;

import com.sangfor.sdk.SFUemSDK;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BaseModule extends UZModule {
    protected LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
    protected ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(3);
    SFUemSDK mSFManager = null;
    public BaseModule(UZWebView webView) {
        super(webView);
    }
}
