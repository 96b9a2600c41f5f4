package com.jalvotec.nwb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotec.nwb.activity.LaunchActivity;
import com.jalvotec.nwb.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The program started as its host (a phone of 360 x 780 dp) starts it: the stand-in backend, the app pointed at
 * it, LaunchActivity with its permissions granted, the splash counted down and the consent accepted; then prints
 * the texts MainActivity's screen shows, and each tab's (the user tab as a logged-in user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        Stand.start();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String[] asked = shadowOf(launch).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(launch.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        launch.onRequestPermissionsResult(123, asked, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        settle();
        print("MainActivity", main.getWindow().getDecorView());
        String[] tabs = {"学习", "家长课堂", "资讯", "我的"};
        int[] buttons = {R.id.btn_orders, R.id.btn_msg, R.id.btn_news, R.id.btn_user};
        for (int i = 0; i < tabs.length; i++) {
            if (buttons[i] == R.id.btn_user) {
                Stand.login("13800000001");
            }
            main.findViewById(buttons[i]).performClick();
            settle();
            print("tab " + tabs[i], main.findViewById(R.id.fl_context));
        }
        Stand.stop();
    }

    /** Runs the app for a while, long enough for the backend's answers to arrive and show. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Stand.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        walk(root);
    }

    private static void walk(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
