/*
 * Manages a launch-screen ad. updateLaunchAdInfo fetches the latest ad description and, if it is
 * active and has an image URL, downloads the image into the app cache directory. Once a download
 * completes, the name, path, link, show time and a zero timestamp are written to key-value
 * storage. Callers then use isCanShowAd, getAdImageFile and the getSaved getters to decide whether
 * and what to show, and saveLastShowAdTimestamp to record a showing, which blocks the next one for
 * 24 hours. An inactive or missing ad, or an unusable saved image, removes the stored path, link,
 * show time and timestamp.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.DownloadCallback;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.UrlUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.LaunchAdBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.io.File;

/**
 * 启动广告助手类
 */
public class LaunchAdHelper {
    // 广告图片保存的路径KEY
    private static final String KEY_LAUNCH_AD_IMAGE_PATH = "LAUNCH_AD_IMAGE_PATH";
    /**
     * Keys in RKStorageCenter's key-value store, each holding one field of the last downloaded ad.
     */
    private static final String KEY_LAUNCH_AD_NAME = "LAUNCH_AD_NAME";
    private static final String KEY_LAUNCH_AD_LINK_URL = "LAUNCH_AD_LINK_URL";
    private static final String KEY_LAUNCH_AD_SHOW_TIME = "LAUNCH_AD_SHOW_TIME";
    private static final String KEY_LAUNCH_AD_TIMESTAMP = "LAUNCH_AD_TIMESTAMP";
    // 广告展示的最小时间，单位：毫秒
    private static final int MIN_SHOW_TIME = 0;
    // 广告展示的最大时间，单位：毫秒
    private static final int MAX_SHOW_TIME = 5000;
    // 广告展示的间隔时间，单位：毫秒
    private static final long SHOW_AD_INTERVAL = 24 * 60 * 60 * 1000L;

    private volatile static LaunchAdHelper mInstance;

    private LaunchAdHelper() {
    }

    static LaunchAdHelper getInstance() {
        if (mInstance == null) {
            synchronized (LaunchAdHelper.class) {
                if (mInstance == null) {
                    mInstance = new LaunchAdHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 当前能否展示启动广告
     *
     * @return
     */
    public boolean isCanShowAd() {
        // A stored timestamp of 0 (never shown, or reset after a download) passes, because now
        // minus 0 is far above 86400000 ms.
        long currentTime = System.currentTimeMillis();
        long lastTime = getLastShowAdTimestamp();
        // Strict comparison: an ad shown at time T can show again from T + 86400001 ms.
        return currentTime - lastTime > SHOW_AD_INTERVAL;
    }

    /**
     * 获取保存的广告图片文件
     *
     * @return
     */
    public File getAdImageFile() {
        // An empty path means no image is stored; clearing stops the other keys from describing an
        // ad that has no image.
        String adImagePath = getSavedAdImagePath();
        if (TextUtils.isEmpty(adImagePath)) {
            Logger.w("The saved ad image is empty.");
            removeSavedLaunchAdInfo();
            return null;
        }
        File adImageFile = new File(adImagePath);
        // Also catches a file deleted from the cache; clearing the stored path lets the next
        // update download it again, since downloadLaunchAdImage skips only when the stored path
        // equals the new one.
        if (adImageFile.isDirectory() || !adImageFile.exists() || !adImageFile.canRead()) {
            Logger.w("The saved ad image is invalid.");
            removeSavedLaunchAdInfo();
            return null;
        }

        return adImageFile;
    }

    /**
     * 获取最新的启动广告信息，并下载图片
     */
    public void updateLaunchAdInfo() {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/conf/launch_screen_ad/latest";
        HttpRequest.get().url(url).build()
                .enqueue(LaunchAdBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        LaunchAdBean adBean = (LaunchAdBean) response;
                        handleLaunchAdInfo(adBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // A fetch failure leaves the stored ad untouched.
                        Logger.d("errorCode: " + errorCode + " ;errorMsg: " + errorMessage);
                    }

                    private void handleLaunchAdInfo(LaunchAdBean adBean) {
                        // A null bean, a missing image URL or an inactive ad clears the stored ad,
                        // so it stops being offered.
                        if (adBean == null || TextUtils.isEmpty(adBean.getImageUrl()) || !adBean.isActive()) {
                            removeSavedLaunchAdInfo();
                            return;
                        }
                        downloadLaunchAdImage(adBean);
                    }
                });
    }

    /**
     * 下载广告图片
     *
     * @param adBean
     */
    private void downloadLaunchAdImage(final LaunchAdBean adBean) {
        // The path is directory plus the file name taken from the URL, e.g. cache dir +
        // "/launchAd/" + that name.
        String savePath = getAdImageSaveDirectory();
        String fileName = UrlUtils.getFileName(adBean.getImageUrl());
        final String imagePath = savePath + fileName;

        // Equal paths mean this image was already downloaded; returning here also keeps the stored
        // timestamp, so the 24-hour rule still applies to it. Two URLs ending in the same file
        // name compare equal here.
        if (getSavedAdImagePath().equals(imagePath)) {
            Logger.d("The boot ad images have downloaded.");
            return;
        }

        // Ad fields are written only in onComplete, so a failed download leaves the previous ad's
        // stored data in place.
        HttpRequest.download().url(adBean.getImageUrl())
                .savePath(savePath).saveFileName(fileName).build()
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onStart() {
                        Logger.d("Start to download the ad image.");
                    }

                    @Override
                    public void onProgress(float progress, long total, long max) {
                    }

                    @Override
                    public void onComplete(File result) {
                        Logger.d("Download the ad image is complete.");
                        saveAdName(adBean.getName());
                        saveAdImagePath(imagePath);
                        saveAdLinkUrl(adBean.getLinkUrl());
                        saveAdShowTime(adBean.getShowTime());
                        // Resetting to 0 makes a newly downloaded ad eligible right away.
                        saveLastShowAdTimestamp(0);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.d("Download the ad image is failed");
                    }
                });
    }

    // ========== linkUrl相关 ==========

    public String getSavedAdLinkUrl() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_LINK_URL, "");
    }

    private void saveAdLinkUrl(String linkUrl) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_LINK_URL, linkUrl);
    }

    // ========== showTime相关 ==========

    public int getSavedAdShowTime() {
        // Stored in ms, returned in whole seconds with truncation: 3500 gives 3, the maximum 5000
        // gives 5, and a missing key gives 0.
        int showTimeMs = RKStorageCenter.getInstance().getInt(KEY_LAUNCH_AD_SHOW_TIME, 0);
        return showTimeMs / 1000;
    }

    private void saveAdShowTime(int showTime) {
        // Clamps into MIN_SHOW_TIME..MAX_SHOW_TIME: 8000 becomes 5000 and -1 becomes 0.
        showTime = showTime > MAX_SHOW_TIME ? MAX_SHOW_TIME : showTime;
        showTime = showTime < MIN_SHOW_TIME ? MIN_SHOW_TIME : showTime;
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_SHOW_TIME, showTime);
    }

    // ========== timestamp相关 ==========

    public boolean saveLastShowAdTimestamp(long timestamp) {
        // Returns whatever the storage save reports.
        return RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_TIMESTAMP, timestamp);
    }

    /**
     * 获取上次展示启动广告的时间戳
     *
     * @return
     */
    public long getLastShowAdTimestamp() {
        return RKStorageCenter.getInstance().getLong(KEY_LAUNCH_AD_TIMESTAMP, 0L);
    }

    // ========== imagePath相关 ==========

    /**
     * 获取保存的广告图片路径，如果没有，即为空
     *
     * @return
     */
    public String getSavedAdImagePath() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_IMAGE_PATH, "");
    }

    private void saveAdImagePath(String imagePath) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_IMAGE_PATH, imagePath);
    }

    public String getSavedAdName() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_NAME, "");
    }

    private void saveAdName(String name) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_NAME, name);
    }

    /**
     * 获取保存广告图片的目录
     *
     * @return
     */
    private String getAdImageSaveDirectory() {
        // The trailing slash matters because downloadLaunchAdImage appends the file name directly
        // to this string.
        return BaseLibrary.getInstance().getContext().getCacheDir().getPath() + "/launchAd/";
    }

    /**
     * Removing the timestamp makes getLastShowAdTimestamp fall back to 0, and removing the path
     * makes getAdImageFile return null.
     */
    private void removeSavedLaunchAdInfo() {
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_IMAGE_PATH);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_LINK_URL);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_SHOW_TIME);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_TIMESTAMP);
    }

}
