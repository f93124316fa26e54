/*
 * Serializable record for one check item: title, detail, tips, location, queue state and
 * done/check status strings. Several getters turn a stored null into "" and write that value back,
 * so reading can change the field. isDone reads the done status as a boolean, where only "1"
 * counts as done.
 */
package com.dalberen.qinzhou.checknotify;

import android.text.TextUtils;

import java.io.Serializable;

public class CheckListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private boolean isQueue;

    private boolean canQueue;
    
    /**
     * Status string. The TYPE_CHECK_STATUS constants give the values "1", "2" and "3", but no code
     * in this class compares this field against them.
     */
    private String isCheck = "";

    private String isDone = "";

    public static final String TYPE_DONE_1 = "1";

    public static final String TYPE_DONE_0 = "0";
    
    public static final String TYPE_CHECK_STATUS_1 = "1";
    public static final String TYPE_CHECK_STATUS_2 = "2";
    public static final String TYPE_CHECK_STATUS_3 = "3";

    private String tips = null;

    private String title = null;

    private String detail = null;

    /**
     * Read and written only through getFloor and setFloor.
     */
    private String address;

    private int queuePosition;
    
    private int queueCount;
    
    private int queueNo;
    
    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
    
    public String getIsCheck() {
        // Replaces null with "" and stores it, so later reads and serialization see "" as well.
        if(isCheck == null){
            isCheck = "";
        }
        return isCheck;
    }
    
    public void setDetail(String p) {
        this.detail = p;
    }

    public String getDetail() {
        return detail;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns "" for both a null and an empty address; the field itself is left as it is.
     */
    public String getFloor() {
        return TextUtils.isEmpty(address) ? "" : address;
    }

    public void setFloor(String floor) {
        this.address = floor;
    }

    public boolean isCanQueue() {
        return canQueue;
    }

    public void setCanQueue(boolean canQueue) {
        this.canQueue = canQueue;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean isQueue) {
        this.isQueue = isQueue;
    }

    /**
     * Returns true only when the status equals "1". "0", any other text, and null all give false,
     * and a null status is also replaced by "". Ignoring case makes no difference for these digit
     * values.
     */
    public boolean isDone() {
        boolean isDone = false;
        if (this.isDone == null) {
            this.isDone = "";
        } else {
            if (this.isDone.equalsIgnoreCase(TYPE_DONE_1)) {
                isDone = true;
            } else if (this.isDone.equalsIgnoreCase(TYPE_DONE_0)) {
            }
        }
        return isDone;
    }

    public String getIsDone() {
        if (this.isDone == null) {
            isDone = "";
        }
        return isDone;
    }

    public void setDone(String isDone) {
        this.isDone = isDone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public int getQueueCount() {
        return queueCount;
    }

    public void setQueueCount(int queueCount) {
        this.queueCount = queueCount;
    }

    public int getQueueNo() {
        return queueNo;
    }

    public void setQueueNo(int queueNo) {
        this.queueNo = queueNo;
    }
}
