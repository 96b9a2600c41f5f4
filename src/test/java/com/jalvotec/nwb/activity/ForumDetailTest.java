/*
 * Drives the post list and the three post detail screens under Robolectric, tapping their views
 * and then checking both the text on screen and the rows held in Stand.server.store(). Most tests
 * log in as 13800000002 before opening a screen, because liking, collecting, voting, commenting
 * and paying are done as a user. Reading and sharing run without a login. Results arrive
 * asynchronously, so checks poll through Stand.waitFor or Stand.waitToast instead of reading views
 * at once.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.nwb.Downloads;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import stub.server.Api;
import stub.server.Store;

/** The three post detail screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works against a Stand started for it alone.
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, since JUnit always calls @After methods.
        Stand.stop();
    }

    /**
     * Puts the post id in the "id" extra and takes the screen through create, start and resume. It
     * then blocks until tv_title has text, which marks the post as loaded, so callers can read the
     * detail views directly.
     */
    static <T extends Activity> T open(Class<T> screen, String id) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
        Stand.waitFor(() -> ((TextView) a.findViewById(R.id.tv_title)).length() > 0);
        return a;
    }

    /**
     * Looks up the list by its id, takes row pos through Lists.row and returns the child with the
     * given id. Rows are found afresh on each call, which is why polls call row() inside the
     * lambda.
     */
    static View row(Activity a, int list, int pos, int id) {
        return Lists.row(a.findViewById(list), pos).findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads one field of one stored row as a string, so tests check what the server kept rather
     * than only what the screen shows.
     */
    static String field(String table, String id, String field) {
        return Store.str(Stand.server.store().get(table, id), field);
    }

    @Test
    public void likesAPostFromItsListAndUnlikesItInItsDetail() throws Exception {
        Stand.login("13800000002");
        PostingListActivity list = Robolectric.buildActivity(PostingListActivity.class,
                new Intent().putExtra("id", "3").putExtra("title", "学习方法")).setup().get();
        // Row 0 of category 3 is post 6. A like from the list raises its count to 18 both on the
        // row and in the store. Liking again from the detail toggles it back to 17.
        row(list, R.id.rv_list, 0, R.id.btn_zan).performClick();
        Stand.waitFor(() -> ((TextView) row(list, R.id.rv_list, 0, R.id.tv_zan_num)).getText().toString().equals("18"));
        assertEquals("18", field("post", "6", "like_num"));

        PostingDetailActivity a = open(PostingDetailActivity.class, "6");
        assertEquals("18", text(a, R.id.tv_zan_num));
        a.findViewById(R.id.btn_zan).performClick();
        Stand.waitFor(() -> text(a, R.id.tv_zan_num).equals("17"));
        assertEquals("17", field("post", "6", "like_num"));
        // The unlike must delete the like record, not only lower the counter, so post_like ends
        // empty.
        assertTrue(Stand.server.store().all("post_like").isEmpty());
    }

    @Test
    public void aPostThatFailedToLoadTakesNoLikeCollectOrComment() throws Exception {
        Stand.login("13800000002");
        for (Class<? extends Activity> screen : Arrays.asList(PostingDetailActivity.class, PostingDetail1Activity.class, PostingDetail2Activity.class)) {
            // Each screen is built while Stand is offline, so post 6 fails to load. The taps on
            // like, collect and comment then have to do nothing.
            Stand.offline();
            Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("id", "6")).setup().get();
            Stand.online();
            for (int button : new int[]{R.id.btn_zan, R.id.btn_sc, R.id.btn_pl}) {
                a.findViewById(button).performClick();
            }
            // Reopening online waits for the title, which gives any request the earlier taps sent
            // time to land before the checks below.
            open(screen, "6");
        }
        // The comment button opens a dialog when it acts, so no dialog may exist. The like count
        // must stay 17 and no collect row may exist.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("17", field("post", "6", "like_num"));
        assertEquals(0, Stand.server.store().all("post_collect").size());
    }

    @Test
    public void readsATopicPostWithItsRecommendationsAndComments() {
        PostingDetailActivity a = open(PostingDetailActivity.class, "1");
        assertEquals("张老师", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.num_time).startsWith("327浏览量"));
        assertTrue(text(a, R.id.tv_content).contains("5月10日开始"));
        // Comment row 0 carries its own nested reply list, pl2_list, with two replies. Its
        // btn_open reads 展开共2条评论 and becomes 收起2条评论 after a tap.
        View comment = Lists.row(a.findViewById(R.id.pl_list), 0);
        assertEquals("请问随迁子女也是这个时间报名吗？",
                ((TextView) comment.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, ((RecyclerView) comment.findViewById(R.id.pl2_list)).getAdapter().getItemCount());
        TextView open = comment.findViewById(R.id.btn_open);
        assertEquals("展开共2条评论", open.getText().toString());
        open.performClick();
        // The row is fetched again on each poll, because the tap may rebind the list.
        Stand.waitFor(() -> ((TextView) row(a, R.id.pl_list, 0, R.id.btn_open)).getText().toString().equals("收起2条评论"));

        // data_list holds recommended posts. Tapping row 0 starts the detail of post 8 and
        // finishes this screen instead of stacking on it.
        View guess = Lists.row(a.findViewById(R.id.data_list), 0);
        assertEquals("本市重点中学校园开放日时间汇总", ((TextView) guess.findViewById(R.id.tv_name)).getText().toString());
        guess.performClick();
        assertEquals("8", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void votesOnAMultipleChoicePost() throws Exception {
        Stand.login("13800000002");
        PostingDetail1Activity a = open(PostingDetail1Activity.class, "7");
        assertEquals("多选投票（最多2项）", text(a, R.id.tv_vote_title));
        a.findViewById(R.id.btn_vote).performClick();
        // Voting with no option chosen is refused with a toast.
        assertEquals("请选择投票项", ShadowToast.getTextOfLatestToast());
        // Post 7 allows at most 2 choices, so tapping three rows makes the third tap give 最多选择2项.
        // Two options stay chosen.
        for (int i = 0; i < 3; i++) {
            Lists.row(a.findViewById(R.id.vote_list), i).performClick();
        }
        assertEquals("最多选择2项", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_vote).performClick();
        // After voting, the count shows one voter and btn_vote is hidden. Post 7 then has two
        // post_vote rows, matching the two chosen options.
        Stand.waitFor(() -> text(a, R.id.tv_vote_num).equals("1人已投票"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_vote).getVisibility());
        assertEquals(2, Stand.server.store().filter("post_vote", v -> Store.str(v, "post_id").equals("7")).size());
    }

    @Test
    public void downloadsAPricedAttachmentAfterPayingItsPoints() throws Exception {
        Stand.login("13800000002");
        Downloads.connect();
        PostingDetail2Activity a = open(PostingDetail2Activity.class, "4");
        TextView download = (TextView) row(a, R.id.file_list, 0, R.id.btn_download);
        assertEquals("下载", download.getText().toString());
        // The user is set to 5 points, below the 10 the attachment costs, so confirming ends in
        // 积分不足. With 50 points the second try pays 10 and leaves 40.
        Stand.server.store().update("user", "2", Api.obj("integral", "5"));
        download.performClick();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(tip.getText().toString().contains("需要支付10积分"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Stand.waitToast("积分不足");
        Stand.server.store().update("user", "2", Api.obj("integral", "50"));
        download.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // A successful download starts an ACTION_VIEW intent for the file, so the test waits until
        // one has been started before taking it.
        Stand.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/outline.pdf"));
        assertEquals("40", field("user", "2", "integral"));
        // The payment is also logged as an integral_log row of type 3 for 10 points.
        assertTrue(Stand.server.store().find("integral_log", r -> Store.str(r, "user_id").equals("2")
                && Store.str(r, "type").equals("3") && Store.str(r, "num").equals("10")) != null);
    }

    /**
     * Types into et_contents of the latest dialog and taps btn_commit. It relies on a comment or
     * reply button having just opened that dialog.
     */
    private static void say(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_contents)).setText(text);
        input.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void commentsOnAPostAndRepliesToTheComment() throws Exception {
        Stand.login("13800000002");
        PostingDetailActivity a = open(PostingDetailActivity.class, "8");
        a.findViewById(R.id.btn_pl).performClick();
        // An empty comment is refused with 请输入内容. The padded text sent next is stored trimmed, as
        // the content check below shows.
        say("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        say(" 今年还要摇号吗？ ");
        Stand.waitToast("提交成功");
        // The new comment is row 0, and replying from it stores comment 5 with parent_id 4.
        row(a, R.id.pl_list, 0, R.id.btn_reply).performClick();
        say("听说部分学校要摇号");
        RecyclerView replies = (RecyclerView) row(a, R.id.pl_list, 0, R.id.pl2_list);
        // replies is fetched once, and its adapter may be null until the replies are filled in,
        // hence the null check.
        Stand.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        assertEquals("今年还要摇号吗？", field("post_comment", "4", "content"));
        assertEquals("4", field("post_comment", "5", "parent_id"));
        // comment_num counts the reply as well as the comment, giving 2. has_new becomes 1.
        assertEquals("2", field("post", "8", "comment_num"));
        assertEquals("1", field("post", "8", "has_new"));
    }

    @Test
    public void likesAComment() throws Exception {
        Stand.login("13800000002");
        PostingDetailActivity a = open(PostingDetailActivity.class, "1");
        // Liking comment 1 of post 1 brings both the shown count and the stored like_num to 3.
        row(a, R.id.pl_list, 0, R.id.btn_zan).performClick();
        Stand.waitFor(() -> ((TextView) row(a, R.id.pl_list, 0, R.id.tv_zan_num)).getText().toString().equals("3"));
        assertEquals("3", field("post_comment", "1", "like_num"));
    }

    @Test
    public void collectsAndUncollectsAPost() throws Exception {
        Stand.login("13800000002");
        PostingDetail2Activity a = open(PostingDetail2Activity.class, "5");
        // The first tap stores post_collect row 1 for post 5. The second tap uncollects and
        // removes it.
        a.findViewById(R.id.btn_sc).performClick();
        Stand.waitToast("收藏成功");
        assertEquals("5", field("post_collect", "1", "post_id"));
        a.findViewById(R.id.btn_sc).performClick();
        Stand.waitToast("取消收藏成功");
        assertTrue(Stand.server.store().all("post_collect").isEmpty());
    }

    @Test
    public void sharesAVotePost() {
        PostingDetail1Activity a = open(PostingDetail1Activity.class, "3");
        // Sharing vote post 3 needs no login. The shared web link ends in /forum/postvote/3 and
        // carries the post title.
        a.findViewById(R.id.btn_share).performClick();
        Stand.waitToast("分享成功");
        UMWeb web = (UMWeb) ShareAction.lastShared;
        assertTrue(web.getUrl().endsWith("/forum/postvote/3"));
        assertEquals("你家孩子每天课外阅读多长时间？", web.getTitle());
    }
}
