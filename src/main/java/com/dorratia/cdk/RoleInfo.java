/*
 * The role data the game reports at each stage. DorratiaHwOpenSDK.report reads only areaId,
 * roleId, roleName, roleLevel and vipGrade, and leaves the other fields unread.
 */
package com.dorratia.cdk;

import java.util.Date;

/**
 * The role the game reports (AbstractSDK.report; types in ReportTypeConstant).
 */
public class RoleInfo {

    private String openId;
    private String snOpenId;
    /**
     * Sent to the platform as the server when a server is chosen or the game is entered.
     */
    private String areaId;
    private String areaName;
    private String roleId;
    private String roleName;
    /**
     * Sent as text in the level-complete event of an UPGRADE report: 35 becomes "35", and null
     * becomes "null" through String.valueOf.
     */
    private Integer roleLevel;
    private Date createTime;
    private Integer moneyNum;
    /**
     * Null is reported as 0, both to the platform with the role and when a VIP change is stored
     * under roleVIP for the user center.
     */
    private Integer vipGrade;
    private String familyID;
    private String familyName;
    /**
     * A primitive int, so 0 when never set.
     */
    private int roleTurnup;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setMoneyNum(Integer moneyNum) {
        this.moneyNum = moneyNum;
    }

    public Integer getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(Integer vipGrade) {
        this.vipGrade = vipGrade;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setRoleTurnup(int roleTurnup) {
        this.roleTurnup = roleTurnup;
    }
}
