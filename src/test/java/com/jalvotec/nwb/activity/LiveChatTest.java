/*
 * Runs the live room end to end with Robolectric. A course detail screen opens LiveActivity, which
 * joins the chat socket on Stand's server next to plain WebSocketClient viewers built by viewer.
 * setUp starts a fresh server and tearDown stops it, so the store rows read here are the ones this
 * test writes. Viewer counts, chat rows, received frames and stored chat_msg rows are checked
 * after each join, send and close. Every check sits in Stand.waitFor because socket traffic
 * arrives asynchronously.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.Api;
import stub.server.Store;

/** The live class with its chat, against the stand-in's chat socket. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    /** Another viewer's chat client (the user's own socket on the stand-in's port); keeps the frames it gets. */
    static WebSocketClient viewer(String token, List<String> frames) throws Exception {
        // The socket shares the server's base URL; only the scheme changes from http to ws.
        WebSocketClient c = new WebSocketClient(URI.create(Stand.server.baseUrl().replace("http:", "ws:"))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                // Frames are appended from the client's own thread, which is why callers pass a
                // CopyOnWriteArrayList.
                frames.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Blocks until the handshake completes, so the join frame below goes out on an open
        // socket.
        c.connectBlocking();
        // A join frame carries the room token and empty content; the test later counts the client
        // as one chat_member row.
        c.send("{\"token\":\"" + token + "\",\"action\":\"join\",\"content\":\"\"}");
        return c;
    }

    private static void say(LiveActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        // The send button must be visible once there is text, before it is tapped.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_send).getVisibility());
        a.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void chatsInTheLiveRoomAndCountsItsViewers() throws Exception {
        // The app logs in as this number. User 1's token is then set to teacher-zhang so that the
        // live URL can be requested with it.
        Stand.login("13800000002");
        Stand.server.store().update("user", "1", Api.obj("token", "teacher-zhang"));
        // The room token of chapter 8 is read from data.url.token; both viewers join with it.
        String token = Stand.call("course/getLiveUrl", "teacher-zhang", "id", "8").getAsJsonObject("data")
                .getAsJsonObject("url").get("token").getAsString();
        viewer(token, new CopyOnWriteArrayList<>());  // already in the room: 2 shows once the app's own count has answered
        // Waiting for the first viewer's member row keeps its join ahead of the app's, so the
        // app's count reads 2 rather than 1.
        Stand.waitFor(() -> Stand.server.store().all("chat_member").size() == 1);
        ZbkDetail1Activity detail = CourseDetailTest.open(ZbkDetail1Activity.class, "4").get();
        detail.findViewById(R.id.rb_2).performClick();
        // On the second tab, row 1 is the live chapter; tapping it starts LiveActivity, which is
        // built from that intent.
        CourseDetailTest.row(detail, R.id.ml_list, 1).performClick();
        Stand.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(((StandardGSYVideoPlayer) a.findViewById(R.id.gsy_video_player)).getPlayUrl().endsWith("/files/course/live.mp4"));
        // 2 = the early viewer + the app itself.
        Stand.waitFor(() -> CourseDetailTest.text(a, R.id.tv_counts).equals("2人正在观看"));

        List<String> frames = new CopyOnWriteArrayList<>();
        WebSocketClient other = viewer(token, frames);
        // The second viewer raises the count to 3.
        Stand.waitFor(() -> CourseDetailTest.text(a, R.id.tv_counts).equals("3人正在观看"));

        say(a, "老师好");
        // The spaces around this text are trimmed before display, as row 1's assertion shows.
        say(a, " 第二问怎么做？ ");
        RecyclerView list = a.findViewById(R.id.msg_list);
        // The app's two messages make two rows; the other viewer's chat below makes the third.
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 2);
        other.send("{\"token\":\"" + token + "\",\"action\":\"chat\",\"content\":\"先画出动点的轨迹\"}");
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("第二问怎么做？", CourseDetailTest.rowText(a, R.id.msg_list, 1, R.id.tv_content_r));
        // The app's own rows hide the left layout. The other viewer's row shows the sender's name
        // on the left and hides the right layout.
        assertEquals(View.GONE, CourseDetailTest.row(a, R.id.msg_list, 1).findViewById(R.id.ll_l).getVisibility());
        assertEquals("张老师", CourseDetailTest.rowText(a, R.id.msg_list, 2, R.id.tv_name_l));
        assertEquals(View.GONE, CourseDetailTest.row(a, R.id.msg_list, 2).findViewById(R.id.ll_r).getVisibility());
        // The second viewer receives four frames, and the second of them carries the first message
        // the app sent.
        Stand.waitFor(() -> frames.size() == 4);
        assertTrue(frames.get(1).contains("\"content\":\"老师好\""));
        // All three messages are stored under chapter 8.
        assertEquals(3, Stand.server.store().filter("chat_msg", m -> Store.str(m, "chapter_id").equals("8")).size());

        other.closeBlocking();
        // Closing the second viewer brings the count back to 2.
        Stand.waitFor(() -> CourseDetailTest.text(a, R.id.tv_counts).equals("2人正在观看"));
    }
}
