/*
 * Pairs an image path with a flag telling whether it is a local file or a server path; both are
 * set once in the constructor.
 */
package com.dalberen.qinzhou.checknotify;

public class CheckNotifyImageItemData {

    private String image = "";
    /**
     * 是否是本地图片
     */
    private boolean local = false;

    public CheckNotifyImageItemData(String image, boolean isLocal) {
        this.image = image;
        this.local = isLocal;
    }

    public String getImage() {
        return image;
    }

    public boolean isLocal() {
        return local;
    }

}
