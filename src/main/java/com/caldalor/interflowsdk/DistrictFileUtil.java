/*
 * Static helpers for the SDK's local file work: turning path tokens into app directories, creating
 * files along with their parent directories, reading files as bytes or strings, and writing
 * strings out. Byte reads go through readFile2BytesByStream, and readFile2String decodes that
 * result with an optional charset. writeFileFromString relies on createOrExistsFile, which calls
 * createOrExistsDir on the parent. Failures do not throw: the methods print or log the error and
 * return null, false or a string.
 */
package com.caldalor.interflowsdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class DistrictFileUtil {
    public static String TAG = "DistrictFileUtil";

    /**
     * Size in bytes of both the stream buffer and the read chunk in readFile2BytesByStream; 524288
     * is 512 × 1024, so a 1 MiB file takes at least two reads.
     */
    public static int sBufferSize = 524288;

    public static boolean createOrExistsDir(final File file) {
        // Null gives false; an existing path counts only if it is a directory, otherwise mkdirs
        // creates it and any missing parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Receives the fraction read so far from readFile2BytesByStream, starting at 0.
     */
    public interface ProgressCallback {
        void onProgress(double progress);
    }

    /**
     * 判断文件是否存在，不存在则创建
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing directory at this path yields false and is left as it is.
        if (file.exists()) return file.isFile();
        // The whole parent chain must exist first, because createNewFile does not create
        // directories.
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getFileContent(String filePath) {
        String fileContent = "";
        InputStream is = null;
        try {
            is = new FileInputStream(new File(filePath));
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            // readLine strips line terminators and each line is re-appended with a single "\n", so
            // a non-empty result always ends in a newline and CRLF files come back with LF.
            while ((line = br.readLine()) != null) {
                fileContent += line + "\n";
            }
            is.close();

        } catch (Exception e) {

            // On any failure, including a missing file, the error is logged and the text read so
            // far is returned, often empty, instead of null.
            SdkLogger.error(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }


    /**
     * 获取绝对路径
     */
    public static String getAbsolutePath(Context context, String urlPath) {
        // "&s-e" is checked first because it begins with "&s": for "&s-e/cache/a.txt" the external
        // cache directory's parent replaces the token, whereas the plain "&s" branch would leave
        // "-e/cache/a.txt" after the internal data directory. Only one token kind is replaced per
        // call, and every occurrence of it is replaced.
        if (urlPath.contains("&s")) {
            if (urlPath.contains("&s-e")) {
                urlPath = urlPath.replace("&s-e", context.getExternalCacheDir().getParent());
            } else {
                urlPath = urlPath.replace("&s", context.getFilesDir().getParent());
            }
        }
        return urlPath;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFile(String filePath) {
        File file = new File(filePath);
        if (file != null && file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * True for null, for an empty string and for strings made only of whitespace characters.
     */
    public static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // lastIndexOf keeps earlier dots, so "a.b.json" becomes "a.b" and ".cfg" becomes
            // empty; a name without a dot, null or empty is returned unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static byte[] readFile2BytesByStream(final File file) {
        return readFile2BytesByStream(file, null);
    }

    public static byte[] readFile2BytesByStream(final File file, final ProgressCallback progressCallback) {
        // file must be non-null; a missing file yields null.
        if (!file.exists()) return null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file), sBufferSize);
            os = new ByteArrayOutputStream();
            byte[] b = new byte[sBufferSize];
            int len;
            if (progressCallback == null) {
                while ((len = is.read(b, 0, sBufferSize)) != -1) {
                    os.write(b, 0, len);
                }
            } else {
                // The total comes from available() before any read, and each callback gets the
                // bytes read so far divided by it; a 1,048,576-byte file read in two full chunks
                // reports 0, 0.5 and 1.0.
                double totalSize = is.available();
                int curSize = 0;
                progressCallback.onProgress(0);
                while ((len = is.read(b, 0, sBufferSize)) != -1) {
                    os.write(b, 0, len);
                    curSize += len;
                    progressCallback.onProgress(curSize / totalSize);
                }
            }
            // Any IOException ends in null, so callers cannot tell an unreadable file from a
            // missing one.
            return os.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readFile2String(final String filePath) {
        return readFile2String(new File(filePath), null);
    }

    public static String readFile2String(final File file, final String charsetName) {
        byte[] bytes = readFile2BytesByStream(file);
        if (bytes == null) return null;
        // A null or blank charset name falls back to the platform default charset; an unknown name
        // gives "" while a missing file gives null.
        if (isSpace(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static boolean writeFileFromString(final String filePath, final String content, final boolean append) {
        File file = new File(filePath);
        // Null content is rejected before anything is created on disk.
        if (content == null) return false;
        if (!createOrExistsFile(file)) {
            Log.e("FileIOUtils", "create file <" + file + "> failed.");
            return false;
        }
        BufferedWriter bw = null;
        try {
            // append true adds to the end of an existing file and false truncates it first;
            // FileWriter encodes with the platform default charset.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
