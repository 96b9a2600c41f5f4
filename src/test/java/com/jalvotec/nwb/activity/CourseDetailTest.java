/*
 * Tests the course detail screens: chapter playback gated by purchase, live chapters and replays,
 * an offline course and its agency, review likes, material downloads, screens whose load failed,
 * the pinned tabs of SpkDetailActivity, and sharing. The static helpers open, text, row and
 * rowText are also used by CollectionTest and EvaluationTest. open builds a screen with an id
 * extra and returns only once the title is non-empty, so callers can read loaded fields straight
 * away.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvotec.nwb.Downloads;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Api;
import stub.server.Store;

/** The three course detail screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** A course detail screen once its course has loaded. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, String id) {
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup();
        // The title stays empty until the course has loaded, so a non-empty title is the signal
        // that the load is done.
        Stand.waitFor(() -> text(c.get(), R.id.tv_title).length() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int list, int pos) {
        return Lists.row(a.findViewById(list), pos);
    }

    static String rowText(Activity a, int list, int pos, int id) {
        return ((TextView) row(a, list, pos).findViewById(id)).getText().toString();
    }

    @Test
    public void playsAVideoChapterOnlyOnceTheCourseIsBought() throws Exception {
        Stand.login("13900000001");
        ActivityController<SpkDetail1Activity> c = open(SpkDetail1Activity.class, "1");
        SpkDetail1Activity a = c.get();
        assertEquals("共3节", text(a, R.id.tv_num));
        assertEquals("周明老师", text(a, R.id.tv_name));
        BannerAdapter<?, ?> banner = ((Banner<?, ?>) a.findViewById(R.id.banner)).getAdapter();
        assertEquals(3, banner.getRealCount());
        assertTrue(((String) banner.getData(0)).endsWith("/files/course/intro.mp4"));
        // ll_bottom is visible for a user who has no purchase record for this course.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        // rb_2 switches to the chapter list, and row 1 is the second chapter.
        a.findViewById(R.id.rb_2).performClick();
        row(a, R.id.ml_list, 1).performClick();
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());

        String uid = Store.str(Stand.server.store().findBy("user", "mobile", "13900000001"), "id");
        // Inserting a study_record with status 0 for this user and course 1 directly into the
        // store counts as a purchase, as the hidden bottom bar after resume shows.
        Stand.server.store().insert("study_record", Api.obj("user_id", uid, "data_id", "1", "type", "1", "status", "0"));
        // Pausing and resuming reloads the course, so the newly inserted purchase is picked up.
        c.pause().resume();
        Stand.waitFor(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.GONE);
        row(a, R.id.ml_list, 1).performClick();
        StandardGSYVideoPlayer player = a.findViewById(R.id.video_item_player);
        Stand.waitFor(() -> player.getVisibility() == View.VISIBLE);
        // The player uses the tapped chapter's own URL, and the banner is hidden while the player
        // shows.
        assertTrue(player.getPlayUrl().endsWith("/files/course/lesson2.mp4"));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void joinsTheLiveRoomOrWatchesTheReplay() throws Exception {
        Stand.login("13800000002");
        ZbkDetail1Activity a = open(ZbkDetail1Activity.class, "4").get();
        assertEquals("2024-05-11 19:30开播", text(a, R.id.tv_time));
        a.findViewById(R.id.rb_2).performClick();
        assertEquals("2024-05-25 19:30开播", rowText(a, R.id.ml_list, 2, R.id.tv_time));
        // Row 2 has not started yet, row 0 has a replay, and row 1 opens the live room.
        row(a, R.id.ml_list, 2).performClick();
        Stand.waitToast("直播尚未开始");
        row(a, R.id.ml_list, 0).performClick();
        StandardGSYVideoPlayer player = a.findViewById(R.id.video_item_player);
        Stand.waitFor(() -> player.getVisibility() == View.VISIBLE);
        assertTrue(player.getPlayUrl().endsWith("/files/course/replay.mp4"));

        row(a, R.id.ml_list, 1).performClick();
        // The wait uses peek, which leaves the intent recorded, so getNextStartedActivity can
        // still take it below.
        Stand.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("8", live.getStringExtra("id"));
        assertTrue(live.getStringExtra("rtmp").endsWith("/files/course/live.mp4"));
        // LiveActivity receives the chapter id, the stream address and the token stored in
        // live_token for chapter 8.
        assertEquals(Store.str(Stand.server.store().findBy("live_token", "chapter_id", "8"), "token"), live.getStringExtra("tokens"));
    }

    @Test
    public void showsAnOfflineCourseAndItsAgency() {
        XxkDetail1Activity a = open(XxkDetail1Activity.class, "6").get();
        assertEquals("2024-05-18 09:30上课", text(a, R.id.tv_time));
        assertEquals("重庆市渝北区龙溪街道金龙路12号", text(a, R.id.tv_address));
        a.findViewById(R.id.rb_2).performClick();
        assertEquals("2024-05-25 09:30开课", rowText(a, R.id.ml_list, 1, R.id.tv_time));
        a.findViewById(R.id.btn_jg_detail).performClick();
        Intent agency = shadowOf(a).getNextStartedActivity();
        assertEquals(AgencyDetailActivity.class.getName(), agency.getComponent().getClassName());
        assertEquals("3", agency.getStringExtra("id"));
    }

    @Test
    public void readsAndLikesCourseReviews() throws Exception {
        Stand.login("13800000001");
        SpkDetail1Activity a = open(SpkDetail1Activity.class, "1").get();
        Stand.waitFor(() -> a.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.pj_list).getAdapter() != null);
        assertEquals("李同学家长", rowText(a, R.id.pj_list, 0, R.id.tv_name));
        assertEquals("和差问题那节特别好，画图的方法孩子一下就会了。", rowText(a, R.id.pj_list, 0, R.id.tv_content));
        // The first tap raises review 2's likes from 2 to 3, and the second tap takes the count
        // back to 2 and removes the evaluate_like row.
        row(a, R.id.pj_list, 0).findViewById(R.id.btn_zan).performClick();
        Stand.waitFor(() -> rowText(a, R.id.pj_list, 0, R.id.tv_zan_num).equals("3"));
        assertEquals("3", Store.str(Stand.server.store().get("course_evaluate", "2"), "likes"));
        row(a, R.id.pj_list, 0).findViewById(R.id.btn_zan).performClick();
        Stand.waitFor(() -> rowText(a, R.id.pj_list, 0, R.id.tv_zan_num).equals("2"));
        assertTrue(Stand.server.store().all("evaluate_like").isEmpty());
    }

    @Test
    public void downloadsAndOpensACourseMaterial() throws Exception {
        Stand.login("13800000001");
        Downloads.connect();
        SpkDetail1Activity a = open(SpkDetail1Activity.class, "1").get();
        a.findViewById(R.id.rb_3).performClick();
        assertEquals("三年级奥数讲义.pdf", rowText(a, R.id.file_list, 0, R.id.tv_name));
        TextView download = row(a, R.id.file_list, 0).findViewById(R.id.btn_download);
        assertEquals("下载", download.getText().toString());
        // Once the download completes, the screen opens the file with ACTION_VIEW, and the file's
        // last path segment is the material's name.
        download.performClick();
        Stand.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("三年级奥数讲义.pdf", view.getData().getLastPathSegment());
    }

    @Test
    public void aCourseThatFailedToLoadIgnoresBuyCollectAndAgency() throws Exception {
        Stand.login("13800000001");
        // All four screens are built offline with id 6, so each load fails. The test waits for
        // five failure toasts in total across them.
        Stand.offline();
        List<Activity> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(XxkDetailActivity.class, XxkDetail1Activity.class,
                ZbkDetail1Activity.class, SpkDetail1Activity.class)) {
            screens.add(Robolectric.buildActivity(screen, new Intent().putExtra("id", "6")).setup().get());
        }
        Stand.waitFor(() -> ShadowToast.shownToastCount() == 5);
        Stand.online();
        for (Activity a : screens) {
            // A screen that lacks one of these ids returns null, and that id is skipped.
            for (int id : new int[]{R.id.btn_buy, R.id.btn_buy1, R.id.btn_sc, R.id.btn_jg_detail}) {
                if (a.findViewById(id) != null) {
                    a.findViewById(id).performClick();
                }
            }
        }
        // Adding to the cart on the first screen (XxkDetailActivity) still succeeds, which
        // confirms the network is back. The absence of started activities and of course_collect
        // rows then shows that the buy, collect and agency taps did nothing.
        screens.get(0).findViewById(R.id.btn_add_shopping_cart).performClick();
        Stand.waitToast("添加成功");
        for (Activity a : screens) {
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertTrue(Stand.server.store().all("course_collect").isEmpty());
    }

    @Test
    public void thePinnedTabsOfTheEarlierVideoPageSwitchThePanel() {
        SpkDetailActivity a = Robolectric.buildActivity(SpkDetailActivity.class).setup().get();
        // s_y is the scroll offset used as the point where the real tab layout is pinned, and
        // scrolling there makes it visible.
        a.findViewById(R.id.scrollView).scrollTo(0, a.s_y);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tablayout_real).getVisibility());
        // rb_20 in the pinned tabs switches the panel to ll_ml and hides ll_info.
        a.findViewById(R.id.rb_20).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ml).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_info).getVisibility());
    }

    @Test
    public void sharesACourse() {
        ZbkDetail1Activity a = open(ZbkDetail1Activity.class, "4").get();
        a.findViewById(R.id.btn_share).performClick();
        Stand.waitToast("分享成功");
        // lastShared holds the media most recently shared, here a web link ending in
        // /course/liveshow/4 with the course title.
        UMWeb web = (UMWeb) ShareAction.lastShared;
        assertTrue(web.getUrl().endsWith("/course/liveshow/4"));
        assertEquals("中考数学压轴题突破直播课", web.getTitle());
    }
}
