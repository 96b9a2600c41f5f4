// Stand-in for JPush's notification message (the push SDK is not served by the registries this build
// reaches, and pushes need the vendor's servers). Only what the app's receiver reads.
package cn.jpush.android.api;

public class NotificationMessage {
    /** the notification's extras, a JSON object text */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
