// Stand-in for the app's backend (its hosts can't be had): the cart, course orders paid from the balance, and
// likes of course reviews.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Tables: cart {user_id, course_id}; order {user_id, course_id, course_type, title, price, old_price, order_no,
 * status "0" unpaid / "1" paid / "2" closed, pay_state "0" unpaid / "1" WeChat / "2" Alipay / "3" balance, pay_at,
 * is_evaluate, veri_code (offline courses), created_at}; study_record {user_id, data_id (course id), type, status
 * "0", code (the offline ticket), created_at}, one per bought course; evaluate_like {evaluate_id, user_id}.
 * WeChat Pay is absent here: order/pay debits the balance (a balance_log payment).
 */
public class OrderArea implements Area {

    private static final Random RANDOM = new Random();

    @Override
    public String seed() {
        return "order";
    }

    @Override
    public void register(Router r) {
        r.on("order/addCart", this::addCart);
        r.on("order/getCarts", this::carts);
        r.on("order/delCart", this::delCart);
        r.on("order/create", this::create);
        r.on("order/pay", this::pay);
        r.on("order/getOrder", this::order);
        r.on("order/evaluateLike", this::evaluateLike);
    }

    private JsonObject addCart(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        String id = Store.str(CourseArea.course(q.store(), q.param("id")), "id");
        if (CourseArea.owns(q.store(), user, id)) {
            return Api.err(400, "您已购买该课程");
        }
        if (q.store().find("cart", c -> Store.str(c, "user_id").equals(uid) && Store.str(c, "course_id").equals(id)) == null) {
            q.store().insert("cart", Api.obj("user_id", uid, "course_id", id, "created_at", Api.now()));
        }
        return Api.ok();
    }

    /** The cart, newest first; a row's id is its course's. */
    private JsonObject carts(Req q) {
        String uid = Store.str(q.needUser(), "id");
        List<JsonObject> rows = q.store().filter("cart", c -> Store.str(c, "user_id").equals(uid));
        Collections.reverse(rows);
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject c : WalletArea.slice(rows, page)) {
            JsonObject course = q.store().get("course", Store.str(c, "course_id"));
            list.add(Api.obj("id", Store.str(course, "id"), "type", Store.str(course, "type"), "title", Store.str(course, "title"),
                    "start_at", Store.str(course, "start_at"), "price", Store.str(course, "price"),
                    "old_price", Store.str(course, "old_price"), "cover", q.url(Store.str(course, "cover"))));
        }
        JsonObject data = Api.obj("list", list);
        data.addProperty("current", page);
        data.addProperty("pages", WalletArea.pages(rows.size()));
        return Api.ok(data);
    }

    private JsonObject delCart(Req q) {
        String uid = Store.str(q.needUser(), "id");
        List<String> ids = q.list("ids");
        q.store().delete("cart", c -> Store.str(c, "user_id").equals(uid) && ids.contains(Store.str(c, "course_id")));
        return Api.ok();
    }

    /** One unpaid order per course; the courses leave the cart. */
    private JsonObject create(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        List<JsonObject> courses = new ArrayList<>();
        for (String id : q.list("ids")) {
            JsonObject c = CourseArea.course(q.store(), id);
            if (CourseArea.owns(q.store(), user, id)) {
                return Api.err(400, "您已购买「" + Store.str(c, "title") + "」");
            }
            courses.add(c);
        }
        if (courses.isEmpty()) {
            return Api.err(400, "请选择课程");
        }
        JsonArray numbers = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : courses) {
            String id = Store.str(c, "id");
            JsonObject o = q.store().insert("order", Api.obj("user_id", uid, "course_id", id, "course_type", Store.str(c, "type"),
                    "title", Store.str(c, "title"), "price", Store.str(c, "price"), "old_price", Store.str(c, "old_price"),
                    "status", "0", "pay_state", "0", "pay_at", "", "is_evaluate", "0", "veri_code", "", "created_at", Api.now()));
            o.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Long.parseLong(Store.str(o, "id"))));
            numbers.add(Store.str(o, "order_no"));
            sum = sum.add(WalletArea.amountOr0(Store.str(c, "price")));
            q.store().delete("cart", r -> Store.str(r, "user_id").equals(uid) && Store.str(r, "course_id").equals(id));
        }
        JsonObject data = new JsonObject();
        data.add("order_list", numbers);
        data.addProperty("price_sum", sum.setScale(2).toPlainString());
        return Api.ok(data);
    }

    /**
     * Pays the user's unpaid orders of order_list (price_sum must be their total) from the balance; each course
     * becomes the user's (a study record) and an offline course gets its ticket code. Answers the id of a paid
     * offline order as order_id, or no order_id.
     */
    private JsonObject pay(Req q) {
        JsonObject user = q.needUser();
        String uid = Store.str(user, "id");
        List<JsonObject> orders = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String no : q.list("order_list")) {
            JsonObject o = q.store().find("order", r -> Store.str(r, "order_no").equals(no) && Store.str(r, "user_id").equals(uid));
            if (o == null) {
                return Api.err(404, "订单不存在");
            }
            if (!Store.str(o, "status").equals("0")) {
                return Api.err(400, "订单已支付或已关闭");
            }
            if (CourseArea.owns(q.store(), user, Store.str(o, "course_id"))) {
                return Api.err(400, "您已购买「" + Store.str(o, "title") + "」");
            }
            orders.add(o);
            total = total.add(WalletArea.amountOr0(Store.str(o, "price")));
        }
        BigDecimal sum = WalletArea.amount(q.param("price_sum"));
        if (orders.isEmpty() || sum == null || sum.compareTo(total) != 0) {
            return Api.err(400, "订单金额有误");
        }
        if (WalletArea.amountOr0(Store.str(user, "balance")).compareTo(total) < 0) {
            return Api.err(400, "余额不足，请先充值");
        }
        StringBuilder titles = new StringBuilder();
        for (JsonObject o : orders) {
            titles.append(titles.length() > 0 ? "、" : "").append(Store.str(o, "title"));
        }
        WalletArea.move(q.store(), user, "balance", "1", total.negate(), "购买课程：" + titles);
        JsonObject data = new JsonObject();
        for (JsonObject o : orders) {
            o.addProperty("status", "1");
            o.addProperty("pay_state", "3");
            o.addProperty("pay_at", Api.now());
            boolean offline = Store.str(o, "course_type").equals("3");
            if (offline) {
                String code;
                do {
                    code = String.format("%08d", RANDOM.nextInt(100000000));
                } while (q.store().findBy("order", "veri_code", code) != null);
                o.addProperty("veri_code", code);
                if (!data.has("order_id")) {
                    data.addProperty("order_id", Store.str(o, "id"));
                }
            }
            q.store().insert("study_record", Api.obj("user_id", uid, "data_id", Store.str(o, "course_id"),
                    "type", Store.str(o, "course_type"), "status", "0", "code", Store.str(o, "veri_code"), "created_at", Api.now()));
        }
        return Api.ok(data);
    }

    private JsonObject order(Req q) {
        String uid = Store.str(q.needUser(), "id");
        JsonObject o = q.store().get("order", q.param("id"));
        if (o == null || !Store.str(o, "user_id").equals(uid)) {
            return Api.err(404, "订单不存在");
        }
        JsonObject c = q.store().get("course", Store.str(o, "course_id"));
        int chapters = q.store().filter("course_chapter", r -> Store.str(r, "course_id").equals(Store.str(c, "id"))).size();
        JsonObject d = Api.obj("course_id", Store.str(o, "course_id"), "cover", q.url(Store.str(c, "cover")),
                "start_at", Store.str(c, "start_at"), "address", Store.str(c, "address"), "desc", Store.str(c, "desc"),
                "create_at", Store.str(o, "created_at"), "course_info", Api.obj("notice", Store.str(c, "notice"),
                        "chapter_num", chapters, "grade", Store.str(c, "grade"), "content", Store.str(c, "content")));
        for (String f : new String[]{"title", "course_type", "price", "old_price", "order_no", "status", "is_evaluate", "pay_state", "pay_at", "veri_code"}) {
            d.addProperty(f, Store.str(o, f));
        }
        return Api.ok(d);
    }

    /** Likes or unlikes a course review, moving its likes along. */
    private JsonObject evaluateLike(Req q) {
        String uid = Store.str(q.needUser(), "id");
        JsonObject e = q.store().get("course_evaluate", q.param("id"));
        if (e == null) {
            return Api.err(404, "评价不存在");
        }
        String id = Store.str(e, "id");
        boolean on = q.store().delete("evaluate_like", l -> Store.str(l, "evaluate_id").equals(id) && Store.str(l, "user_id").equals(uid)) == 0;
        if (on) {
            q.store().insert("evaluate_like", Api.obj("evaluate_id", id, "user_id", uid, "created_at", Api.now()));
        }
        e.addProperty("likes", String.valueOf(Integer.parseInt(Store.str(e, "likes")) + (on ? 1 : -1)));
        return Api.ok(Api.obj("status", on ? "1" : "0"));
    }
}
