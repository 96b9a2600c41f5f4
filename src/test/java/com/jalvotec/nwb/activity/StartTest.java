/*
 * Tests the launch screen, logging in through the wx button with phone binding, and logging out.
 * launch builds LaunchActivity, answers its permission request with a single result for every
 * permission and advances the main looper past the splash. It then hands the screen back with its
 * consent dialog ready to be tapped. prefs reads the app's saved values through SharedUtils.
 * Because the consent flag persists between launches within a test, the order of launches in the
 * first test matters.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.jalvotec.nwb.constant.MyApp;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.Store;

/** The first launch, WeChat login and binding, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** LaunchActivity with its permission request (a started activity) answered (all granted or all refused) and the splash over. */
    static LaunchActivity launch(int answer) {
        LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The permissions asked are passed back unchanged with the answer.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Removes the permission request from the started activities, so that later reads see only
        // what the launch screen itself starts.
        shadowOf(a).getNextStartedActivity();
        // Request code 123 with six results, all set to the same answer: -1 is PERMISSION_DENIED
        // and 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(123, asked, new int[]{answer, answer, answer, answer, answer, answer});
        // Advancing the main looper three seconds runs the delayed splash work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return a;
    }

    static String prefs(String key) {
        return SharedUtils.getData(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void firstLaunchAsksForConsentOnceThenOpensTheMainScreen() {
        LaunchActivity refused = launch(-1);
        // Refused permissions, then cancel in the consent dialog: the screen finishes without
        // starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // The launcher image address is still fetched and saved in this case.
        Stand.waitFor(() -> prefs("launcherImg").equals(Stand.server.baseUrl() + "/files/home/launcher.png"));

        LaunchActivity agreed = launch(0);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(text.getText().toString().contains("《用户协议》与《隐私政策》"));
        // Accepting the consent opens MainActivity and stores "1" under the xxxxxx key.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", prefs("xxxxxx"));

        LaunchActivity again = launch(0);
        // With the flag saved, the dialog is not showing and MainActivity opens directly.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // closed before the splash ends, the launch screen opens nothing
        ActivityController<LaunchActivity> closed = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(closed.get()).getNextStartedActivity();
        // An empty answer, then back and destroy before the splash ends. After three more seconds
        // nothing has been started.
        closed.get().onRequestPermissionsResult(123, new String[0], new int[0]);
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void aNewWechatAccountBindsAPhoneThenLogsInDirectly() {
        CheckLoginActivity login = Robolectric.buildActivity(CheckLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wx).performClick();
        // An unknown account is asked to bind a phone, and the next screen gets the openid.
        Stand.waitToast("请先绑定手机号");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("stand-in-openid", intent.getStringExtra("openid"));
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        ((TextView) bind.findViewById(R.id.et_phone)).setText("13912340000");
        bind.findViewById(R.id.btn_get_code).performClick();
        Stand.waitToast("获取验证码成功");
        String code = Stand.server.store().smsCode("13912340000");
        ((TextView) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_bind).performClick();
        // The same wrong-code-first pattern as on the login screen.
        Stand.waitToast("验证码错误");
        ((TextView) bind.findViewById(R.id.et_code)).setText(code);
        bind.findViewById(R.id.btn_bind).performClick();
        Stand.waitFor(bind::isFinishing);
        Intent main = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The account with this openid now stores the bound mobile. The nickname and user_id are
        // saved on the device.
        JsonObject user = Stand.server.store().findBy("user", "openid", "stand-in-openid");
        assertEquals("13912340000", Store.str(user, "mobile"));
        assertEquals("微信用户", prefs("nickname"));
        assertEquals(Store.str(user, "id"), prefs("user_id"));

        // Clearing every saved value makes the next wx tap start from scratch.
        SharedUtils.removeAllData(login);
        CheckLoginActivity again = Robolectric.buildActivity(CheckLoginActivity.class).setup().get();
        again.findViewById(R.id.btn_wx).performClick();
        // A bound account logs in directly; the screen finishes with the user's token and my_code
        // saved.
        Stand.waitFor(again::isFinishing);
        assertEquals(Store.str(user, "token"), prefs("token"));
        assertEquals(Store.str(user, "my_code"), prefs("my_code"));
    }

    @Test
    public void loggingOutClosesTheScreensAndStartsOver() throws Exception {
        Stand.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Exit starts LaunchActivity, clears the login and finishes both open screens.
        info.findViewById(R.id.btn_exit).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MyApp.isLogin(info));
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
    }
}
