/*
 * Reads and writes whole files as UTF-8 text. Each method opens one stream and closes it in
 * finally, ignoring errors on close.
 */
package com.tallevel.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public class FileUtil {

    /** 读取整个文件为UTF-8文本，文件不存在或读取失败返回null */
    public static String readFile2String(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so either case returns null
        // before any stream opens.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are decoded once after all reads, so a multi-byte character split across two
            // 4096-byte reads is still decoded whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /** 以UTF-8覆盖写入文件，所在目录不存在时先创建 */
    public static void writeFile(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If it fails, the FileOutputStream below throws
            // and the error is only printed.
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so its old content is gone even if
            // the write then fails.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
