/*
 * Tests the timed evaluation: picking a school in CpListActivity, answering five questions in
 * AnswerActivity, automatic submission when time runs out, discarding answers on leave, the result
 * screen with its radar chart and recommended courses, and the result poster with its QR code,
 * save and share. quiz waits until the counter shows the first of five questions. answer picks an
 * option, or types text when pos is negative, and then taps next. started waits for the next
 * started intent and takes it.
 */
package com.jalvotec.nwb.activity;

import static com.jalvotec.nwb.activity.CourseDetailTest.row;
import static com.jalvotec.nwb.activity.CourseDetailTest.rowText;
import static com.jalvotec.nwb.activity.CourseDetailTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import stub.server.Store;

/** A timed school evaluation, its result, and the result poster. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    private static AnswerActivity quiz(Intent intent) {
        AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        // The text 1/5 appears once the first of the five questions has loaded.
        Stand.waitFor(() -> text(a, R.id.tv_count).equals("1/5"));
        return a;
    }

    /** Picks option pos (or types text when pos < 0) and taps 下一题 / 提交. */
    private static void answer(AnswerActivity a, int pos, String text) {
        if (pos < 0) {
            ((EditText) a.findViewById(R.id.et_answer)).setText(text);
        } else {
            row(a, R.id.check_list, pos).performClick();
        }
        a.findViewById(R.id.btn_next).performClick();
    }

    private static Intent started(android.app.Activity a) {
        // The wait uses peek so the intent stays recorded for getNextStartedActivity to take.
        Stand.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void takesATimedQuizThatSubmitsAtZero() throws Exception {
        Stand.login("13800000001");
        CpListActivity list = Robolectric.buildActivity(CpListActivity.class).setup().get();
        Stand.waitFor(() -> ((RecyclerView) list.findViewById(R.id.school_list)).getAdapter() != null);
        // School row 2 has an empty question bank, so its quiz shows a toast and finishes.
        row(list, R.id.school_list, 2).performClick();
        list.findViewById(R.id.btn_start).performClick();
        AnswerActivity empty = Robolectric.buildActivity(AnswerActivity.class, started(list)).setup().get();
        Stand.waitToast("当前题库数据为空");
        assertTrue(empty.isFinishing());

        row(list, R.id.school_list, 0).performClick();
        list.findViewById(R.id.btn_start).performClick();
        AnswerActivity a = quiz(started(list));
        assertEquals("重庆第一中学测评", text(a, R.id.tv_base_title));
        assertEquals("A：11/12", rowText(a, R.id.check_list, 0, R.id.tv_name));
        // Tapping next with no option chosen is refused, and on the text question below, tapping
        // with no text is refused.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        answer(a, 0, null);
        assertEquals("2.一个数的25%是12，这个数是多少？", text(a, R.id.title));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        answer(a, -1, "48");
        // Going back to a question shows the answer 48 that was typed there.
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("48", text(a, R.id.et_answer));
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("3/5", text(a, R.id.tv_count));
        // Question 2 is changed to 50 without tapping next. The stored answers show that this
        // typed text is still submitted.
        a.findViewById(R.id.btn_last).performClick();
        ((EditText) a.findViewById(R.id.et_answer)).setText("50");

        // Advancing the main looper by 20 minutes and 2 seconds runs the timer past zero. The quiz
        // then submits on its own, opens the result screen with evaluation id 1, and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20).plusSeconds(2));
        Intent result = started(a);
        assertEquals(AnswerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("id"));
        assertTrue(a.isFinishing());
        JsonObject sub = Stand.server.store().findBy("evaluation_answer", "user_id", "1");
        assertEquals("20", sub.get("score").getAsString());
        assertEquals("50", sub.getAsJsonObject("answers").get("2").getAsString());
        // Question 3, which was never reached, is stored as an empty string.
        assertEquals("", sub.getAsJsonObject("answers").get("3").getAsString());
    }

    @Test
    public void anEmptySchoolListStartsNoQuiz() {
        // Deleting every evaluation leaves the school list empty, so tapping start has nothing to
        // open.
        Stand.server.store().delete("evaluation", e -> true);
        CpListActivity list = Robolectric.buildActivity(CpListActivity.class).setup().get();
        Stand.waitFor(() -> ((RecyclerView) list.findViewById(R.id.school_list)).getAdapter() != null);
        list.findViewById(R.id.btn_start).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void leavingTheQuizDiscardsItsAnswers() throws Exception {
        Stand.login("13800000001");
        AnswerActivity a = quiz(new Intent().putExtra("id", "1").putExtra("title", "重庆第一中学"));
        answer(a, 0, null);
        a.findViewById(R.id.tv_base_back).performClick();
        // Confirming the leave dialog finishes the quiz. Idling 21 minutes past that point checks
        // that isUp stays false, so no submission runs after leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertTrue(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertFalse(a.isUp);
    }

    @Test
    public void showsTheResultAndOpensARecommendedCourse() throws Exception {
        Stand.login("13900000001");
        // A user with no submitted answers gets the no-result toast instead of a result.
        Robolectric.buildActivity(AnswerResultActivity.class, new Intent().putExtra("id", "1")).setup();
        Stand.waitToast("还没有测评结果");
        Stand.login("13800000001");
        AnswerActivity a = quiz(new Intent().putExtra("id", "1").putExtra("title", "重庆第一中学"));
        answer(a, 0, null);
        answer(a, -1, "48");
        // The third question shows an image.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
        answer(a, 0, null);
        answer(a, 0, null);
        assertEquals("提交", text(a, R.id.btn_next));
        answer(a, 0, null);
        // A second tap on submit must not store a second answer set. The count of one checked
        // below verifies this.
        a.findViewById(R.id.btn_next).performClick();
        AnswerResultActivity r = Robolectric.buildActivity(AnswerResultActivity.class, started(a)).setup().get();
        Stand.waitFor(() -> text(r, R.id.tv_num).equals("60"));
        assertEquals(1, Stand.server.store().filter("evaluation_answer", e -> Store.str(e, "user_id").equals("1")).size());
        assertEquals("20%", text(r, R.id.tv_bl));
        assertEquals("「图形与几何」正确率0%，建议重点复习。", text(r, R.id.tv_content2));
        RadarChart chart = r.findViewById(R.id.chart1);
        float[] values = new float[3];
        int i = 0;
        // The radar chart has one entry per category, read in order, and index 1 is the category
        // with 0% correct.
        for (RadarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            values[i++] = e.getValue();
        }
        assertArrayEquals(new float[]{100, 0, 100}, values, 0);
        assertEquals("图形与几何", chart.getXAxis().getValueFormatter().getFormattedValue(1));

        r.findViewById(R.id.btn_see_all).performClick();
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_list).getVisibility());
        assertEquals("4.一个圆的直径是10厘米，它的周长约是多少厘米？（π取3.14）", rowText(r, R.id.question_list, 1, R.id.title));
        assertEquals("你的回答：A", rowText(r, R.id.question_list, 1, R.id.tv_you_answer));
        assertEquals("正确答案：B", rowText(r, R.id.question_list, 1, R.id.tv_correct_answer));
        // Row 0 is a question whose tj_list recommends courses, and its row 1 opens
        // ZbkDetail1Activity for course 4.
        View wrong = row(r, R.id.question_list, 0);
        Lists.row(wrong.findViewById(R.id.tj_list), 1).performClick();
        Intent course = shadowOf(r).getNextStartedActivity();
        assertEquals(ZbkDetail1Activity.class.getName(), course.getComponent().getClassName());
        assertEquals("4", course.getStringExtra("id"));
    }

    @Test
    public void savesAndSharesTheResultPoster() throws Exception {
        String token = Stand.login("13800000001");
        // The five answers are submitted through the API directly, so the poster has a result
        // without running the quiz.
        Stand.call("postbar/evaluation_insert", token, "evaluation_id", "1", "answer_arr", "[{\"id\":\"1\",\"my_answer\":\"A\"},"
                + "{\"id\":\"2\",\"my_answer\":\"48\"},{\"id\":\"3\",\"my_answer\":\"C\"},{\"id\":\"4\",\"my_answer\":\"B\"},"
                + "{\"id\":\"5\",\"my_answer\":\"A\"}]");
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("id", "1")).setup().get();
        Stand.waitFor(() -> text(s, R.id.tv_fenshu).equals("100"));
        assertEquals("60%", text(s, R.id.tv_bfb));
        assertEquals("刚刚完成了重庆第一中学小升初数学的试卷测试", text(s, R.id.tv_content));
        Bitmap qr = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // The code assumes the QR bitmap is at least 400 pixels on each side; a smaller bitmap
        // would make getPixels throw.
        int[] pixels = new int[400 * 400];
        qr.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // ZXing decodes the QR image back into its link. The path carries two fixed segments, then
        // the avatar URL, the user's name, the subject, the score, the percentage and the
        // evaluation id.
        Uri link = Uri.parse(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)))).getText());
        assertEquals("wap.school-app.example", link.getHost());
        assertEquals(Arrays.asList("forum", "testshare", Stand.server.baseUrl() + "/files/avatar/u1.png", "张老师", "小升初数学", "100", "60", "1"),
                link.getPathSegments());

        s.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one decodable image into DCIM and leaves the save button visible.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()) != null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_save).getVisibility());

        s.findViewById(R.id.btn_share).performClick();
        Stand.waitToast("分享成功");
        // Sharing passes the poster as an image that holds a bitmap.
        assertTrue(((UMImage) ShareAction.lastShared).getBitmap() != null);
    }
}
