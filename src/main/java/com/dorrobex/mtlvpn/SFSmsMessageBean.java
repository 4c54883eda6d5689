/*
 * Extends the base message bean with SMS verification details: the phone number, a countdown,
 * whether SMS verification is still usable, an SMS service list as JSON text, and tips. Fields
 * start as empty strings, 0 and false, but each argument constructor overwrites them with whatever
 * is passed, null included.
 */
package com.dorrobex.mtlvpn;

import java.util.List;

public class SFSmsMessageBean extends SFBaseMessageBean {
    private String phoneNum = "";//手机号码
    private int countDown = 0;//倒计时
    private boolean stillValid = false;//是否短信验证仍可用
    private String smsApps = "";//短信验证服务列表，json格式的
    private String tips = "";//上述短信验证服务列表中应用配置的提示内容

    public SFSmsMessageBean() {
    }

    /**
     * Calls the base no-argument constructor implicitly, so every inherited field, nextServiceList
     * included, stays null.
     */
    public SFSmsMessageBean(String phoneNum, int countDown, boolean stillValid, String smsApps, String tips) {
        this.phoneNum = phoneNum;
        this.countDown = countDown;
        this.stillValid = stillValid;
        this.smsApps = smsApps;
        this.tips = tips;
    }

    /**
     * Passes the first six arguments unchanged to the base constructor; the remaining five set the
     * SMS fields.
     */
    public SFSmsMessageBean(String errCode, String errStr, String serverInfo, String displayName, String selfDefineContentString, List<ServiceInfoBean> nextServiceList, String phoneNum, int countDown, boolean stillValid, String smsApps, String tips) {
        super(errCode, errStr, serverInfo, displayName, selfDefineContentString, nextServiceList);
        this.phoneNum = phoneNum;
        this.countDown = countDown;
        this.stillValid = stillValid;
        this.smsApps = smsApps;
        this.tips = tips;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public boolean isStillValid() {
        return stillValid;
    }

    public void setStillValid(boolean stillValid) {
        this.stillValid = stillValid;
    }

    public String getSmsApps() {
        return smsApps;
    }

    public void setSmsApps(String smsApps) {
        this.smsApps = smsApps;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Prints only the SMS fields; inherited values such as errCode are left out, so logging this
     * object does not show the base status.
     */
    @Override
    public String toString() {
        return "SFSmsMessageBean{" +
                "phoneNum='" + phoneNum + '\'' +
                ", countDown=" + countDown +
                ", stillValid=" + stillValid +
                ", smsApps='" + smsApps + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
