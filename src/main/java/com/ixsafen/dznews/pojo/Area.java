package com.ixsafen.dznews.pojo;

/**
 * Plain holder for one area record. It has no checks, so any field stays null until its setter is
 * called.
 */
public class Area {

    /**
     * All codes and ids are kept as strings, so they compare with equals and never as numbers.
     */
    private String areaCode;
    private String areaName;
    private String shortName;
    private String parentId1;
    private String parentId2;
    private String parentId3;
    private String parentAreaCode;

    /**
     * @return the areaCode
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * @return the areaName
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * @return the parentAreaCode
     */
    public String getParentAreaCode() {
        return parentAreaCode;
    }

    /**
     * @return the parentId1
     */
    public String getParentId1() {
        return parentId1;
    }

    /**
     * @return the parentId2
     */
    public String getParentId2() {
        return parentId2;
    }

    /**
     * @return the parentId3
     */
    public String getParentId3() {
        return parentId3;
    }

    /**
     * @return the shortName
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * @param areaCode the areaCode to set
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * @param areaName the areaName to set
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * @param parentAreaCode the parentAreaCode to set
     */
    public void setParentAreaCode(String parentAreaCode) {
        this.parentAreaCode = parentAreaCode;
    }

    /**
     * @param parentId1 the parentId1 to set
     */
    public void setParentId1(String parentId1) {
        this.parentId1 = parentId1;
    }

    /**
     * @param parentId2 the parentId2 to set
     */
    public void setParentId2(String parentId2) {
        this.parentId2 = parentId2;
    }

    /**
     * @param parentId3 the parentId3 to set
     */
    public void setParentId3(String parentId3) {
        this.parentId3 = parentId3;
    }

    /**
     * @param shortName the shortName to set
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

}
