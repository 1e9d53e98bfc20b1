/*
 * Logs tagged messages to logcat, to a daily text file, to both, or nowhere, as chosen by the
 * static level. For file output, each call first runs initLogFile with the tag, which creates the
 * directory and the file and points the shared filePath at them. writeToFile then appends one
 * timestamped line there. All state is static, so the last tag logged decides which file a direct
 * writeToFile call uses.
 */
package com.blankj.utilcode.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
  /**
   * 级别0 只打印logcat
   * 级别1 只写入到文件
   * 级别2 打印logcat且写入到文件
   * 级别3  不打印
   */
  public static int level = 0;
  private static String filePath = "";
  private static String logDir = "logpath";
  private static String logFileName = "ocntlog";
  /**
   * Resolved once when the class loads; logs live under the public external directory named
   * data4write.
   */
  private static String externalDir = Environment.getExternalStoragePublicDirectory("data4write").getAbsolutePath();
  private final static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * "HH" is the 24-hour clock, so 01:00 and 13:00 differ.
   */
  private final static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

  /**
   * With logDir set, the result is externalDir/logpath/ and the folder is created when missing; if
   * creating it throws, the path falls back to externalDir/.
   */
  private static String getLogDir() {
    String logPath = "";
    if (logDir.equals("")) {
      logPath = externalDir + "/";
    } else {
      logPath = externalDir + "/" + logDir + "/";
      try {
        File file = new File(logPath);
        if (!file.exists()) {
          file.mkdirs();
        }
      } catch (Exception e) {
        logPath = externalDir + "/";
      }
    }
    return logPath;
  }

  public static boolean initLogFile(String title) {
    boolean flag = true;
    String logDir = getLogDir();
    Date curDate = new Date();
    // One file per tag per day, e.g. tag CrashHandler gives CrashHandler.<yyyy-MM-dd>.txt; a new
    // day or a different tag switches files.
    String newName = title + "." + fileDateFormat.format(curDate) + ".txt";
    if ((logFileName.equals("")) || (!logFileName.equals(newName))) {
      logFileName = newName;
    }
    File logFileTree = new File(logDir + logFileName);
    if (!logFileTree.exists()) {
      try {
        logFileTree.createNewFile();
      } catch (IOException e) {
        // A failed create makes the calling log method return with no output at all, even to
        // logcat at level 2.
        flag = false;
      }
    }

    filePath = logDir + logFileName;
    return flag;
  }

  public static void writeToFile(String content, String priority) {
    String time = timeFormat.format(new Date());
    // Each line ends in CRLF, e.g. "<time> e message" followed by \r\n; any failure to write is
    // silently dropped.
    String buff = time + " " + priority + " " + content + "\r\n";
    FileWriter writer = null;
    try {
      writer = new FileWriter(filePath, true); // true追加，false重头开始
      writer.write(buff);
      writer.close();
    } catch (Exception e) {
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void debug(String tag, String content) {
    if (level == 3) return;
    if (level == 1 || level == 2) {
      if (!initLogFile(tag))
        return;
    }

    // Levels outside 0 to 3 match no case and print nothing.
    switch (level) {
      case 0:
        Log.d(tag, content);
        break;
      case 1:
        writeToFile(content, "d");
        break;
      case 2:
        Log.d(tag, content);
        writeToFile(content, "d");
        break;
    }
  }

  public static void info(String tag, String content) {
    if (level == 3) return;
    if (level == 1 || level == 2) {
      if (!initLogFile(tag))
        return;
    }

    switch (level) {
      case 0:
        Log.i(tag, content);
        break;
      case 1:
        writeToFile(content, "i");
        break;
      case 2:
        Log.i(tag, content);
        writeToFile(content, "i");
        break;
    }
  }

  public static void error(String tag, String content) {
    if (level == 3) return;
    if (level == 1 || level == 2) {
      if (!initLogFile(tag))
        return;
    }

    switch (level) {
      case 0:
        Log.e(tag, content);
        break;
      case 1:
        writeToFile(content, "e");
        break;
      case 2:
        Log.e(tag, content);
        writeToFile(content, "e");
        break;
    }
  }
}
