// Stand-in for the app's backend (its hosts can't be had): my orders by status, cancelling and reviewing an
// order, and the offline courses' tickets with their verification by an agent.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Works on OrderArea's tables: a review goes to course_evaluate (read by course/getEvaluate); a ticket is a paid
 * offline order's veri_code, and its study_record (same user and code) has status "0" until verified, then "1".
 * An agent (supplier_apply with status "1") verifies the tickets of its organ's courses.
 */
public class OrderListArea implements Area {

    @Override
    public String seed() {
        return null;
    }

    @Override
    public void register(Router r) {
        r.on("order/getOrders", this::orders);
        r.on("order/cancel", this::cancel);
        r.on("order/evaluate", this::evaluate);
        r.on("course/getVerifications", this::tickets);
        r.on("course/getVerification", this::ticket);
        r.on("course/setVerification", this::verify);
    }

    /** A page of the orders as list rows, newest first. */
    private static JsonObject page(Req q, List<JsonObject> orders) {
        Collections.reverse(orders);
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject o : WalletArea.slice(orders, page)) {
            JsonObject c = q.store().get("course", Store.str(o, "course_id"));
            JsonObject row = Api.obj("start_at", Store.str(c, "start_at"), "address", Store.str(c, "address"),
                    "cover", q.url(Store.str(c, "cover")));
            for (String f : new String[]{"id", "title", "course_type", "price", "old_price", "order_no", "status", "pay_state"}) {
                row.addProperty(f, Store.str(o, f));
            }
            list.add(row);
        }
        JsonObject data = Api.obj("list", list);
        data.addProperty("current", page);
        data.addProperty("pages", WalletArea.pages(orders.size()));
        return Api.ok(data);
    }

    /** status "-1" = all. */
    private JsonObject orders(Req q) {
        String uid = Store.str(q.needUser(), "id");
        String status = q.param("status");
        return page(q, q.store().filter("order", o -> Store.str(o, "user_id").equals(uid)
                && (status.equals("-1") || Store.str(o, "status").equals(status))));
    }

    /** The user's order of param id. */
    private static JsonObject mine(Req q) {
        String uid = Store.str(q.needUser(), "id");
        JsonObject o = q.store().get("order", q.param("id"));
        if (o == null || !Store.str(o, "user_id").equals(uid)) {
            throw new Api.Fail(404, "订单不存在");
        }
        return o;
    }

    private JsonObject cancel(Req q) {
        JsonObject o = mine(q);
        if (!Store.str(o, "status").equals("0")) {
            return Api.err(400, "订单已支付或已关闭");
        }
        o.addProperty("status", "2");
        return Api.ok();
    }

    /** One review of a paid order, on its course. */
    private JsonObject evaluate(Req q) {
        JsonObject o = mine(q);
        String content = q.param("content").trim();
        if (!Store.str(o, "status").equals("1") || !Store.str(o, "is_evaluate").equals("0")) {
            return Api.err(400, "该订单不能评价");
        }
        if (content.isEmpty()) {
            return Api.err(400, "请输入评价内容");
        }
        q.store().insert("course_evaluate", Api.obj("course_id", Store.str(o, "course_id"), "order_id", Store.str(o, "id"),
                "user_id", Store.str(o, "user_id"), "content", content, "likes", "0", "created_at", Api.now()));
        o.addProperty("is_evaluate", "1");
        return Api.ok();
    }

    /** The study record of an offline order's ticket. */
    private static JsonObject record(Store store, JsonObject o) {
        return store.find("study_record", r -> Store.str(r, "user_id").equals(Store.str(o, "user_id"))
                && Store.str(r, "code").equals(Store.str(o, "veri_code")));
    }

    /** The user's tickets whose record has param status ("0" not used yet). */
    private JsonObject tickets(Req q) {
        String uid = Store.str(q.needUser(), "id");
        String status = q.param("status");
        return page(q, q.store().filter("order", o -> Store.str(o, "user_id").equals(uid)
                && !Store.str(o, "veri_code").isEmpty() && Store.str(record(q.store(), o), "status").equals(status)));
    }

    /** The order of ticket param code, for an agent of its course's organ; a used ticket is refused. */
    private static JsonObject ticketOf(Req q) {
        String uid = Store.str(q.needUser(), "id");
        JsonObject apply = q.store().find("supplier_apply", a -> Store.str(a, "user_id").equals(uid)
                && Store.str(a, "status").equals("1"));
        if (apply == null) {
            throw new Api.Fail(400, "您还不是代理商");
        }
        String code = q.param("code").trim();
        JsonObject o = code.isEmpty() ? null : q.store().findBy("order", "veri_code", code);
        if (o == null) {
            throw new Api.Fail(404, "核销码不存在");
        }
        if (!Store.str(q.store().get("course", Store.str(o, "course_id")), "organ_id").equals(Store.str(apply, "organ_id"))) {
            throw new Api.Fail(400, "该课程不属于您的机构");
        }
        if (Store.str(record(q.store(), o), "status").equals("1")) {
            throw new Api.Fail(400, "该核销码已使用");
        }
        return o;
    }

    private JsonObject ticket(Req q) {
        JsonObject o = ticketOf(q);
        return Api.ok(Api.obj("order_no", Store.str(o, "order_no"), "course_name", Store.str(o, "title"), "order_price",
                Store.str(o, "price"), "nickname", Store.str(q.store().get("user", Store.str(o, "user_id")), "nickname")));
    }

    private JsonObject verify(Req q) {
        record(q.store(), ticketOf(q)).addProperty("status", "1");
        return Api.ok();
    }
}
