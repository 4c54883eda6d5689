/*
 * Stand-in for the hybrid-app engine: what the engine tells an ApplicationDelegate of the app. No module reads it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
