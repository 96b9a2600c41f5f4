// Stand-in for the app's backend (its hosts can't be had): the user's messages by type.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/** Types: message_type {type, type_text}; messages: message {user_id, type, author_name, author_head, content, is_read}. */
public class MessageArea implements Area {

    @Override
    public String seed() {
        return "message";
    }

    @Override
    public void register(Router r) {
        r.on("message/get_types", this::types);
        r.on("message/getlist", this::list);
    }

    /** The author picture of system notices. */
    public static final String SYSTEM_HEAD = "logo/notice.png";

    /** Leaves an unread message of type for the user (authorHead: a file path, e.g. SYSTEM_HEAD). */
    public static void send(Store store, String userId, String type, String authorName, String authorHead, String content) {
        store.insert("message", Api.obj("user_id", userId, "type", type, "author_name", authorName,
                "author_head", authorHead, "content", content, "is_read", "0", "created_at", Api.now()));
    }

    /** The user's messages of type, newest first. */
    private static List<JsonObject> of(Req q, String type) {
        String uid = Store.str(q.needUser(), "id");
        List<JsonObject> rows = q.store().filter("message",
                m -> uid.equals(Store.str(m, "user_id")) && type.equals(Store.str(m, "type")));
        rows.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "created_at")).reversed());
        return rows;
    }

    private JsonObject types(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject t : q.store().all("message_type")) {
            List<JsonObject> rows = of(q, Store.str(t, "type"));
            if (!rows.isEmpty()) {
                JsonObject last = rows.get(0);
                list.add(Api.obj("type", Store.str(t, "type"), "type_text", Store.str(t, "type_text"), "last_message",
                        Api.obj("content", Store.str(last, "content"), "create_at", Store.str(last, "created_at"),
                                "author_head", q.url(Store.str(last, "author_head")))));
            }
        }
        return Api.ok(list);
    }

    /** One page of a type's messages as {"data": [...], "current_page", "last_page"}; they count as read. */
    private JsonObject list(Req q) {
        List<JsonObject> rows = of(q, q.param("type"));
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject m : WalletArea.slice(rows, page)) {
            list.add(Api.obj("author_name", Store.str(m, "author_name"), "author_head", q.url(Store.str(m, "author_head")),
                    "content", Store.str(m, "content"), "create_at", Store.str(m, "created_at")));
        }
        rows.forEach(m -> m.addProperty("is_read", "1"));
        return Api.ok(Api.obj("data", list, "current_page", page, "last_page", WalletArea.pages(rows.size())));
    }
}
