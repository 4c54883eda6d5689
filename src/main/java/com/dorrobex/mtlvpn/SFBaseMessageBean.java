/*
 * Holds the status and follow-up verification data of a message from the Sangfor SDK as plain Java
 * fields, so callers read it through getters rather than the SDK's public m-prefixed fields.
 * parseMessage copies an SFBaseMessage into a fresh bean and turns each entry of its next-service
 * list into an inner ServiceInfoBean. That inner class is non-static, so every ServiceInfoBean is
 * tied to an enclosing SFBaseMessageBean instance. The no-argument constructor leaves every field
 * null until it is set.
 */
package com.dorrobex.mtlvpn;

import com.sangfor.sdk.base.SFBaseMessage;

import java.util.ArrayList;
import java.util.List;

public class SFBaseMessageBean {
    private String errCode;//错误码
    private String errStr;//错误描述
    private String serverInfo;//推送消息来源(服务器)
    private String displayName;//推送消息来源显示名称
    private String selfDefineContentString;//消息自定义内容，json格式字符串
    /**
     * The constructor and setter store whatever list they are given, null included, while
     * parseMessage always stores a list.
     */
    private List<ServiceInfoBean> nextServiceList;//还需要的验证服务

    public SFBaseMessageBean() {
    }

    public SFBaseMessageBean(String errCode, String errStr, String serverInfo, String displayName, String selfDefineContentString, List<ServiceInfoBean> nextServiceList) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.serverInfo = serverInfo;
        this.displayName = displayName;
        this.selfDefineContentString = selfDefineContentString;
        this.nextServiceList = nextServiceList;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public List<ServiceInfoBean> getNextServiceList() {
        return nextServiceList;
    }

    public void setNextServiceList(List<ServiceInfoBean> nextServiceList) {
        this.nextServiceList = nextServiceList;
    }

    @Override
    public String toString() {
        return "SFBaseMessageBean{" +
                "errCode='" + errCode + '\'' +
                ", errStr='" + errStr + '\'' +
                ", serverInfo='" + serverInfo + '\'' +
                ", displayName='" + displayName + '\'' +
                ", selfDefineContentString='" + selfDefineContentString + '\'' +
                ", nextServiceList=" + nextServiceList +
                '}';
    }

    /**
     * Reads none of this object's fields and builds and returns a new bean, so an existing
     * instance such as new SFBaseMessageBean() is needed only to reach the method.
     * selfDefineContentString is not copied and stays null in the result. A null baseMessage
     * throws NullPointerException at the first field read.
     */
    public SFBaseMessageBean parseMessage(SFBaseMessage baseMessage){
        SFBaseMessageBean bean = new SFBaseMessageBean();
        // String.valueOf stores the code as text, so callers of getErrCode must compare it as a
        // String, not as a number.
        bean.errCode = String.valueOf(baseMessage.mErrCode);
        bean.errStr = baseMessage.mErrStr;
        bean.serverInfo = baseMessage.mServerInfo;
        bean.displayName = baseMessage.mDisplayName;

        // The list is created before the null check so the result never holds a null list: a null
        // SDK list yields an empty one, and a list of three SDK entries yields three copies in the
        // same order.
        List<ServiceInfoBean> list = new ArrayList<ServiceInfoBean>();
if(baseMessage.mNextServiceList != null ){
    for(int i = 0; i < baseMessage.mNextServiceList.size(); i++){
        // Because ServiceInfoBean is an inner class, this instance is bound to the bean
        // parseMessage was called on, not to the new result bean.
        ServiceInfoBean itemBean = new ServiceInfoBean();
        itemBean.authId = baseMessage.mNextServiceList.get(i).authId;
        itemBean.authName = baseMessage.mNextServiceList.get(i).authName;
        itemBean.authType = baseMessage.mNextServiceList.get(i).authType;
        // The SDK field description is stored as desc here, while toString prints it under the
        // label description.
        itemBean.desc = baseMessage.mNextServiceList.get(i).description;
        itemBean.iconPath = baseMessage.mNextServiceList.get(i).iconPath;
        itemBean.iconType = baseMessage.mNextServiceList.get(i).iconType;
        itemBean.subType = baseMessage.mNextServiceList.get(i).subType;
        list.add(itemBean);
    }

}
        bean.nextServiceList = list;
        return bean;
    }

    /**
     * Per-service record copied field by field from the SDK's service entries; the outer class
     * writes its private fields directly, as Java allows between nested and enclosing classes.
     */
    class ServiceInfoBean {
        private String authId;  //表示服务的认证ID
        private String authName;
        /**
         * Copied unchanged from the SDK entry; this code gives its values no meaning.
         */
        private int authType;
        private String desc; //验证服务的描述
        private String iconPath; //验证服务的Icon
        private String iconType; //表示iconPath的类型
        private String subType; //验证服务的类型

        public ServiceInfoBean() {
        }

        public ServiceInfoBean(String authId, String authName, int authType, String desc, String iconPath, String iconType, String subType) {
            this.authId = authId;
            this.authName = authName;
            this.authType = authType;
            this.desc = desc;
            this.iconPath = iconPath;
            this.iconType = iconType;
            this.subType = subType;
        }

        public String getAuthId() {
            return authId;
        }

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public String getAuthName() {
            return authName;
        }

        public void setAuthName(String authName) {
            this.authName = authName;
        }

        public int getAuthType() {
            return authType;
        }

        public void setAuthType(int authType) {
            this.authType = authType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        @Override
        public String toString() {
            return "ServiceInfoBean{" +
                    "authId='" + authId + '\'' +
                    ", authName='" + authName + '\'' +
                    ", authType=" + authType +
                    ", description='" + desc + '\'' +
                    ", iconPath='" + iconPath + '\'' +
                    ", iconType='" + iconType + '\'' +
                    ", subType='" + subType + '\'' +
                    '}';
        }

    }
}
