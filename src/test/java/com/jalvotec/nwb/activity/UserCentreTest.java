/*
 * Robolectric tests for the agent application form, daily sign-in, the membership level, the about
 * page and the message centre, each run against Stand started before and stopped after the test.
 * Screens are built after Stand.login so their requests run as that user, and assertions compare
 * what is shown with rows read from Stand.server's store. The helpers rows, text and user are
 * static so WalletTest can import them.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.MessageArea;
import stub.server.Store;

/** The agent application, sign-in, membership, about us and messages. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Runs Stand.start before each test, ahead of any activity being built.
     */
    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    /**
     * Runs Stand.stop after each test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** The text of view id in each row of the list, after a layout pass. */
    static List<String> rows(RecyclerView list, int id) {
        // RecyclerView creates its child views only during a layout pass, so without measure and
        // layout getChildCount can be zero; at 1080 by 5000 pixels, every row that fits in that
        // height gets laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        // Children come in layout order, so index i matches adapter position i only while the list
        // is not scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Throws ClassCastException if id is not a TextView, and NullPointerException if a row
            // lacks that view.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonObject user(String mobile) {
        // Returns the store's user row whose mobile field equals the given number.
        return Stand.server.store().findBy("user", "mobile", mobile);
    }

    @Test
    public void appliesToBecomeAnAgent() throws Exception {
        Stand.login("13911110001");
        ApplyDlsActivity a = Robolectric.buildActivity(ApplyDlsActivity.class).setup().get();
        // cityData fills from the organisation list request, so the test waits for it before
        // opening the picker.
        Stand.waitFor(() -> !a.cityData.isEmpty());
        a.findViewById(R.id.btn_up).performClick();
        // With no organisation chosen, the submit is stopped by a local check and its toast
        // appears at once.
        assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.et_jg_name).performClick();
        // Tapping the organisation field opens a dialog whose list is read after a layout pass.
        RecyclerView organs = ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        assertEquals("童心美术培训中心", rows(organs, R.id.tv_city_name).get(2));
        // Choosing row 1 fills the field with that organisation's name; it is stored below as
        // organ_id 2.
        organs.getChildAt(1).performClick();
        assertEquals("博学书院（南岸校区）", text(a, R.id.et_jg_name));
        ((TextView) a.findViewById(R.id.et_name)).setText("赵敏");
        ((TextView) a.findViewById(R.id.et_phone)).setText("13911110001");
        ((TextView) a.findViewById(R.id.et_address)).setText("南岸区南坪西路8号");
        a.findViewById(R.id.btn_up).performClick();
        Stand.waitToast("提交成功");
        // A successful submit finishes the form.
        assertTrue(a.isFinishing());
        JsonObject apply = Stand.server.store().all("supplier_apply").get(0);
        assertEquals("2", Store.str(apply, "organ_id"));
        assertEquals("赵敏", Store.str(apply, "contact_username"));
        // A new application is stored with status 0.
        assertEquals("0", Store.str(apply, "status"));
    }

    @Test
    public void signsInOnceADay() throws Exception {
        String token = Stand.login("13911110002");
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // tvAddNum is set once the sign-in info arrives, so it is polled before anything is read.
        Stand.waitFor(() -> a.tvAddNum.length() > 0);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so today is 0 to 6; a
        // Wednesday gives 2, used to index both the setting's integral array and the rows of
        // sign_list.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        String points = Stand.server.store().setting("sign").getAsJsonArray("integral").get(today).getAsString();
        assertEquals("+" + points, a.tvAddNum.getText().toString());
        assertEquals("累计签到0天", text(a, R.id.tv_all_num));

        a.findViewById(R.id.btn_sign).performClick();
        Stand.waitToast("签到成功");
        Stand.waitFor(() -> text(a, R.id.btn_sign).equals("今日已签到"));
        assertEquals("累计签到1天", text(a, R.id.tv_all_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_signed).getVisibility());
        // The row at today's index shows the signed state, and the user's integral then equals
        // that day's points.
        assertEquals("已签到", rows(a.findViewById(R.id.sign_list), R.id.tv_state).get(today));
        assertEquals(points, Store.str(user("13911110002"), "integral"));

        // A second tap is refused with the already-signed toast; calling center/sign directly
        // returns the same message.
        a.findViewById(R.id.btn_sign).performClick();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", Stand.call("center/sign", token).get("msg").getAsString());
        assertEquals(points, Store.str(user("13911110002"), "integral"));
        // Exactly one daily sign-in log exists, so neither refused attempt added points.
        assertEquals(1, Stand.server.store().all("integral_log").stream()
                .filter(r -> Store.str(r, "remarks").equals("每日签到")).count());
    }

    @Test
    public void showsTheMembershipLevelAndItsRules() throws Exception {
        Stand.login("13800000001");
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The level text is set after the member reply, so it is polled.
        Stand.waitFor(() -> text(a, R.id.tv_dl).length() > 0);
        assertEquals("白银会员", text(a, R.id.tv_dl));
        // Growth 200 of 500 leaves 500 − 200 = 300 to gain, and the progress bar stands at 200.
        assertEquals("成长值 200/500", text(a, R.id.tv_czz));
        assertEquals("再获得300成长值即可升级", text(a, R.id.tv_tip));
        assertEquals(200, ((ProgressBar) a.findViewById(R.id.pb_jyz)).getProgress());
        assertEquals("等级说明", text(a, R.id.rb_3));
        a.findViewById(R.id.rb_2).performClick();
        // The rb_2 tab shows the rule text stored for member_rule id 2.
        assertEquals(Store.str(Stand.server.store().get("member_rule", "2"), "rule"), text(a, R.id.tv_content));

        // with no rules set, the level still shows and no rule tab does
        Stand.server.store().delete("member_rule", r -> true);
        // Rebuilt after every rule row is deleted: the level must still load while rb_1 is hidden.
        VipActivity none = Robolectric.buildActivity(VipActivity.class).setup().get();
        Stand.waitFor(() -> text(none, R.id.tv_dl).length() > 0);
        assertEquals(View.GONE, none.findViewById(R.id.rb_1).getVisibility());
    }

    @Test
    public void showsAboutUs() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about text arrives from the server, so it is polled until it contains the expected
        // phrase.
        Stand.waitFor(() -> text(a, R.id.tv_content).contains("家庭教育服务"));
    }

    @Test
    public void readsNotificationsByType() throws Exception {
        Stand.login("13800000001");
        // Adds a message to the store before the screen loads; its text is then expected as the
        // first type's latest content.
        MessageArea.send(Stand.server.store(), "1", "1", "系统通知", "logo/none.png", "本周课表已更新");
        MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView types = a.findViewById(R.id.rv_list);
        // The adapter is set only after the message types load.
        Stand.waitFor(() -> types.getAdapter() != null);
        assertEquals(Arrays.asList("系统通知", "评论回复"), rows(types, R.id.tv_name));
        assertEquals("本周课表已更新", rows(types, R.id.tv_content).get(0));

        types.getChildAt(0).performClick();
        // Tapping the first type starts the detail screen with type "1" in its intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("type"));
        // The detail is built offline so its first load fails; after going online, the pull-up
        // must fill the list.
        Stand.offline();
        MsgDetail1Activity d = Robolectric.buildActivity(MsgDetail1Activity.class, intent).setup().get();
        Stand.online();
        Lists.pullUp(d.findViewById(R.id.ptrl_list));
        RecyclerView list = d.findViewById(R.id.rv_list);
        Stand.waitFor(() -> list.getAdapter() != null);
        List<String> texts = rows(list, R.id.tv_content);
        assertEquals(3, texts.size());
        assertEquals("本周课表已更新", texts.get(0));
        assertTrue(texts.get(2).startsWith("欢迎加入"));
        // The row 0 avatar loads after the list is shown, so the test polls until its drawable is
        // no longer a ColorDrawable.
        Stand.waitFor(() -> !(((ImageView) list.getChildAt(0).findViewById(R.id.iv_head)).getDrawable() instanceof ColorDrawable));
        // After reading type 1, every message of user 1 has is_read "1" if its type is "1" and "0"
        // otherwise.
        for (JsonObject m : Stand.server.store().filter("message", m -> Store.str(m, "user_id").equals("1"))) {
            assertEquals(Store.str(m, "type").equals("1") ? "1" : "0", Store.str(m, "is_read"));
        }
    }
}
