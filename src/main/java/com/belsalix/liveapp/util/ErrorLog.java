/*
 * Keeps a local log file and ships it to an upload endpoint as multipart parts. append writes each
 * line with a Shanghai-time stamp to the current file and keeps only the latest line in memory.
 * start opens a file named after the user and the current time, and schedules LogHandler to call
 * uploadLog every two minutes and re-arm itself. uploadLog sends the file; once it passes 15 KB,
 * the file rolls over and the upload deletes the old one on success. uploadPendingLogs sends every
 * non-empty file left in the log folder. Every public entry point checks isEnabled first and
 * returns at once when it is false.
 */
package com.belsalix.liveapp.util;

import android.os.Handler;
import android.os.Message;

import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.logic.PlayLogLogic;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class ErrorLog {
    /**
     * Set by start so a second start opens no extra file and schedules no second loop.
     */
    private boolean running;
    private File logFile;

    private class LogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadLog();
            // Re-arms the same 120000 ms (two-minute) delay after each upload, forming the
            // periodic loop that stop ends by removing all messages.
            handler.sendEmptyMessageDelayed(0,120000);
        }
    }

    /**
     * Runs after a successful upload. Files are deleted only when deleteOnSuccess was requested,
     * so pending and rolled-over files go but a still-growing log is kept.
     */
    private class UploadCallback implements io.reactivex.functions.Consumer<String> {
        private File uploadedFile;
        public Map<String,File> files;
        private boolean deleteOnSuccess;

        public UploadCallback(Map<String, File> files, boolean deleteOnSuccess) {
            this.files = files;
            this.deleteOnSuccess = deleteOnSuccess;
        }

        @Override
        public void accept(String s) throws Exception {
            com.blankj.utilcode.util.LogUtils.debug("toServer","upload result " + s);
            cleanup();
        }

        public void cleanup(){
            deleteFiles();
            deleteLogFile();
        }
        public void deleteLogFile(){
            if (uploadedFile != null && deleteOnSuccess)
               uploadedFile.delete();

        }
        public void deleteFiles(){
            if (files != null && deleteOnSuccess) {
                for (File file : files.values()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * All parts travel in one multipart request, and the response body is read as a String.
     */
    private static interface UpLoadFile{
        @Multipart
        @POST("http://data.liveapp.example/upload/files")
        public Observable<String> uploadFiles(@Part List<MultipartBody.Part> members);

    }
    /**
     * Built eagerly in the static block, so getInstance needs no locking.
     */
    private static ErrorLog instance;
    static{
        instance = new ErrorLog();
    }
    private StringBuffer buffer;
    private PrintWriter logWriter;
    private Handler handler;

    public ErrorLog(){
        buffer = new StringBuffer();
        handler = new LogHandler();
        running = false;
    }

    public static ErrorLog getInstance(){
        return instance;
    }

    private boolean isEnabled(){
        // The gate for every public method; it compares two fixed strings.
        return ("appFree".equalsIgnoreCase("app_debugFree"));
    }
    public void append(String str){
        if(!isEnabled()){
            return;
        }
        if(logWriter != null){
            // Writes the text first and then the stamp from timestampPrefix, in the form millis, a
            // bar, then the yyyy-MM-dd kk:mm:ss time.
            logWriter.println(str + timestampPrefix());
        }

        // Clearing before appending keeps only the latest line in the buffer, which toString
        // returns.
        delete(0,buffer.length());
        buffer.append(str);
    }

    public void delete(int start, int offset){
        if(!isEnabled()){
            return;
        }
        buffer.delete(start,offset);
    }

    @Override
    public String toString() {
        if(!isEnabled()){
            return null;
        }

        return buffer.toString();
    }

    private String timestampPrefix(){
        return "        @时间: " + timestampString(System.currentTimeMillis());
    }

    public String uploadLog(){
        if(!isEnabled()){
            return null;
        }

        // 1024*15 is 15360 bytes. A larger file is uploaded with delete-on-success and replaced by
        // a new file; a smaller one is uploaded but kept so it can grow. The upload runs on the
        // thread pool while openLogFile reassigns logFile, so the debug line after it reports the
        // new file's length.
        if (logFile != null && logFile.length() > 1024*15) {
            uploadFile(logFile, true);
            closeLogFile();
            openLogFile();
            com.blankj.utilcode.util.LogUtils.debug("toServer","够15K 上传删除" + logFile.length() + " k15 " + 1024*15);
        }else{
            com.blankj.utilcode.util.LogUtils.debug("toServer","不够15K 上传 " + logFile.length() + " k15 " + 1024*15);
            uploadFile(logFile,false);
        }


        delete(0,buffer.length());

        return "";
    }

    public String getLogDir(){
        // The folder name is appended to the files directory path with no separator added here.
        return com.blankj.utilcode.util.PathUtils.getFilesDirPath(LiveApplication.getInstance()) + "ErrorLog";
    }

    private void uploadFile(File logFile, boolean deleteOnSuccess) {
        Map<String,File> files = new HashMap<>();
        files.put(logFile.getName(),logFile);
        uploadFiles(files, deleteOnSuccess);
    }

    private void uploadFiles(Map<String,File> files, boolean deleteOnSuccess){
        List<MultipartBody.Part>parts = buildParts(files);
        if (parts == null){
            return;
        }

        // Runs on the AppConfig executor with no observeOn, so UploadCallback runs off the main
        // thread. Failures are only logged and the files stay on disk for uploadPendingLogs.
        RetrofitClient.getInstance().createService(UpLoadFile.class).uploadFiles(parts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppConfig.threadPool.getExecutor()))
                .subscribe(new UploadCallback(files,deleteOnSuccess), new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                com.blankj.utilcode.util.LogUtils.debug("toServer","e " + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Every part uses the form field name uploadFiles and the file's own name; the map key only
     * serves to look the file up.
     */
    private List<MultipartBody.Part> buildParts(Map<String,File> files){
        int size = files.keySet().size();
        List<MultipartBody.Part> parts = new ArrayList<>(size);
        for (String key : files.keySet()) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(key));
            MultipartBody.Part part = MultipartBody.Part.createFormData("uploadFiles", files.get(key).getName(), requestFile);
            parts.add(part);
        }

        return parts;
    }

    private String formatTime(long timestamp, TimeZone timeZone){
        // A new formatter per call means no SimpleDateFormat is shared between threads; kk is the
        // 1–24 hour field, so midnight prints as 24.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(new Date(timestamp));
    }
    private String currentTimeString(){
        return formatTime(System.currentTimeMillis(),TimeZone.getTimeZone("Asia/Shanghai"));

    }

    private String timestampString(long timestamp){
        // Produces the millisecond value, a bar, then the Shanghai-zone date text; append and
        // openLogFile both use this form.
        return timestamp+"|" + formatTime(timestamp,TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private void openLogFile() {
        String logFilePath = getLogDir();
        File dirs = new File(logFilePath);
        if(!dirs.exists()){
            dirs.mkdirs();
        }

        String timestampStr = timestampString(System.currentTimeMillis());
        String username = LoginLogic.getInstance().getUsername();
        // The name joins username, a bar and the current Shanghai time. A file reopened within the
        // same second gets the same name, and append mode then adds to it rather than replacing
        // it.
        logFile = new File(logFilePath + File.separator + username + "|"  + currentTimeString() + ".txt");

        com.blankj.utilcode.util.LogUtils.debug("toServer","initlogfile " + logFile.exists());
        try {
            FileOutputStream os = new FileOutputStream(logFile,true);
            // With autoFlush on, each println reaches the file at once, so the length that
            // uploadLog checks is current.
            logWriter = new PrintWriter(os,true);
            String baseLogInfo = LiveApplication.getInstance().getHelper().toJson(PlayLogLogic.getInstance().getBaseLogInfo());
            // The first line of every new file is the base log info as JSON.
            logWriter.println(baseLogInfo);
        } catch (FileNotFoundException e1) {
            // On failure the exception is only printed and logWriter keeps its earlier value.
            e1.printStackTrace();
            com.blankj.utilcode.util.LogUtils.debug("toServer","e1 " + e1.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void closeLogFile() {
        if(logWriter != null){
            logWriter.close();
        }
    }


    public void start(){
        if(!isEnabled()){
            return;
        }
        if(running){
            com.blankj.utilcode.util.LogUtils.debug("toServer","program is runing...");
            return;
        }
        openLogFile();


        scheduleFlush();

        running = true;
    }
    public void stop(){
        if(!isEnabled()){
            return;
        }
        // Removing every message ends the two-minute loop before the writer is closed and logFile
        // cleared.
        handler.removeCallbacksAndMessages(null);

        closeLogFile();
        logFile = null;
    }

    private void scheduleFlush() {
        handler.sendEmptyMessageDelayed(0,120000);
    }

    /**
     * 上传未上传成功的
     */
    public void uploadPendingLogs(){
        if(!isEnabled()){
            return;
        }
        Map<String,File> files = new HashMap<>();
        String dir = getLogDir();
        File file = new File(dir);
        if (file.exists()){
            File[] listFiles = file.listFiles();
            for (File pendingFile : listFiles) {
                // Empty files are deleted instead of uploaded. All others, which can include the
                // file being written now, are sent with delete-on-success.
                if (pendingFile.length() == 0){
                    pendingFile.delete();
                    continue;
                }
                com.blankj.utilcode.util.LogUtils.debug("toServer","toS: "+pendingFile.exists() + " logFile " + logFile);
                files.put(pendingFile.getName(),pendingFile);
                com.blankj.utilcode.util.LogUtils.debug("toserver","传 "+pendingFile.getAbsolutePath());
            }

            if (files.values().size() > 0){
                uploadFiles(files,true);
            }
        }else {
            com.blankj.utilcode.util.LogUtils.debug("toserver","不用传啥也没有");
        }
    }
}
