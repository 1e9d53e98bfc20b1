/*
 * Keeps a per-install customer id consistent between a shared-preferences entry and a one-line
 * file on external storage. getCusId reads both copies and, when the older keystore.hard file
 * exists, first seeds the newer id file from it. It then reconciles the two: a non-empty file
 * value wins and is copied into preferences; otherwise the preference value or the random UUID
 * made at class load is stored and written out. buildKeystorePath creates its folder as a side
 * effect, and readFirstLine turns a missing file into an empty string and an unreadable or empty
 * one into null.
 */
package com.belsalix.liveapp.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceIdUtils {

    /**
     * Generated once per process and handed out when neither copy exists; getCusId reassigns it to
     * the preference value when only that copy exists, because writeUuid always writes this field.
     */
    private static String uuid = UUID.randomUUID().toString();



    /**
     * Path of keystore.hard inside the ".Ocnt" folder; getOldHwTvID wraps it as a File and
     * hasCusIdFile tests whether it exists.
     */
    public static String getKeystorePath(Context context) {
        //根目录
        String folderName = ".Ocnt";
        return buildKeystorePath(context, folderName);
    }

    /**
     * The root path and folderName are joined with no separator between them, and the directory is
     * created if absent, so even a call that only wants the path touches storage; for ".Ocnt" the
     * result is root + ".Ocnt" + separator + "keystore.hard".
     */
    public static String buildKeystorePath(Context context, String folderName) {
        String rootPath = com.blankj.utilcode.util.PathUtils.getRootPath(context);
        String targetDirPath = rootPath + folderName;
        String keystoreFileName = "keystore.hard";
        File targetDir = new File(targetDirPath);
        com.blankj.utilcode.util.PathUtils.createDirIfNotExists(targetDir);
        String targetFileAbsPath = targetDir.getAbsolutePath() + File.separator + keystoreFileName;
        com.blankj.utilcode.util.LogUtils.debug("HardInfoLog", "targetFileAbsPath sdcard " + targetFileAbsPath);
        return targetFileAbsPath;
    }

    //返回
    //SPNAME_RECORD_CUSID
    //应该不可能返回 null
    public static String getCusId(Context context) {
        com.blankj.utilcode.util.LogUtils.debug("CUUID", "BEFORE UUIDSTR " + uuid);
        // The two flags select one of four reconciliation branches below; both stay false until a
        // non-empty value is actually read.
        boolean hasPrefsId = false;
        boolean hasFileId = false;
        com.blankj.utilcode.util.SPUtils spUtils = new com.blankj.utilcode.util.SPUtils(context, "SPNMAE");
        String uuidStrSP = spUtils.getString("SPNAME_RECORD_CUSID");
        if (!TextUtils.isEmpty(uuidStrSP) && uuidStrSP != null) {
            hasPrefsId = true;
        }
        File cusIdFile = null;
        // The id file is consulted only when storage is available; otherwise cusIdFile stays null.
        if (com.blankj.utilcode.util.PathUtils.isSDCardEnable()) {
            File oldHWTVFile = getOldHwTvID(context);
            cusIdFile = toFile(buildKeystorePath(context, "hwtv-d5d5053d-2b31-421b-aedb-634c8cd18a07"));
            if (oldHWTVFile != null && oldHWTVFile.exists()) {
                //这是老版本保持ID一致
                //优先读取老版本的
                String uuidStr = readFirstLine(oldHWTVFile);
                // The old id is copied only if the new file is absent, so an existing new file is
                // never overwritten by the old value.
                boolean fileExists = com.blankj.utilcode.util.FileUtils.isFileExists(cusIdFile);
                if (!fileExists) {
                    com.blankj.utilcode.util.PathUtils.createFileIfNotExists(cusIdFile);
                    com.blankj.utilcode.util.FileUtils.writeFileFromString(cusIdFile, uuidStr, false);
                }
            }
        }
        // cusIdFile stays null when the storage check fails; readFirstLine then returns an empty
        // string, so hasFileId stays false.
        String uuidStrSD = readFirstLine(cusIdFile);
        if (!TextUtils.isEmpty(uuidStrSD) && uuidStrSD != null) {
            hasFileId = true;
        }
        com.blankj.utilcode.util.LogUtils.debug("CUUID", "sdCusId " + uuidStrSD);
        // Both present: the file value overwrites the preference, so the two agree afterwards even
        // if they differed.
        if (hasPrefsId && hasFileId) {
            spUtils.putString("SPNAME_RECORD_CUSID", uuidStrSD);
        } else if (hasPrefsId && !hasFileId) {
            //尝试写入文件保持一致
            if (com.blankj.utilcode.util.PathUtils.isSDCardEnable()) {
                // Setting the field first makes writeUuid write the preference value;
                // ensureCusIdFile writes only when the old keystore.hard file is missing.
                uuid = uuidStrSP;
                ensureCusIdFile(cusIdFile, context);
            }
        } else if (!hasPrefsId && hasFileId) {
            //以SD卡为准
            spUtils.putString("SPNAME_RECORD_CUSID", uuidStrSD);
        } else if (!hasPrefsId && !hasFileId) {
            // Neither copy exists: the random UUID becomes the id in preferences and, when storage
            // allows, in the file.
            spUtils.putString("SPNAME_RECORD_CUSID", uuid);
            if (com.blankj.utilcode.util.PathUtils.isSDCardEnable()) {
                ensureCusIdFile(cusIdFile, context);
            }
        }
        // The result is read back from preferences, so it is whichever value the branch above
        // stored; the literal fallback is reached only if that entry is still empty.
        String uuidStr = spUtils.getString("SPNAME_RECORD_CUSID");
        com.blankj.utilcode.util.LogUtils.debug("CUUID", "AFATER UUIDSTR " + uuidStr);
        if (!TextUtils.isEmpty(uuidStr) && uuidStr != null) {
            return uuidStr;
        }
        //上述逻辑绝对走不到这里，作为保障
        return "000000abcdefg12345678";
    }

    /**
     * Tests the old keystore.hard file rather than the file passed to ensureCusIdFile, which
     * relies on this to decide whether to write.
     */
    public static boolean hasCusIdFile(Context context) {
        File oldHWTVFile = getOldHwTvID(context);
        boolean fileExists = com.blankj.utilcode.util.PathUtils.isFileExists(oldHWTVFile);
        return fileExists;
    }

    public static File getOldHwTvID(Context context) {
        String rootPath = getKeystorePath(context);
        File file = new File(rootPath);
        return file;
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /**
     * Creates the file and writes the uuid field into it only when hasCusIdFile reports false; the
     * same File is returned either way.
     */
    public static File ensureCusIdFile(File file, Context context) {
        if (!hasCusIdFile(context)) {
            com.blankj.utilcode.util.PathUtils.createFileIfNotExists(file);
            writeUuid(file);
        }
        return file;
    }

    /**
     * Replaces the file's content with the uuid bytes in the platform default charset and no line
     * break, so readFirstLine returns the whole value; I/O failures are only printed.
     */
    private static void writeUuid(File file) {
        com.blankj.utilcode.util.LogUtils.debug("ShowCusId", uuid);
        FileOutputStream outputStream;
        try {
            //如果文件不存在，这里会自动创建
            outputStream = new FileOutputStream(file);
            try {
                outputStream.write(uuid.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" for a null or absent file, the first line for a readable one, and null for an
     * empty file or a read error; the readers are closed by hand after the try.
     */
    private static String readFirstLine(File file) {
        String uuidstr = "";
        if (file == null) {
            return uuidstr;
        }
        if (file.exists()) {
            uuidstr = null;
            FileInputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                uuidstr = bufferedReader.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuidstr;
    }
}
