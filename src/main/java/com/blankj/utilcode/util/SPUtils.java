/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * All writes go through the single editor made in the constructor and are applied right after each
 * change. Reads therefore see the new values at once, while the disk write happens asynchronously.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
  private SharedPreferences sp;

  private SharedPreferences.Editor editor;

  public SPUtils(Context context, String name) {
    sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    editor = sp.edit();
    editor.apply();
  }

  public void putString(String key, String value) {
    editor.putString(key, value).apply();
  }

  public String getString(String key) {
    return getString(key, null);
  }

  public String getString(String key, String defValue) {
    return sp.getString(key, defValue);
  }

  public void putInt(String key, int value) {
    editor.putInt(key, value).apply();
  }

  public int getInt(String key) {
    // Missing keys read as -1 for int and long, false for boolean and null for string, so a stored
    // -1 cannot be told apart from a missing key.
    return getInt(key, -1);
  }

  public int getInt(String key, int defValue) {
    return sp.getInt(key, defValue);
  }

  public void putLong(String key, long value) {
    editor.putLong(key, value).apply();
  }

  public long getLong(String key) {
    return getLong(key, -1L);
  }

  public long getLong(String key, long defValue) {
    return sp.getLong(key, defValue);
  }

  public void putBoolean(String key, boolean value) {
    editor.putBoolean(key, value).apply();
  }

  public boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public boolean getBoolean(String key, boolean defValue) {
    return sp.getBoolean(key, defValue);
  }

  public void remove(String key)
  {
    editor.remove(key).apply();
  }
}
