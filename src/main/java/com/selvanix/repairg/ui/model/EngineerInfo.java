/*
 * Plain data holder for an engineer's profile and location. Each of the seven fields has one
 * getter and one setter, with no checks or conversion.
 */
package com.selvanix.repairg.ui.model;

public class EngineerInfo {
    private String anonymity;
    private String portrait;
    private String mobileNumber;
    /**
     * The order count and the credit value are stored as strings, so callers have to parse them
     * before doing any arithmetic.
     */
    private String completedOrderCount;
    private String creditValue;
    private String introduction;
    /**
     * Nested location object; it stays null until setEngineerLocation is called, and the getter
     * returns that same reference.
     */
    private EngineerLocation engineerLocation;

    public EngineerLocation getEngineerLocation() {
        return engineerLocation;
    }

    public void setEngineerLocation(EngineerLocation engineerLocation) {
        this.engineerLocation = engineerLocation;
    }

    public String getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCompletedOrderCount() {
        return completedOrderCount;
    }

    public void setCompletedOrderCount(String completedOrderCount) {
        this.completedOrderCount = completedOrderCount;
    }

    public String getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(String creditValue) {
        this.creditValue = creditValue;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
