/*
 * Holds one advertisement record as string fields plus an integer picture id, each with a getter
 * and setter. It is Serializable so AdvertAdapter can pass it in an Intent extra under "AD_INFO"
 * and AdInfoWebActivity can read it back. toString prints every field for log output.
 */
package com.dalberen.qinzhou.home;

import java.io.Serializable;

public class AdInfoEntity implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it stops instances written with the old
     * value from being read back.
     */
    private static final long serialVersionUID = -5816605081231078601L;
    
    private String adId;
    private String adSection;//专区
    private String adTitle;//标题
    private String adSequence;//排序值
    /**
     * Relative path; AdvertAdapter prefixes DeerConfig.GET_ATTACH_URL to it before loading the
     * banner image.
     */
    private String adPurl;//广告图片
    /**
     * AdvertAdapter opens the detail page only when this equals "y", ignoring case; any other
     * value, null included, makes a click do nothing.
     */
    private String adIsub;//是否子选项
    private String adSubInfo;//广告信息
    private String adUserId;//创建者
    private String adDt;//创建时间
    private String userName;
    /**
     * Sent as the apId query parameter when AdInfoWebActivity builds its article URL; it stays 0
     * if never set.
     */
    private int apId;//图片id
    
    public String getAdId() {
        return adId;
    }
    public void setAdId(String adId) {
        this.adId = adId;
    }
    public String getAdSection() {
        return adSection;
    }
    public void setAdSection(String adSection) {
        this.adSection = adSection;
    }
    public String getAdTitle() {
        return adTitle;
    }
    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
    public String getAdSequence() {
        return adSequence;
    }
    public void setAdSequence(String adSequence) {
        this.adSequence = adSequence;
    }
    public String getAdPurl() {
        return adPurl;
    }
    public void setAdPurl(String adPurl) {
        this.adPurl = adPurl;
    }
    public String getAdIsub() {
        return adIsub;
    }
    public void setAdIsub(String adIsub) {
        this.adIsub = adIsub;
    }
    public String getAdSubInfo() {
        return adSubInfo;
    }
    public void setAdSubInfo(String adSubInfo) {
        this.adSubInfo = adSubInfo;
    }
    public String getAdUserId() {
        return adUserId;
    }
    public void setAdUserId(String adUserId) {
        this.adUserId = adUserId;
    }
    public String getAdDt() {
        return adDt;
    }
    public void setAdDt(String adDt) {
        this.adDt = adDt;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public int getApId() {
        return apId;
    }
    public void setApId(int apId) {
        this.apId = apId;
    }
    
    @Override
    public String toString() {
        // Lists every field, printing unset ones as "null"; AdvertAdapter logs it on each banner
        // click.
        return "AdInfoEntity [adId=" + adId + ", adSection=" + adSection + ", adTitle=" + adTitle + ", adSequence=" + adSequence
                + ", adPurl=" + adPurl + ", adIsub=" + adIsub + ", adSubInfo=" + adSubInfo + ", adUserId=" + adUserId + ", adDt=" + adDt
                + ", userName=" + userName + ", apId=" + apId + "]";
    }
}
