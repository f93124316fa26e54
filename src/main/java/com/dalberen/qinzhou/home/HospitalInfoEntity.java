/*
 * Holds the id, name, city and antenatal URL of one hospital; it is Serializable, and its getters
 * never return null.
 */
package com.dalberen.qinzhou.home;

import java.io.Serializable;

public class HospitalInfoEntity implements Serializable{
    
    private static final long serialVersionUID = 1L;
    private String hospitalId = null;
    private String hospitalName = null;
    private String hospitalCity = null;
    private String antenatalUrl = null;
    
    public HospitalInfoEntity() {}
    
    /**
     * A null field is replaced with "" on first read and stored, so later calls and toString also
     * see the empty string; the other three getters follow the same rule.
     */
    public String getHospitalId() {
        if (hospitalId == null) {
            hospitalId = "";
        }
        
        return hospitalId;
    }
    
    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }
    
    public String getHospitalName() {
        if (hospitalName == null) {
            hospitalName = "";
        }
        return hospitalName;
    }
    
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
    
    public String getHospitalCity() {
        if (hospitalCity == null) {
            hospitalCity = "";
        }
        return hospitalCity;
    }
    
    public void setHospitalCity(String hospitalCity) {
        this.hospitalCity = hospitalCity;
    }
    
    public void setAntenatalUrl(String url) {
        this.antenatalUrl = url;
    }
    
    public String getAntenatalUrl() {
        if (antenatalUrl == null) {
            antenatalUrl = ""; 
        }
        return antenatalUrl;
    }
    
    @Override
    public String toString () {
        // Reads the fields directly, so a value that was never read through its getter and is
        // still null prints as "null".
        return "hospitalId=" + hospitalId + ",hospitalName=" + hospitalName + ",hospitalCity=" + hospitalCity + ",antenatalUrl=" + antenatalUrl;
    }
}
