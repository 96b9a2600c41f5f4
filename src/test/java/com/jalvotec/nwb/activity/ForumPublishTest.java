/*
 * Publishes an ordinary post, a vote post and a material post through their Release screens. Each
 * test first triggers the local validation toasts and then reads the saved post back from Stand's
 * store. The steps run in the same order each time: wait for the tips, pick a category, fill the
 * fields, tap 发布, wait for 发布成功, then inspect the newest post row.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

/** Publishing the three kinds of post through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
        // Every test publishes as this user.
        Stand.login("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps 发布 and returns the toast it gives. */
    static String publish(Activity a) {
        // tv_base_right is the title bar's 发布 button. The toast read right away is only a
        // validation message, while 发布成功 comes later and needs Stand.waitToast.
        a.findViewById(R.id.tv_base_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the tips, then picks the category at pos from the category dialog. */
    static void category(Activity a, int pos) {
        TextView tip = a.findViewById(R.id.tv_tip);
        // Text in the tips is taken as the sign that the screen's startup request has finished,
        // and only then is the category dialog opened.
        Stand.waitFor(() -> tip.length() > 0);
        assertTrue(tip.getText().toString().startsWith("提示：请文明发言"));
        a.findViewById(R.id.btn_classify).performClick();
        Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Lists.row(ShadowDialog.getLatestDialog().findViewById(R.id.classify_list), pos).performClick();
    }

    static JsonObject newest() {
        // The last row of post is treated as the post just published.
        List<JsonObject> posts = Stand.server.store().all("post");
        return posts.get(posts.size() - 1);
    }

    @Test
    public void publishesAnOrdinaryPostWithPickedImages() throws Exception {
        ReleasePtActivity a = Robolectric.buildActivity(ReleasePtActivity.class).setup().get();
        // Publishing before a category is chosen is refused first.
        assertEquals("请选择分类", publish(a));
        // Dialog row 2 is 学习方法, stored as category_id 3.
        category(a, 2);
        assertEquals("学习方法", ((TextView) a.findViewById(R.id.btn_classify)).getText().toString());
        set(a, R.id.et_title, "每天十分钟口算练习");
        set(a, R.id.et_content, "坚持一学期，计算错误少了很多。");
        // The footer's first child starts the picture picker. Its result is fed back through
        // receiveResult with three small files written to the cache dir and marked as compressed.
        a.adapter.getFooterLayout().getChildAt(0).performClick();
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia media = new LocalMedia(file.getPath());
            media.setCompressPath(file.getPath());
            media.setCompressed(true);
            picked.add(media);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The close button on row 2 drops the third image, leaving 2 of the 6 allowed.
        View close = Lists.row(a.findViewById(R.id.file_list), 2).findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("上传图片（2/6）", ((TextView) a.findViewById(R.id.num)).getText().toString());
        publish(a);
        Stand.waitToast("发布成功");
        assertTrue(a.isFinishing());
        JsonObject post = newest();
        assertEquals("3", Store.str(post, "category_id"));
        assertEquals(2, post.getAsJsonArray("images").size());
        // Each uploaded image is also placed in content as an img tag with an http src, so two
        // tags split the content into 3 pieces.
        assertEquals(3, Store.str(post, "content").split("<img src=\"http").length);
        // The public list for category 3 returns the new post first.
        JsonObject first = Stand.call("postbar/postbar_list", "", "category_id", "3", "page", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("每天十分钟口算练习", Store.str(first, "title"));
    }

    @Test
    public void publishesAVotePostSwitchedFromMultipleToSingleChoice() {
        ReleaseTpActivity a = Robolectric.buildActivity(ReleaseTpActivity.class).setup().get();
        category(a, 1);
        a.findViewById(R.id.btn_type).performClick();
        // Tapping type row 1 twice leaves the label 多选（最多3项）.
        Lists.row(ShadowDialog.getLatestDialog().findViewById(R.id.city_list), 1).performClick();
        Lists.row(ShadowDialog.getLatestDialog().findViewById(R.id.city_list), 1).performClick();
        assertEquals("多选（最多3项）", ((TextView) a.findViewById(R.id.btn_type)).getText().toString());
        set(a, R.id.et_title, "孩子每天几点睡觉？");
        ((EditText) Lists.row(a.findViewById(R.id.check_list), 0).findViewById(R.id.et_content)).setText("九点前");
        // One option is refused with 至少两个选项. Two options against a maximum of 3 are refused with
        // 选项总数小于可选数量.
        assertEquals("至少两个选项", publish(a));
        a.findViewById(R.id.btn_add).performClick();
        ((EditText) Lists.row(a.findViewById(R.id.check_list), 1).findViewById(R.id.et_content)).setText("九点以后");
        assertEquals("选项总数小于可选数量", publish(a));
        // Switching to single choice (row 0) clears that error. btn_xs turns percentages on,
        // stored as is_show_percent 1.
        a.findViewById(R.id.btn_type).performClick();
        Lists.row(ShadowDialog.getLatestDialog().findViewById(R.id.city_list), 0).performClick();
        assertEquals("单选", ((TextView) a.findViewById(R.id.btn_type)).getText().toString());
        a.findViewById(R.id.btn_xs).performClick();
        publish(a);
        Stand.waitToast("发布成功");
        JsonObject post = newest();
        assertEquals("1", Store.str(post, "vote_type"));
        assertEquals("1", Store.str(post, "option_num"));
        assertEquals("1", Store.str(post, "is_show_percent"));
        // The second option is stored as post_option row 9.
        assertEquals("九点以后", Store.str(Stand.server.store().get("post_option", "9"), "title"));
    }

    @Test
    public void publishesAMaterialPostWithAPricedAttachment() throws Exception {
        ReleaseZlActivity a = Robolectric.buildActivity(ReleaseZlActivity.class).setup().get();
        category(a, 3);
        set(a, R.id.et_title, "三年级英语单词表");
        set(a, R.id.et_content, "按单元整理，可打印。");
        set(a, R.id.et_jf, "5");
        // Even with points entered, a post without a file is refused.
        assertEquals("请上传资料", publish(a));
        a.findViewById(R.id.num).performClick();
        // Tapping num opens a GET_CONTENT picker, and a file Uri to a text file in the files dir
        // is returned. The file is taken in asynchronously, hence the wait on files.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "三年级单词表.txt");
        Files.write(doc.toPath(), "Unit 1: apple, book, cat".getBytes(StandardCharsets.UTF_8));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        Stand.waitFor(() -> a.files.size() == 1);
        assertEquals("+ 上传资料（1）", ((TextView) a.findViewById(R.id.num)).getText().toString());
        publish(a);
        Stand.waitToast("发布成功");
        JsonObject post = newest();
        assertEquals("3", Store.str(post, "type"));
        // Entering 5 points prices the post: is_need 1 and integral 5. The attachment keeps the
        // picked file's name and an uploaded url under up/.
        assertEquals("1", Store.str(post, "is_need"));
        assertEquals("5", Store.str(post, "integral"));
        JsonObject file = post.getAsJsonArray("attachment").get(0).getAsJsonObject();
        assertEquals("三年级单词表.txt", Store.str(file, "title"));
        assertTrue(Store.str(file, "url").startsWith("up/"));
    }
}
