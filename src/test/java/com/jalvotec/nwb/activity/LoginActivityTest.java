/*
 * Logs in on LoginActivity with a phone number and SMS code. It checks the toast for a short
 * number, the rejection of a wrong code and the acceptance of the code the server's store
 * recorded. After login, the saved user_id and my_code must match the store's user row. A feedback
 * sent from SuggestActivity must be stored under that user's id, which shows that later requests
 * carry the saved login.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    @Test
    public void logsInWithTheSmsCodeAndLaterRequestsCarryTheToken() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_code);

        // Seven digits fail the eleven-digit check before any request is sent.
        phone.setText("1391234");
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        activity.findViewById(R.id.btn_get_code).performClick();
        Stand.waitToast("获取验证码成功");
        // The store keeps the code that was sent to this number.
        String sms = Stand.server.store().smsCode("13912345678");

        // Picks a code that cannot match: 000000, or 111111 when the real code is 000000.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        Stand.waitToast("验证码错误");
        // A rejected code leaves the app logged out.
        assertFalse(MyApp.isLogin(activity));

        code.setText(sms);
        activity.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen.
        Stand.waitFor(activity::isFinishing);
        assertTrue(MyApp.isLogin(activity));
        JsonObject user = Stand.server.store().findBy("user", "mobile", "13912345678");
        assertEquals(user.get("id").getAsString(), SharedUtils.getData(activity, "user_id"));
        assertEquals(user.get("my_code").getAsString(), SharedUtils.getData(activity, "my_code"));

        // the next request goes out with the saved token: the backend knows who sends the feedback
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.et_content)).setText("课程很好");
        suggest.findViewById(R.id.btn_up).performClick();
        // The feedback row is written asynchronously, so the test waits for it before reading row
        // 0.
        Stand.waitFor(() -> !Stand.server.store().all("feedback").isEmpty());
        assertEquals(user.get("id").getAsString(),
                Stand.server.store().all("feedback").get(0).get("user_id").getAsString());
    }
}
