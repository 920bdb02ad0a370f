/*
 * Reads and writes whole files as byte arrays, saves bitmaps as PNG, copies files through
 * channels, and creates, deletes or trims paths. The save helpers report success as a boolean and
 * print errors, while the load and copy helpers let IOExceptions reach the caller.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FaceFileUtils {
    /**
     * 保存到本地路径
     *
     * @param data
     * @param localPath
     * @return
     */
    public static boolean saveBytes(byte[] data, String localPath) {
        try {
            File file = new File(localPath);
            // The parent directory must already exist: createNewFile does not make it, so a
            // missing folder gives an IOException and a false return.
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates any old content, so the file ends up holding exactly
            // data. The inner finally closes the stream even when the write fails.
            FileOutputStream fileOutputStream = new FileOutputStream(localPath);
            try {
                fileOutputStream.write(data);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     * @param filePath
     * @return
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null) return false;
        // The bitmap is PNG-encoded first, so the file is a PNG whatever extension filePath has.
        byte[] data = FaceBitmapUtils.bitmap2bytes(bitmap);
        return saveBytes(data, filePath);
    }

    /**
     * 从io加载成byte数组
     *
     * @param in
     * @return
     * @throws IOException
     */
    public static byte[] loadBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(in);
            int ch = 0;
            byte[] buf = new byte[1024];
            // Reads up to 1024 bytes per call until read returns -1, appending only the count
            // actually read.
            while (-1 != (ch = bis.read(buf, 0, buf.length))) {
                out.write(buf, 0, ch);
            }
            byte[] photoBytes = out.toByteArray();
            return photoBytes;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            out.close();
        }
    }

    /**
     * 加载bytes数据
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static byte[] loadBytes(String path) throws IOException {
        File file = new File(path);
        // A missing path throws FileNotFoundException before anything is opened, instead of
        // returning null.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            int ch = 0;
            byte[] buf = new byte[1024];
            while (-1 != (ch = bis.read(buf, 0, buf.length))) {
                out.write(buf, 0, ch);
            }
            byte[] photoBytes = out.toByteArray();
            return photoBytes;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            out.close();
        }
    }

    /**
     * 文件删除
     *
     * @param path
     */
    public static void fileDel(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A directory is removed only if it is empty, and delete's result is not passed back.
            file.delete();
        }
    }

    /**
     * 创建目录
     *
     * @param path
     */
    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getPathDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            final String fs = File.separator;
            // Runs of four, then three, then two separators are each collapsed to one, in that
            // order. With / as separator, a////b becomes a/b, and a run of five becomes // after
            // the first step and / after the last.
            String f4c = fs + fs + fs + fs;
            if (path.contains(f4c)) {
                path = path.replace(f4c, fs);
            }
            String f3c = fs + fs + fs;
            if (path.contains(f3c)) {
                path = path.replace(f3c, fs);
            }
            String f2c = fs + fs;
            if (path.contains(f2c)) {
                path = path.replace(f2c, fs);
            }
            // Keeps everything before the last separator, so /a/b/c.png gives /a/b. A null or
            // empty path returns null.
            return path.substring(0, path.lastIndexOf(fs));
        } else {
            return null;
        }

    }

    /**
     * 通过channel进行文件复制
     *
     * @param source
     * @param target
     * @throws IOException
     */
    public static void copyFileByChannel(File source, File target) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        // One transferFrom call moves in.size() bytes starting at position 0. FileOutputStream
        // creates or truncates the target first.
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(target).getChannel();
            //源到目标
            out.transferFrom(in, 0, in.size());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 删除文件夹以及文件夹里面的文件
     *
     * @param dir
     * @return
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            // Contents are deleted depth first, and the first failure stops the walk and returns
            // false, leaving the remaining entries in place. A plain file skips the loop and is
            // deleted directly.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
}
