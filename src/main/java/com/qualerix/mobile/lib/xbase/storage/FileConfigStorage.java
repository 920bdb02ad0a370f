/*
 * Reads and writes text config files, preferring a copy in the app's private files directory and
 * falling back to a bundled asset of the same name. All reads go through readStream, which decodes
 * as UTF-8 and closes the stream it is given. I/O failures are logged or printed and become an
 * empty string or a silent no-op rather than being thrown.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class FileConfigStorage {


    private static final String charsetName = "UTF-8";

    static String readConfig(String fileName) {

        Logger.d("Start to get: " + fileName);
        String result = readLocalFile(fileName);
        // An empty string means either no local file or an empty one, so both fall back to the
        // asset copy; if that is also missing the result is an empty string, never null.
        if (TextUtils.isEmpty(result)) {
            result = readAssetFile(fileName);
        }
        Logger.d(result);
        return result;
    }

    static void writeConfig(String fileName, String value) {
        Logger.d("Start to save :" + fileName + " data: " + value);
        FileOutputStream outputStream = null;
        try {
            // Mode 0 is private mode and replaces any existing file, so each write overwrites the
            // whole config; a null value throws NullPointerException out of this method, as only
            // IOException is caught.
            outputStream = BaseLibrary.getInstance().getContext().openFileOutput(fileName, 0);
            outputStream.write(value.getBytes(charsetName));
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String readLocalFile(String fileName) {
        Logger.d("Start to read Local: " + fileName);
        try {
            FileInputStream inputStream = BaseLibrary.getInstance().getContext().openFileInput(fileName);
            return readStream(inputStream);
        } catch (FileNotFoundException e) {
            Logger.w("Not have save the config file.");
        }
        return "";
    }

    static String readAssetFile(String fileName) {
        Logger.d("Start to read default: " + fileName);
        try {
            InputStream inputStream = BaseLibrary.getInstance().getContext().getAssets().open(fileName);
            return readStream(inputStream);
        } catch (IOException e) {
            Logger.w("Not have save the default config file.");
        }

        return "";
    }

    private static String readStream(InputStream inputStream) {
        Logger.d("Start to read inputStream.");
        ByteArrayOutputStream outputStream;
        String result = "";
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until end of stream; on a read failure the bytes gathered
            // so far are dropped and an empty string is returned.
            while ((len = inputStream.read(bytes)) != -1) {
                //输出流写入字节
                outputStream.write(bytes, 0, len);
            }
            result = outputStream.toString(charsetName);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;

    }
}
