/*
 * Stand-in for the VPN SDK (com.sangfor.sdk), a sign-in service that is not rebuilt here: see SFUemSDK.
 */
package com.sangfor.sdk.base;

import java.util.List;

/** What the SDK says of a result: an error code (0 for none), its text, and the services a sign-in still needs. */
public class SFBaseMessage {

    /** One authentication service that a sign-in still needs. */
    public static class ServiceInfo {
        public String authId;
        public String authName;
        public int authType;
        public String description;
        public String iconPath;
        public String iconType;
        public String subType;
    }

    public long mErrCode;
    public String mErrStr;
    public String mServerInfo;
    public String mDisplayName;
    public List<ServiceInfo> mNextServiceList;
}
