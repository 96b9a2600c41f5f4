// Stand-in for the app's backend (its hosts can't be had): the live-class chat socket. StubServer hands it the
// connections that ask to upgrade to a websocket on its public port.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Frames in: {"token", "action": "join" | "chat", "content"}; the token comes from course/getLiveUrl
 * (table live_token {token, user_id, chapter_id}) and names the user and the chapter's room; an unknown
 * token closes the socket. Frames out: {"msg", "data": {msg_type, user_type "1", user_id, nickname, headimg,
 * content, create_at}} to everyone in the room, the sender included: "join" when a socket joins, "chat" for each
 * message (kept in chat_msg), "leave" when a joined socket closes. Joined sockets are rows of chat_member
 * {chapter_id, user_id, ready}, which course/getChatUsers lists; ready turns "1" once the socket has read its own
 * join frame (it answers the ping sent after that frame), and getChatUsers waits for that.
 */
public class ChatServer extends WebSocketServer {

    /** A socket's place: the base URL it came in on (for avatar URLs) and, once joined, its chat_member row. */
    private static class Seat {
        String base;
        JsonObject member;
    }

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    ChatServer(Store store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.store = store;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
    }

    /** Starts on a free loopback port; returns the port. */
    int open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Seat seat = new Seat();
        seat.base = "http://" + handshake.getFieldValue("Host");
        conn.setAttachment(seat);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Seat seat = conn.getAttachment();
        synchronized (store) {
            JsonObject in;
            try {
                in = JsonParser.parseString(message).getAsJsonObject();
            } catch (RuntimeException e) {
                in = new JsonObject();
            }
            JsonObject token = store.findBy("live_token", "token", Store.str(in, "token"));
            if (token == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "unknown token");
                return;
            }
            String action = Store.str(in, "action");
            if (action.equals("join") && seat.member == null) {
                seat.member = store.insert("chat_member", Api.obj("chapter_id", Store.str(token, "chapter_id"),
                        "user_id", Store.str(token, "user_id"), "ready", "0", "created_at", Api.now()));
                send(seat, "join", "");
                conn.sendPing();
            } else if (action.equals("chat") && seat.member != null && !Store.str(in, "content").trim().isEmpty()) {
                String content = Store.str(in, "content").trim();
                store.insert("chat_msg", Api.obj("chapter_id", Store.str(seat.member, "chapter_id"),
                        "user_id", Store.str(seat.member, "user_id"), "content", content, "created_at", Api.now()));
                send(seat, "chat", content);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Seat seat = conn.getAttachment();
        synchronized (store) {
            if (seat != null && seat.member != null) {
                store.delete("chat_member", r -> r == seat.member);
                send(seat, "leave", "");
                seat.member = null;
            }
        }
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        Seat seat = conn.getAttachment();
        synchronized (store) {
            if (seat != null && seat.member != null) {
                seat.member.addProperty("ready", "1");
                store.notifyAll();
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** Sends a frame about the seat's user to every joined socket of its room (a closing seat no longer counts). */
    private void send(Seat seat, String type, String content) {
        String chapter = Store.str(seat.member, "chapter_id");
        JsonObject user = store.get("user", Store.str(seat.member, "user_id"));
        String nickname = Store.str(user, "nickname");
        String head = Store.str(user, "headimg");
        JsonObject frame = new JsonObject();
        frame.addProperty("msg", type.equals("chat") ? content : nickname + (type.equals("join") ? "进入了直播间" : "离开了直播间"));
        frame.add("data", Api.obj("msg_type", type, "user_type", "1", "user_id", Store.str(user, "id"),
                "nickname", nickname, "headimg", head.isEmpty() || head.startsWith("http") ? head : seat.base + "/files/" + head,
                "content", content, "create_at", Api.now()));
        List<WebSocket> room = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Seat s = c.getAttachment();
            if (s != null && s.member != null && Store.str(s.member, "chapter_id").equals(chapter) && c.isOpen()) {
                room.add(c);
            }
        }
        broadcast(Api.GSON.toJson(frame), room);
    }
}
