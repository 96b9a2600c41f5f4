/*
 * Robolectric tests that drive the main screen's tabs, the profile editor, a news article and
 * opened push notifications against Stand, which is started before and stopped after every test.
 * Each test builds its activity, reads the screen through the tab and text helpers, and waits with
 * Stand.waitFor or Stand.waitToast for results that arrive only after a server reply. Several
 * tests also read or write Stand.server's store directly, either to check what a screen sent or to
 * change data before a screen refreshes. Wrapping an activity's setup in Stand.offline and
 * Stand.online makes its first load fail, so a later pull-up can be checked to load the list
 * instead.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.jalvotec.nwb.receiver.MyReceiver;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvotra.glib.utils.SharedUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.jpush.android.api.NotificationMessage;
import stub.server.Api;
import stub.server.Store;

/** The study tab, the user centre, the profile, news and push through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Runs Stand.start before each test; every activity is built afterwards, inside the test
     * itself.
     */
    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** The main screen with the tab of this button shown; returns the tab's view. */
    static View tab(Activity main, int button, String tag) {
        // Stand.idle lets the work queued by the click run, so the fragment is attached before it
        // is looked up by tag.
        main.findViewById(button).performClick();
        Stand.idle();
        // The tag must match the one the main screen gives the fragment; an unknown tag returns
        // null and getView then throws a NullPointerException.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void studyTabLeadsToTheCourseListsAndTheRecommendedCourses() {
        // setup runs create, start and resume, so the main screen is fully visible before a tab
        // button is clicked.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rec = tab(a, R.id.btn_orders, "study").findViewById(R.id.rv_list);
        // The list fills only after the server replies, so its row count is polled until it
        // reaches three before any row is read.
        Stand.waitFor(() -> StudyTest.rows(rec) == 3);
        assertEquals("中考数学压轴题突破直播课", StudyTest.text(rec, 1, R.id.tv_name));
        // Row 1 is expected to open ZbkDetail1Activity and row 2 XxkDetail1Activity, with "4" and
        // "6" compared against what StudyTest.open returns for each.
        assertEquals("4", StudyTest.open(a, Lists.row(rec, 1), ZbkDetail1Activity.class));
        assertEquals("6", StudyTest.open(a, Lists.row(rec, 2), XxkDetail1Activity.class));
        // These three buttons are found on the activity, not inside the tab view, and only the
        // class each one opens is checked.
        StudyTest.open(a, a.findViewById(R.id.btn_sp), SpListActivity.class);
        StudyTest.open(a, a.findViewById(R.id.btn_zb), LiveListActivity.class);
        StudyTest.open(a, a.findViewById(R.id.btn_xxk), XxkListActivity.class);
    }

    @Test
    public void userTabAsksForLoginThenShowsTheCentreAndItsBadges() throws Exception {
        // The controller is kept so the activity's lifecycle can be driven later with pause and
        // resume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btn_user).performClick();
        // Nobody is logged in yet, so tapping the user tab starts CheckLoginActivity instead of
        // showing the centre.
        assertEquals(CheckLoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // The main radio button stays checked, so the failed tap leaves the main tab selected.
        assertTrue(((RadioButton) c.get().findViewById(R.id.rb_main)).isChecked());

        // The returned token is what the direct Stand.call requests below use to act as this same
        // user.
        String token = Stand.login("13800000001");
        View user = tab(c.get(), R.id.btn_user, "user");
        assertEquals("张老师", text(user, R.id.tv_nickname));
        // The first badge is set after a server reply, so it is polled; the second is then checked
        // without waiting.
        Stand.waitFor(() -> user.findViewById(R.id.new_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, user.findViewById(R.id.new_msg1).getVisibility());
        assertEquals("成为代理商", text(user, R.id.btn_cwdls));
        // Before any application exists, the button invites the user to become an agent and opens
        // ApplyDlsActivity.
        user.findViewById(R.id.btn_cwdls).performClick();
        assertEquals(ApplyDlsActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // Calling the message lists for types 1 and 2, completing the profile and inserting an
        // application with status 1 changes what the centre should show on its next refresh.
        Stand.call("message/getlist", token, "type", "1");
        Stand.call("message/getlist", token, "type", "2");
        Stand.call("center/modify_profile", token, "nickname", "张老师", "mobile", "13800000001", "realname", "张敏", "address", "渝北区金开大道1号");
        Stand.server.store().insert("supplier_apply", Api.obj("user_id", "1", "organ_id", "1", "status", "1"));
        // Pausing and resuming makes the tab refresh; the new button text is polled because the
        // refresh finishes only after the reply.
        c.pause().resume();
        Stand.waitFor(() -> text(user, R.id.btn_cwdls).equals("课程核销"));
        assertEquals(View.GONE, user.findViewById(R.id.new_msg).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.new_msg1).getVisibility());
        // With the application stored as status 1, the same button now opens UseActivity instead
        // of the application form.
        user.findViewById(R.id.btn_cwdls).performClick();
        assertEquals(UseActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsTheProfileAndTheAvatarAndCallsTheAdviser() throws Exception {
        // Logging in before the activity is built makes its first profile request run as this
        // user.
        Stand.login("13800000002");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // data stays null until the profile reply arrives, so every read of the screen waits on
        // it.
        Stand.waitFor(() -> a.data != null);
        assertEquals("13800000002", text(a.llBasetitleRoot, R.id.et_phone));
        // The adviser line joins the adviser's name and phone number with three spaces between
        // them.
        assertEquals("王老师   13800138000", text(a.llBasetitleRoot, R.id.tv_teacher_info));
        // An empty nickname stops the save at a local check, which shows a toast asking for a
        // nickname.
        a.etNickname.setText("");
        a.findViewById(R.id.tv_base_right).performClick();
        Stand.waitToast("请输入昵称");

        // Tapping the avatar starts the picture picker; that started intent is answered below as
        // if a picture had been chosen.
        a.findViewById(R.id.iv_head).performClick();
        File file = new File(a.getCacheDir(), "head.png");
        // The four bytes are the start of the PNG signature, giving the upload a real file in the
        // cache directory to send.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia(file.getPath());
        media.setCompressPath(file.getPath());
        // receiveResult delivers RESULT_OK with the picked media to the activity, exactly as the
        // picker would return it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(media)));
        // The screen's headimg becomes a URL containing /files/up/, while the store keeps a
        // relative path starting with up/.
        Stand.waitFor(() -> a.data.getUser().getHeadimg().contains("/files/up/"));
        a.etNickname.setText("小李妈妈");
        a.etName.setText("李华");
        a.etAddress.setText("南岸区南坪西路8号");
        a.findViewById(R.id.tv_base_right).performClick();
        Stand.waitToast("修改成功");
        JsonObject user = Stand.server.store().findBy("user", "mobile", "13800000002");
        assertEquals("李华", Store.str(user, "realname"));
        assertTrue(Store.str(user, "headimg").startsWith("up/"));
        // The nickname is also saved in SharedUtils under the key nickname, and this is polled
        // because it is written after the reply.
        Stand.waitFor(() -> SharedUtils.getData(a, "nickname").equals("小李妈妈"));

        a.findViewById(R.id.tv_teacher_info).performClick();
        // Tapping the adviser line starts a dial intent whose data is tel: followed by the
        // adviser's number.
        assertEquals("tel:13800138000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void readsAndSharesANewsArticle() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline while the news tab is built, so its first load fails; once online, the pull-up
        // must load the list.
        Stand.offline();
        View news = tab(a, R.id.btn_news, "news");
        Stand.online();
        Lists.pullUp(news.findViewById(R.id.ptrl_list));
        RecyclerView list = news.findViewById(R.id.rv_list);
        Stand.waitFor(() -> StudyTest.rows(list) == 4);
        assertEquals("暑期研学活动安全提示", StudyTest.text(list, 0, R.id.tv_name));
        // The row shows the article time as month-day and hour:minute, for example 04-12 15:00.
        assertEquals("04-12 15:00", StudyTest.text(list, 0, R.id.tv_time));
        // Robolectric only records the started intent, so the detail screen is built by hand from
        // the returned id.
        String id = StudyTest.open(a, Lists.row(list, 1), NewsDetailActivity.class);
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        Stand.waitFor(() -> text(d.llBasetitleRoot, R.id.tv_title).equals("中考体育考试项目调整说明"));
        assertEquals("升学资讯", text(d.llBasetitleRoot, R.id.tv_num));
        assertTrue(text(d.llBasetitleRoot, R.id.tv_content).contains("必考项目"));
        d.findViewById(R.id.tv_base_right).performClick();
        Stand.waitToast("分享成功");
        // ShareAction.lastShared holds the media passed to the last share; its URL ends with the
        // article id, here 3.
        assertTrue(((UMWeb) ShareAction.lastShared).getUrl().endsWith("/news/show/3"));
        // After the detail was opened, article 3's read_num in the store is expected to be 413.
        assertEquals("413", Store.str(Stand.server.store().get("news", "3"), "read_num"));
    }

    @Test
    public void aTappedPushOpensItsPostCourseOrArticle() {
        // The receiver is given the application, so the activities it starts are recorded on the
        // application's shadow.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each row holds ptype, datatype, data_id and the expected activity class; the third row
        // leaves datatype empty.
        String[][] pushes = {{"1", "2", "3", PostingDetail1Activity.class.getName()},
                {"2", "3", "6", XxkDetail1Activity.class.getName()}, {"3", "", "2", NewsDetailActivity.class.getName()}};
        for (String[] p : pushes) {
            NotificationMessage message = new NotificationMessage();
            // For the first row the extras read {"ptype":"1","datatype":"2","data_id":"3"}.
            message.notificationExtras = "{\"ptype\":\"" + p[0] + "\",\"datatype\":\"" + p[1] + "\",\"data_id\":\"" + p[2] + "\"}";
            new MyReceiver().onNotifyMessageOpened(app, message);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(p[3], opened.getComponent().getClassName());
            // data_id is passed on as the opened screen's id extra.
            assertEquals(p[2], opened.getStringExtra("id"));
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // makes Android throw, so the receiver must set it.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        NotificationMessage unknown = new NotificationMessage();
        unknown.notificationExtras = "{\"ptype\":\"4\",\"data_id\":\"1\"}";
        new MyReceiver().onNotifyMessageOpened(app, unknown);
        // ptype 4 starts no activity at all, so nothing is left in the started-activity queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
