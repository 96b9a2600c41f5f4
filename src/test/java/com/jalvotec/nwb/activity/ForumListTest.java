/*
 * Tests paging, search and the image viewer. The category list, the search results and the
 * my-posts list load ten rows per page, and the tests push each one onto a second page, often
 * after a failed first load, checking row counts and the page field. Extra posts come from
 * Stand.call to postbar/publish_ordinary with a login token, so a list spans more than one page.
 * count is static because HomeTest uses it as well.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The post lists, search and the image viewer against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /**
     * Returns 0 while no adapter is set yet, so polls may begin before the first load.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void pagesThroughACategoryUntilItsLastPage() throws Exception {
        String token = Stand.login("13800000002");
        for (int i = 1; i <= 10; i++) {
            Stand.call("postbar/publish_ordinary", token, "title", "开放日见闻" + i, "category_id", "1", "content", "<p>记录</p>");
        }
        // Built offline so the first load fails and the list stays empty. The pull-up after it
        // must still fetch page 1.
        Stand.offline();
        PostingListActivity a = Robolectric.buildActivity(PostingListActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "升学资讯")).setup().get();
        Stand.online();
        assertEquals("升学资讯", ((TextView) a.findViewById(R.id.tv_base_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.rv_list);
        Lists.pullUp(a.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> count(list) == 10);
        // The list is newest first, so the last post published, 开放日见闻10, is row 0.
        assertEquals("开放日见闻10", ((TextView) Lists.row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        // Category 1 ends with 13 posts, which is 10 on page 1 and 3 on page 2. 13 is the total
        // expected once page 2 loads after a failed try.
        Lists.pullUpAfterAFailure(a.findViewById(R.id.ptrl_list), 13);
        assertEquals("话题讨论", ((TextView) Lists.row(list, 10).findViewById(R.id.tv_type)).getText().toString());
        // A pull-up past the last page must leave page at 2 and the count at 13. Stand.idle lets
        // any request it sent finish first.
        Lists.pullUp(a.findViewById(R.id.ptrl_list));
        Stand.idle();
        assertEquals(2, a.page);
        assertEquals(13, count(list));
    }

    @Test
    public void searchesByAHotWordAndByATypedKeyword() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hot = a.findViewById(R.id.hot_list);
        Stand.waitFor(() -> count(hot) == 4);
        // Searching with an empty box is refused with a toast.
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Hot word row 2 is 错题本. Searching it hides the hot panel, finds only post 6 and raises
        // the word's stored num to 16.
        Lists.row(hot, 2).performClick();
        RecyclerView results = a.findViewById(R.id.rv_list);
        Stand.waitFor(() -> a.dataList.size() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.ll_hot).getVisibility());
        Lists.row(results, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PostingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
        assertEquals("16", Stand.server.store().findBy("search_hot", "word", "错题本").get("num").getAsString());

        ((EditText) a.findViewById(R.id.et_search)).setText("古诗词");
        a.findViewById(R.id.btn_search).performClick();
        // 古诗词 finds post 5, whose row opens PostingDetail2Activity rather than the ordinary
        // detail.
        Stand.waitFor(() -> a.dataList.size() == 1 && a.dataList.get(0).getId().equals("5"));
        Lists.row(results, 0).performClick();
        assertEquals(PostingDetail2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Ten more matching posts make 11 hits. The same search fills a first page of 10, and
        // pulling up must bring the 11th.
        String token = Stand.login("13800000001");
        for (int i = 0; i < 10; i++) {
            Stand.call("postbar/publish_ordinary", token, "title", "古诗词" + i, "category_id", "1", "content", "<p>背诵</p>");
        }
        a.findViewById(R.id.btn_search).performClick();
        Stand.waitFor(() -> a.dataList.size() == 10);
        Lists.pullUpAfterAFailure(a.findViewById(R.id.ptrl_list), 11);
    }

    @Test
    public void myPostsShowTheNewCommentBadgeUntilTheCommentsAreRead() throws Exception {
        Stand.login("13800000001");
        ActivityController<MyPostingActivity> controller = Robolectric.buildActivity(MyPostingActivity.class).setup();
        MyPostingActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        // User 13800000001 has four posts, and only row 3 shows the new-comment mark.
        Stand.waitFor(() -> count(list) == 4);
        assertEquals(View.GONE, Lists.row(list, 0).findViewById(R.id.tv_new).getVisibility());
        View post = Lists.row(list, 3);
        assertEquals(View.VISIBLE, post.findViewById(R.id.tv_new).getVisibility());
        post.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The tap passes new=1 to the detail. Opening that detail and then pausing and resuming
        // the list makes it reload with the mark gone.
        assertEquals("1", intent.getStringExtra("new"));
        PostingDetailActivity detail = Robolectric.buildActivity(PostingDetailActivity.class, intent).setup().get();
        Stand.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        controller.pause().resume();
        Stand.waitFor(() -> Lists.row(list, 3).findViewById(R.id.tv_new).getVisibility() == View.GONE);
    }

    @Test
    public void myPostsPageOnAfterFailedLoads() throws Exception {
        String token = Stand.login("13800000009");
        // Eleven posts put my posts over one page. The list is then built offline, as in the
        // category test.
        for (int i = 1; i <= 11; i++) {
            Stand.call("postbar/publish_ordinary", token, "title", "打卡第" + i + "天", "category_id", "1", "content", "<p>记录</p>");
        }
        Stand.offline();
        MyPostingActivity a = Robolectric.buildActivity(MyPostingActivity.class).setup().get();
        Stand.online();
        Lists.pullUp(a.findViewById(R.id.ptrl_list));
        Stand.waitFor(() -> count(a.findViewById(R.id.rv_list)) == 10);
        Lists.pullUpAfterAFailure(a.findViewById(R.id.ptrl_list), 11);
        // Row 10 holds the oldest post, 打卡第1天, so the order stays newest first across pages.
        assertEquals("打卡第1天", ((TextView) Lists.row(a.findViewById(R.id.rv_list), 10).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void viewsAPostsImagesFullScreen() {
        PostingListActivity list = Robolectric.buildActivity(PostingListActivity.class,
                new Intent().putExtra("id", "2").putExtra("title", "家庭教育")).setup().get();
        ViewGroup images = Lists.row(list.findViewById(R.id.rv_list), 1).findViewById(R.id.img_list);
        // Row 1 of category 2 has two images. Tapping the second opens the viewer at index 1 with
        // the title 2/2, and moving to index 0 changes the title to 1/2.
        images.getChildAt(1).performClick();
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_img);
        TextView title = a.findViewById(R.id.tv_base_title);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
        assertTrue(a.getIntent().getStringArrayListExtra("path").get(0).endsWith("/files/forum/p2.png"));
    }
}
