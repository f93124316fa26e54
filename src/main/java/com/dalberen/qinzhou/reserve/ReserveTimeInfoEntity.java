/*
 * Serializable value for one reservation time slot: its start and end text, total and used counts,
 * and an amount. All values are fixed by the public constructor and can only be read through
 * getters.
 */
package com.dalberen.qinzhou.reserve;

import java.io.Serializable;

public class ReserveTimeInfoEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String startTime;
    private String endTime;
    private int sumNum;
    private int useNum;
    private double amount = 0;
    
    /**
     * Private, so code outside the class cannot create an empty slot.
     */
    @SuppressWarnings("unused")
    private ReserveTimeInfoEntity()
    {
    }

    public ReserveTimeInfoEntity(String startTime, String endTime, int sumNum, int useNum, double amount)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.sumNum = sumNum;
        this.useNum = useNum;
        this.amount = amount;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public int getSumNum()
    {
        return sumNum;
    }

    public int getUseNum()
    {
        return useNum;
    }

    public double getAmount()
    {
        return amount;
    }
}
