// Stand-in for the app's backend (its hosts can't be had): course categories, course lists by type, category,
// keyword and the recommended flag, and the user's study records (the courses bought).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Reads CourseArea's tables (course_category {type, title}; course {type, category_id, is_rec "1" recommended,
 * ...}; course_chapter) and OrderArea's study_record {user_id, data_id, type, status, code}.
 */
public class StudyArea implements Area {

    /** Courses a page of course/gets. */
    static final int PAGE_SIZE = 6;

    @Override
    public String seed() {
        return null;
    }

    @Override
    public void register(Router r) {
        r.on("course/getCategory", this::categories);
        r.on("course/gets", this::courses);
        r.on("user/myStudyRecord", this::records);
    }

    private JsonObject categories(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject c : q.store().filter("course_category", r -> Store.str(r, "type").equals(q.param("type")))) {
            list.add(Api.obj("id", Store.str(c, "id"), "title", Store.str(c, "title")));
        }
        return Api.ok(list);
    }

    /** A page of the courses of type, category_id, keyword (in the title) and is_rec "1" (recommended only); a filter left empty takes all. */
    private JsonObject courses(Req q) {
        String type = q.param("type");
        String category = q.param("category_id");
        boolean rec = q.param("is_rec").equals("1");
        List<JsonObject> rows = q.store().filter("course", c -> (type.isEmpty() || Store.str(c, "type").equals(type))
                && (category.isEmpty() || Store.str(c, "category_id").equals(category))
                && Store.str(c, "title").contains(q.param("keyword")) && (!rec || Store.str(c, "is_rec").equals("1")));
        int from = Math.max(q.num("page", 1) - 1, 0) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (JsonObject c : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()))) {
            JsonObject row = Api.obj("cover", q.url(Store.str(c, "cover")));
            for (String f : new String[]{"id", "type", "title", "desc", "price", "old_price", "address"}) {
                row.addProperty(f, Store.str(c, f));
            }
            list.add(row);
        }
        JsonObject data = Api.obj("list", list);
        data.addProperty("pages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return Api.ok(data);
    }

    /** The user's bought courses of one type, newest first; status "1" once finished (an offline ticket used). */
    private JsonObject records(Req q) {
        String uid = Store.str(q.needUser(), "id");
        List<JsonObject> rows = q.store().filter("study_record", r -> Store.str(r, "user_id").equals(uid)
                && Store.str(r, "type").equals(q.param("type")));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject r : WalletArea.slice(rows, q.num("page", 1))) {
            JsonObject c = CourseArea.course(q.store(), Store.str(r, "data_id"));
            String id = Store.str(c, "id");
            JsonObject row = Api.obj("data_id", id, "status", Store.str(r, "status"), "code", Store.str(r, "code"),
                    "cover", q.url(Store.str(c, "cover")),
                    "time_num", q.store().filter("course_chapter", ch -> Store.str(ch, "course_id").equals(id)).size());
            for (String f : new String[]{"type", "title", "desc", "address", "start_at"}) {
                row.addProperty(f, Store.str(c, f));
            }
            list.add(row);
        }
        return Api.ok(Api.obj("list", list));
    }
}
