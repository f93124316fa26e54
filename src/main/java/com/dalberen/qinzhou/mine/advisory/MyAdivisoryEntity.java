/*
 * Holds one consultation record from the my-consultations list, adding to the inherited doctor
 * fields the dialogue id, type code, start and end times and evaluation flag. It is Serializable
 * so AdvisorySubmitActivity can receive it as an intent extra. Times are stored as longs and
 * formatted on read with the yyyy-MM-dd HH:mm pattern.
 */
package com.dalberen.qinzhou.mine.advisory;

import com.dalberen.qinzhou.mine.mydoctor.MyDoctorInfoEntity;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.io.Serializable;

/**
 * <pre>
 * @description:我的问诊实体类
 * </pre>
 */
public class MyAdivisoryEntity extends MyDoctorInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private final String DATE_FORMATE = "yyyy-MM-dd HH:mm"; 
    /**
     * Single-letter type codes that AdvisorySubmitActivity compares, ignoring case, to choose the
     * type icon and label.
     */
    public static final String TYPE_TEXT = "t";
    public static final String TYPE_IMAGE = "i";
    public static final String TYPE_VOICE = "a";
    public static final String TYPE_VIDEO = "v";

    /**
     * 问诊会话id
     */
    private String dialogueId = null;

    /**
     * 问诊类型
     */
    private String type = null;

    /**
     * 开始问诊时间
     */
    private long startDate = 0;

    /**
     * 结束问诊时间
     */
    private long endDate = 0;

    /**
     * 是否评论过
     */
    private int hasEvaluate = 0;

    /**
     * 问诊记录id
     */
    private String id = "";

    public MyAdivisoryEntity() {
        super();
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        // Formats even a start time of 0, whereas getEndDate returns an empty string for 0.
        return DeerDateUtil.getDate(startDate, DATE_FORMATE);
    }

    public String getEndDate() { // 0 表示为空
        return (endDate == 0 ? "" : DeerDateUtil.getDate(endDate, DATE_FORMATE));
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setHasEvaluate(int hasEvaluate) {
        this.hasEvaluate = hasEvaluate;
    }

    public boolean getHasEvaluate() { // 1表示已经评价了
        // Only the value 1 counts as evaluated; 0 or any other value returns false.
        return 1 == hasEvaluate;
    }

}
