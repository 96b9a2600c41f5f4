// Stand-in for JPush's tag / alias operation result (the push SDK is not served by the registries this
// build reaches). The stand-in JPushInterface answers through nothing, so none is ever delivered.
package cn.jpush.android.api;

public class JPushMessage {
}
