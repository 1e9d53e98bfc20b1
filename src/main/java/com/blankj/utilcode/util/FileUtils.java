package com.blankj.utilcode.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

  /**
   * 根据文件路径获取文件
   *
   * @param filePath 文件路径
   * @return 文件
   */
  public static File getFileByPath(String filePath) {
    // Blank or null paths give null, and every caller below treats that as failure.
    return StringUtils.isBlank(filePath) ? null : new File(filePath);
  }

  /**
   * 判断文件是否存在
   *
   * @param file 文件
   * @return {@code true}: 存在<br>{@code false}: 不存在
   */
  public static boolean isFileExists(File file) {
    return file != null && file.exists();
  }

  /**
   * 判断文件夹是否存在，如果不存在则判断是否创建成功
   *
   * @param file 文件
   * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
   */
  public static boolean createOrExistsDir(File file) {
    // An existing path counts only if it is a directory; a regular file with the same name returns
    // false.
    return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
  }

  /**
   * 判断文件是否存在，如果不存在则判断是否创建成功
   *
   * @param filePath 文件路径
   * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
   */
  public static boolean createFileByPath(String filePath) {
    return createOrExistsFile(getFileByPath(filePath));
  }

  /**
   * 判断文件是否存在，如果不存在则判断是否创建成功
   *
   * @param file 文件
   * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
   */
  public static boolean createOrExistsFile(File file) {
    if (file == null) return false;
    if (file.exists()) return file.isFile();
    // A null parent, such as a bare relative name, fails here because createOrExistsDir rejects
    // null.
    if (!createOrExistsDir(file.getParentFile())) return false;
    try {
      // Returns false if the file appeared between the exists check and this call.
      return file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 将输入流写入文件
   *
   * @param filePath    路径
   * @param inputStream 输入流
   * @param append      是否追加在文件末
   * @return {@code true}: 写入成功<br>{@code false}: 写入失败
   */
  public static boolean writeFileFromStream(String filePath, InputStream inputStream, boolean append) {
    return writeFileFromStream(getFileByPath(filePath), inputStream, append);
  }

  /**
   * 将输入流写入文件
   *
   * @param file        文件
   * @param inputStream 输入流
   * @param append      是否追加在文件末
   * @return {@code true}: 写入成功<br>{@code false}: 写入失败
   */
  public static boolean writeFileFromStream(File file, InputStream inputStream, boolean append) {
    if (file == null || inputStream == null) return false;
    if (!createOrExistsFile(file)) return false;
    BufferedOutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file, append));
      byte data[] = new byte[1024];
      int len;
      // Copies in 1024-byte chunks until read returns -1 at end of stream.
      while ((len = inputStream.read(data, 0, 1024)) != -1) {
        os.write(data, 0, len);
      }
      // Closed here, so a failing final flush returns false.
      os.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      // Closes the caller's input stream too, so the stream cannot be reused afterwards.
      closeIO(inputStream, os);
    }
  }

  /**
   * 将字符串写入文件
   *
   * @param file    文件
   * @param str     字符串
   * @param append  是否追加在文件末
   * @return {@code true}: 写入成功<br>{@code false}: 写入失败
   */
  public static boolean writeFileFromString(File file, String str, boolean append) {
    // The file is created before writing, even if it does not exist yet and the string is empty.
    if (file == null || str == null) return false;
    if (!createOrExistsFile(file)) return false;
    FileWriter fw = null;
    try {
      fw = new FileWriter(file, append);
      fw.write(str);
      fw.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      closeIO(fw);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // other utils methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * 关闭IO
   *
   * @param closeables closeables
   */
  public static void closeIO(final Closeable... closeables) {
    if (closeables == null) return;
    // An IOException on one closeable does not stop the others from being closed.
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }


}
