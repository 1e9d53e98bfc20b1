/*
 * Builds app storage paths that prefer external storage when it is mounted and fall back to the
 * app's internal files or cache directory. It also offers small helpers to check existence and to
 * create a missing file or directory. The create helpers ignore the boolean results of mkdirs and
 * createNewFile, so callers cannot tell whether creation worked.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class PathUtils {

  /**
   * 判断SDCard是否可用
   *
   * @return <ul>
   * <li>true : 可用</li>
   * <li>false : 不可用</li>
   * </ul>
   */
  public static boolean isSDCardEnable() {

    boolean isSDCardExist = false;
    try {
      // 有存储的SDCard
      isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isSDCardExist;
  }


  /**
   * 获取根路径
   */
  public static String getRootPath(Context context) {

    // 有存储的SDCard
    if (isSDCardEnable()) {
      // Root and files paths end with a separator, so a file name can be appended directly.
      return Environment.getExternalStorageDirectory().getPath() + File.separator;
    } else {
      return context.getFilesDir().getAbsolutePath() + File.separator;
    }
  }

  //获取files文件路径
  public static String getFilesDirPath(Context context) {
    return context.getFilesDir().getAbsolutePath() + File.separator;
  }

  /**
   * 获取app缓存路径：如果SD卡可用则为SD卡下的appName目录，否则为应用程序缓存目录
   */
  public static String getCachePath(Context context, String appName) {

    // 有存储的SDCard
    if (isSDCardEnable()) {
      // Unlike getRootPath, no trailing separator is added, and appName is used only on external
      // storage; the internal cache path ignores it.
      return Environment.getExternalStorageDirectory().getPath() + File.separator + appName;
    } else {
      return context.getCacheDir().getAbsolutePath();
    }

  }

  /**
   * 判断文件或者文件夹是否存在
   */
  public static boolean isFileExists(String path) {
    return isFileExists(new File(path));
  }

  /**
   * 判断文件或者文件夹是否存在
   */
  public static boolean isFileExists(File file) {
    if (file != null)
      return file.exists();
    else
      return false;
  }


  /**
   * 如果路径不存在，那么新建该路径
   */
  public static void createDirIfNotExists(String dirPath) {
    createDirIfNotExists(new File(dirPath));
  }

  /**
   * 如果路径不存在，那么新建该路径
   */
  public static void createDirIfNotExists(File dir) {
    // An existing path is left alone, even when it is a file rather than a directory.
    if (dir != null && !dir.exists())
      dir.mkdirs();
  }

  /**
   * 如果文件不存在，新建该文件
   */
  public static void createFileIfNotExists(String filePath) {
    createFileIfNotExists(new File(filePath));
  }

  /**
   * 如果文件不存在，新建该文件
   */
  public static void createFileIfNotExists(File file) {
    if (file != null && !file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


}
