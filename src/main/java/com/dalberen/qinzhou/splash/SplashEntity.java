/*
 * Splash record holding image id, URL and start and end times from the server, plus a local file
 * path that is set after download.
 */
package com.dalberen.qinzhou.splash;

/**
 * 闪屏页：服务器给出的图片和展示时间段，localPath是下载到本地的文件。
 */
public class SplashEntity {
    private String imageId;
    private String dataUrl;
    private String startTime;
    private String endTime;
    private String localPath;

    public String getImageId() {
        return imageId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * The only setter; the other fields have getters only.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
