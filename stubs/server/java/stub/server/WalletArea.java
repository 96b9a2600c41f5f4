// Stand-in for the app's backend (its hosts can't be had): balance, points and earnings with their ledgers,
// redeem codes, withdrawals to WeChat and recharge orders. WeChat Pay is absent: no payment ever confirms a
// recharge order, so recharging leaves the balance as it was.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Ledgers, one row per move, amount without sign (the type gives it):
 * balance_log {user_id, type, money, remarks, created_at}: 1 payment (-), 2 redeem code (+), 3 recharge (+);
 * integral_log {user_id, type, num, remarks, created_at}: 1 sign-in, 2, 4, 5 other gains (+), 3 mall exchange
 * and any other type a spending (-); profit_log {user_id, type, money, remarks, created_at}: 1, 3 earnings (+),
 * 2 withdrawal (-).
 */
public class WalletArea implements Area {

    static final int PAGE_SIZE = 10;

    @Override
    public String seed() {
        return "wallet";
    }

    @Override
    public void register(Router r) {
        r.on("user/myBalances", q -> history(q, "balance_log", "money"));
        r.on("user/myIntegrals", q -> history(q, "integral_log", "num"));
        r.on("user/myProfits", q -> history(q, "profit_log", "money"));
        r.on("pay/convert", this::convert);
        r.on("user/getProposeInfo", this::proposeInfo);
        r.on("user/addPropose", this::addPropose);
        r.on("order/addRecharge", this::addRecharge);
        r.on("pay/addRecharge", this::payRecharge);
    }

    /** Moves the user's "balance", "integral" or "profit" by delta (negative = spent) and writes the ledger row. */
    public static void move(Store store, JsonObject user, String field, String type, BigDecimal delta, String remarks) {
        boolean points = field.equals("integral");
        BigDecimal now = amountOr0(Store.str(user, field)).add(delta);
        user.addProperty(field, points ? now.toBigInteger().toString() : now.setScale(2, RoundingMode.HALF_UP).toPlainString());
        store.insert(field.equals("balance") ? "balance_log" : points ? "integral_log" : "profit_log",
                Api.obj("user_id", Store.str(user, "id"), "type", type, points ? "num" : "money",
                        points ? delta.abs().toBigInteger() : delta.abs().setScale(2, RoundingMode.HALF_UP),
                        "remarks", remarks, "created_at", Api.now()));
    }

    /** The amount written in s, or null when it is no number. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal amountOr0(String s) {
        BigDecimal a = amount(s);
        return a == null ? BigDecimal.ZERO : a;
    }

    /** Rows of page (from 1), PAGE_SIZE a page. */
    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private JsonObject history(Req q, String table, String amountField) {
        String uid = Store.str(q.needUser(), "id");
        List<JsonObject> rows = q.store().filter(table, r -> uid.equals(Store.str(r, "user_id")));
        Collections.reverse(rows);
        int page = q.num("page", 1);
        JsonArray list = new JsonArray();
        for (JsonObject r : slice(rows, page)) {
            list.add(Api.obj("remarks", Store.str(r, "remarks"), "create_at", Store.str(r, "created_at"),
                    "type", Store.str(r, "type"), amountField, Store.str(r, amountField)));
        }
        return Api.ok(Api.obj("list", list, "current", page, "pages", pages(rows.size())));
    }

    private JsonObject convert(Req q) {
        JsonObject user = q.needUser();
        JsonObject code = q.store().findBy("redeem_code", "code", q.param("code").trim());
        if (code == null) {
            return Api.err(400, "兑换码不存在");
        }
        if (!Store.str(code, "used_by").isEmpty()) {
            return Api.err(400, "兑换码已使用");
        }
        code.addProperty("used_by", Store.str(user, "id"));
        code.addProperty("used_at", Api.now());
        move(q.store(), user, "balance", "2", amountOr0(Store.str(code, "money")), "兑换码兑换");
        return Api.ok();
    }

    private JsonObject proposeInfo(Req q) {
        JsonObject user = q.needUser();
        return Api.ok(Api.obj("profit", Store.str(user, "profit"),
                "astrict", Store.str(q.store().setting("propose"), "astrict")));
    }

    private JsonObject addPropose(Req q) {
        JsonObject user = q.needUser();
        BigDecimal money = amount(q.param("money"));
        BigDecimal least = amountOr0(Store.str(q.store().setting("propose"), "astrict"));
        if (money == null || money.signum() <= 0) {
            return Api.err(400, "请输入正确的提现金额");
        }
        if (money.compareTo(least) < 0) {
            return Api.err(400, "满¥" + least.toPlainString() + "可提现");
        }
        if (money.compareTo(amountOr0(Store.str(user, "profit"))) > 0) {
            return Api.err(400, "可提现金额不足");
        }
        if (q.param("openid").isEmpty()) {
            return Api.err(400, "请先授权提现微信账号");
        }
        money = money.setScale(2, RoundingMode.HALF_UP);
        q.store().insert("withdrawal", Api.obj("user_id", Store.str(user, "id"), "money", money,
                "openid", q.param("openid"), "unionid", q.param("unionid"), "login_type", q.param("login_type"),
                "status", "0", "created_at", Api.now()));
        move(q.store(), user, "profit", "2", money.negate(), "提现到微信");
        return Api.ok();
    }

    private JsonObject addRecharge(Req q) {
        JsonObject user = q.needUser();
        BigDecimal money = amount(q.param("money"));
        if (money == null || money.signum() <= 0) {
            return Api.err(400, "请输入正确的充值金额");
        }
        JsonObject order = q.store().insert("recharge", Api.obj("user_id", Store.str(user, "id"),
                "money", money.setScale(2, RoundingMode.HALF_UP), "status", "0", "created_at", Api.now()));
        order.addProperty("order_no", "CZ" + System.currentTimeMillis() + Store.str(order, "id"));
        return Api.ok(Api.obj("order_no", Store.str(order, "order_no"), "money", Store.str(order, "money")));
    }

    /** The WeChat Pay request for the app, signed with the merchant key as WeChat's APP payment wants it. */
    private JsonObject payRecharge(Req q) throws Exception {
        String uid = Store.str(q.needUser(), "id");
        String orderNo = q.param("order_no");
        JsonObject order = q.store().find("recharge",
                r -> orderNo.equals(Store.str(r, "order_no")) && uid.equals(Store.str(r, "user_id")));
        if (order == null) {
            return Api.err(404, "订单不存在");
        }
        if (!Store.str(order, "status").equals("0")) {
            return Api.err(400, "订单已支付");
        }
        JsonObject wx = q.store().setting("wxpay");
        TreeMap<String, String> req = new TreeMap<>();
        req.put("appid", Store.str(wx, "appid"));
        req.put("partnerid", Store.str(wx, "mch_id"));
        req.put("prepayid", "wx" + orderNo);  // WeChat's own prepay id can't be had here: one named after the order
        req.put("package", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        req.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + Store.str(wx, "sign_key")).getBytes(StandardCharsets.UTF_8));
        req.put("sign", String.format("%032X", new BigInteger(1, md5)));
        order.addProperty("prepay_id", req.get("prepayid"));
        JsonObject data = new JsonObject();
        req.forEach(data::addProperty);
        return Api.ok(data);
    }
}
