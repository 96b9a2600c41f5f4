// Stand-in for the app's backend (its hosts can't be had): the user's collections, the posts collected through
// postbar/collect (table post_collect of ForumArea) and the courses collected through course/collection (table
// course_collect of CourseArea), newest first.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class CollectionArea implements Area {

    @Override
    public String seed() {
        return null;
    }

    @Override
    public void register(Router r) {
        r.on("center/postbar_collection", this::posts);
        r.on("course/myCollection", this::courses);
    }

    /** The page asked for of the user's rows of table that pass test, newest first. */
    private static List<JsonObject> mine(Req q, String table, Predicate<JsonObject> test) {
        String uid = Store.str(q.needUser(), "id");
        List<JsonObject> rows = q.store().filter(table, r -> Store.str(r, "user_id").equals(uid) && test.test(r));
        Collections.reverse(rows);
        return WalletArea.slice(rows, q.num("page", 1));
    }

    /** Post rows whose id and data_id are both the post id (the app likes by id and opens by data_id). */
    private JsonObject posts(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject c : mine(q, "post_collect", r -> true)) {
            JsonObject row = ForumArea.postRow(q, q.store().get("post", Store.str(c, "post_id")));
            row.addProperty("data_id", Store.str(row, "id"));
            list.add(row);
        }
        return Api.ok(Api.obj("list", list));
    }

    /** Course rows of the type asked for (1 video, 2 live, 3 offline). */
    private JsonObject courses(Req q) {
        String type = q.param("type");
        JsonArray list = new JsonArray();
        for (JsonObject r : mine(q, "course_collect", r -> Store.str(course(q, r), "type").equals(type))) {
            JsonObject c = course(q, r);
            list.add(Api.obj("id", Store.str(c, "id"), "title", Store.str(c, "title"), "desc", Store.str(c, "desc"),
                    "price", Store.str(c, "price"), "old_price", Store.str(c, "old_price"),
                    "cover", q.url(Store.str(c, "cover")), "address", Store.str(c, "address")));
        }
        return Api.ok(Api.obj("list", list));
    }

    private static JsonObject course(Req q, JsonObject collected) {
        return q.store().get("course", Store.str(collected, "course_id"));
    }
}
