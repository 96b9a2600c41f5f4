// Stand-in for the app's backend (its hosts can't be had): the parent classroom, videos with their views and
// likes.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Tables: parent_class {title, cover, url (the video), clicks, likes, created_at}; parent_class_like {class_id,
 * user_id}.
 */
public class ClassroomArea implements Area {

    @Override
    public String seed() {
        return "classroom";
    }

    @Override
    public void register(Router r) {
        r.on("parent_class/gets", this::videos);
        r.on("parent_class/addClick", this::addClick);
        r.on("parent_class/setLike", this::setLike);
    }

    private static JsonObject video(Req q) {
        JsonObject v = q.store().get("parent_class", q.param("id"));
        if (v == null) {
            throw new Api.Fail(404, "视频不存在");
        }
        return v;
    }

    private static boolean liked(Req q, String id, String uid) {
        return q.store().find("parent_class_like", l -> Store.str(l, "class_id").equals(id) && Store.str(l, "user_id").equals(uid)) != null;
    }

    /** A page of the videos, newest first, with the viewer's like_status. */
    private JsonObject videos(Req q) {
        JsonObject user = q.user();
        String uid = user == null ? "" : Store.str(user, "id");
        List<JsonObject> rows = q.store().all("parent_class");
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject v : WalletArea.slice(rows, q.num("page", 1))) {
            String id = Store.str(v, "id");
            list.add(Api.obj("id", id, "title", Store.str(v, "title"), "cover", q.url(Store.str(v, "cover")),
                    "url", q.url(Store.str(v, "url")), "clicks", Store.str(v, "clicks"), "likes", Store.str(v, "likes"),
                    "like_status", liked(q, id, uid) ? "1" : "0"));
        }
        JsonObject data = Api.obj("list", list);
        data.addProperty("pages", WalletArea.pages(rows.size()));
        return Api.ok(data);
    }

    /** One more view of the video. */
    private JsonObject addClick(Req q) {
        JsonObject v = video(q);
        v.addProperty("clicks", String.valueOf(Integer.parseInt(Store.str(v, "clicks")) + 1));
        return Api.ok(Api.obj("clicks", Store.str(v, "clicks")));
    }

    /** Likes or unlikes the video, moving its likes along. */
    private JsonObject setLike(Req q) {
        String uid = Store.str(q.needUser(), "id");
        JsonObject v = video(q);
        String id = Store.str(v, "id");
        boolean on = !liked(q, id, uid);
        if (on) {
            q.store().insert("parent_class_like", Api.obj("class_id", id, "user_id", uid, "created_at", Api.now()));
        } else {
            q.store().delete("parent_class_like", l -> Store.str(l, "class_id").equals(id) && Store.str(l, "user_id").equals(uid));
        }
        v.addProperty("likes", String.valueOf(Integer.parseInt(Store.str(v, "likes")) + (on ? 1 : -1)));
        return Api.ok(Api.obj("status", on ? "1" : "0", "likes", Store.str(v, "likes")));
    }
}
