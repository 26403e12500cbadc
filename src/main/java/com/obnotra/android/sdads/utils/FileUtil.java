/*
 * Static file helpers for creating paths and files, checking for files and APK archives, clearing
 * folders, and copying data between files, streams and byte arrays. Every failure inside the byte
 * helpers is logged and reported as null or false rather than thrown. filetoByte reads through
 * streamToByte and closes the stream it opened, while streamToByte leaves the caller's stream
 * open.
 */
package com.obnotra.android.sdads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 父目录不存在则创建父目录，并返回File路径
     * 
     * @param basePath
     *            文件路径
     * @param name
     *            文件名字
     * @return
     */
    public static String createIfNotExist(String basePath, String name) throws Exception {
        // Only the parent folder is created, never the file itself; a name such as "sub/x.apk"
        // makes basePath/sub.
        File file = new File(basePath, name);
        if (!file.getParentFile().isDirectory()) {
            // If mkdirs fails, an IOException is thrown and no path is returned.
            if (!file.getParentFile().mkdirs())
                throw new IOException("cannot create download folder");
        }
        return file.getAbsolutePath();
    }

    /**
     * 验证是否为.apk文件
     * 
     * @param context
     * @param file
     *            File对象
     * @return
     */
    public static boolean isValidateApkFile(Context context, File file) {
        // A missing or null file gives false without querying the package manager.
        if (isFileExist(file)) {
            return isValidateApkFile(context, file.getAbsolutePath());
        }
        return false;
    }

    /**
     * 验证是否为.apk文件
     * 
     * @param context
     * @param filepath
     *            文件路径
     * @return
     */
    public static boolean isValidateApkFile(Context context, String filepath) {
        boolean result = false;
        try {
            // A non-null result means the package manager could parse the archive; any exception
            // is also treated as not valid.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                    filepath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 创建File
     * 
     * @param filepath
     *            文件路径
     * @return 返回File对象
     * @throws IOException
     */
    public static File createFile(String filepath) throws IOException {
        File f = new File(filepath);
        // Nothing is created if the file already exists, or if the path has no parent, such as a
        // bare "a.txt"; the File is returned anyway. The results of mkdirs and createNewFile are
        // not checked.
        if (!f.exists() && f.getParentFile() != null) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        return f;
    }

    public static boolean isFileExist(String filepath) {
        return isFileExist(new File(filepath));
    }

    /**
     * 文件是否存在
     * 
     * @param file
     * @return
     */
    public static boolean isFileExist(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件夹内所有文件，保留文件夹
     * 
     * @param filepath
     */
    public static void deleteAllChildren(String filepath) {
        // Null or empty paths, as judged by StringUtil.isEmpty, are skipped.
        if (!StringUtil.isEmpty(filepath)) {
            File file = new File(filepath);
            deleteAllChildren(file);
        }
    }

    public static void deleteAllChildren(File file) {
        if (file != null) {
            if (file.exists()) {
                // Only plain files are deleted; folders are recursed into and kept. For example,
                // dir/a.txt and dir/sub/b.txt are both removed, while dir and dir/sub remain as
                // empty folders.
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    // listFiles returns null on an I/O error or when the folder cannot be listed,
                    // so the null check stops a NullPointerException.
                    if (children != null) {
                        for (File child : children) {
                            deleteAllChildren(child);
                        }
                    }
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * 文件转换成二进制byte
     * 
     * @param file
     * @return
     */
    public static byte[] filetoByte(File file) {
        byte[] data = null;
        // A null or missing file returns null, and a read error also leaves data null.
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            data = streamToByte(inStream);
        } catch (Throwable e) {
            LogUtil.e(TAG, "FileInputStream error", e);
        } finally {
            // The stream is closed in finally, so it is released even when the read fails.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } 
        }
        return data;
    }

    /**
     * 存储二进制byte到本地
     * 
     * @param b
     * @param file
     * @return
     */
    public static boolean byteToFile(byte[] b, File file) {
        boolean flag = false;
        if (b != null && file != null) {
            if (file != null) {
                if (file.exists()) {
                    // An existing file is deleted before writing, so after a failed write the old
                    // content is gone.
                    file.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (out != null) {
                        out.write(b);
                        out.flush();
                        // true is set only after both write and flush return.
                        flag = true;
                    }
                } catch (Throwable e) {
                    flag = false;
                    LogUtil.e(TAG, "write file error", e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 文件流转换成二进制byte
     * 
     * @param inStream
     * @return
     */
    public static byte[] streamToByte(InputStream inStream) {
        if (inStream == null) {
            return null;
        }

        byte[] buffer = null;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            // The stream is read in chunks of up to 2048 bytes until read returns -1. For example,
            // a 5000-byte stream that fills each buffer takes reads of 2048, 2048 and 904 bytes.
            byte[] mybuff = new byte[2048];
            int len = 0;
            while (true) {
                len = inStream.read(mybuff);
                if (len != -1) {
                    outStream.write(mybuff, 0, len);
                } else {
                    break;
                }
            }
            buffer = outStream.toByteArray();
        } catch (Throwable e) {
            // On any error the method returns null, because toByteArray is never reached and any
            // partial data is dropped.
            LogUtil.e(TAG, "streamToByte error", e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
        }
        // inStream is not closed here, so the caller still owns it.
        return buffer;
    }
}
