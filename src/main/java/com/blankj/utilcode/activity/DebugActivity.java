/*
 * Empty Activity that holds one public static string constant, action_log.
 */
package com.blankj.utilcode.activity;

import android.app.Activity;

public class DebugActivity extends Activity {
  static public String actionLog = "action_log";
}
