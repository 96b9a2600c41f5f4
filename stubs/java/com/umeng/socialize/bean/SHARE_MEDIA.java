// Stand-in for UMeng's platform enum (the vendor SDK is not served by the registries this build reaches,
// and its platforms need the vendor apps). Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
