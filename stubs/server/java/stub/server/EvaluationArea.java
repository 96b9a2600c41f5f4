// Stand-in for the app's backend (its hosts can't be had): the school evaluations. The right answers stay here;
// each submission is graded on arrival and kept, and the result, the rank and the share card come from it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: evaluation {school_name, school_logo, name, answer_time (minutes)}; evaluation_topic {evaluation_id,
 * title, vice_title (an image), option1..option4 (option1 "" = a written answer), answer (the right letter or
 * text), point (its knowledge point), course_ids (the recommended courses, joined by ",")}; evaluation_answer
 * {evaluation_id, user_id, answers {topic id: the answer given}, score, created_at}: every submission, a user's
 * last one being their result.
 */
public class EvaluationArea implements Area {

    @Override
    public String seed() {
        return "evaluation";
    }

    @Override
    public void register(Router r) {
        r.on("postbar/evaluation_list", this::list);
        r.on("postbar/evaluation_topic_list", this::topicList);
        r.on("postbar/evaluation_insert", this::insert);
        r.on("postbar/evaluation_result", this::result);
        r.on("postbar/evaluation_share", this::share);
    }

    private static String evaluationId(Req q, String id) {
        if (q.store().get("evaluation", id) == null) {
            throw new Api.Fail(404, "测评不存在");
        }
        return id;
    }

    private static List<JsonObject> topics(Req q, String evaluationId) {
        return q.store().filter("evaluation_topic", t -> Store.str(t, "evaluation_id").equals(evaluationId));
    }

    private static boolean right(JsonObject topic, JsonObject answers) {
        return Store.str(topic, "answer").equalsIgnoreCase(Store.str(answers, Store.str(topic, "id")));
    }

    /** The user's last submission for the evaluation; 404 when there is none. */
    private static JsonObject last(Req q, JsonObject user, String evaluationId) {
        List<JsonObject> mine = q.store().filter("evaluation_answer", r -> Store.str(r, "evaluation_id").equals(evaluationId)
                && Store.str(r, "user_id").equals(Store.str(user, "id")));
        if (mine.isEmpty()) {
            throw new Api.Fail(404, "还没有测评结果");
        }
        return mine.get(mine.size() - 1);
    }

    /** The share in percent (rounded) of all submissions for the evaluation that scored lower than this one. */
    private static int beaten(Req q, JsonObject submission) {
        int score = Integer.parseInt(Store.str(submission, "score"));
        List<JsonObject> all = q.store().filter("evaluation_answer",
                r -> Store.str(r, "evaluation_id").equals(Store.str(submission, "evaluation_id")));
        long lower = all.stream().filter(r -> Integer.parseInt(Store.str(r, "score")) < score).count();
        return Math.round(100f * lower / all.size());
    }

    private JsonObject list(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject e : q.store().all("evaluation")) {
            list.add(Api.obj("id", Store.str(e, "id"), "school_name", Store.str(e, "school_name"),
                    "school_logo", q.url(Store.str(e, "school_logo"))));
        }
        return Api.ok(list);
    }

    private static JsonObject topic(Req q, JsonObject t, String title) {
        return Api.obj("title", title, "vice_title", q.url(Store.str(t, "vice_title")), "option1", Store.str(t, "option1"),
                "option2", Store.str(t, "option2"), "option3", Store.str(t, "option3"), "option4", Store.str(t, "option4"));
    }

    private JsonObject topicList(Req q) {
        q.needUser();
        String id = evaluationId(q, q.param("id"));
        JsonArray list = new JsonArray();
        for (JsonObject t : topics(q, id)) {
            JsonObject row = topic(q, t, Store.str(t, "title"));
            row.addProperty("id", Store.str(t, "id"));
            list.add(row);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("answer_time", Integer.parseInt(Store.str(q.store().get("evaluation", id), "answer_time")));
        return Api.ok(Api.obj("evaluation_detail", detail, "topic_list", list));
    }

    /** Grades answer_arr ([{id, my_answer, ...}]): each right answer is worth an equal share of 100. */
    private JsonObject insert(Req q) {
        JsonObject user = q.needUser();
        String id = evaluationId(q, q.param("evaluation_id"));
        JsonObject answers = new JsonObject();
        try {
            for (JsonElement a : JsonParser.parseString(q.param("answer_arr")).getAsJsonArray()) {
                answers.addProperty(Store.str(a.getAsJsonObject(), "id"), Store.str(a.getAsJsonObject(), "my_answer").trim());
            }
        } catch (RuntimeException e) {
            throw new Api.Fail(400, "答案格式错误");
        }
        List<JsonObject> topics = topics(q, id);
        long right = topics.stream().filter(t -> right(t, answers)).count();
        int score = topics.isEmpty() ? 0 : Math.round(100f * right / topics.size());
        JsonObject row = q.store().insert("evaluation_answer", Api.obj("evaluation_id", id, "user_id", Store.str(user, "id"),
                "answers", answers, "score", score, "created_at", Api.now()));
        return Api.ok(Api.obj("id", Store.str(row, "id"), "score", score));
    }

    private JsonObject result(Req q) {
        String id = evaluationId(q, q.param("evaluation_id"));
        JsonObject submission = last(q, q.needUser(), id);
        JsonObject answers = submission.getAsJsonObject("answers");
        Map<String, int[]> points = new LinkedHashMap<>();
        JsonArray wrong = new JsonArray();
        List<JsonObject> topics = topics(q, id);
        for (int i = 0; i < topics.size(); i++) {
            JsonObject t = topics.get(i);
            boolean ok = right(t, answers);
            int[] p = points.computeIfAbsent(Store.str(t, "point"), k -> new int[2]);
            p[0] += ok ? 1 : 0;
            p[1]++;
            if (!ok) {
                JsonArray courses = new JsonArray();
                for (String c : Store.str(t, "course_ids").split(",")) {
                    JsonObject course = CourseArea.course(q.store(), c);
                    courses.add(Api.obj("id", c, "type", Store.str(course, "type"), "title", Store.str(course, "title"),
                            "desc", Store.str(course, "desc"), "price", Store.str(course, "price"),
                            "old_price", Store.str(course, "old_price"), "cover", q.url(Store.str(course, "cover"))));
                }
                String given = Store.str(answers, Store.str(t, "id"));
                JsonObject row = topic(q, t, (i + 1) + "." + Store.str(t, "title"));
                row.addProperty("answer", given.isEmpty() ? "未作答" : given);
                row.addProperty("right_answer", Store.str(t, "answer"));
                row.add("course", courses);
                wrong.add(row);
            }
        }
        JsonArray point = new JsonArray();
        String weakest = "";
        int low = 100;
        for (Map.Entry<String, int[]> p : points.entrySet()) {
            int percent = Math.round(100f * p.getValue()[0] / p.getValue()[1]);
            point.add(Api.obj("name", p.getKey(), "percent", percent));
            if (percent < low) {
                low = percent;
                weakest = p.getKey();
            }
        }
        int score = Integer.parseInt(Store.str(submission, "score"));
        JsonObject d = Api.obj("score", score, "words", score >= 90 ? "成绩优秀，知识掌握全面，可以挑战更高难度的题目。"
                        : score >= 60 ? "基础较扎实，个别知识点还需巩固。" : "基础还需加强，建议先系统复习，再做专项练习。",
                "point_words", weakest.isEmpty() ? "各知识点掌握扎实，继续保持。" : "「" + weakest + "」正确率" + low + "%，建议重点复习。",
                "point", point, "wrong_topic", wrong);
        d.addProperty("rand_percent", beaten(q, submission));
        return Api.ok(d);
    }

    private JsonObject share(Req q) {
        JsonObject user = q.needUser();
        JsonObject e = q.store().get("evaluation", evaluationId(q, q.param("id")));
        JsonObject submission = last(q, user, Store.str(e, "id"));
        JsonObject d = Api.obj("username", Store.str(user, "nickname"), "avatar", q.url(Store.str(user, "headimg")),
                "score", Store.str(submission, "score"), "evaluation_name", Store.str(e, "name"));
        d.addProperty("rand_percent", beaten(q, submission));
        return Api.ok(d);
    }
}
