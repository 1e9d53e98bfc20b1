/*
 * Runs a command by writing it to the input of a sh or su process. It can then collect the
 * process's standard output and error as text, and it waits for the exit status. All three are
 * returned in a CommandResult.
 */
package com.blankj.utilcode.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * 执行命令，isRoot 时用 su，否则用 sh；等待结束并按需收集输出
     */
    public static CommandResult execCmd(String command, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 when starting the process, writing, reading or waiting throws.
        int result = -1;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // The trailing exit ends the shell after the command, so waitFor can return.
            os.writeBytes("\nexit\n");
            os.flush();
            // Closing the input tells the shell that nothing more is coming.
            os.close();
            if (isNeedResultMsg) {
                readAll(process.getInputStream(), successMsg);
                readAll(process.getErrorStream(), errorMsg);
            }
            result = process.waitFor();
        } catch (Exception e) {
            LogUtils.debug("ShellUtils", "execCmd error " + e.getLocalizedMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // The messages are null when not requested; otherwise they hold the lines joined by
        // newlines, or are empty when there was no output.
        return new CommandResult(result,
                isNeedResultMsg ? successMsg.toString() : null,
                isNeedResultMsg ? errorMsg.toString() : null);
    }

    private static void readAll(java.io.InputStream in, StringBuilder out) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // A newline goes only between lines, so "a" and "b" give "a\nb" with no trailing
            // newline.
            if (out.length() > 0) {
                out.append("\n");
            }
            out.append(line);
        }
        reader.close();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
