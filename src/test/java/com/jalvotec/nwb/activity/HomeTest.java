/*
 * Covers MainActivity's home feed paging, banner and category taps, the login gate, the
 * new-comment dots on the tab bar and in the user fragment, the VR school list, and
 * HTMLBrowserActivity. The home feed sits in a ScrollView inside a PullToRefreshLayout, so this
 * class has its own pullUp that scrolls to the end and sends raw touch events. Every test runs
 * between Stand.start and Stand.stop.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.Api;

/** The home feed, the new-comment dots, the VR tours and a web page in the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** The class name of the screen the activity started last. */
    static String started(Activity a) {
        // Takes and consumes the next started intent, so each call sees a later start than the one
        // before.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Scrolls the home page to its end and drags it up, as a finger asking for more. */
    static void pullUp(PullToRefreshLayout layout) {
        // The ScrollView is taken as the layout's last child. Scrolling is retried inside waitFor
        // because the content may still be growing, and it succeeds once the view can't scroll
        // further down.
        ScrollView page = (ScrollView) layout.getChildAt(layout.getChildCount() - 1);
        Stand.waitFor(() -> {
            page.scrollTo(0, page.getChildAt(0).getHeight());
            return !page.canScrollVertically(1);
        });
        // One down, two moves from y 400 to 300 to 100 and one up, all at x 100 with one
        // timestamp, make a 300 px upward drag.
        long t = SystemClock.uptimeMillis();
        int[] ys = {400, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void homeFeedPagesAndOpensBannersCategoriesAndLoginFirst() throws Exception {
        // The offline first load fails. The next pull-up loads 5 posts, an offline pull-up fails,
        // and the online one after it brings the total to 8.
        Stand.offline();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stand.online();
        RecyclerView posts = a.findViewById(R.id.gd_list);
        pullUp(a.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> ForumListTest.count(posts) == 5);
        assertEquals("本市重点中学校园开放日时间汇总", ((TextView) Lists.row(posts, 0).findViewById(R.id.tv_content)).getText().toString());
        Stand.offline();
        pullUp(a.findViewById(R.id.ptrl_list));
        Stand.online();
        pullUp(a.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> ForumListTest.count(posts) == 8);
        assertEquals("小升初政策解读：这几个时间节点要记牢", ((TextView) Lists.row(posts, 7).findViewById(R.id.tv_content)).getText().toString());

        Banner banner = a.findViewById(R.id.banner);
        // The banner's slides are rows of the ViewPager2's inner RecyclerView, and the row at the
        // current item is the visible slide. It opens open_day.html with id 1.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        Lists.row(pages, banner.getViewPager2().getCurrentItem()).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Stand.server.baseUrl() + "/files/home/open_day.html", page.getStringExtra("Url"));
        assertEquals("1", page.getStringExtra("id"));

        Lists.row(a.findViewById(R.id.hot_list), 1).performClick();
        Intent category = shadowOf(a).getNextStartedActivity();
        assertEquals("2", category.getStringExtra("id"));
        assertEquals("家庭教育", category.getStringExtra("title"));

        // Without a login, btn_rellease toasts 请先登录 and, like btn_cp, starts CheckLoginActivity.
        // After logging in, btn_cp opens CpListActivity.
        a.findViewById(R.id.btn_rellease).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(CheckLoginActivity.class.getName(), started(a));
        a.findViewById(R.id.btn_cp).performClick();
        assertEquals(CheckLoginActivity.class.getName(), started(a));
        Stand.login("13800000002");
        a.findViewById(R.id.btn_cp).performClick();
        assertEquals(CpListActivity.class.getName(), started(a));
    }

    @Test
    public void aCommentOnMyPostLightsTheDotsUntilIReadIt() throws Exception {
        String other = Stand.login("13800000001");
        // Another user comments on post 2. Viewed as 13800000002, this lights both the tab dot and
        // the user fragment's dot.
        Stand.call("postbar/comment", other, "postbar_id", "2", "content", "试过了，确实有用");
        Stand.login("13800000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View tabDot = c.get().findViewById(R.id.new_comments);
        Stand.waitFor(() -> tabDot.getVisibility() == View.VISIBLE);
        c.get().findViewById(R.id.btn_user).performClick();
        // Stand.idle lets the user fragment attach before its view is found by the tag "user".
        Stand.idle();
        View userDot = c.get().getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.new_comments);
        Stand.waitFor(() -> userDot.getVisibility() == View.VISIBLE);

        PostingDetailActivity post = Robolectric.buildActivity(PostingDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
        Stand.waitFor(() -> ((TextView) post.findViewById(R.id.tv_title)).length() > 0);
        // Opening post 2's detail reads the comment. Pausing and resuming MainActivity makes it
        // check again and hide both dots.
        c.pause().resume();
        Stand.waitFor(() -> tabDot.getVisibility() == View.GONE && userDot.getVisibility() == View.GONE);
    }

    @Test
    public void vrToursOpenTheSchoolsPage() {
        // Eight more schools, numbered 4 to 11, push the VR list onto a second page, with 10 rows
        // and then 11.
        for (int i = 4; i <= 11; i++) {
            Stand.server.store().insert("vr_school", Api.obj("title", "学校" + i, "img", "home/s1.png", "url", "home/vr1.html"));
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stand.waitFor(() -> ForumListTest.count(a.findViewById(R.id.gd_list)) == 5);
        a.findViewById(R.id.btn_vr).performClick();
        // The VR list's first load runs offline and fails, as in the other paging tests.
        Stand.offline();
        VrListActivity vr = Robolectric.buildActivity(VrListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Stand.online();
        RecyclerView list = vr.findViewById(R.id.rv_list);
        Lists.pullUp(vr.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> ForumListTest.count(list) == 10);
        Lists.pullUpAfterAFailure(vr.findViewById(R.id.ptrl_list), 11);
        // Row 1, 巴蜀中学, opens its own page, vr2.html, through the Url extra.
        assertEquals("巴蜀中学", ((TextView) Lists.row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        Lists.row(list, 1).performClick();
        assertEquals(Stand.server.baseUrl() + "/files/home/vr2.html", shadowOf(vr).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    public void aWebPageOpensInTheAppUnderItsTitle() {
        String url = Stand.server.baseUrl() + "/files/home/open_day.html";
        // The page comes in the Url extra and must load with JavaScript on. A title reported to
        // the WebChromeClient replaces the screen title.
        HTMLBrowserActivity a = Robolectric.buildActivity(HTMLBrowserActivity.class, new Intent().putExtra("Url", url)).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "校园开放日");
        assertEquals("校园开放日", ((TextView) a.findViewById(R.id.tv_base_title)).getText().toString());
    }
}
