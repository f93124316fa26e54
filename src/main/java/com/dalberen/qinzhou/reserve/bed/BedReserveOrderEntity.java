/*
 * Order record that adds order identifiers, a status, payment details, confirmed service times,
 * edit metadata and display names to the creation fields. Like its parent it is serializable and
 * mutable. Most getters here go through the inherited emptyJudge, so null or empty values read as
 * "". getId, getEditorId, getEditTime and getStatus return stored values unchanged.
 */
package com.dalberen.qinzhou.reserve.bed;

public class BedReserveOrderEntity extends BedReserveCreateOrderEntity
{
    /**
     * This class's own version id, separate from the parent's, used when serializing this
     * subclass.
     */
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String orderId = "";   // 订单id

    private String createTime = ""; // 消息创建时间
    /**
     * Zero until set, which is outside the documented 1 to 5 range.
     */
    private int status = 0;          // 1待付款，2已提交，3已取消，4已完成，5已退款

    // 支付的参数
    private String paymentTime = "";    // 支付时间
    private String paymentMethod = "";  // 支付方式（支付宝，微信，银联等）
    private String terraceId = "";      // 第三方平台支付订单ID

    private String confirmStartTime = ""; // 服务预设时间
    private String confirmEndTime = "";   // 结束时间

    private String editorId = "";         // 上次修改人
    private String editTime = "";         // 上次修改时间

    private String cancelReason = "";     // 退款理由

    private String hospitalName = "";     //医院名称
    private String officeName = "";       //科室名称
    /**
     * Stored as text, not a boolean, and read back as "" when null or empty.
     */
    private String isVip = "";            //是否是vip

    /**
     * Stored as text rather than a number; getBedCount returns "" when it is unset.
     */
    private String bedCount = "";        // 已经预约的床位


    public BedReserveOrderEntity()
    {
    }

    /**
     * Returned as stored, so a null set here comes back as null, unlike orderId.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getOrderId()
    {
        return emptyJudge(orderId);
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getCreateTime()
    {
        return emptyJudge(createTime);
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getPaymentTime()
    {
        return emptyJudge(paymentTime);
    }

    public void setPaymentTime(String paymentTime)
    {
        this.paymentTime = paymentTime;
    }

    public String getPaymentMethod()
    {
        return emptyJudge(paymentMethod);
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public String getTerraceId()
    {
        return emptyJudge(terraceId);
    }

    public void setTerraceId(String terraceId)
    {
        this.terraceId = terraceId;
    }

    public String getConfirmStartTime()
    {
        return emptyJudge(confirmStartTime);
    }

    public void setConfirmStartTime(String confirmStartTime)
    {
        this.confirmStartTime = confirmStartTime;
    }

    public String getConfirmEndTime()
    {
        return emptyJudge(confirmEndTime);
    }

    public void setConfirmEndTime(String confirmEndTime)
    {
        this.confirmEndTime = confirmEndTime;
    }

    /**
     * The edit metadata getters also skip emptyJudge, so they can return null.
     */
    public String getEditorId()
    {
        return editorId;
    }

    public void setEditorId(String editorId)
    {
        this.editorId = editorId;
    }

    public String getEditTime()
    {
        return editTime;
    }

    public void setEditTime(String editTime)
    {
        this.editTime = editTime;
    }

    public String getCancelReason()
    {
        return emptyJudge(cancelReason);
    }

    public void setCancelReason(String cancelReason)
    {
        this.cancelReason = cancelReason;
    }

    public String getHospitalName()
    {
        return emptyJudge(hospitalName);
    }

    public void setHospitalName(String hospitalName)
    {
        this.hospitalName = hospitalName;
    }

    public String getOfficeName()
    {
        return emptyJudge(officeName);
    }

    public void setOfficeName(String officeName)
    {
        this.officeName = officeName;
    }

    public String getIsVip()
    {
        return emptyJudge(isVip);
    }

    public void setIsVip(String isVip)
    {
        this.isVip = isVip;
    }

    public String getBedCount()
    {
        return emptyJudge(bedCount);
    }

    public void setBedCount(String bedCount)
    {
        this.bedCount = bedCount;
    }

}
