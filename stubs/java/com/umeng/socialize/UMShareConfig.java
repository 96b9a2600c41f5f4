// Stand-in for UMeng's share configuration (the vendor SDK is not served by the registries this build
// reaches). It only keeps the setting; the stand-in UMShareAPI has no authorisation step to skip.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
