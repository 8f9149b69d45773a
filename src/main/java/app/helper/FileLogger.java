/*
 * Static logger that prints to logcat under one fixed tag and, at the highest level, also appends
 * lines to a per-day text file in an XLog/logs folder under the app storage path. A system
 * property read once at class load sets logLevel, and every log method checks it first. Values
 * above 1 also turn on debug output in UMConfigure, UMCrash and LogConfig. File output goes
 * through writeToFile, which hands the work to a background executor; that task builds the day's
 * file name, creates the folder and file if needed, deletes existing files when there are enough
 * of them, and appends the line.
 */
package app.helper;

import android.util.Log;

import app.logging.LogConfig;
import app.storage.AppStorage;

import com.rennotix.zennorio.util.Device;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    public static final String logDirectory = AppStorage.getStoragePath() + "/XLog/logs";
    /**
     * Thresholds: below 1 nothing is logged; 1 and up enables info, error and warn; 100 and up
     * adds debug; exactly 200 also writes to the file. With 150, for example, logDebug reaches
     * logcat but no file.
     */
    public static int logLevel = 0;

    /**
     * Created lazily inside the synchronized getFileDate, which formats with it only while holding
     * the class lock, because SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat fileDateFormat;

    static {
        //读取日志级别配置
        String level = Device.getSystemProperty("debug.xlog.level", null);
        // A missing property gives null, so parseInt throws and the level falls back to 0, the
        // same as for any non-numeric value.
        try {
            logLevel = Integer.parseInt(level);
        } catch(Exception e) {
            logLevel = 0;
        }
        //日志输出
        boolean enable = logLevel > 1;
        // Level 1 turns logcat output on but leaves these library debug switches off, since they
        // need a level above 1.
        UMConfigure.setLogEnabled(enable);
        UMCrash.setDebug(enable);
        LogConfig.setDebugEnabled(enable);
    }

    /**
     * 打印info级别日志
     * @param message   日志信息
     */
    public static void logInfo(String message) {
        if(logLevel < 1) {
            return;
        }
        Log.i("XLog_release_1", message);
        if(logLevel == 200){
            // A file line is the timestamp, a level letter, then the message.
            writeToFile(getTimestamp() + " i: ", message);
        }
    }
    /**
     * The tagged form that most callers use; same as logInfoWithTag.
     */
    public static void logInfo(String tag, String msg) {
        logInfoWithTag(tag, msg);
    }
    public static void logInfoWithTag(String tag, String msg) {
        if(logLevel < 1) {
            return;
        }
        Log.i("XLog_release_1", "[" + tag + "] ==> " + msg);
        if(logLevel == 200){
            // Only msg goes to the file; the tag appears only in the logcat line.
            writeToFile(getTimestamp() + " i: ", msg);
        }
    }
    public static void logError(String message) {
        if(logLevel < 1) {
            return;
        }
        Log.e("XLog_release_1", message);
        if(logLevel == 200){
            writeToFile(getTimestamp() + " e: ", message);
        }
    }
    public static void logErrorWithTag(String tag, String msg) {
        if(logLevel < 1) {
            return;
        }
        Log.e("XLog_release_1", "[" + tag + "] ==> " + msg);
        if(logLevel == 200){
            writeToFile(getTimestamp() + " e: ", msg);
        }
    }
    public static void logWarn(String tag, String msg) {
        if(logLevel < 1) {
            return;
        }
        Log.w("XLog_release_1", "[" + tag + "] ==> " + msg);
        if(logLevel == 200){
            writeToFile(getTimestamp() + " w: ", msg);
        }
    }
    public static void logDebug(String tag, String msg) {
        if(logLevel < 100)
            return;
        Log.d("XLog_release_1", "[" + tag + "] ==> " + msg);
        if(logLevel == 200){
            writeToFile(getTimestamp() + " d: ", msg);
        }
    }


    /**
     * The file name is computed when the background task runs, while the timestamp prefix is fixed
     * by the caller at call time, so a line queued just before midnight can land in the next day's
     * file.
     */
    public static void writeToFile(final String tag, final String msg){
        // 在后台线程写入按日期命名的日志文件
        WorkExecutor.getExecutor().execute(() -> {
            String fileName = getFileDate();
            File logFile = new File(logDirectory + File.separator + "XLog-"+fileName+".txt");
            // ensureLogFile, and with it pruning, runs only when the day's file does not exist
            // yet, which is at most once per new file.
            if (logFile.exists()) {
                appendToFile(logFile, tag, msg);
            } else {
                if(ensureLogFile(logFile.toString())){
                    appendToFile(logFile, tag, msg);
                }
            }
        });
    }


    public static void appendToFile(File logFile, String tag, String msg){
        PrintWriter printWriter = null;
        FileWriter fileWriter = null;
        try {
            // true opens the file in append mode so earlier lines of the same day are kept; any
            // failure is printed and dropped, losing only that line.
            fileWriter = new FileWriter(logFile, true);
            printWriter = new PrintWriter(fileWriter, true);
            printWriter.print(tag);
            printWriter.println(msg);
            printWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(printWriter, fileWriter);
        }
    }


    public static boolean ensureLogFile(String filename) {
        // Pruning runs before the new file is created, so the fresh file is never among those
        // deleted. Example: five older daily files exist and a new day starts; all five are
        // removed, then today's empty file is made.
        if (!ensureLogDir()) return false;
        File directory = new File(logDirectory);
        pruneOldLogs(directory);

        File file = new File(filename);
        if(file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static synchronized String getFileDate() {
        if (fileDateFormat == null) {
            fileDateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        }
        Date date = new Date(System.currentTimeMillis());
        return fileDateFormat.format(date);
    }

    public static SimpleDateFormat timestampFormat;

    /**
     * The pattern ends with a colon, so with the level prefix a file line starts like "yyyy-MM-dd
     * HH:mm:ss: i: ". This method shares the class lock with getFileDate and pruneOldLogs.
     */
    public static synchronized String getTimestamp() {
        if (timestampFormat == null) {
            timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:", Locale.getDefault());
        }
        Date date = new Date(System.currentTimeMillis());
        return timestampFormat.format(date);
    }

    public static boolean ensureLogDir() {
        File logDir = new File(logDirectory);
        return logDir.exists() || logDir.mkdirs();
    }

    public static synchronized void pruneOldLogs(File dir) {
        if (!dir.exists() || !dir.isDirectory()) return;

        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be read; with fewer than five entries
        // everything stays in place.
        if (files == null || files.length < 5) return;

        // 日志文件达到5个时全部删除
        Arrays.sort(files, (f1, f2) -> Long.valueOf(f2.lastModified())
                .compareTo(Long.valueOf(f1.lastModified())));
        for (File file : files) {
            file.delete();
        }
    }
}
