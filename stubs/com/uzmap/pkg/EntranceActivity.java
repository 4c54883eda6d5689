/*
 * Stand-in for the hybrid-app engine: its launcher activity, the one that holds the app's pages.
 */
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
