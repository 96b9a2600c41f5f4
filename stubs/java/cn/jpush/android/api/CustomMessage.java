// Stand-in for JPush's custom (in-app) message (the push SDK is not served by the registries this build
// reaches). Only what the app's receiver reads.
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;
}
