// Stand-in for the app's backend (its hosts can't be had): the forum. Posts of three types (1 topic, 2 vote,
// 3 material) in table post, categories in post_category; comments and replies, post and comment likes,
// collections, votes, paid downloads (points with an integral_log row), uploads, publishing, search, my posts.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class ForumArea implements Area {

    private static final int PAGE = 10;

    @Override
    public String seed() {
        return "forum";
    }

    @Override
    public void register(Router r) {
        r.on("postbar/get_postbar_category", this::categories);
        r.on("postbar/get_tips", q -> Api.ok(Api.obj("content", Store.str(q.store().setting("postbar_tips"), "content"))));
        r.on("postbar/postbar_list", this::list);
        r.on("postbar/search_hot", this::searchHot);
        r.on("postbar/search_list", this::search);
        r.on("center/my_postbar", this::mine);
        r.on("postbar/hasNewComment", this::hasNew);
        r.on("postbar/detail", this::detail);
        r.on("postbar/like", q -> toggle(q, "post_like", "post_id", post(q, q.param("postbar_id")), "like_num"));
        r.on("postbar/comment_like", q -> toggle(q, "comment_like", "comment_id",
                found(q.store().get("post_comment", q.param("comment_id"))), "like_num"));
        r.on("postbar/collect", q -> toggle(q, "post_collect", "post_id", post(q, q.param("postbar_id")), null));
        r.on("postbar/comment", this::comment);
        r.on("postbar/vote", this::vote);
        r.on("postbar/download", this::download);
        r.on("postbar/upload_mult", this::uploadMult);
        r.on("postbar/upload_file", this::uploadFile);
        r.on("postbar/publish_ordinary", q -> publish(q, "1"));
        r.on("postbar/publish_vote", q -> publish(q, "2"));
        r.on("postbar/publish_data", q -> publish(q, "3"));
    }

    private static JsonObject found(JsonObject row) {
        if (row == null) {
            throw new Api.Fail(404, "内容不存在");
        }
        return row;
    }

    private static JsonObject post(Req q, String id) {
        return found(q.store().get("post", id));
    }

    private static int num(JsonObject row, String field) {
        String s = Store.str(row, field);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static void add(JsonObject row, String field, int delta) {
        row.addProperty(field, String.valueOf(num(row, field) + delta));
    }

    private static String uid(JsonObject user) {
        return user == null ? "" : Store.str(user, "id");
    }

    /** "1" when the user has a row in table with field = id. */
    private static String has(Req q, String table, String field, String id, JsonObject user) {
        String u = uid(user);
        return q.store().find(table, r -> Store.str(r, field).equals(id) && Store.str(r, "user_id").equals(u)) != null ? "1" : "0";
    }

    /** Posts matching, newest first. */
    public static List<JsonObject> posts(Req q, Predicate<JsonObject> test) {
        List<JsonObject> list = q.store().filter("post", test);
        list.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "create_at"))
                .thenComparing(p -> Long.parseLong(Store.str(p, "id"))).reversed());
        return list;
    }

    /** A post as the lists show it, with the viewer's like_status. */
    public static JsonObject postRow(Req q, JsonObject p) {
        JsonObject author = q.store().get("user", Store.str(p, "user_id"));
        JsonArray images = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("images")) {
            images.add(q.url(e.getAsString()));
        }
        return Api.obj("id", Store.str(p, "id"), "type", Store.str(p, "type"), "nickname", Store.str(author, "nickname"),
                "headimg", q.url(Store.str(author, "headimg")), "title", Store.str(p, "title"),
                "create_at", Store.str(p, "create_at"), "comment_num", Store.str(p, "comment_num"),
                "like_num", Store.str(p, "like_num"), "like_status", has(q, "post_like", "post_id", Store.str(p, "id"), q.user()),
                "is_official", Store.str(p, "is_official"), "is_good", Store.str(p, "is_good"), "is_hot", Store.str(p, "is_hot"),
                "images", images);
    }

    /** {list, current, pages} of the page asked for; the author's own rows also tell has_new. */
    private static JsonObject page(Req q, List<JsonObject> posts, boolean own) {
        int page = Math.max(1, q.num("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(posts.size(), page * PAGE); i++) {
            JsonObject row = postRow(q, posts.get(i));
            if (own) {
                row.addProperty("has_new", Store.str(posts.get(i), "has_new"));
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("current", page);
        data.addProperty("pages", (posts.size() + PAGE - 1) / PAGE);
        return data;
    }

    private JsonObject categories(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject c : q.store().all("post_category")) {
            list.add(Api.obj("id", Store.str(c, "id"), "title", Store.str(c, "title"), "img", q.url(Store.str(c, "img"))));
        }
        return Api.ok(list);
    }

    private JsonObject list(Req q) {
        String category = q.param("category_id");
        return Api.ok(page(q, posts(q, p -> Store.str(p, "category_id").equals(category)), false));
    }

    /** The most searched words, most first. */
    private JsonObject searchHot(Req q) {
        List<JsonObject> words = q.store().all("search_hot");
        words.sort(Comparator.comparing((JsonObject w) -> num(w, "num")).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(8, words.size()); i++) {
            list.add(Store.str(words.get(i), "word"));
        }
        return Api.ok(list);
    }

    /** Posts whose title or text holds the keyword; page 1 counts the keyword as searched once more. */
    private JsonObject search(Req q) {
        String word = q.param("keyword").trim();
        if (word.isEmpty()) {
            return Api.err(400, "请输入搜索内容");
        }
        if (q.num("page", 1) <= 1) {
            JsonObject hot = q.store().findBy("search_hot", "word", word);
            if (hot == null) {
                q.store().insert("search_hot", Api.obj("word", word, "num", 1));
            } else {
                add(hot, "num", 1);
            }
        }
        List<JsonObject> found = posts(q, p -> Store.str(p, "title").contains(word) || Store.str(p, "content").contains(word));
        return Api.ok(page(q, found, false));
    }

    /** "1" while one of the user's posts has comments its author has not read yet. */
    private JsonObject hasNew(Req q) {
        String u = uid(q.needUser());
        return Api.ok(Api.obj("has_new", posts(q, p -> Store.str(p, "user_id").equals(u)
                && Store.str(p, "has_new").equals("1")).isEmpty() ? "0" : "1"));
    }

    private JsonObject mine(Req q) {
        String u = uid(q.needUser());
        return Api.ok(page(q, posts(q, p -> Store.str(p, "user_id").equals(u)), true));
    }

    /** Every type's fields in one object; reading counts a view, and the author reading sees the new comments. */
    private JsonObject detail(Req q) {
        JsonObject p = post(q, q.param("id"));
        JsonObject user = q.user();
        String id = Store.str(p, "id");
        boolean own = uid(user).equals(Store.str(p, "user_id"));
        add(p, "read_num", 1);
        if (own) {
            p.addProperty("has_new", "0");
        }
        JsonObject author = q.store().get("user", Store.str(p, "user_id"));
        JsonObject d = Api.obj("id", id, "type", Store.str(p, "type"), "user_id", Store.str(p, "user_id"),
                "title", Store.str(p, "title"), "nickname", Store.str(author, "nickname"),
                "headimg", q.url(Store.str(author, "headimg")), "content", Store.str(p, "content"),
                "create_at", Store.str(p, "create_at"), "read_num", Store.str(p, "read_num"),
                "like_num", Store.str(p, "like_num"), "like_status", has(q, "post_like", "post_id", id, user),
                "collect_status", has(q, "post_collect", "post_id", id, user),
                "vote_type", Store.str(p, "vote_type"), "is_show_percent", Store.str(p, "is_show_percent"),
                "is_need", Store.str(p, "is_need"), "integral", Store.str(p, "integral"),
                "download_status", own || !Store.str(p, "is_need").equals("1") ? "1"
                        : has(q, "post_download", "post_id", id, user));
        d.add("guess", guess(q, p));
        addVote(q, p, user, d);
        JsonArray files = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("attachment")) {
            JsonObject a = e.getAsJsonObject();
            files.add(Api.obj("title", Store.str(a, "title"), "url", q.url(Store.str(a, "url"))));
        }
        d.add("attachment", files);
        JsonObject comment = new JsonObject();
        comment.add("list", comments(q, p, user));
        d.add("comment", comment);
        return Api.ok(d);
    }

    /** Up to four other topic posts of the same category, newest first, each with an image. */
    private static JsonArray guess(Req q, JsonObject p) {
        String id = Store.str(p, "id");
        JsonArray guess = new JsonArray();
        for (JsonObject g : posts(q, o -> Store.str(o, "type").equals("1") && !Store.str(o, "id").equals(id)
                && Store.str(o, "category_id").equals(Store.str(p, "category_id")))) {
            if (guess.size() == 4) {
                break;
            }
            JsonArray images = g.getAsJsonArray("images");
            String img = images.size() > 0 ? images.get(0).getAsString()
                    : Store.str(q.store().get("post_category", Store.str(g, "category_id")), "img");
            guess.add(Api.obj("id", Store.str(g, "id"), "img", q.url(img), "title", Store.str(g, "title"),
                    "create_at", Store.str(g, "create_at"), "comment_num", Store.str(g, "comment_num")));
        }
        return guess;
    }

    /** The vote fields: options with their share of the voters (percnet, sic) and the viewer's choices. */
    private static void addVote(Req q, JsonObject p, JsonObject user, JsonObject d) {
        String id = Store.str(p, "id");
        Set<String> voters = new HashSet<>();
        for (JsonObject v : q.store().filter("post_vote", v -> Store.str(v, "post_id").equals(id))) {
            voters.add(Store.str(v, "user_id"));
        }
        JsonArray options = new JsonArray();
        for (JsonObject o : q.store().filter("post_option", o -> Store.str(o, "post_id").equals(id))) {
            String option = Store.str(o, "id");
            int votes = q.store().filter("post_vote", v -> Store.str(v, "option_id").equals(option)).size();
            JsonObject row = Api.obj("id", option, "title", Store.str(o, "title"),
                    "vote_status", has(q, "post_vote", "option_id", option, user));
            row.addProperty("percnet", voters.isEmpty() ? 0 : Math.round(votes * 1000.0 / voters.size()) / 10.0);
            options.add(row);
        }
        d.add("option", options);
        d.addProperty("option_num", num(p, "option_num"));
        d.addProperty("vote_num", String.valueOf(voters.size()));
        d.addProperty("vote_status", has(q, "post_vote", "post_id", id, user));
    }

    /** The comments, oldest first, each with its replies; status "0" is the screens' collapsed state. */
    private static JsonArray comments(Req q, JsonObject p, JsonObject user) {
        JsonArray comments = new JsonArray();
        for (JsonObject c : q.store().filter("post_comment", c -> Store.str(c, "post_id").equals(Store.str(p, "id"))
                && Store.str(c, "parent_id").equals("0"))) {
            String id = Store.str(c, "id");
            JsonObject row = comment(q, c, p);
            row.addProperty("comment_like_num", Store.str(c, "like_num"));
            row.addProperty("comment_like_status", has(q, "comment_like", "comment_id", id, user));
            row.addProperty("status", "0");
            JsonArray reply = new JsonArray();
            for (JsonObject r : q.store().filter("post_comment", r -> Store.str(r, "parent_id").equals(id))) {
                reply.add(comment(q, r, p));
            }
            row.add("reply", reply);
            comments.add(row);
        }
        return comments;
    }

    private static JsonObject comment(Req q, JsonObject c, JsonObject post) {
        JsonObject u = q.store().get("user", Store.str(c, "user_id"));
        return Api.obj("id", Store.str(c, "id"), "user_id", Store.str(c, "user_id"), "parent_id", Store.str(c, "parent_id"),
                "content", Store.str(c, "content"), "create_at", Store.str(c, "create_at"),
                "nickname", Store.str(u, "nickname"), "headimg", q.url(Store.str(u, "headimg")),
                "is_author", Store.str(c, "user_id").equals(Store.str(post, "user_id")) ? "1" : "0");
    }

    /** Adds or removes the user's row for the target, moving its counter (if any) along. */
    private JsonObject toggle(Req q, String table, String field, JsonObject target, String counter) {
        String u = uid(q.needUser());
        String id = Store.str(target, "id");
        Predicate<JsonObject> mine = r -> Store.str(r, field).equals(id) && Store.str(r, "user_id").equals(u);
        boolean on = q.store().delete(table, mine) == 0;
        if (on) {
            q.store().insert(table, Api.obj(field, id, "user_id", u, "created_at", Api.now()));
        }
        if (counter != null) {
            add(target, counter, on ? 1 : -1);
        }
        return Api.ok(Api.obj("status", on ? "1" : "0"));
    }

    /** A comment (parent_id 0) or a reply to a comment of the same post; others' comments are new for the author. */
    private JsonObject comment(Req q) {
        String u = uid(q.needUser());
        JsonObject p = post(q, q.param("postbar_id"));
        String parent = q.param("parent_id").isEmpty() ? "0" : q.param("parent_id");
        String content = q.param("content").trim();
        if (content.isEmpty()) {
            return Api.err(400, "请输入内容");
        }
        if (!parent.equals("0")) {
            JsonObject c = found(q.store().get("post_comment", parent));
            if (!Store.str(c, "post_id").equals(Store.str(p, "id")) || !Store.str(c, "parent_id").equals("0")) {
                return Api.err(400, "只能回复帖子的评论");
            }
        }
        JsonObject c = q.store().insert("post_comment", Api.obj("post_id", Store.str(p, "id"), "user_id", u,
                "parent_id", parent, "content", content, "like_num", "0", "create_at", Api.now()));
        add(p, "comment_num", 1);
        if (!u.equals(Store.str(p, "user_id"))) {
            p.addProperty("has_new", "1");
        }
        return Api.ok(Api.obj("id", Store.str(c, "id"), "content", content));
    }

    private JsonObject vote(Req q) {
        String u = uid(q.needUser());
        JsonObject p = post(q, q.param("id"));
        String id = Store.str(p, "id");
        if (!Store.str(p, "type").equals("2")) {
            return Api.err(400, "该帖不是投票帖");
        }
        if (q.store().find("post_vote", v -> Store.str(v, "post_id").equals(id) && Store.str(v, "user_id").equals(u)) != null) {
            return Api.err(400, "您已经投过票了");
        }
        List<String> ids = new ArrayList<>();
        for (String o : q.param("option_ids").split(",")) {
            if (!o.trim().isEmpty() && !ids.contains(o.trim())) {
                ids.add(o.trim());
            }
        }
        int max = Store.str(p, "vote_type").equals("1") ? 1 : num(p, "option_num");
        if (ids.isEmpty()) {
            return Api.err(400, "请选择投票项");
        }
        if (ids.size() > max) {
            return Api.err(400, "最多选择" + max + "项");
        }
        for (String o : ids) {
            if (!Store.str(q.store().get("post_option", o), "post_id").equals(id)) {
                return Api.err(400, "投票项不存在");
            }
        }
        for (String o : ids) {
            q.store().insert("post_vote", Api.obj("post_id", id, "option_id", o, "user_id", u, "created_at", Api.now()));
        }
        return Api.ok();
    }

    /** Buys the download right of a priced material post once: its points leave the user's integral. */
    private JsonObject download(Req q) {
        JsonObject user = q.needUser();
        JsonObject p = post(q, q.param("id"));
        String id = Store.str(p, "id");
        int price = num(p, "integral");
        if (!Store.str(p, "is_need").equals("1") || uid(user).equals(Store.str(p, "user_id"))
                || has(q, "post_download", "post_id", id, user).equals("1")) {
            return Api.ok();
        }
        if (num(user, "integral") < price) {
            return Api.err(400, "积分不足");
        }
        add(user, "integral", -price);
        q.store().insert("post_download", Api.obj("post_id", id, "user_id", uid(user), "created_at", Api.now()));
        q.store().insert("integral_log", Api.obj("user_id", uid(user), "type", "3", "num", price,
                "remarks", "下载资料：" + Store.str(p, "title"), "created_at", Api.now()));
        return Api.ok();
    }

    private JsonObject uploadMult(Req q) {
        q.needUser();
        JsonArray urls = new JsonArray();
        for (Req.Upload f : q.files("img")) {
            urls.add(q.url(f.path));
        }
        if (urls.size() == 0) {
            return Api.err(400, "请选择图片");
        }
        JsonObject data = new JsonObject();
        data.add("url", urls);
        return Api.ok(data);
    }

    private JsonObject uploadFile(Req q) {
        q.needUser();
        Req.Upload f = q.file("file");
        if (f == null) {
            return Api.err(400, "请选择文件");
        }
        return Api.ok(Api.obj("url", q.url(f.path), "name", f.filename));
    }

    /** A URL of this server's files kept as its path under /files/ (as seeds keep them). */
    static String path(Req q, String url) {
        String prefix = q.base() + "/files/";
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    private JsonObject publish(Req q, String type) {
        String u = uid(q.needUser());
        String title = q.param("title").trim();
        if (q.store().get("post_category", q.param("category_id")) == null) {
            return Api.err(400, "请选择分类");
        }
        if (title.isEmpty()) {
            return Api.err(400, "请输入标题");
        }
        JsonObject p = Api.obj("type", type, "category_id", q.param("category_id"), "user_id", u, "title", title,
                "content", q.param("content"), "is_official", "0", "is_good", "0", "is_hot", "0", "read_num", "0",
                "like_num", "0", "comment_num", "0", "has_new", "0", "create_at", Api.now(),
                "vote_type", "", "option_num", "0", "is_show_percent", "0", "is_need", "0", "integral", "0");
        JsonArray images = new JsonArray();
        JsonArray files = new JsonArray();
        JsonArray options = new JsonArray();
        if (type.equals("1")) {
            for (String url : q.param("images").split("\\|")) {
                if (!url.isEmpty()) {
                    images.add(path(q, url));
                }
            }
        } else if (type.equals("2")) {
            for (JsonElement e : array(q, "option_arr")) {
                String option = e.getAsString().trim();
                if (option.isEmpty()) {
                    return Api.err(400, "请输入选项");
                }
                options.add(option);
            }
            String voteType = q.param("vote_type");
            int max = voteType.equals("1") ? 1 : q.num("option_num", 0);
            if (!voteType.matches("[12]")) {
                return Api.err(400, "请选择投票类型");
            }
            if (options.size() < 2) {
                return Api.err(400, "至少两个选项");
            }
            if (max < 1 || max > options.size()) {
                return Api.err(400, "选项总数小于可选数量");
            }
            p.addProperty("vote_type", voteType);
            p.addProperty("option_num", String.valueOf(max));
            p.addProperty("is_show_percent", q.param("is_show_percent").equals("1") ? "1" : "0");
        } else {
            for (JsonElement e : array(q, "attachment")) {
                JsonObject a = e.getAsJsonObject();
                files.add(Api.obj("title", Store.str(a, "title"), "url", path(q, Store.str(a, "url"))));
            }
            int integral = q.num("integral", -1);
            if (files.size() == 0) {
                return Api.err(400, "请上传资料");
            }
            if (integral < 0) {
                return Api.err(400, "请输入正确的积分");
            }
            p.addProperty("integral", String.valueOf(integral));
            p.addProperty("is_need", q.param("is_need").equals("1") && integral > 0 ? "1" : "0");
        }
        p.add("images", images);
        p.add("attachment", files);
        q.store().insert("post", p);
        for (JsonElement o : options) {
            q.store().insert("post_option", Api.obj("post_id", Store.str(p, "id"), "title", o.getAsString()));
        }
        return Api.ok(Api.obj("id", Store.str(p, "id")));
    }

    private static JsonArray array(Req q, String name) {
        try {
            return JsonParser.parseString(q.param(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Api.Fail(400, "参数格式不正确");
        }
    }
}
