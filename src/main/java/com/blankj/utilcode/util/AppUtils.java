/*
 * Reads the running app's own package metadata into an AppInfo value object, and starts the system
 * installer for an apk file. getAppInfo asks the PackageManager for the package info of the
 * application context's package. buildAppInfo then copies the label, path, version and system-flag
 * values into AppInfo through its constructor. installApk needs the caller's context to be an
 * Activity, because the install result comes back through startActivityForResult with the given
 * requestCode.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.blankj.utilcode.R;

import java.io.File;

public class AppUtils {
  /**
   * Plain holder filled once by its constructor; versionName is the only field with a getter.
   */
  public static class AppInfo {

    private String packageName;

    private String versionName;

    private Drawable icon;

    private String name;

    private String packagePath;

    private int versionCode;

    private boolean system;

    private boolean systemApp;

    public void setIcon(Drawable icon) {
      this.icon = icon;
    }

    public void setSystem(boolean system) {
      this.system = system;
    }

    public void setSystemApp(boolean systemApp) {
      this.systemApp = systemApp;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
      this.packagePath = packagePath;
    }

    public void setVersionCode(int versionCode) {
      this.versionCode = versionCode;
    }

    public String getVersionName() {
      return versionName;
    }

    public void setVersionName(String versionName) {
      this.versionName = versionName;
    }

    /**
     * Each argument is stored through its setter, and isSD goes to the system field.
     */
    public AppInfo(String name, Drawable icon, String packageName,
                   String packagePath, String versionName, int versionCode,
                   boolean isSD, boolean systemApp) {
      setName(name);
      setIcon(icon);
      setPackageName(packageName);
      setPackagePath(packagePath);
      setVersionName(versionName);
      setVersionCode(versionCode);
      setSystem(isSD);
      setSystemApp(systemApp);
    }
  }

  /**
   * 安装app
   *
   * @param context
   * @param file    apk文件
   */
  public static void installApk(Context context, File file, int requestCode) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The installer reads the apk through the app's FileProvider (a file:// address may not leave the app).
      intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
      // Without this flag the installer could not open the content URI it is handed.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      ((Activity) context).startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      Toast.makeText(context, R.string.intall_error, Toast.LENGTH_SHORT).show();
    }
  }

  public static AppInfo getAppInfo(Context context) { // 获得程序信息
    AppInfo appInfo = null;
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // Flags 0 asks only for the basic package fields; a failed lookup leaves packageInfo null,
      // so the method returns null.
      packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    if (packageInfo != null) {
      appInfo = buildAppInfo(packageManager, packageInfo);
    }
    return appInfo;
  }


  private static AppInfo buildAppInfo(PackageManager packageManager,
                                      PackageInfo packageInfo) {
    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
    String name = applicationInfo.loadLabel(packageManager).toString();
    // The icon is never loaded, so AppInfo always holds a null icon.
    Drawable icon = null;
    String packageName = packageInfo.packageName;
    String packagePath = applicationInfo.sourceDir;
    String versionName = packageInfo.versionName;
    int versionCode = packageInfo.versionCode;
    // Both booleans are true exactly when the FLAG_SYSTEM bit is clear; for example, an app
    // installed by the user gives true for both isSD and systemApp.
    boolean isSD = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
    boolean systemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
    return new AppInfo(name, icon, packageName, packagePath, versionName,
      versionCode, isSD, systemApp);
  }

}
