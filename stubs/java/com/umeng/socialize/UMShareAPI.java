// Stand-in for UMeng's UMShareAPI (the vendor SDK is not served by the registries this build reaches;
// WeChat sign-in needs the WeChat app and the vendor's servers). getPlatformInfo answers on the main
// looper with onStart, then onComplete(platform, 2, profile) carrying a stand-in WeChat profile:
// openid = the system property "nwb.wx.openid" when set, else "stand-in-openid"; unionid = "union-" +
// openid; name = "微信用户"; iconurl = "". The same values every time, so the server sees one account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openid = System.getProperty("nwb.wx.openid", "stand-in-openid");
                Map<String, String> profile = new HashMap<>();
                profile.put("openid", openid);
                profile.put("unionid", "union-" + openid);
                profile.put("name", "微信用户");
                profile.put("iconurl", "");
                listener.onStart(platform);
                listener.onComplete(platform, 2, profile);
            }
        });
    }

    /** Nothing to hand back: no vendor app was started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
