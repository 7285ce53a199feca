/*
 * Fields of one purchase the game requests. toPay reads only productId and amount, and takes the
 * order number it sends to Google Play from the CDK server's reply instead of gameOrderNo. Number
 * fields are boxed Integers, so null means the game gave none.
 */
package com.dorratia.cdk;

/**
 * An order the game asks to pay: AbstractSDK.pay sends these fields to the CDK server.
 */
public class PayOrder {

    private String areaId;
    private String areaName;
    private String familyId;
    private String familyName;
    private String roleId;
    private String roleName;
    /**
     * Boxed like amount, vipGrade, rolePower and timestamp: null until set, so a caller unboxing
     * one must check it first, as toPay does for amount.
     */
    private Integer roleLevel;
    private Integer vipGrade;
    private Integer rolePower;
    /**
     * The product id that toPay hands to Google Play as an in-app item.
     */
    private String productId;
    private String productName;
    private String productDescribe;
    /**
     * The game's own order number; what toPay sends to the platform is the CDK server's orderNo,
     * not this.
     */
    private String gameOrderNo;
    /**
     * In cents: toPay divides it by 100f, so 499 is charged as 4.99 and null as 0.
     */
    private Integer amount;
    private String extension;
    private Integer timestamp;
    private String sign;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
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

    public Integer getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(Integer vipGrade) {
        this.vipGrade = vipGrade;
    }

    public Integer getRolePower() {
        return rolePower;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
