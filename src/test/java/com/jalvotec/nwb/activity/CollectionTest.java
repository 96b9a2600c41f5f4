/*
 * Tests that posts and courses collected from detail screens appear in the collection screen
 * (ScActivity), open the right detail screen, drop out once uncollected, and page correctly after
 * a failed first load. Several static helpers are shared by the tests: collect taps a screen's
 * collect button and waits for a toast, fragment waits for a fragment of an exact class to have a
 * view, list waits for its adapter, and open taps a row and checks which activity it started. Each
 * test is bracketed by Stand.start in setUp and Stand.stop in tearDown.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.jalvotec.nwb.fragment.FragmentLiveSc;
import com.jalvotec.nwb.fragment.FragmentScPosting;
import com.jalvotec.nwb.fragment.FragmentSpSc;
import com.jalvotec.nwb.fragment.FragmentSubject;
import com.jalvotec.nwb.fragment.FragmentXxkSc;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.Api;
import stub.server.Store;

/** What the detail screens collect is listed in 我的收藏 (ScActivity). */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** Taps the detail screen's collect button and waits for its toast. */
    static void collect(Activity detail, String toast) {
        // Clearing the toast record first makes waitToast match the toast from this tap rather
        // than one left by an earlier collect call.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_sc).performClick();
        Stand.waitToast(toast);
    }

    /** The fragment of class cls (not a subclass) in fm, once it has its view. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // The classes are compared with == so a subclass never matches, and waiting for a non-null
        // view keeps later findViewById calls off a fragment whose view is not yet created.
        Stand.waitFor(() -> fm.getFragments().stream().anyMatch(f -> f.getClass() == cls && f.getView() != null));
        // The wait above guarantees a match, so get() has an element to return here.
        return cls.cast(fm.getFragments().stream().filter(f -> f.getClass() == cls).findFirst().get());
    }

    /** The list fragment's rows, once its first page has arrived. */
    static RecyclerView list(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.rv_list);
        // A null adapter means the first page has not been bound yet, so item counts read before
        // this wait would fail.
        Stand.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String text(RecyclerView list, int pos, int id) {
        return ((TextView) Lists.row(list, pos).findViewById(id)).getText().toString();
    }

    /** The screen the tapped row of list started from activity a. */
    static Intent open(Activity a, RecyclerView list, int pos, Class<?> screen) {
        Lists.row(list, pos).performClick();
        // getNextStartedActivity removes the recorded intent, so each row tap can be checked only
        // once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsOpensAndLikesCollectedPosts() throws Exception {
        // The first screen is built before any login and is expected to show the login prompt
        // toast.
        Robolectric.buildActivity(ScActivity.class).setup();
        Stand.waitToast("请先登录");
        Stand.login("13800000001");
        // Post 6 is collected before post 5, and the assertions below expect row 0 to be post 5,
        // the later collect.
        collect(ForumDetailTest.open(PostingDetailActivity.class, "6"), "收藏成功");
        collect(ForumDetailTest.open(PostingDetail2Activity.class, "5"), "收藏成功");

        ActivityController<ScActivity> c = Robolectric.buildActivity(ScActivity.class).setup();
        ScActivity a = c.get();
        RecyclerView list = list(fragment(a.getSupportFragmentManager(), FragmentScPosting.class));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小学必背古诗词（打印版）", text(list, 0, R.id.tv_content));
        Intent detail = open(a, list, 0, PostingDetail2Activity.class);
        assertEquals("5", detail.getStringExtra("id"));
        // Collecting a post that is already collected toggles it off, which shows the cancel
        // toast.
        collect(ForumDetailTest.open(PostingDetail2Activity.class, detail.getStringExtra("id")), "取消收藏成功");
        // Pausing and resuming makes the list reload, and the wait below expects the count to drop
        // from 2 to 1.
        c.pause().resume();
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("错题本到底怎么用才有效？", text(list, 0, R.id.tv_content));
        // A like tapped in the list row updates both the shown count and the stored like_num of
        // post 6, to 18 in both places.
        Lists.row(list, 0).findViewById(R.id.btn_zan).performClick();
        Stand.waitFor(() -> text(list, 0, R.id.tv_zan_num).equals("18"));
        assertEquals("18", Store.str(Stand.server.store().get("post", "6"), "like_num"));
    }

    @Test
    public void collectedPostsPageOnAfterFailedLoads() throws Exception {
        String token = Stand.login("13800000001");
        // Publishes three posts and then collects ids 1 through 11, which is eleven collects: one
        // more than the ten rows the first page is expected to hold.
        for (int i = 1; i <= 3; i++) {
            Stand.call("postbar/publish_ordinary", token, "title", "收藏" + i, "category_id", "1", "content", "<p>记录</p>");
        }
        for (int id = 1; id <= 11; id++) {
            Stand.call("postbar/collect", token, "postbar_id", String.valueOf(id));
        }
        // Building the screen offline makes its first load fail, and going online before pullUp
        // checks that loading resumes from the first page after that failure.
        Stand.offline();
        ScActivity a = Robolectric.buildActivity(ScActivity.class).setup().get();
        PullToRefreshLayout posts = fragment(a.getSupportFragmentManager(), FragmentScPosting.class).getView().findViewById(R.id.ptrl_list);
        Stand.online();
        Lists.pullUp(posts);
        RecyclerView list = list(fragment(a.getSupportFragmentManager(), FragmentScPosting.class));
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // With rows 0 to 9 on page one, the next pull after a failure should bring the total to
        // 11, so the eleventh post sits at index 10.
        Lists.pullUpAfterAFailure(posts, 11);
        assertEquals("小升初政策解读：这几个时间节点要记牢", text(list, 10, R.id.tv_content));
    }

    @Test
    public void collectedCoursesPageOnAfterFailedLoads() throws Exception {
        Stand.login("13800000001");
        String uid = Store.str(Stand.server.store().findBy("user", "mobile", "13800000001"), "id");
        // The type i % 3 + 1 spreads 33 courses evenly, for example i = 0, 3, ..., 30 give type 1.
        // That puts 11 collected courses in each tab: a page of 10, then 1.
        for (int i = 0; i < 33; i++) {
            String id = Store.str(Stand.server.store().insert("course", Api.obj("type", String.valueOf(i % 3 + 1), "title", "课程" + i)), "id");
            Stand.server.store().insert("course_collect", Api.obj("user_id", uid, "course_id", id));
        }
        Stand.offline();
        ScActivity a = Robolectric.buildActivity(ScActivity.class).setup().get();
        FragmentManager tabs = fragment(a.getSupportFragmentManager(), FragmentSubject.class).getChildFragmentManager();
        Stand.online();
        for (Class<? extends Fragment> tab : Arrays.asList(FragmentLiveSc.class, FragmentSpSc.class, FragmentXxkSc.class)) {
            // The view is read directly rather than through list(), because the failed offline
            // load may leave the adapter unset. The casts below rely on each RecyclerView sitting
            // directly inside a PullToRefreshLayout.
            RecyclerView list = fragment(tabs, tab).getView().findViewById(R.id.rv_list);
            Lists.pullUp((PullToRefreshLayout) list.getParent());
            Stand.waitFor(() -> StudyTest.rows(list) == 10);
            Lists.pullUpAfterAFailure((PullToRefreshLayout) list.getParent(), 11);
        }
    }

    @Test
    public void collectsCoursesAndListsThemPerType() throws Exception {
        // Another user collects course 5 first, so each tab must show only the logged-in user's
        // own collects.
        Stand.call("course/collection", Stand.login("13800000002"), "id", "5");
        Stand.login("13800000001");
        collect(CourseDetailTest.open(SpkDetail1Activity.class, "1").get(), "收藏成功");
        collect(CourseDetailTest.open(ZbkDetail1Activity.class, "4").get(), "收藏成功");
        collect(CourseDetailTest.open(XxkDetail1Activity.class, "6").get(), "收藏成功");

        ActivityController<ScActivity> c = Robolectric.buildActivity(ScActivity.class).setup();
        ScActivity a = c.get();
        FragmentManager tabs = fragment(a.getSupportFragmentManager(), FragmentSubject.class).getChildFragmentManager();
        // Each case is a tab fragment, the detail screen its row opens, the course id and the
        // title. Each tab should hold exactly the one course collected from that screen.
        Object[][] cases = {{FragmentLiveSc.class, ZbkDetail1Activity.class, "4", "中考数学压轴题突破直播课"},
                {FragmentSpSc.class, SpkDetail1Activity.class, "1", "小学奥数思维训练（三年级）"},
                {FragmentXxkSc.class, XxkDetail1Activity.class, "6", "周末少儿创意美术班"}};
        for (Object[] t : cases) {
            RecyclerView list = list(fragment(tabs, (Class<? extends Fragment>) t[0]));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(t[3], text(list, 0, R.id.tv_name));
            assertEquals(t[2], open(a, list, 0, (Class<?>) t[1]).getStringExtra("id"));
        }

        // Uncollecting course 4 and then pausing and resuming the screen should leave the live tab
        // empty.
        collect(CourseDetailTest.open(ZbkDetail1Activity.class, "4").get(), "取消收藏成功");
        c.pause().resume();
        RecyclerView live = list(fragment(tabs, FragmentLiveSc.class));
        Stand.waitFor(() -> live.getAdapter().getItemCount() == 0);
    }
}
