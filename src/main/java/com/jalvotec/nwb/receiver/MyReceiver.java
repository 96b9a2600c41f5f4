/*
 * Handles JPush notification callbacks. When a notification is opened, it reads ptype, datatype
 * and data_id from the JSON extras and launches the matching detail activity with that id. ptype
 * picks the section (forum, course, news), and datatype picks the screen within forum or course.
 * The other callbacks only log.
 */
package com.jalvotec.nwb.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jalvotec.nwb.activity.NewsDetailActivity;
import com.jalvotec.nwb.activity.PostingDetail1Activity;
import com.jalvotec.nwb.activity.PostingDetail2Activity;
import com.jalvotec.nwb.activity.PostingDetailActivity;
import com.jalvotec.nwb.activity.SpkDetail1Activity;
import com.jalvotec.nwb.activity.XxkDetail1Activity;
import com.jalvotec.nwb.activity.ZbkDetail1Activity;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String extras = message.notificationExtras;
        Logger.e("[onNotifyMessageOpened] " + message.toString());
        Logger.e("[onNotifyMessageOpened] " + extras);
        try {
            // Each key is read from a freshly parsed copy of the extras; a missing key or
            // malformed JSON throws JSONException, caught below, so nothing opens.
            String ptype = new JSONObject(message.notificationExtras).getString("ptype");
            String dataId = new JSONObject(message.notificationExtras).getString("data_id");
            Intent intent = null;
            // Example: extras {"ptype":"2","datatype":"3","data_id":"42"} take the course branch
            // and open XxkDetail1Activity with id "42".
            if (ptype.equals("1")) {//论坛
                // datatype is read only for forum and course pushes, so news pushes need not carry
                // it.
                String datatype = new JSONObject(message.notificationExtras).getString("datatype");
                if (datatype.equals("1")) {//帖子
                    intent = new Intent(context, PostingDetailActivity.class);
                } else if (datatype.equals("2")) {//投票
                    intent = new Intent(context, PostingDetail1Activity.class);
                } else if (datatype.equals("3")) {
                    //资料
                    intent = new Intent(context, PostingDetail2Activity.class);
                } else {
                    // An unknown datatype returns before the intent is used, so the push is
                    // ignored.
                    return;
                }
            } else if (ptype.equals("2")) {//课程
                String datatype = new JSONObject(message.notificationExtras).getString("datatype");
                if (datatype.equals("1")) {
                    intent = new Intent(context, SpkDetail1Activity.class);
                } else if (datatype.equals("2")) {
                    intent = new Intent(context, ZbkDetail1Activity.class);
                } else if (datatype.equals("3")) {
                    intent = new Intent(context, XxkDetail1Activity.class);
                } else {
                    return;
                }
            } else if (ptype.equals("3")) {//资讯
                intent = new Intent(context, NewsDetailActivity.class);
            } else {
                // An unknown ptype is ignored the same way; every branch that does not return
                // assigns intent, so it is non-null below.
                return;
            }
            // Every detail screen receives the data id under the extra key "id".
            intent.putExtra("id", dataId);
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP drops
            // activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } catch (JSONException e) {
            // On failure the stack trace is only printed and the tap opens no screen.
            e.printStackTrace();
        }
    }

    /**
     * Arrival, unshown, dismiss and custom-message callbacks only log extras and change no state.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Logger.e("[onNotifyMessageArrived] " + message.notificationExtras);
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
        Logger.e("[onNotifyMessageUnShow] " + message.notificationExtras);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.e("[onNotifyMessageDismiss] " + message.notificationExtras);
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        Logger.e("[onMessage] " + message.extra);
    }
}
