// Stand-in for the app's backend (its hosts can't be had): courses of three types (1 video, 2 live, 3 offline)
// with their chapters, materials, teachers and reviews; collecting a course; a bought course's videos, live
// rooms and materials.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Tables: course_category {type, title}; teacher {name, headimg, info}; course {type, category_id, teacher_id,
 * title, desc, content, cover, banner (files joined by "|"), video, price, old_price, grade, start_at, address,
 * organ_id, notice}; course_chapter {course_id, title, img, time (a video's length) or start_time, video (video
 * courses), live_status "0" not started / "1" live now / "2" over (live courses), stream, replay};
 * course_attachment {course_id, title (the file name the app saves it under), url}; course_evaluate
 * {course_id, order_id, user_id, content, likes, created_at}; course_collect {user_id, course_id}. A user owns a
 * course when a study_record {user_id, data_id = course id} exists (order/pay writes it).
 */
public class CourseArea implements Area {

    @Override
    public String seed() {
        return "course";
    }

    @Override
    public void register(Router r) {
        r.on("course/get", this::get);
        r.on("course/getEvaluate", this::evaluations);
        r.on("course/collection", this::collect);
        r.on("course/getVideoUrl", this::videoUrl);
        r.on("course/getLiveUrl", this::liveUrl);
        r.on("course/getChatUsers", this::chatUsers);
        r.on("course/downloadFile", this::downloadFile);
    }

    static JsonObject course(Store store, String id) {
        JsonObject c = store.get("course", id);
        if (c == null) {
            throw new Api.Fail(404, "课程不存在");
        }
        return c;
    }

    /** True when the user (may be null) has bought the course. */
    static boolean owns(Store store, JsonObject user, String courseId) {
        String uid = user == null ? "" : Store.str(user, "id");
        return store.find("study_record", r -> Store.str(r, "user_id").equals(uid) && Store.str(r, "data_id").equals(courseId)) != null;
    }

    /** A chapter or material (row of table) of a course the user must own. */
    private static JsonObject ownedPart(Req q, String table) {
        JsonObject user = q.needUser();
        JsonObject row = q.store().get(table, q.param("id"));
        if (row == null) {
            throw new Api.Fail(404, "内容不存在");
        }
        if (!owns(q.store(), user, Store.str(row, "course_id"))) {
            throw new Api.Fail(400, "请先购买课程");
        }
        return row;
    }

    private static Predicate<JsonObject> of(String courseId) {
        return r -> Store.str(r, "course_id").equals(courseId);
    }

    private JsonObject get(Req q) {
        JsonObject c = course(q.store(), q.param("id"));
        String id = Store.str(c, "id");
        JsonObject user = q.user();
        String uid = user == null ? "" : Store.str(user, "id");
        JsonObject teacher = q.store().get("teacher", Store.str(c, "teacher_id"));
        StringBuilder banner = new StringBuilder();
        for (String b : Store.str(c, "banner").split("\\|")) {
            banner.append(banner.length() > 0 ? "|" : "").append(q.url(b));
        }
        JsonObject d = Api.obj("id", id, "title", Store.str(c, "title"),
                "cover", q.url(Store.str(c, "cover")), "banner", banner, "video", q.url(Store.str(c, "video")),
                "category_name", Store.str(q.store().get("course_category", Store.str(c, "category_id")), "title"),
                "user_auth", owns(q.store(), user, id) ? "1" : "0",
                "is_collection", q.store().find("course_collect", r -> Store.str(r, "course_id").equals(id)
                        && Store.str(r, "user_id").equals(uid)) != null ? "1" : "0",
                "teacher", Api.obj("name", Store.str(teacher, "name"), "headimg", q.url(Store.str(teacher, "headimg")),
                        "info", Store.str(teacher, "info")));
        for (String f : new String[]{"desc", "content", "grade", "price", "old_price", "start_at", "address", "organ_id"}) {
            d.addProperty(f, Store.str(c, f));
        }
        JsonArray chapters = new JsonArray();
        for (JsonObject ch : q.store().filter("course_chapter", of(id))) {
            chapters.add(Api.obj("id", Store.str(ch, "id"), "title", Store.str(ch, "title"), "img", q.url(Store.str(ch, "img")),
                    "time", Store.str(ch, "time"), "start_time", Store.str(ch, "start_time")));
        }
        d.add("chapter", chapters);
        JsonArray files = new JsonArray();
        for (JsonObject a : q.store().filter("course_attachment", of(id))) {
            files.add(Api.obj("id", Store.str(a, "id"), "title", Store.str(a, "title")));
        }
        d.add("attachment", files);
        return Api.ok(d);
    }

    /** A page of the course's reviews, newest first, with the viewer's like_status. */
    private JsonObject evaluations(Req q) {
        String id = Store.str(course(q.store(), q.param("id")), "id");
        JsonObject user = q.user();
        String uid = user == null ? "" : Store.str(user, "id");
        List<JsonObject> rows = q.store().filter("course_evaluate", of(id));
        rows.sort(Comparator.comparing((JsonObject e) -> Store.str(e, "created_at")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject e : WalletArea.slice(rows, q.num("page", 1))) {
            String eid = Store.str(e, "id");
            JsonObject u = q.store().get("user", Store.str(e, "user_id"));
            list.add(Api.obj("id", eid, "content", Store.str(e, "content"), "create_at", Store.str(e, "created_at"),
                    "likes", Store.str(e, "likes"), "like_status", q.store().find("evaluate_like", l -> Store.str(l, "evaluate_id")
                            .equals(eid) && Store.str(l, "user_id").equals(uid)) != null ? "1" : "0",
                    "user", Api.obj("nickname", Store.str(u, "nickname"), "headimg", q.url(Store.str(u, "headimg")))));
        }
        return Api.ok(Api.obj("list", list));
    }

    private JsonObject collect(Req q) {
        String uid = Store.str(q.needUser(), "id");
        String id = Store.str(course(q.store(), q.param("id")), "id");
        boolean on = q.store().delete("course_collect", r -> Store.str(r, "course_id").equals(id) && Store.str(r, "user_id").equals(uid)) == 0;
        if (on) {
            q.store().insert("course_collect", Api.obj("user_id", uid, "course_id", id, "created_at", Api.now()));
        }
        return Api.ok(Api.obj("status", on ? "1" : "0"));
    }

    private JsonObject videoUrl(Req q) {
        JsonObject ch = ownedPart(q, "course_chapter");
        if (Store.str(ch, "video").isEmpty()) {
            return Api.err(400, "该章节没有视频");
        }
        return Api.ok(Api.obj("url", q.url(Store.str(ch, "video")), "title", Store.str(ch, "title")));
    }

    /**
     * A live chapter: live now → status "1" and url {token, hdl, hls, rtmp} (the token, one per user and chapter,
     * opens the chat room); over → status "2" and url = the replay.
     */
    private JsonObject liveUrl(Req q) {
        JsonObject ch = ownedPart(q, "course_chapter");
        String status = Store.str(ch, "live_status");
        if (status.equals("2")) {
            return Api.ok(Api.obj("status", "2", "url", q.url(Store.str(ch, "replay"))));
        }
        if (!status.equals("1")) {
            return Api.err(400, "直播尚未开始");
        }
        String uid = Store.str(q.user(), "id");
        String chapter = Store.str(ch, "id");
        JsonObject token = q.store().find("live_token", t -> Store.str(t, "user_id").equals(uid) && Store.str(t, "chapter_id").equals(chapter));
        if (token == null) {
            token = q.store().insert("live_token", Api.obj("token", UUID.randomUUID().toString().replace("-", ""),
                    "user_id", uid, "chapter_id", chapter));
        }
        String stream = q.url(Store.str(ch, "stream"));
        return Api.ok(Api.obj("status", "1", "url", Api.obj("token", Store.str(token, "token"), "hdl", stream, "hls", stream, "rtmp", stream)));
    }

    /**
     * The users in a live chapter's chat room. The app counts its own join frame and then takes this list's size,
     * so the list goes out once the user has joined the room and its socket has read that frame, even when this
     * request overtakes the join (handlers hold the store's lock; waiting on it lets the chat server work).
     */
    private JsonObject chatUsers(Req q) throws InterruptedException {
        String uid = Store.str(q.needUser(), "id");
        String chapter = q.param("id");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && q.store().find("chat_member", m -> Store.str(m, "chapter_id").equals(chapter)
                && Store.str(m, "user_id").equals(uid) && Store.str(m, "ready").equals("1")) == null) {
            q.store().wait(50);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : q.store().filter("chat_member", m -> Store.str(m, "chapter_id").equals(chapter))) {
            JsonObject u = q.store().get("user", Store.str(m, "user_id"));
            list.add(Api.obj("user_id", Store.str(u, "id"), "nickname", Store.str(u, "nickname"), "headimg", q.url(Store.str(u, "headimg"))));
        }
        return Api.ok(list);
    }

    private JsonObject downloadFile(Req q) {
        JsonObject a = ownedPart(q, "course_attachment");
        return Api.ok(Api.obj("url", q.url(Store.str(a, "url")), "title", Store.str(a, "title")));
    }
}
