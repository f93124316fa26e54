/*
 * Serializable, mutable holder of the fields sent when creating a bed or patient reservation
 * order. Text fields start as empty strings. Most getters pass their value through emptyJudge, so
 * null or empty reads back as "". The id getters, userAge, idCard and source return the stored
 * value unchanged. getAmount also writes a fallback back into its field when the amount has been
 * cleared. BedReserveOrderEntity extends this class and reuses emptyJudge for its own fields.
 */
package com.dalberen.qinzhou.reserve.bed;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 床位生成订单对象
 */
public class BedReserveCreateOrderEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String hospitalId = "";  // 医院Id
    private String officeId = "";    // 科室Id

    private String buildingNum = ""; // 楼栋编号
    private String roomNum = "";    // 房间编号
    private String bedNum = "";     // 床位号
    private String bedId = "";      // 床位Id

    private String userId = "";      // 用户id
    private String userRealName = ""; // 预约用户真实姓名
    /**
     * Defaults to female, but setting null or "" makes getUserSex return "" rather than this
     * default.
     */
    private String userSex = "女";                // 女、男
    private String userAge = "";      // 年龄
    private String userDueDate = "";   // 预产期
    private String userMobile = "";   // 手机号码
    private String idCard = "";      // 身份证号码

    /**
     * Stays 0 until set, which is neither of the two documented values.
     */
    private int orderType = 0; //  1表示床位预约，2表示患者预约

    private String startTime = "";
    private String endTime = "";

    private String otherThings = ""; // 其他信息

    private String antenatalReport = ""; // 预约床位 -如果为预约床位则必填产检报告（产检报告为多个；若多个则用,隔开）

    /**
     * Pre-filled with the platform name. getSource returns whatever is stored, including null if
     * null was set.
     */
    private String source = "android"; // ("android",android,"ios" );

    /**
     * Starts as "0.0", which getAmount returns unchanged; only a null or empty value triggers its
     * fallback.
     */
    private String amount = "0.0";  // 订单支付金额

    public BedReserveCreateOrderEntity()
    {
    }

    /**
     * Returned as stored, without emptyJudge; the same holds for userId, userAge, idCard,
     * hospitalId and officeId.
     */
    public String getBedId()
    {
        return bedId;
    }

    public void setBedId(String bedId)
    {
        this.bedId = bedId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserRealName()
    {
        return emptyJudge(userRealName);
    }

    public void setUserRealName(String userRealName)
    {
        this.userRealName = userRealName;
    }

    public String getUserAge()
    {
        return userAge;
    }

    public void setUserAge(String userAge)
    {
        this.userAge = userAge;
    }

    public String getUserDueDate()
    {
        return emptyJudge(userDueDate);
    }

    public void setUserDueDate(String userDueDate)
    {
        this.userDueDate = userDueDate;
    }

    public String getUserMobile()
    {
        return emptyJudge(userMobile);
    }

    public void setUserMobile(String userMobile)
    {
        this.userMobile = userMobile;
    }

    public String getIdCard()
    {
        return idCard;
    }

    public void setIdCard(String idCard)
    {
        this.idCard = idCard;
    }

    public int getOrderType()
    {
        return orderType;
    }

    public void setOrderType(int orderType)
    {
        this.orderType = orderType;
    }

    public String getStartTime()
    {
        return emptyJudge(startTime);
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return emptyJudge(endTime);
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getOtherThings()
    {
        return emptyJudge(otherThings);
    }

    public void setOtherThings(String otherThings)
    {
        this.otherThings = otherThings;
    }

    public String getAntenatalReport()
    {
        return emptyJudge(antenatalReport);
    }

    public void setAntenatalReport(String antenatalReport)
    {
        this.antenatalReport = antenatalReport;
    }

    public String getUserSex()
    {
        return emptyJudge(userSex);
    }

    public void setUserSex(String userSex)
    {
        this.userSex = userSex;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getBuildingNum()
    {
        return emptyJudge(buildingNum);
    }

    public void setBuildingNum(String buildingNum)
    {
        this.buildingNum = buildingNum;
    }

    public String getRoomNum()
    {
        return emptyJudge(roomNum);
    }

    public void setRoomNum(String roomNum)
    {
        this.roomNum = roomNum;
    }

    public String getBedNum()
    {
        return emptyJudge(bedNum);
    }

    public void setBedNum(String bedNum)
    {
        this.bedNum = bedNum;
    }

    public String getHospitalId()
    {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId)
    {
        this.hospitalId = hospitalId;
    }

    public String getOfficeId()
    {
        return officeId;
    }

    public void setOfficeId(String officeId)
    {
        this.officeId = officeId;
    }

    public String getAmount()
    {
        // A null or empty amount is replaced in the field itself with "100", so reading changes
        // the object and later reads also return "100". For example, setAmount("") followed by
        // getAmount() yields "100".
        if (amount == null || amount.length() <= 0)
        {
            amount = "100"; // 订单支付金额
        }
        return emptyJudge(amount);
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * Returns "" for null or an empty string, otherwise the value unchanged.
     */
    public String emptyJudge(String value)
    {
        return (value == null || TextUtils.isEmpty(value)) ? "" : value;
    }

    /**
     * Same test, but returns the caller's default instead; for example, emptyJudge("", "0") gives
     * "0".
     */
    public String emptyJudge(String value, String defValue)
    {
        return (value == null || TextUtils.isEmpty(value)) ? defValue : value;
    }
}
