package com.ixsafen.dznews.pojo;

/**
 * 侧栏菜单
 */
public class LeftMenu {

    /**
     * The a_ prefix carries into the getter and setter names, so renaming a field changes its bean
     * property name.
     */
    private String a_menuId;
    private String a_menuName;
    private String a_menuUrl;
    private String a_noteName;

    /**
     * @return the a_menuId
     */
    public String getA_menuId() {
        return a_menuId;
    }

    /**
     * @return the a_menuName
     */
    public String getA_menuName() {
        return a_menuName;
    }

    /**
     * @return the a_menuUrl
     */
    public String getA_menuUrl() {
        return a_menuUrl;
    }

    /**
     * @return the a_noteName
     */
    public String getA_noteName() {
        return a_noteName;
    }

    /**
     * @param a_menuId the a_menuId to set
     */
    public void setA_menuId(String a_menuId) {
        this.a_menuId = a_menuId;
    }

    /**
     * @param menuName the a_menuName to set
     */
    public void setA_menuName(String menuName) {
        // The parameter is named menuName, but it sets a_menuName.
        this.a_menuName = menuName;
    }

    /**
     * @param a_menuUrl the a_menuUrl to set
     */
    public void setA_menuUrl(String a_menuUrl) {
        this.a_menuUrl = a_menuUrl;
    }

    /**
     * @param a_noteName the a_noteName to set
     */
    public void setA_noteName(String a_noteName) {
        this.a_noteName = a_noteName;
    }

}
