/*
 * Reads and writes JSON configuration text as UTF-8, using the application context obtained from
 * BaseLibrary. getConfigJson prefers a copy saved in the app's private internal storage and falls
 * back to the packaged asset of the same name. saveConfigJson writes that private copy. Both read
 * paths go through readInputStream, which drains and closes the stream. Failures are logged or
 * printed and give an empty string rather than an exception.
 */
package com.qualerix.glass.mobileapp.lib.base.storage;

import android.content.Context;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class ConfigFileHelper
{
    private static final String CHARSET_NAME = "UTF-8";

    static String getConfigJson(String fileName)
    {
        Logger.d("Start to get: "+fileName);
        String json = getSavedJson(fileName);
        // A missing saved file makes getSavedJson return "", and an empty saved file also counts
        // as empty, so both cases fall back to the packaged asset.
        if (TextUtils.isEmpty(json)) {
            json = getDefaultJson(fileName);
        }
        Logger.d(json);
        return json;
    }

    static void saveConfigJson(String fileName, String json)
    {
        Logger.d("Start to save :"+fileName+" data: "+json);
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name instead of appending to it.
            fos = BaseLibrary.getInstance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(json.getBytes(CHARSET_NAME));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String getSavedJson(String fileName)
    {
        Logger.d("Start to read Local: "+fileName);
        String savedJson = "";
        try {
            InputStream is = BaseLibrary.getInstance().getContext().openFileInput(fileName);
            savedJson = readInputStream(is);
        } catch (FileNotFoundException e) {
            Logger.w("Not have save the config file.");
        }
        return savedJson;
    }

    static String getDefaultJson(String fileName)
    {
        Logger.d("Start to read default: "+fileName);
        String defaultJson = "";
        try {
            InputStream is = BaseLibrary.getInstance().getContext().getAssets().open(fileName);
            defaultJson = readInputStream(is);
        } catch (IOException e) {
            Logger.w("Not have save the default config file.");
        }
        return defaultJson;
    }

    private static String readInputStream(InputStream is)
    {
        Logger.d("Start to read inputStream.");
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // A stream of 2500 bytes is read as 1024, 1024 and 452; writing only len bytes keeps
            // stale buffer contents out of the last chunk.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Decoding once after all chunks are collected keeps multi-byte UTF-8 characters that
            // straddle a chunk boundary intact.
            result = baos.toString(CHARSET_NAME);
            baos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here, so callers must not use it afterwards.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
