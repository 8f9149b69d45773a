/*
 * Runs one shell command without root and copies utilcode's result into a ShellResult holding the
 * exit code and the captured output and error text.
 */
package com.caldalor.interflowsdk;

import com.blankj.utilcode.util.ShellUtils;

/**
 * Runs a shell command (not as root) through utilcode's {@link ShellUtils}.
 */
public class ShellExecutor {

    public static ShellResult execute(String command) {
        ShellUtils.CommandResult result = ShellUtils.execCmd(command, false);
        return new ShellResult(result.result, result.successMsg, result.errorMsg);
    }

    public static class ShellResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public ShellResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public boolean isSuccess() {
            // A zero exit code counts as success, whatever errorMsg holds.
            return result == 0;
        }
    }
}
