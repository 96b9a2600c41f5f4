/*
 * Tests the course list screens, the parent classroom tab and the study-record tabs against the
 * server's data. page waits for a pager page's view, then for its list to reach a given row count.
 * rows reports -1 until an adapter exists, so "not loaded" and "empty" are told apart. open taps a
 * row, checks which screen it starts and returns the id it passes. Several lists are loaded after
 * a first request fails offline, and paging is checked against the number of rows stored.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.jalvotec.nwb.fragment.FragmentClassroom;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.Api;
import stub.server.Store;

/** The course lists, the parent classroom tab and the study records (the study tab: TabsTest). */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's data only, so footer views are left out. -1 means no adapter yet.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static String text(RecyclerView list, int pos, int id) {
        return ((TextView) Lists.row(list, pos).findViewById(id)).getText().toString();
    }

    /** The list (by id) of page i of the screen's pager, once it holds n rows. */
    static RecyclerView page(Activity a, int i, int id, int n) {
        ViewPager vp = a.findViewById(R.id.vp);
        // The page's fragment must have a view before its list can be looked up.
        Stand.waitFor(() -> vp.getAdapter() != null && ((MyPageAdapter) vp.getAdapter()).getItem(i).getView() != null);
        RecyclerView list = ((MyPageAdapter) vp.getAdapter()).getItem(i).getView().findViewById(id);
        Stand.waitFor(() -> rows(list) == n);
        return list;
    }

    /** Taps the row and returns the id the screen it opens (of that class) is given. */
    static String open(Activity a, View row, Class<?> screen) {
        row.performClick();
        // Reads the intent the tap started and checks its target class before returning the "id"
        // extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra("id");
    }

    @Test
    public void browsesVideoLiveAndOfflineCoursesByCategory() {
        SpListActivity sp = Robolectric.buildActivity(SpListActivity.class).setup().get();
        RecyclerView videos = page(sp, 0, R.id.rv_list, 6);
        assertEquals("初中英语", ((ViewPager) sp.findViewById(R.id.vp)).getAdapter().getPageTitle(1));
        // Position 6 is the footer after six data rows and shows the load-more hint.
        assertEquals("上拉加载更多数据...", text(videos, 6, R.id.tv_tips));
        Lists.pullUp((PullToRefreshLayout) videos.getParent());
        // The pull adds a seventh row, and the footer moves to position 7 with the end-of-list
        // text.
        Stand.waitFor(() -> rows(videos) == 7);
        assertEquals("我是有底线的...", text(videos, 7, R.id.tv_tips));
        assertEquals("小学数学趣味数独", text(videos, 6, R.id.tv_name));
        // The seventh video is course 12.
        assertEquals("12", open(sp, Lists.row(videos, 6), SpkDetail1Activity.class));

        LiveListActivity live = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        // The live list's second page holds one course, id 5, at ￥9.90.
        RecyclerView lives = page(live, 1, R.id.rv_list, 1);
        assertEquals("￥9.90", text(lives, 0, R.id.tv_price));
        assertEquals("5", open(live, Lists.row(lives, 0), ZbkDetail1Activity.class));

        XxkListActivity offline = Robolectric.buildActivity(XxkListActivity.class).setup().get();
        RecyclerView offlines = page(offline, 0, R.id.rv_list, 1);
        assertEquals("重庆市渝北区龙溪街道金龙路12号", text(offlines, 0, R.id.tv_address));
        assertEquals("6", open(offline, Lists.row(offlines, 0), XxkDetail1Activity.class));

        // With no category of type 3 left, the offline list shows a no-courses toast and finishes.
        Stand.server.store().delete("course_category", c -> Store.str(c, "type").equals("3"));
        XxkListActivity none = Robolectric.buildActivity(XxkListActivity.class).setup().get();
        Stand.waitToast("暂无课程");
        assertTrue(none.isFinishing());
    }

    @Test
    public void aPageOfCoursesThatFailedComesWithTheNextPull() {
        for (int i = 0; i < 6; i++) {
            // The six extra offline and six extra live courses, together with the stored ones,
            // give the first page of each list six rows. A later pull brings a seventh.
            Stand.server.store().insert("course", Api.obj("type", "3", "category_id", "5", "title", "美术小班" + i));
            Stand.server.store().insert("course", Api.obj("type", "2", "category_id", "3", "title", "冲刺直播" + i));
        }
        for (int i = 0; i < 7; i++) {
            // Seven extra parent classes on top of the four the tab lists by default make 11.
            Stand.server.store().insert("parent_class", Api.obj("title", "家长课" + i));
        }
        for (Class<? extends Activity> screen : Arrays.asList(SpListActivity.class, XxkListActivity.class, LiveListActivity.class)) {
            RecyclerView list = page(Robolectric.buildActivity(screen).setup().get(), 0, R.id.rv_list, 6);
            // A page that fails to load comes in with the next pull, reaching seven rows.
            Lists.pullUpAfterAFailure((PullToRefreshLayout) list.getParent(), 7);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The classroom tab is opened offline so its first load fails.
        Stand.offline();
        View classroom = TabsTest.tab(main, R.id.btn_msg, "classroom");
        Stand.online();
        Lists.pullUp(classroom.findViewById(R.id.ptrl_list));
        // The first successful page holds 10 of the 11 classes; the 11th arrives after a failed
        // pull.
        Stand.waitFor(() -> rows(classroom.findViewById(R.id.rv_list)) == 10);
        Lists.pullUpAfterAFailure(classroom.findViewById(R.id.ptrl_list), 11);
    }

    @Test
    public void parentClassroomCountsAViewAndALike() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = TabsTest.tab(a, R.id.btn_msg, "classroom").findViewById(R.id.rv_list);
        Stand.waitFor(() -> rows(list) == 4);
        assertEquals("如何培养孩子的阅读习惯", text(list, 2, R.id.tv_title));
        // Liking before login only gives a login toast.
        Lists.row(list, 2).findViewById(R.id.btn_zan).performClick();
        Stand.waitToast("请先登录");

        Stand.login("13800000002");
        // Tapping the row plays that class's video in the screen's player.
        Lists.row(list, 2).performClick();
        StandardGSYVideoPlayer player = a.findViewById(R.id.video_player);
        Stand.waitFor(player::isPlaying);
        assertTrue(player.getPlayUrl().endsWith("/files/classroom/v2.mp4"));
        // The play count shows 865 after the view is counted.
        assertEquals("865次播放", text(list, 2, R.id.tv_num));
        // The first tap likes (58) and the second undoes it (57); the stored likes follow each
        // time.
        for (String likes : new String[]{"58", "57"}) {
            Lists.row(list, 2).findViewById(R.id.btn_zan).performClick();
            Stand.waitFor(() -> text(list, 2, R.id.tv_zan_num).equals(likes));
            assertEquals(likes, Store.str(Stand.server.store().get("parent_class", "2"), "likes"));
        }
        player.getFullscreenButton().performClick();
        assertTrue(player.isIfCurrentIsFullscreen());
        ((FragmentClassroom) a.getSupportFragmentManager().findFragmentByTag("classroom")).reset();
        assertFalse(player.isIfCurrentIsFullscreen());
    }

    @Test
    public void studyRecordsListABoughtCourseUnderItsType() throws Exception {
        String token = Stand.login("13800000001");
        // Buys offline course 6 through create and pay.
        JsonObject order = Stand.call("order/create", token, "ids[0]", "6").getAsJsonObject("data");
        Stand.call("order/pay", token, "order_list[0]", order.getAsJsonArray("order_list").get(0).getAsString(),
                "price_sum", order.get("price_sum").getAsString());
        String uid = Store.str(Stand.server.store().findBy("user", "mobile", "13800000001"), "id");
        // Marks user 1's record for course 4 as finished (status "1").
        Stand.server.store().find("study_record", r -> Store.str(r, "user_id").equals(uid)
                && Store.str(r, "data_id").equals("4")).addProperty("status", "1");

        // pos 2 opens the third tab.
        StudyHistoryActivity a = Robolectric.buildActivity(StudyHistoryActivity.class, new Intent().putExtra("pos", 2)).setup().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        RecyclerView offline = page(a, 2, R.id.recycle_view, 1);
        assertEquals("周末少儿创意美术班", text(offline, 0, R.id.tv_name));
        // The code icon opens a dialog showing the record's code.
        Lists.row(offline, 0).findViewById(R.id.iv_code).performClick();
        String code = Store.str(Stand.server.store().findBy("study_record", "data_id", "6"), "code");
        assertEquals(code, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        RecyclerView video = page(a, 1, R.id.recycle_view, 1);
        // The video tab lists course 1 with 3 lessons.
        assertEquals("共3节", text(video, 0, R.id.tv_num));
        assertEquals("1", open(a, Lists.row(video, 0), SpkDetail1Activity.class));
        // The first tab's recycle_view1 holds the finished course 4. Its other list, recycle_view,
        // is loaded but empty, so it reads 0 rather than -1.
        RecyclerView finished = page(a, 0, R.id.recycle_view1, 1);
        assertEquals("中考数学压轴题突破直播课", text(finished, 0, R.id.tv_name));
        assertEquals(0, rows(page(a, 0, R.id.recycle_view, 0)));
    }
}
