/*
 * Integer codes for the type argument of report, numbered one to five, from server selection
 * through VIP level change.
 */
package com.dorratia.cdk;

public class ReportTypeConstant {

    /**
     * 选择服务器
     */
    public static final int SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    public static final int CREATE_ROLE = 2;
    /**
     * 角色登录（即进入游戏）
     */
    public static final int ENTER_GAME = 3;
    /**
     * 角色升级
     */
    public static final int UPGRADE = 4;
    /**
     * VIP等级变化
     */
    public static final int VIP_UPGRADE = 5;

}
